/*
 * Checks that full spelling and initials convert Chinese characters while Latin letters, digits
 * and spaces pass through unchanged, and that a null name gives an empty string.
 */
package com.tallavex.blch.simple.util;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class PinYinUtilTest {

    @Test
    public void spellsChineseAndKeepsOtherCharacters() {
        assertEquals("zhangsanfeng", PinYinUtil.getFullSpell("张三丰"));
        assertEquals("zsf", PinYinUtil.getFirstSpell("张三丰"));
        assertEquals("lvLei 2", PinYinUtil.getFullSpell("吕Lei 2"));
        assertEquals("lLei 2", PinYinUtil.getFirstSpell("吕Lei 2"));
        assertEquals("", PinYinUtil.getFullSpell(null));
    }
}
