/*
 * Carries a personal profile response: success and message report the outcome, entity holds the
 * accumulated learning time, and its userExpandDto holds the activity counters and account times.
 * Unlike the course entities, it is not Serializable, so it cannot be passed as a Serializable
 * extra in an Intent or Bundle. Fields stay null, false or 0 until set, so check entity and
 * userExpandDto before reading.
 */
package com.talrivel.entity;

/**
 * 个人档案: 登录、考试、学习、笔记、评论次数, 上次登录与注册时间, 累计学习时间
 */
public class EntityPersonalInfo {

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
        /**
         * As a float, a value of 1.5 means one and a half hours, that is 90 minutes. Converting to
         * minutes is left to the caller.
         */
        private float learnTime;//累计学习时间(小时)
        /**
         * Null until setUserExpandDto runs. Reading a counter through a null dto throws
         * NullPointerException.
         */
        private UserExpandDtoBean userExpandDto;

        public float getLearnTime() {
            return learnTime;
        }

        public void setLearnTime(float learnTime) {
            this.learnTime = learnTime;
        }

        public UserExpandDtoBean getUserExpandDto() {
            return userExpandDto;
        }

        public void setUserExpandDto(UserExpandDtoBean userExpandDto) {
            this.userExpandDto = userExpandDto;
        }

        /**
         * Every counter is an int defaulting to 0, so an unset count and a real zero look the
         * same.
         */
        public static class UserExpandDtoBean {
            private int loginNum;//登录次数
            private int examNum;//参加考试
            private int studyNum;//学习次数
            private int noteNum;//发表笔记
            private int assessNum;//发表评论
            /**
             * Both times stay strings as received. Nothing parses them or checks their order.
             */
            private String lastLoginTime;
            private String registerTime;

            public int getLoginNum() {
                return loginNum;
            }

            public void setLoginNum(int loginNum) {
                this.loginNum = loginNum;
            }

            public int getExamNum() {
                return examNum;
            }

            public void setExamNum(int examNum) {
                this.examNum = examNum;
            }

            public int getStudyNum() {
                return studyNum;
            }

            public void setStudyNum(int studyNum) {
                this.studyNum = studyNum;
            }

            public int getNoteNum() {
                return noteNum;
            }

            public void setNoteNum(int noteNum) {
                this.noteNum = noteNum;
            }

            public int getAssessNum() {
                return assessNum;
            }

            public void setAssessNum(int assessNum) {
                this.assessNum = assessNum;
            }

            public String getLastLoginTime() {
                return lastLoginTime;
            }

            public void setLastLoginTime(String lastLoginTime) {
                this.lastLoginTime = lastLoginTime;
            }

            public String getRegisterTime() {
                return registerTime;
            }

            public void setRegisterTime(String registerTime) {
                this.registerTime = registerTime;
            }
        }
    }
}
