package com.tallavex.blch.simple.contact.utils;

import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;

import com.tallavex.blch.simple.contact.bean.ContactInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 联系人搜索：按姓名、全拼、首字母和号码过滤，并高亮关键字。
 */
public class SearchUtils {

    /**
     * The contacts, in list order and as the same objects, whose name, full pinyin, initials or
     * one of whose numbers contains the key; letters match in either case.
     */
    public static List<ContactInfo> filterContacts(List<ContactInfo> list, String key) {
        List<ContactInfo> result = new ArrayList<>();
        String k = key.trim().toLowerCase();
        for (ContactInfo info : list) {
            boolean found = contains(info.displayName, k) || contains(info.pinyinName, k) || contains(info.nameLetter, k);
            if (!found && info.phones != null) {
                for (String phone : info.phones) {
                    found = found || contains(phone, k);
                }
            }
            if (found) {
                result.add(info);
            }
        }
        return result;
    }

    private static boolean contains(String text, String key) {
        return text != null && text.toLowerCase().contains(key);
    }

    /**
     * The text with every occurrence of key drawn in color.
     */
    public static CharSequence getContainHighLight(String text, String key, int color) {
        SpannableStringBuilder builder = new SpannableStringBuilder(text);
        if (TextUtils.isEmpty(key)) {
            return builder;
        }
        for (int i = text.indexOf(key); i >= 0; i = text.indexOf(key, i + key.length())) {
            builder.setSpan(new ForegroundColorSpan(color), i, i + key.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return builder;
    }
}
