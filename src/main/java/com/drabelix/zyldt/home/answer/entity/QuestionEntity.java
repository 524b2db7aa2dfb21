/*
 * Holds a question's lucky-level progress and three nested beans: the level boxes
 * LuckyLevelListAdapter binds, the answer options with wrong and mask flags, and the idiom cells
 * with submit and right flags. Most outer fields and each box's level and icon have setters so
 * they can be changed in place; the answer bean is read-only, and an idiom cell can change only
 * its submit flag.
 */
package com.drabelix.zyldt.home.answer.entity;

import java.util.List;

/**
 * A question's level boxes and progress, with its answers and idiom cells.
 */
public class QuestionEntity {
    /**
     * Null unless filled; LuckyLevelListAdapter shows no cells for a null list.
     */
    private List<LuckyLevels> lucky_levels;
    private String lucky_desc;
    private int lucky_game_max;
    /**
     * LuckyLevelListAdapter compares this count with each level; levels at or below it show as
     * reached.
     */
    private int lucky_game_count;
    /**
     * Read-only: it has a getter but no setter.
     */
    private int total_game_count;
    private int lucky_extract_level;

    public List<LuckyLevels> getLucky_levels() {
        return lucky_levels;
    }

    public void setLucky_levels(List<LuckyLevels> lucky_levels) {
        this.lucky_levels = lucky_levels;
    }

    public String getLucky_desc() {
        return lucky_desc;
    }

    public void setLucky_desc(String lucky_desc) {
        this.lucky_desc = lucky_desc;
    }

    public int getLucky_game_max() {
        return lucky_game_max;
    }

    public void setLucky_game_max(int lucky_game_max) {
        this.lucky_game_max = lucky_game_max;
    }

    public int getLucky_game_count() {
        return lucky_game_count;
    }

    public void setLucky_game_count(int lucky_game_count) {
        this.lucky_game_count = lucky_game_count;
    }

    public int getTotal_game_count() {
        return total_game_count;
    }

    public void setLucky_extract_level(int lucky_extract_level) {
        this.lucky_extract_level = lucky_extract_level;
    }

    /**
     * status has no setter, unlike level and icon; LuckyLevelListAdapter checks status 3 before
     * the count.
     */
    public static class LuckyLevels {
        private int level;
        private String icon;
        // 0 锁定 1 可开启 2 领取至我的页面 3 已开启
        private int status;

        public int getLevel() {
            return level;
        }

        public void setLevel(int level) {
            this.level = level;
        }

        public String getIcon() {
            return icon;
        }

        public void setIcon(String icon) {
            this.icon = icon;
        }

        public int getStatus() {
            return status;
        }
    }

    public static class AnswerListBean {
        private String answer_name;
        private int show_type;
        // 0 错误答案 1 正确答案
        private int wrong_status;
        // 1 错误答案已遮罩
        private int wrong_mask;

        public String getAnswer_name() {
            return answer_name;
        }

        public int getShow_type() {
            return show_type;
        }

        public int getWrong_status() {
            return wrong_status;
        }

        public int getWrong_mask() {
            return wrong_mask;
        }
    }

    /**
     * The four int flags read 0 when not filled; only isSubmit can be changed after parsing.
     */
    public static class IdiomDataEntry {
        private String desc;
        private int isAllRight;
        private int isAnswerPosition;
        private int isSubmit;
        private int isRight;

        public String getDesc() {
            return desc;
        }

        public int getIsAllRight() {
            return isAllRight;
        }

        public int getIsAnswerPosition() {
            return isAnswerPosition;
        }

        public int getIsSubmit() {
            return isSubmit;
        }

        public void setIsSubmit(int isSubmit) {
            this.isSubmit = isSubmit;
        }

        public int getIsRight() {
            return isRight;
        }
    }
}
