package com.tallavex.blch.simple.util;

import static org.junit.Assert.assertEquals;

import java.util.GregorianCalendar;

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
}
