package com.drabelix.zyldt.home.answer.entity;

/**
 * What reward/lucky_day_info answers for the title bar's lottery entry.
 */
public class LuckListEntry {
    private int code;
    private String message;

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }
}
