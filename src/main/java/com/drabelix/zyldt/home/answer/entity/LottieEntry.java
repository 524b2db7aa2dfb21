/*
 * Maps the lucky-box info response: a code and a data block with the winner names, the boxes
 * LottieItemAdapter lists, the level boxes, two game counts and a description. All fields are read
 * through getters only; ints read 0 and objects null when not filled.
 */
package com.drabelix.zyldt.home.answer.entity;

import java.util.List;

/**
 * What reward/lucky_box_info answers: the winners, the lucky boxes and the level-box progress.
 */
public class LottieEntry {
    private int code;
    private DataBean data;

    public int getCode() {
        return code;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private List<String> lucky_users;
        private List<LuckyListBean> lucky_list;
        /**
         * LuckyLevelsBean has level and icon but no status, unlike QuestionEntity.LuckyLevels,
         * which LuckyLevelListAdapter binds.
         */
        private List<LuckyLevelsBean> lucky_levels;
        private int lucky_game_max;
        /**
         * LuckyLevelListAdapter treats a count at or above a box's level as reached.
         */
        private int lucky_game_count;
        private String lucky_desc;

        public List<String> getLucky_users() {
            return lucky_users;
        }

        public List<LuckyListBean> getLucky_list() {
            return lucky_list;
        }

        public List<LuckyLevelsBean> getLucky_levels() {
            return lucky_levels;
        }

        public int getLucky_game_max() {
            return lucky_game_max;
        }

        public int getLucky_game_count() {
            return lucky_game_count;
        }

        public String getLucky_desc() {
            return lucky_desc;
        }

        /**
         * Each instance fills one row of LottieItemAdapter.
         */
        public static class LuckyListBean {
            private String box_icon;
            /**
             * LottieItemAdapter shows box_icon; this icon is not read there.
             */
            private String lucky_box_icon;
            private String top_desc;
            private String bottom_desc;
            private String button_desc;
            // 0、1 灰色不可点 2 红色可开
            private int button_status;
            /**
             * Not read by LottieItemAdapter, which styles the button from button_status alone.
             */
            private int button_action;

            public String getBox_icon() {
                return box_icon;
            }

            public String getLucky_box_icon() {
                return lucky_box_icon;
            }

            public String getTop_desc() {
                return top_desc;
            }

            public String getBottom_desc() {
                return bottom_desc;
            }

            public String getButton_desc() {
                return button_desc;
            }

            public int getButton_status() {
                return button_status;
            }

            public int getButton_action() {
                return button_action;
            }
        }

        public static class LuckyLevelsBean {
            private int level;
            private String icon;

            public int getLevel() {
                return level;
            }

            public String getIcon() {
                return icon;
            }
        }
    }
}
