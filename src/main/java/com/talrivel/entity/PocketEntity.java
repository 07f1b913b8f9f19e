/*
 * Holds the wallet response. Its entity gives the balance, the pending amount, the withdrawable
 * amount, the number of withdrawal requests and, under user, the bound bank card. The money fields
 * are BigDecimal so that sums and comparisons keep exact decimal values; they stay null if absent,
 * while submitNum falls back to 0. Unlike the other response wrappers here, the outer class keeps
 * no message text. Only UserBean implements Serializable, while the outer class and EntityBean do
 * not.
 */
package com.talrivel.entity;

import java.io.Serializable;
import java.math.BigDecimal;

/**
 * 我的钱包: 余额, 待入账, 可提现, 提现申请次数和绑定的银行卡
 */
public class PocketEntity {

    private boolean success;
    private EntityBean entity;

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public EntityBean getEntity() {
        return entity;
    }

    public void setEntity(EntityBean entity) {
        this.entity = entity;
    }

    public static class EntityBean {
        /**
         * The total balance, the pending amount and the withdrawable amount are each read
         * separately from the response. Nothing here checks that they add up.
         */
        private BigDecimal totalBalance;//余额
        private BigDecimal settlementAmount;//待入账
        private BigDecimal saleBalance;//可提现
        /**
         * This is a primitive, so a response without it reads as 0 requests.
         */
        private int submitNum;//提现申请次数
        /**
         * This is null when the response has no user object, so check it before reading any card
         * field.
         */
        private UserBean user;

        public BigDecimal getTotalBalance() {
            return totalBalance;
        }

        public void setTotalBalance(BigDecimal totalBalance) {
            this.totalBalance = totalBalance;
        }

        public BigDecimal getSettlementAmount() {
            return settlementAmount;
        }

        public void setSettlementAmount(BigDecimal settlementAmount) {
            this.settlementAmount = settlementAmount;
        }

        public BigDecimal getSaleBalance() {
            return saleBalance;
        }

        public void setSaleBalance(BigDecimal saleBalance) {
            this.saleBalance = saleBalance;
        }

        public int getSubmitNum() {
            return submitNum;
        }

        public void setSubmitNum(int submitNum) {
            this.submitNum = submitNum;
        }

        public UserBean getUser() {
            return user;
        }

        public void setUser(UserBean user) {
            this.user = user;
        }

        /**
         * 绑定的银行卡
         */
        public static class UserBean implements Serializable {
            /**
             * The card number is kept as a string, so leading zeros and long digit runs survive
             * exactly, as they would not in a numeric type.
             */
            private String bankNo;//卡号
            private String realName;//持卡人
            private String bankAddress;//银行名称
            /**
             * The phone number is kept as a string for the same reason, so a leading 0 or a plus
             * sign is not lost.
             */
            private String cardHolderMobile;//预留手机号

            public String getBankNo() {
                return bankNo;
            }

            public void setBankNo(String bankNo) {
                this.bankNo = bankNo;
            }

            public String getRealName() {
                return realName;
            }

            public void setRealName(String realName) {
                this.realName = realName;
            }

            public String getBankAddress() {
                return bankAddress;
            }

            public void setBankAddress(String bankAddress) {
                this.bankAddress = bankAddress;
            }

            public String getCardHolderMobile() {
                return cardHolderMobile;
            }

            public void setCardHolderMobile(String cardHolderMobile) {
                this.cardHolderMobile = cardHolderMobile;
            }
        }
    }
}
