package com.drabelix.zyldt.home.answer.entity;

/**
 * What fragment/lucky_draw answers: code 1 with the prize (its index in the wheel's list and what
 * the prize dialog shows), or a message.
 */
public class FragmentLotteryEntry {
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
        private DialogInfoBean dialog_info;

        public DialogInfoBean getDialog_info() {
            return dialog_info;
        }

        public static class DialogInfoBean {
            private int index;
            private String title;
            private String content;

            public int getIndex() {
                return index;
            }

            public String getTitle() {
                return title;
            }

            public String getContent() {
                return content;
            }
        }
    }
}
