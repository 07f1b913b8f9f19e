/*
 * Wraps the points response, where success and message report the result and dataMap holds current
 * points with reward records and settled points with settlement records. The class only holds data
 * and has getters and setters; nothing is computed. Both point totals are strings, so any
 * arithmetic has to parse them first.
 */
package com.talrivel.entity;

import java.util.List;

/**
 * 积分: 当前积分与奖励记录, 已结算积分与结算记录 (数据在 dataMap 下)
 */
public class FenXiaoEntity {

    private boolean success;
    private String message;
    /**
     * Stays null until a response containing a dataMap object is read in. Every score field is
     * reached through it, so check it before use.
     */
    private DataMapBean dataMap;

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

    public DataMapBean getDataMap() {
        return dataMap;
    }

    public void setDataMap(DataMapBean dataMap) {
        this.dataMap = dataMap;
    }

    public static class DataMapBean {
        private String currentScore;//当前积分
        /**
         * Reward records are typed as the shared EntityPublic, as are the settlement records
         * below. Each list is null when the response leaves it out.
         */
        private List<EntityPublic> scoreRecordList;//积分奖励记录
        private String windupScore;//已结算积分
        private List<EntityPublic> saleUserBalance;//结算记录

        public String getCurrentScore() {
            return currentScore;
        }

        public void setCurrentScore(String currentScore) {
            this.currentScore = currentScore;
        }

        public List<EntityPublic> getScoreRecordList() {
            return scoreRecordList;
        }

        public void setScoreRecordList(List<EntityPublic> scoreRecordList) {
            this.scoreRecordList = scoreRecordList;
        }

        public String getWindupScore() {
            return windupScore;
        }

        public void setWindupScore(String windupScore) {
            this.windupScore = windupScore;
        }

        public List<EntityPublic> getSaleUserBalance() {
            return saleUserBalance;
        }

        public void setSaleUserBalance(List<EntityPublic> saleUserBalance) {
            this.saleUserBalance = saleUserBalance;
        }
    }
}
