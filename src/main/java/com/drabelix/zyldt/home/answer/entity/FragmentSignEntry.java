package com.drabelix.zyldt.home.answer.entity;

/**
 * What fragment/sign answers: code 1 with what the sign dialog shows, or a message.
 */
public class FragmentSignEntry {
    private int code;
    private String message;
    private DataBean data;

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private String title;
        private String content;

        public String getTitle() {
            return title;
        }

        public String getContent() {
            return content;
        }
    }
}
