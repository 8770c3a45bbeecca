/*
 * Formats the current time for the top bar and converts a Gregorian date to a Chinese lunar date.
 * getChineseDate first finds the lunar year whose new year the date falls on or after, and counts
 * days from that new year. It then walks the month lengths packed in LUNAR_INFO to find the month
 * and day, and finally names the year by its stem and branch.
 */
package com.tallavex.blch.simple.util;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Locale;

/**
 * 顶栏的时钟文字与农历日期。
 */
public class Lunar {

    /**
     * 农历 1999-2099 年，每年一项：bit 0-12 依次为该年各月（含闰月）是否大月（30 天），
     * bit 13-16 为闰哪个月（0 为无闰月，闰月紧随该月之后），bit 17 起为正月初一在公历当年中的
     * 天数序号（1 月 1 日为 0）。
     */
    private static final int[] LUNAR_INFO = {
            0x5c0749, 0x460693, 0x2e952b, 0x54052b, 0x3e0a5b, 0x2a555a, 0x4e056a, 0x38fb55,
            0x600ba4, 0x4a0b49, 0x32ba93, 0x580a95, 0x42052d, 0x2c8a6d, 0x500ab5, 0x3d35aa,
            0x6205d2, 0x4c0da5, 0x36dd4a, 0x5c0e4a, 0x460c95, 0x30952e, 0x540556, 0x3e0ab5,
            0x2a55b2, 0x5006d2, 0x38cea5, 0x5e0f25, 0x4a064a, 0x32ac97, 0x5604ab, 0x40055b,
            0x2c6ad6, 0x520b69, 0x3d7752, 0x620b52, 0x4c0b25, 0x36da4b, 0x5a0a4b, 0x4404ab,
            0x2ea55b, 0x5405ad, 0x3e0b6a, 0x2a5b52, 0x500d92, 0x3afd25, 0x5e0d25, 0x480a55,
            0x32b4ad, 0x5804b6, 0x4005b5, 0x2c6daa, 0x520ec9, 0x3f1e92, 0x620e92, 0x4c0d26,
            0x36ca56, 0x5a0a57, 0x4404d6, 0x2e86d5, 0x540755, 0x400749, 0x286e93, 0x4e0693,
            0x38f52b, 0x5e052b, 0x460a5b, 0x32b55a, 0x58056a, 0x420b65, 0x2c974a, 0x520b49,
            0x3d1a95, 0x620a95, 0x4a052d, 0x34caad, 0x5a0ab5, 0x4605aa, 0x2e8ba5, 0x540da5,
            0x400d4a, 0x2a7c95, 0x4e0c96, 0x38f94e, 0x5e0556, 0x480ab5, 0x32b5b2, 0x5806d2,
            0x420ea5, 0x2e8e4a, 0x50068b, 0x3b0c97, 0x6004ab, 0x4a055b, 0x34cad6, 0x5a0b6a,
            0x460752, 0x309725, 0x540b45, 0x3e0a8b, 0x28549b,
    };
    private static final int FIRST_YEAR = 1999;
    private static final String GAN = "甲乙丙丁戊己庚辛壬癸";
    private static final String ZHI = "子丑寅卯辰巳午未申酉戌亥";
    private static final String[] MONTHS = {"正", "二", "三", "四", "五", "六", "七", "八", "九", "十", "冬", "腊"};
    private static final String[] DAYS = {"初", "十", "廿", "三"};
    private static final String NUMBERS = "一二三四五六七八九十";

    /** 24 小时制时间，例如 "14:05" */
    public static String getHourAndMinute() {
        return new SimpleDateFormat("HH:mm", Locale.CHINA).format(new Date());
    }

    /** 12 小时制时间，例如 "02:05"（上午/下午由调用方另说） */
    public static String get12HourAndMinute() {
        return new SimpleDateFormat("hh:mm", Locale.CHINA).format(new Date());
    }

    /** 公历月日，例如 "2月10日" */
    public static String currMd() {
        Calendar today = Calendar.getInstance();
        return (today.get(Calendar.MONTH) + 1) + "月" + today.get(Calendar.DAY_OF_MONTH) + "日";
    }

    /** 今天的农历日期，例如 "甲辰年正月初一" */
    public static String getChineseTime() {
        return getChineseDate(Calendar.getInstance());
    }

    static String getChineseDate(Calendar date) {
        int year = date.get(Calendar.YEAR);
        int offset = date.get(Calendar.DAY_OF_YEAR) - 1;
        // Example: if the new year falls on day offset 40 and the date is at offset 30, the date
        // belongs to the previous lunar year and gains that Gregorian year's 365 or 366 days. The
        // resulting year must lie within the table, 1999 to 2099.
        if (offset < LUNAR_INFO[year - FIRST_YEAR] >> 17) {// 正月初一之前，仍属上一农历年
            year--;
            offset += new GregorianCalendar().isLeapYear(year) ? 366 : 365;
        }
        offset -= LUNAR_INFO[year - FIRST_YEAR] >> 17;
        int info = LUNAR_INFO[year - FIRST_YEAR];
        int leap = (info >> 13) & 0xf;
        int index = 0;
        // Month lengths are read bit by bit from bit 0, so index counts months from the first,
        // including any leap month.
        int length = (info & 1) != 0 ? 30 : 29;
        while (offset >= length) {
            offset -= length;
            index++;
            length = (info >> index & 1) != 0 ? 30 : 29;
        }
        // 闰月之后的月份序号要减去闰月
        boolean isLeap = leap != 0 && index == leap;
        // Example with leap 4: index 4 is the leap month and shows as 闰四月 through MONTHS[3]; index
        // 5 shows 五月.
        int month = leap != 0 && index >= leap ? index - 1 : index;
        int day = offset + 1;
        // Days 10, 20 and 30 are named separately because day % 10 - 1 would be -1. Otherwise day
        // 15 gives 十五 and day 21 gives 廿一.
        String dayStr = day == 10 ? "初十" : day == 20 ? "二十" : day == 30 ? "三十"
                : DAYS[day / 10] + NUMBERS.charAt(day % 10 - 1);
        // (year - 4) % 10 and % 12 index the stems and branches; 2024 gives 甲 and 辰.
        return "" + GAN.charAt((year - 4) % 10) + ZHI.charAt((year - 4) % 12) + "年"
                + (isLeap ? "闰" : "") + MONTHS[month] + "月" + dayStr;
    }
}
