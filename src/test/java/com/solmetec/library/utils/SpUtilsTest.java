/*
 * Checks that SpUtils returns stored values with their own type and falls back to the default on a
 * type mismatch or a missing key.
 */
package com.solmetec.library.utils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class SpUtilsTest {

    @Test
    public void valuesComeBackWithTheirTypeAndAMismatchGivesTheDefault() {
        SpUtils.put("integral_shop", 1);
        SpUtils.put("visitorUid", "v42");

        assertEquals(1, (int) SpUtils.get("integral_shop", 0));
        assertEquals("v42", SpUtils.get("visitorUid", ""));
        // The key holds a string, so asking for an int returns the default instead of throwing.
        assertEquals(100, (int) SpUtils.get("visitorUid", 100));
        // A key that was never written returns the default.
        assertFalse(SpUtils.get("sp_guide", false));

        // Putting null removes the key instead of storing a value.
        SpUtils.put("visitorUid", null);
        assertFalse(SpUtils.contains("visitorUid"));
        assertTrue(SpUtils.contains("integral_shop"));
    }
}
