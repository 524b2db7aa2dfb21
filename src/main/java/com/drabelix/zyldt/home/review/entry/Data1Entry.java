/*
 * Maps one category of the review question bank: a string id and its questions, each with an int
 * id, a title and answer options flagged right or wrong; every field is read-only.
 */
package com.drabelix.zyldt.home.review.entry;

import java.util.List;

/**
 * A category of the review question bank: its id and its questions.
 */
public class Data1Entry {
    /**
     * A String here, while each question's id is an int.
     */
    private String id;
    private List<DetailEntry> details;

    public String getId() {
        return id;
    }

    public List<DetailEntry> getDetails() {
        return details;
    }

    public static class DetailEntry {
        private int id;
        private String title;
        /**
         * Nothing here requires exactly one option with is_right 1.
         */
        private List<AnswerEntry> answer;

        public int getId() {
            return id;
        }

        public String getTitle() {
            return title;
        }

        public List<AnswerEntry> getAnswer() {
            return answer;
        }

        public static class AnswerEntry {
            private String title;
            // 1 正确答案 0 错误答案
            private int is_right;

            public String getTitle() {
                return title;
            }

            public int getIs_right() {
                return is_right;
            }
        }
    }
}
