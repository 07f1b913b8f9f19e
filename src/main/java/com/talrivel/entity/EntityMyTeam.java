/*
 * Holds the team response as Serializable nested beans: the top level reports success, and entity
 * bundles the team-wide figures with one page of members and its paging data. teamNum is stored on
 * its own and not computed from childSaleUserList. Because that list covers only the current page,
 * its size and teamNum can differ. Fields start at null, false or 0 until their setters run.
 */
package com.talrivel.entity;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.List;

/**
 * 我的团队 (MY_TEAM): 二维码, 团队人数, 总收益, 邀请码, 当前页的成员和分页
 */
public class EntityMyTeam implements Serializable {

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

    public static class EntityBean implements Serializable {

        private String qrCode;
        private int teamNum;
        /**
         * totalSale is a BigDecimal, so money amounts stay exact. Compare amounts with compareTo,
         * because equals also checks scale.
         */
        private BigDecimal totalSale;
        private String invitationCode;
        /**
         * The list is stored and returned by reference, so appending another page's members
         * changes this same object.
         */
        private List<ChildSaleUserListBean> childSaleUserList;
        /**
         * PageEntity must itself be Serializable for an instance with a non-null page to
         * serialize; otherwise writeObject throws NotSerializableException.
         */
        private PageEntity page;

        public String getQrCode() {
            return qrCode;
        }

        public void setQrCode(String qrCode) {
            this.qrCode = qrCode;
        }

        public int getTeamNum() {
            return teamNum;
        }

        public void setTeamNum(int teamNum) {
            this.teamNum = teamNum;
        }

        public BigDecimal getTotalSale() {
            return totalSale;
        }

        public void setTotalSale(BigDecimal totalSale) {
            this.totalSale = totalSale;
        }

        public String getInvitationCode() {
            return invitationCode;
        }

        public void setInvitationCode(String invitationCode) {
            this.invitationCode = invitationCode;
        }

        public List<ChildSaleUserListBean> getChildSaleUserList() {
            return childSaleUserList;
        }

        public void setChildSaleUserList(List<ChildSaleUserListBean> childSaleUserList) {
            this.childSaleUserList = childSaleUserList;
        }

        public PageEntity getPage() {
            return page;
        }

        public void setPage(PageEntity page) {
            this.page = page;
        }

        /**
         * 团队成员: 姓名, 级别(1 一级, 2 二级), 加入时间, 团队人数, 用户id
         */
        public static class ChildSaleUserListBean implements Serializable {

            private String realName;
            /**
             * level is a plain int, so values other than the two documented ones are stored
             * unchanged.
             */
            private int level;
            private String createTimeStr;
            /**
             * totalPerNum and userId are independent of the parent's teamNum; nothing sums members
             * into it.
             */
            private int totalPerNum;
            private int userId;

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

            public String getCreateTimeStr() {
                return createTimeStr;
            }

            public void setCreateTimeStr(String createTimeStr) {
                this.createTimeStr = createTimeStr;
            }

            public int getTotalPerNum() {
                return totalPerNum;
            }

            public void setTotalPerNum(int totalPerNum) {
                this.totalPerNum = totalPerNum;
            }

            public int getUserId() {
                return userId;
            }

            public void setUserId(int userId) {
                this.userId = userId;
            }
        }
    }
}
