/*
 * Holds the course filter as a three-level tree: a list of grades, each with its subjects, each
 * with its chapters. Every level carries the same subjectId and subjectName pair, so code that
 * walks the tree can treat each node alike and pick the next level from childSubjectList. These
 * classes only hold data. A node whose list is null or empty has no next level, and callers must
 * handle both cases before iterating.
 */
package com.talrivel.entity;

import java.util.List;

/**
 * 课程筛选条件: 年级 > 科目 > 章节, 三级都用 subjectId 和 subjectName
 */
public class ScreenEntity {

    /**
     * This is the top of the tree, with one entry per grade. It is null if the response had no
     * entity array.
     */
    private List<EntityBean> entity;

    public List<EntityBean> getEntity() {
        return entity;
    }

    public void setEntity(List<EntityBean> entity) {
        this.entity = entity;
    }

    /** 年级 */
    public static class EntityBean {
        /**
         * The id is a primitive, so a node sent without an id reads as 0.
         */
        private int subjectId;
        private String subjectName;
        /**
         * These are the subjects under this grade. The second and third levels use the same field
         * name, childSubjectList, and are told apart only by their class names,
         * ChildSubjectListBeanX and ChildSubjectListBean.
         */
        private List<ChildSubjectListBeanX> childSubjectList;

        public int getSubjectId() {
            return subjectId;
        }

        public void setSubjectId(int subjectId) {
            this.subjectId = subjectId;
        }

        public String getSubjectName() {
            return subjectName;
        }

        public void setSubjectName(String subjectName) {
            this.subjectName = subjectName;
        }

        public List<ChildSubjectListBeanX> getChildSubjectList() {
            return childSubjectList;
        }

        public void setChildSubjectList(List<ChildSubjectListBeanX> childSubjectList) {
            this.childSubjectList = childSubjectList;
        }

        /** 科目 */
        public static class ChildSubjectListBeanX {
            private int subjectId;
            private String subjectName;
            /**
             * These are the chapters under this subject. This is the last level, and its entries
             * have no list of their own.
             */
            private List<ChildSubjectListBean> childSubjectList;

            public int getSubjectId() {
                return subjectId;
            }

            public void setSubjectId(int subjectId) {
                this.subjectId = subjectId;
            }

            public String getSubjectName() {
                return subjectName;
            }

            public void setSubjectName(String subjectName) {
                this.subjectName = subjectName;
            }

            public List<ChildSubjectListBean> getChildSubjectList() {
                return childSubjectList;
            }

            public void setChildSubjectList(List<ChildSubjectListBean> childSubjectList) {
                this.childSubjectList = childSubjectList;
            }

            /** 章节 */
            public static class ChildSubjectListBean {
                /**
                 * Chapter nodes carry only an id and a name, so selecting one ends the walk down
                 * the tree.
                 */
                private int subjectId;
                private String subjectName;

                public int getSubjectId() {
                    return subjectId;
                }

                public void setSubjectId(int subjectId) {
                    this.subjectId = subjectId;
                }

                public String getSubjectName() {
                    return subjectName;
                }

                public void setSubjectName(String subjectName) {
                    this.subjectName = subjectName;
                }
            }
        }
    }
}
