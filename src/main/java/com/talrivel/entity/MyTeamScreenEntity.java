/*
 * Holds one page of team search results, with the matched members and the paging info. The caller
 * uses totalPageSize to decide whether another page can be requested. The outer class and
 * EntityBean implement Serializable, so they can go into an Intent or Bundle.
 */
package com.talrivel.entity;

import java.io.Serializable;
import java.util.List;

/**
 * 团队检索 (MY_TEAM_SCREEN): 当前页检索到的成员和分页
 */
public class MyTeamScreenEntity implements Serializable {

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

        /**
         * These are the members matched on this page. ChildUserListBean declares no fields of its
         * own, so each entry has exactly the fields of EntityMyTeam's ChildSaleUserListBean and
         * can be passed wherever that type is expected.
         */
        private List<ChildUserListBean> childUserList;
        /**
         * This is null if the response has no page object.
         */
        private PageEntity page;

        public List<ChildUserListBean> getChildUserList() {
            return childUserList;
        }

        public void setChildUserList(List<ChildUserListBean> childUserList) {
            this.childUserList = childUserList;
        }

        public PageEntity getPage() {
            return page;
        }

        public void setPage(PageEntity page) {
            this.page = page;
        }

        /**
         * 检索到的团队成员, 字段同我的团队
         */
        public static class ChildUserListBean extends EntityMyTeam.EntityBean.ChildSaleUserListBean {
        }
    }
}
