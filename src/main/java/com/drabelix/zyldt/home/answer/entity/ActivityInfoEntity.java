/*
 * Exposes only getters for the last extract record's head and message; nothing here sets them, and
 * both are null until filled.
 */
package com.drabelix.zyldt.home.answer.entity;

/**
 * The withdraw activity's records, as LimitCashListAdapter shows them.
 */
public class ActivityInfoEntity {

    public static class DataBean {

        public static class LastExtractInfoBean {
            private String head;
            private String msg;

            public String getHead() {
                return head;
            }

            public String getMsg() {
                return msg;
            }
        }
    }
}
