/*
 * Models a result made of a success flag, a message and a nested EntityBean that holds the user's
 * figures. The outer class is a plain bean with getters and setters and no logic. Every value
 * stays at its Java default until set, so a fresh object has a null entity and success set to
 * false.
 */
package com.talrivel.entity;

import java.io.Serializable;
import java.math.BigDecimal;

public class EntityPersonalCenter implements Serializable{

    private String message;
    private EntityBean entity;
    private boolean success;

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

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

    /**
     * Static nested, so instances exist without an outer object; it carries its values through
     * plain accessors with no checks.
     */
    public static class EntityBean {

        private String nickName;
        private int favouNum;
        /**
         * The explicit false equals the default. The accessors for this field are named isIsMember
         * and setIsMember rather than isMember.
         */
        private boolean isMember=false;
        /**
         * A float, so fractional values such as 1.5 are kept.
         */
        private float learnTime;
        private int loginCounts;
        private String avatar;
        private boolean memberYear;
        private boolean memberTry;
        /**
         * BigDecimal keeps exact decimal amounts such as 0.10 without float rounding; it is null
         * until set.
         */
        private BigDecimal totalBalance;
        private int totalTeamNum;
        /**
         * Kept as raw text; nothing here parses or checks it.
         */
        private String endTime;

        public String getEndTime() {
            return endTime;
        }

        public void setEndTime(String endTime) {
            this.endTime = endTime;
        }

        public int getTotalTeamNum() {
            return totalTeamNum;
        }

        public void setTotalTeamNum(int totalTeamNum) {
            this.totalTeamNum = totalTeamNum;
        }

        public String getNickName() {
            return nickName;
        }

        public void setNickName(String nickName) {
            this.nickName = nickName;
        }

        public int getFavouNum() {
            return favouNum;
        }

        public void setFavouNum(int favouNum) {
            this.favouNum = favouNum;
        }
       public BigDecimal getTotalBalance() {
            return totalBalance;
        }

        public void setTotalBalance(BigDecimal totalBalance) {
            this.totalBalance = totalBalance;
        }

        public boolean isIsMember() {
            return isMember;
        }

        public void setIsMember(boolean isMember) {
            this.isMember = isMember;
        }

        public float getLearnTime() {
            return learnTime;
        }

        public void setLearnTime(float learnTime) {
            this.learnTime = learnTime;
        }

        public String getAvatar() {
            return avatar;
        }

        public void setAvatar(String avatar) {
            this.avatar = avatar;
        }

        public int getLoginCounts() {
            return loginCounts;
        }

        public void setLoginCounts(int loginCounts) {
            this.loginCounts = loginCounts;
        }

        public boolean isMemberYear() {
            return memberYear;
        }

        public void setMemberYear(boolean memberYear) {
            this.memberYear = memberYear;
        }

        public boolean isMemberTry() {
            return memberTry;
        }

        public void setMemberTry(boolean memberTry) {
            this.memberTry = memberTry;
        }
    }
}
