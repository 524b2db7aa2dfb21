package com.drabelix.zyldt.home.answer.entity;

/**
 * What reward/lucky_day_info answers for the title bar's lottery entry. Nothing of it is read:
 * the daily lottery screen loads its own boxes.
 */
public class LuckListEntry {
}
