/*
 * Checks the word utils.getFariydaWord and utils.getYawmWord put after a count. It follows Arabic
 * number agreement, and input that is not a number gives the fixed not-set text.
 */
package com.alsaro.ihtadayt;

import static org.junit.Assert.assertEquals;

import com.alsaro.ihtadayt.Util.utils;

import org.junit.Test;

/** The Arabic count words the home screen's make-up (Kada) card shows. */
public class UtilsRulesTest {

    @Test
    public void fariydaWordFollowsArabicNumberAgreement() {
        assertEquals(" فريضة.", utils.getFariydaWord("1"));
        assertEquals(" فريضتان.", utils.getFariydaWord("2"));
        assertEquals(" فرائض.", utils.getFariydaWord("10"));
        // From 11 the singular returns, so 11 takes the same word as 1.
        assertEquals(" فريضة.", utils.getFariydaWord("11"));
        assertEquals("لم يحدد", utils.getFariydaWord("abc"));
    }

    @Test
    public void yawmWordFollowsArabicNumberAgreement() {
        assertEquals(" يوم.", utils.getYawmWord("1"));
        assertEquals(" يومان.", utils.getYawmWord("2"));
        assertEquals(" أيام.", utils.getYawmWord("3"));
        assertEquals(" يوماً.", utils.getYawmWord("15"));
        assertEquals("لم يحدد", utils.getYawmWord("لم يحدد"));
    }
}
