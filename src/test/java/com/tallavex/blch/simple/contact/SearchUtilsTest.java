/*
 * Checks SearchUtils directly. filterContacts runs over three contacts whose pinyin fields the
 * test fills with PinYinUtil, matching on name, full spelling, initials and number, and
 * getContainHighLight puts one colour span on every occurrence of a key.
 */
package com.tallavex.blch.simple.contact;

import android.graphics.Color;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;

import com.tallavex.blch.simple.contact.bean.ContactInfo;
import com.tallavex.blch.simple.contact.utils.SearchUtils;
import com.tallavex.blch.simple.util.PinYinUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

@RunWith(RobolectricTestRunner.class)
public class SearchUtilsTest {

    @Test
    public void filtersByNamePinyinInitialsAndNumberKeepingInstances() {
        ContactInfo zhang = ContactTestSupport.contact("张三", "13800000001");
        ContactInfo li = ContactTestSupport.contact("李四", "02066554433");
        ContactInfo none = ContactTestSupport.contact("Wang");
        // filterContacts reads pinyinName and nameLetter, so they must be filled before any
        // search; the Latin name gets whatever PinYinUtil returns for it.
        for (ContactInfo c : Arrays.asList(zhang, li, none)) {
            c.pinyinName = PinYinUtil.getFullSpell(c.displayName);
            c.nameLetter = PinYinUtil.getFirstSpell(c.displayName);
        }
        List<ContactInfo> all = Arrays.asList(zhang, li, none);
        // assertSame checks that the result holds the given instances rather than copies.
        assertSame(zhang, SearchUtils.filterContacts(all, "三").get(0));
        assertEquals(Collections.singletonList(zhang), SearchUtils.filterContacts(all, "ZhangSan"));
        // The surrounding spaces are trimmed before "ls" is matched against the initials of 李四.
        assertEquals(Collections.singletonList(li), SearchUtils.filterContacts(all, " ls "));
        assertEquals(Collections.singletonList(li), SearchUtils.filterContacts(all, "6655"));
        assertEquals(Collections.singletonList(none), SearchUtils.filterContacts(all, "wan"));
        // "0" occurs in both stored numbers, and the number-less "Wang" has none, so two contacts
        // come back in their input order.
        assertEquals(Arrays.asList(zhang, li), SearchUtils.filterContacts(all, "0"));
        assertEquals(0, SearchUtils.filterContacts(all, "赵").size());
    }

    @Test
    public void highlightsEveryOccurrence() {
        // "38" occurs in "138138" at index 1 and again at index 4, so two spans start there and
        // the text itself is unchanged.
        Spanned text = (Spanned) SearchUtils.getContainHighLight("138138", "38", Color.RED);
        ForegroundColorSpan[] spans = text.getSpans(0, text.length(), ForegroundColorSpan.class);
        assertEquals("138138", text.toString());
        assertEquals(2, spans.length);
        assertEquals(1, text.getSpanStart(spans[0]));
        assertEquals(4, text.getSpanStart(spans[1]));
        // A key that does not occur leaves the text with no spans at all.
        assertEquals(0, ((Spanned) SearchUtils.getContainHighLight("张三", "李", Color.RED)).getSpans(0, 2, Object.class).length);
    }
}
