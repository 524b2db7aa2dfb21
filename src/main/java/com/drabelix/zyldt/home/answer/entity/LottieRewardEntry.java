package com.drabelix.zyldt.home.answer.entity;

/**
 * What reward/lucky_box answers: code 1 with the reward of the opened box, or a message.
 */
public class LottieRewardEntry {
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
        private String reward_type;
        private String reward_desc;

        public String getReward_type() {
            return reward_type;
        }

        public String getReward_desc() {
            return reward_desc;
        }
    }
}
