/*
 * Models an account statement response as nested beans. success says whether the request worked,
 * and entity carries one page of withdrawal records, its paging and a total amount. Every field
 * starts at null, false or 0 and is filled only through its setter. A reader should therefore
 * check success and null-check entity, page and saleRecords before walking them.
 */
package com.talrivel.entity;

import java.math.BigDecimal;
import java.util.List;

/**
 * 账户明细: 一页提现记录, 分页信息和记录的金额合计
 */
public class EntityCashRecords {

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
        private PageBean page;
        /**
         * The list object itself is stored and returned, not a copy, so adding to or removing from
         * it changes this bean.
         */
        private List<SaleRecordsBean> saleRecords;
        /**
         * BigDecimal keeps the total exact: 0.10 plus 0.20 gives 0.30, which a double would not.
         */
        private BigDecimal settlementAmount;//金额合计

        public PageBean getPage() {
            return page;
        }

        public void setPage(PageBean page) {
            this.page = page;
        }

        public List<SaleRecordsBean> getSaleRecords() {
            return saleRecords;
        }

        public void setSaleRecords(List<SaleRecordsBean> saleRecords) {
            this.saleRecords = saleRecords;
        }

        public BigDecimal getSettlementAmount() {
            return settlementAmount;
        }

        public void setSettlementAmount(BigDecimal settlementAmount) {
            this.settlementAmount = settlementAmount;
        }

        public static class PageBean {
            private int currentPage;
            /**
             * Nothing ties currentPage to totalPageSize. A caller paging forward must compare them
             * itself.
             */
            private int totalPageSize;

            public int getCurrentPage() {
                return currentPage;
            }

            public void setCurrentPage(int currentPage) {
                this.currentPage = currentPage;
            }

            public int getTotalPageSize() {
                return totalPageSize;
            }

            public void setTotalPageSize(int totalPageSize) {
                this.totalPageSize = totalPageSize;
            }
        }

        /**
         * 一条提现记录: 状态 0 审核中, 1 已审核, 2 未通过
         */
        public static class SaleRecordsBean {
            private int id;
            private BigDecimal money;
            /**
             * Held as a plain int, so a value outside the three documented codes is kept
             * unchanged.
             */
            private int status;
            /**
             * The time stays a string as received; no parsing or format check happens here.
             */
            private String createTime;

            public int getId() {
                return id;
            }

            public void setId(int id) {
                this.id = id;
            }

            public BigDecimal getMoney() {
                return money;
            }

            public void setMoney(BigDecimal money) {
                this.money = money;
            }

            public int getStatus() {
                return status;
            }

            public void setStatus(int status) {
                this.status = status;
            }

            public String getCreateTime() {
                return createTime;
            }

            public void setCreateTime(String createTime) {
                this.createTime = createTime;
            }
        }
    }
}
