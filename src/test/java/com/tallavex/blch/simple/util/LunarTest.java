package com.tallavex.blch.simple.util;

import static org.junit.Assert.assertEquals;

import java.util.GregorianCalendar;
import java.util.SimpleTimeZone;
import java.util.TimeZone;

import org.junit.Test;

public class LunarTest {

    private static String lunar(int year, int month, int day) {
        return Lunar.getChineseDate(new GregorianCalendar(year, month - 1, day));
    }

    @Test
    public void lunarDateOfKnownDays() {
        assertEquals("甲辰年正月初一", lunar(2024, 2, 10));
        // 春节前仍是上一农历年的腊月
        assertEquals("甲辰年腊月廿九", lunar(2025, 1, 28));
        assertEquals("庚子年正月初一", lunar(2020, 1, 25));
        // 闰月：2023 年闰二月，2025 年闰六月，闰月后的月份照常
        assertEquals("癸卯年闰二月初一", lunar(2023, 3, 22));
        assertEquals("乙巳年闰六月初一", lunar(2025, 7, 25));
        assertEquals("乙巳年七月初一", lunar(2025, 8, 23));
        assertEquals("甲辰年八月十五", lunar(2024, 9, 17));
        assertEquals("乙巳年冬月初一", lunar(2025, 12, 20));
    }

    /** On a clock reading 14:05 the time is the 24-hour one; at 10:05 news from 9:10 is 55 minutes old. */
    @Test
    public void dateUtilTimeOfDay() {
        TimeZone before = TimeZone.getDefault();
        try {
            clockAt(14, 5);
            assertEquals("14:05", DateUtil.getTime());
            long now = clockAt(10, 5);
            assertEquals("半小时前", DateUtil.formatNewsTime(now - 55 * 60 * 1000));
        } finally {
            TimeZone.setDefault(before);
        }
    }

    /** Sets the default time zone so that the clock now reads hour:minute; returns now. */
    private static long clockAt(int hour, int minute) {
        long now = System.currentTimeMillis();
        TimeZone.setDefault(new SimpleTimeZone((int) ((hour * 60 + minute) * 60000L - now % 86400000L), "test"));
        return now;
    }
}
