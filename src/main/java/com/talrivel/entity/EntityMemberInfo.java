/*
 * Wraps a membership query result: success and message report the outcome, and entity pairs the
 * latest membership record with the opening price. Each nested bean is null until its setter runs,
 * so check entity and memberRecords before reading the dates.
 */
package com.talrivel.entity;

import java.math.BigDecimal;

/**
 * 会员信息: 最近一次开通会员的记录和价格
 */
public class EntityMemberInfo {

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

    public static class EntityBean {
        private MemberRecordsBean memberRecords;
        /**
         * BigDecimal keeps the price exact. Note that 99.90 and 99.9 compare equal with compareTo,
         * but equals treats them as different because their scales differ.
         */
        private BigDecimal price;//开通价格

        public MemberRecordsBean getMemberRecords() {
            return memberRecords;
        }

        public void setMemberRecords(MemberRecordsBean memberRecords) {
            this.memberRecords = memberRecords;
        }

        public BigDecimal getPrice() {
            return price;
        }

        public void setPrice(BigDecimal price) {
            this.price = price;
        }

        /**
         * Both dates stay strings as received. Nothing here parses them or checks that beginDate
         * comes before endDate.
         */
        public static class MemberRecordsBean {
            private String beginDate;//开通时间
            private String endDate;//到期时间

            public String getBeginDate() {
                return beginDate;
            }

            public void setBeginDate(String beginDate) {
                this.beginDate = beginDate;
            }

            public String getEndDate() {
                return endDate;
            }

            public void setEndDate(String endDate) {
                this.endDate = endDate;
            }
        }
    }
}
