package com.tallavex.blch.simple.util.t9search;

import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;

import com.tallavex.blch.simple.util.PinYinUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * T9 搜索：按键数字匹配姓名（拼音全拼或首字母，可混合）和号码。
 */
public class T9SearchSupport {

    private static final String LETTER_DIGITS = "22233344455566677778889999";

    /**
     * The keypad digits of each character of name: a letter gives its key, a digit itself, a
     * Chinese character the keys of its pinyin, anything else "".
     */
    public static String[] buildT9Key(String name) {
        if (name == null) {
            return new String[0];
        }
        String[] key = new String[name.length()];
        for (int i = 0; i < name.length(); i++) {
            char ch = name.charAt(i);
            String spell = PinYinUtil.getFullSpell(String.valueOf(ch));
            StringBuilder digits = new StringBuilder();
            for (char c : (spell == null ? "" : spell.toLowerCase()).toCharArray()) {
                if (c >= 'a' && c <= 'z') {
                    digits.append(LETTER_DIGITS.charAt(c - 'a'));
                } else if (c >= '0' && c <= '9') {
                    digits.append(c);
                }
            }
            key[i] = digits.toString();
        }
        return key;
    }

    /**
     * The contacts whose name or number matches digits, with their match info set. Names come
     * first (from the first character before elsewhere), then numbers (starting with digits
     * before containing them); equal matches keep the list order.
     */
    public static List<T9Contact> filter(List<T9Contact> list, String digits) {
        List<List<T9Contact>> ranks = new ArrayList<>();
        for (int i = 0; i < 4; i++) {
            ranks.add(new ArrayList<T9Contact>());
        }
        for (T9Contact contact : list) {
            contact.nameMatchInfo = matchName(contact.key, digits);
            int at = contact.number == null ? -1 : contact.number.indexOf(digits);
            contact.phoneNumberMatchInfo = null;
            if (at >= 0) {
                contact.phoneNumberMatchInfo = new int[digits.length()];
                for (int i = 0; i < digits.length(); i++) {
                    contact.phoneNumberMatchInfo[i] = at + i;
                }
            }
            if (contact.nameMatchInfo != null) {
                ranks.get(isFirst(contact.key, contact.nameMatchInfo[0]) ? 0 : 1).add(contact);
            } else if (at >= 0) {
                ranks.get(at == 0 ? 2 : 3).add(contact);
            }
        }
        List<T9Contact> result = new ArrayList<>();
        for (List<T9Contact> rank : ranks) {
            result.addAll(rank);
        }
        return result;
    }

    /**
     * Clears buffer, fills it with text and colours the characters at the positions in match.
     */
    public static CharSequence highLight(SpannableStringBuilder buffer, int[] match, String text, int color) {
        buffer.clear();
        buffer.clearSpans();
        buffer.append(text == null ? "" : text);
        if (match != null) {
            for (int p : match) {
                buffer.setSpan(new ForegroundColorSpan(color), p, p + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        return buffer;
    }

    private static boolean isFirst(String[] key, int index) {
        for (int i = 0; i < index; i++) {
            if (!key[i].isEmpty()) {
                return false;
            }
        }
        return true;
    }

    /**
     * The name positions whose spellings, taken in a row from some character on, each give a
     * beginning of digits; null when none do.
     */
    private static int[] matchName(String[] key, String digits) {
        for (int start = 0; start < key.length; start++) {
            if (!key[start].isEmpty()) {
                List<Integer> used = new ArrayList<>();
                if (matchFrom(key, start, digits, 0, used)) {
                    int[] match = new int[used.size()];
                    for (int i = 0; i < match.length; i++) {
                        match[i] = used.get(i);
                    }
                    return match;
                }
            }
        }
        return null;
    }

    private static boolean matchFrom(String[] key, int index, String digits, int pos, List<Integer> used) {
        while (index < key.length && key[index].isEmpty()) {
            index++;
        }
        if (index == key.length) {
            return false;
        }
        String spell = key[index];
        for (int len = Math.min(spell.length(), digits.length() - pos); len > 0; len--) {
            if (digits.regionMatches(pos, spell, 0, len)) {
                used.add(index);
                if (pos + len == digits.length() || matchFrom(key, index + 1, digits, pos + len, used)) {
                    return true;
                }
                used.remove(used.size() - 1);
            }
        }
        return false;
    }
}
