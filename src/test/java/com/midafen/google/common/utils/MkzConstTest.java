/*
 * Checks that MkzConst.setThemeInfo, given first an empty label list and then null, leaves
 * CATEGORY_TAB_LIST at its earlier size.
 */
package com.midafen.google.common.utils;

import com.midafen.google.bean.ComicLabel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

import static org.junit.Assert.assertEquals;

/**
 * The category tables that the server's theme labels refresh.
 */
@RunWith(RobolectricTestRunner.class)
public class MkzConstTest {

    @Test
    public void emptyLabelListLeavesTheTabsAsTheyWere() {
        // The static list may already hold tabs from earlier tests, so its size is taken first and
        // compared after.
        int size = MkzConst.CATEGORY_TAB_LIST.size();
        MkzConst.setThemeInfo(new ArrayList<ComicLabel>());
        MkzConst.setThemeInfo(null);
        assertEquals(size, MkzConst.CATEGORY_TAB_LIST.size());
    }
}
