/*
 * Holds the detail response for one team member: success and message report the result, and entity
 * carries the member's profile, earnings and counts. Money values are BigDecimal so they keep
 * exact decimals and stay null when absent. The int level and counts read as 0 when absent.
 * createTime is kept as the text the server sent, so any date handling has to parse it.
 */
package com.talrivel.entity;

import java.io.Serializable;
import java.math.BigDecimal;

/**
 * 团队成员详情 (DOWN_SALE_USER_INFO)
 */
public class VipInfoEntity implements Serializable {

    private boolean success;
    private String message;
    private EntityBean entity;

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public EntityBean getEntity() {
        return entity;
    }

    public void setEntity(EntityBean entity) {
        this.entity = entity;
    }

    public static class EntityBean implements Serializable {

        private String realName;
        /**
         * The level is a plain number with no meaning attached here; an absent level cannot be
         * told apart from level 0.
         */
        private int level;
        private String invitationCode;
        private String userMobile;
        /**
         * This is stored as received text; no format is checked or enforced here.
         */
        private String createTime;
        /**
         * BigDecimal keeps sums exact, so 0.1 plus 0.2 gives 0.3 rather than the binary float
         * result 0.30000000000000004.
         */
        private BigDecimal totalEarn;
        private int submitNum;
        /**
         * This is read separately from totalEarn, and nothing here relates the two values.
         */
        private BigDecimal settlementAmount;
        /**
         * This counts the users below this member; it is 0 when absent.
         */
        private int downUserNum;

        public String getRealName() {
            return realName;
        }

        public void setRealName(String realName) {
            this.realName = realName;
        }

        public int getLevel() {
            return level;
        }

        public void setLevel(int level) {
            this.level = level;
        }

        public String getInvitationCode() {
            return invitationCode;
        }

        public void setInvitationCode(String invitationCode) {
            this.invitationCode = invitationCode;
        }

        public String getUserMobile() {
            return userMobile;
        }

        public void setUserMobile(String userMobile) {
            this.userMobile = userMobile;
        }

        public String getCreateTime() {
            return createTime;
        }

        public void setCreateTime(String createTime) {
            this.createTime = createTime;
        }

        public BigDecimal getTotalEarn() {
            return totalEarn;
        }

        public void setTotalEarn(BigDecimal totalEarn) {
            this.totalEarn = totalEarn;
        }

        public int getSubmitNum() {
            return submitNum;
        }

        public void setSubmitNum(int submitNum) {
            this.submitNum = submitNum;
        }

        public BigDecimal getSettlementAmount() {
            return settlementAmount;
        }

        public void setSettlementAmount(BigDecimal settlementAmount) {
            this.settlementAmount = settlementAmount;
        }

        public int getDownUserNum() {
            return downUserNum;
        }

        public void setDownUserNum(int downUserNum) {
            this.downUserNum = downUserNum;
        }
    }
}
