/*
 * Converts Chinese text to pinyin one char at a time through pinyin4j, using one shared output
 * format. Both public calls run the same loop and differ only in whether a whole syllable or its
 * first letter is appended.
 */
package com.tallavex.blch.simple.util;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.HanyuPinyinVCharType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

/**
 * 汉字转拼音，供联系人搜索用。汉字取第一个读音（小写、无声调，ü 写作 v），其他字符原样保留；
 * null 当作空串。
 */
public class PinYinUtil {

    /**
     * Shared by every call and configured once in the static block below, which runs before any
     * method can use it.
     */
    private static final HanyuPinyinOutputFormat FORMAT = new HanyuPinyinOutputFormat();

    static {
        FORMAT.setCaseType(HanyuPinyinCaseType.LOWERCASE);
        FORMAT.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
        FORMAT.setVCharType(HanyuPinyinVCharType.WITH_V);
    }

    /** 全拼，例如 "张三丰" → "zhangsanfeng"，"李Lei" → "liLei" */
    public static String getFullSpell(String text) {
        return spell(text, false);
    }

    /** 各字拼音首字母，例如 "张三丰" → "zsf" */
    public static String getFirstSpell(String text) {
        return spell(text, true);
    }

    /**
     * Each char is looked up on its own; a null or empty reading array means pinyin4j has no
     * reading, and the char is copied as is. For chars with several readings only the first is
     * used, so "李Lei" with firstLetter gives "lLei".
     */
    private static String spell(String text, boolean firstLetter) {
        if (text == null) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        for (char c : text.toCharArray()) {
            String[] pinyins;
            try {
                pinyins = PinyinHelper.toHanyuPinyinStringArray(c, FORMAT);
            } catch (BadHanyuPinyinOutputFormatCombination e) {
                // The format combination is fixed, so the checked exception is wrapped unchecked
                // and callers need no try block.
                throw new IllegalStateException(e);
            }
            if (pinyins == null || pinyins.length == 0) {// 非汉字
                sb.append(c);
            } else {
                // Example: "张" gives "zhang", so the first-letter mode appends "z".
                sb.append(firstLetter ? pinyins[0].substring(0, 1) : pinyins[0]);
            }
        }
        return sb.toString();
    }
}
