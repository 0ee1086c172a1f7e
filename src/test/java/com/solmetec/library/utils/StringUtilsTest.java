/*
 * Checks the conversion between simplified and traditional Chinese in StringUtils, which depends
 * on the static BaseApplication.CURRENT_LAUNGUAGE. It also checks which locales count as
 * traditional.
 */
package com.solmetec.library.utils;

import com.solmetec.library.base.BaseApplication;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Locale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class StringUtilsTest {

    @After
    public void resetLanguage() {
        // The field is static and outlives a single test, so it is cleared to stop one test's
        // language from leaking into the next.
        BaseApplication.CURRENT_LAUNGUAGE = null;
    }

    @Test
    public void storedJsonIsShownInTraditionalChineseAndUrlsGoBack() {
        BaseApplication.CURRENT_LAUNGUAGE = Locale.TRADITIONAL_CHINESE;

        String shown = StringUtils.getSystemText("{\"comicName\":\"漫画\",\"cover\":\"http://img.example/封面.jpg\"}");

        // Only the simplified text in the comic name is expected to change to traditional.
        assertEquals("{\"comicName\":\"漫畫\",\"cover\":\"http://img.example/封面.jpg\"}", shown);
        // getCnText maps traditional back to simplified even inside a URL, so a URL that was shown
        // can lead back to the stored one.
        assertEquals("http://img.example/漫画.jpg", StringUtils.getCnText("http://img.example/漫畫.jpg"));
    }

    @Test
    public void simplifiedLanguageLeavesTextAlone() {
        BaseApplication.CURRENT_LAUNGUAGE = Locale.SIMPLIFIED_CHINESE;

        // Under simplified Chinese, neither direction changes its input.
        assertEquals("漫画", StringUtils.getSystemText("漫画"));
        assertEquals("漫畫", StringUtils.getCnText("漫畫"));
    }

    @Test
    public void traditionalIsTheHantScriptOrATraditionalRegion() {
        // The Hant script counts as traditional even with a region such as SG.
        BaseApplication.CURRENT_LAUNGUAGE = Locale.forLanguageTag("zh-Hant-SG");
        assertTrue(StringUtils.isZhHant());
        // With no script, the HK region alone counts as traditional.
        BaseApplication.CURRENT_LAUNGUAGE = new Locale("zh", "HK");
        assertTrue(StringUtils.isZhHant());
        // An explicit Hans script overrides the HK region.
        BaseApplication.CURRENT_LAUNGUAGE = Locale.forLanguageTag("zh-Hans-HK");
        assertFalse(StringUtils.isZhHant());
        BaseApplication.CURRENT_LAUNGUAGE = Locale.TAIWAN;
        assertTrue(StringUtils.isZhHant());
        // A language other than Chinese is never counted as traditional.
        BaseApplication.CURRENT_LAUNGUAGE = Locale.ENGLISH;
        assertFalse(StringUtils.isZhHant());
    }
}
