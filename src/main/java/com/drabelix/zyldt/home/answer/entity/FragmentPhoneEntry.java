/*
 * Maps the phone-fragment page response: a code, and a data block with winner strings, phone
 * fragment counts, sign-in state and days, and the draw wheel's labels, fragment counts and chance
 * count. Every field is read through getters only, except LuckyInfoListBean's label, which also
 * has a setter.
 */
package com.drabelix.zyldt.home.answer.entity;

import java.util.List;

/**
 * What fragment/info answers: the phone-fragment page's progress, sign-in days and prize wheel.
 */
public class FragmentPhoneEntry {
    private int code;
    /**
     * Null unless filled, as are the lists and strings below; int fields read 0 instead.
     */
    private DataBean data;

    public int getCode() {
        return code;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        /**
         * A null list is not an empty one, so callers check before iterating.
         */
        private List<String> winner_list;
        private String phone_bg;
        private int phone_fragment;
        private int total_phone_fragment;
        // 0-今日已签到 1-可签到
        private int sign_btn_status;
        // 0-未完成 1-完成
        private int sign_end;
        /**
         * A plain count, 0 when not filled; nothing here ties it to the size of sign_list.
         */
        private int today_count;
        private List<LuckyInfoListBean> lucky_info_list;
        private String draw_btn_label;
        private String draw_title;
        /**
         * extract_fragment and total_extract_fragment are a separate pair from the phone fragment
         * counts.
         */
        private int extract_fragment;
        private int total_extract_fragment;
        private int lucky_chance;
        private List<SignListBean> sign_list;

        public List<String> getWinner_list() {
            return winner_list;
        }

        public String getPhone_bg() {
            return phone_bg;
        }

        public int getPhone_fragment() {
            return phone_fragment;
        }

        public int getTotal_phone_fragment() {
            return total_phone_fragment;
        }

        public int getSign_btn_status() {
            return sign_btn_status;
        }

        public int getSign_end() {
            return sign_end;
        }

        public int getToday_count() {
            return today_count;
        }

        public List<LuckyInfoListBean> getLucky_info_list() {
            return lucky_info_list;
        }

        public String getDraw_btn_label() {
            return draw_btn_label;
        }

        public String getDraw_title() {
            return draw_title;
        }

        public int getExtract_fragment() {
            return extract_fragment;
        }

        public int getTotal_extract_fragment() {
            return total_extract_fragment;
        }

        public int getLucky_chance() {
            return lucky_chance;
        }

        public List<SignListBean> getSign_list() {
            return sign_list;
        }

        /**
         * The only bean here with a setter, so its label can be rewritten after parsing.
         */
        public static class LuckyInfoListBean {
            private String label;

            public String getLabel() {
                return label;
            }

            public void setLabel(String label) {
                this.label = label;
            }
        }

        /**
         * label, title and image are strings; status is an int, 0 when not filled.
         */
        public static class SignListBean {
            private String label;
            private String title;
            // 2 已签到
            private int status;
            private String image;

            public String getLabel() {
                return label;
            }

            public String getTitle() {
                return title;
            }

            public int getStatus() {
                return status;
            }

            public String getImage() {
                return image;
            }
        }
    }
}
