/*
 * Exercises the T9 contact search: buildT9Key turns a name into one digit key per character,
 * filter ranks contacts by name and then by number and stores match positions on each contact, and
 * highLight colours those positions in a builder that is reused across calls. Every contact is
 * built through one helper, so its key always comes from buildT9Key and matches what filter
 * expects.
 */
package com.tallavex.blch.simple.util.t9search;

import android.graphics.Color;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

@RunWith(RobolectricTestRunner.class)
public class T9SearchSupportTest {

    /**
     * Every contact gets the id "1" and a key derived from its own name.
     */
    private static T9Contact c(String name, String number) {
        return new T9Contact("1", name, number, T9SearchSupport.buildT9Key(name));
    }

    @Test
    public void keysAndMatchingRules() {
        // One key per character: the first syllable spells z-h-a-n-g, giving 9 4 2 6 4, the second
        // gives 7 2 6, the space gives an empty key, and each Latin letter gives one digit (T→8,
        // o→6, m→6).
        assertArrayEquals(new String[]{"94264", "726", "", "8", "6", "6"}, T9SearchSupport.buildT9Key("张三 Tom"));

        T9Contact zhang = c("张三", "13912345678");
        T9Contact lisi = c("李四", "9426001");
        T9Contact wang = c("王五", "02094260000");
        T9Contact sam = c("Sam", "555");
        List<T9Contact> all = Arrays.asList(wang, lisi, zhang, sam);

        // Full spelling, initials and a mix of both match a name.
        assertEquals(Arrays.asList(zhang), T9SearchSupport.filter(all, "94264726"));
        // 9 is the first character's initial and 7 the second's, so the recorded name match lists
        // character indexes 0 and 1.
        assertEquals(Arrays.asList(zhang), T9SearchSupport.filter(all, "97"));
        assertArrayEquals(new int[]{0, 1}, zhang.nameMatchInfo);
        // 94 is a prefix of the first key and 72 a prefix of the second, so prefixes of
        // consecutive syllables also match.
        assertEquals(Arrays.asList(zhang), T9SearchSupport.filter(all, "9472"));
        // Names matched from the first character, then from a later one, then numbers starting
        // with the digits, then numbers containing them; list order within each.
        assertEquals(Arrays.asList(sam, lisi, zhang), T9SearchSupport.filter(all, "7"));
        // The second contact's second character spells s-i, whose 7 sits at index 1; it is a
        // later-character match like the other one, and the list order puts it first.
        assertArrayEquals(new int[]{1}, lisi.nameMatchInfo);
        // 9426 is a prefix of the first name key (index 0), starts one number (digits 0–3) and
        // occurs inside another from digit 3 (digits 3–6).
        assertEquals(Arrays.asList(zhang, lisi, wang), T9SearchSupport.filter(all, "9426"));
        assertArrayEquals(new int[]{0}, zhang.nameMatchInfo);
        // A contact matched by name gets no number match.
        assertNull(zhang.phoneNumberMatchInfo);
        assertArrayEquals(new int[]{0, 1, 2, 3}, lisi.phoneNumberMatchInfo);
        assertArrayEquals(new int[]{3, 4, 5, 6}, wang.phoneNumberMatchInfo);
        assertNull(wang.nameMatchInfo);
        // Star and hash map to no letter, so no contact matches.
        assertEquals(0, T9SearchSupport.filter(all, "*#").size());
    }

    @Test
    public void highLightResetsTheSharedBuffer() {
        // One builder is passed to every call; each result must hold only its own text and spans,
        // with spans from the previous call removed.
        SpannableStringBuilder buffer = new SpannableStringBuilder();
        T9SearchSupport.highLight(buffer, new int[]{0, 1}, "张三", Color.GREEN);
        Spanned number = (Spanned) T9SearchSupport.highLight(buffer, new int[]{2}, "139", Color.GREEN);
        assertEquals("139", number.toString());
        ForegroundColorSpan[] spans = number.getSpans(0, 3, ForegroundColorSpan.class);
        assertEquals(1, spans.length);
        // The single span starts at 2, so the positions are character indexes into the given text.
        assertEquals(2, number.getSpanStart(spans[0]));
        // Null positions give the text with no spans at all.
        assertEquals(0, ((Spanned) T9SearchSupport.highLight(buffer, null, "x", Color.GREEN)).getSpans(0, 1, Object.class).length);
    }
}
