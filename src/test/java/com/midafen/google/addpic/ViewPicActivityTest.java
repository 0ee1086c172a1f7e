package com.midafen.google.addpic;

import android.content.Intent;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;

/**
 * Where the image viewer takes its picture from: the deep link's url parameter, a picked local
 * uri, or the "url" extra (web pages may leave out the scheme).
 */
@RunWith(RobolectricTestRunner.class)
public class ViewPicActivityTest {

    @Test
    public void imageComesFromLinkDataOrExtra() {
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("xmtj://mkz/viewPic?url=https%3A%2F%2Fimg.test%2Fa.jpg"));
        assertEquals("https://img.test/a.jpg", ViewPicActivity.getImageUrl(link));

        Intent picked = new Intent().setData(Uri.parse("content://com.caldatec.google.provider/files/1.jpg"));
        assertEquals("content://com.caldatec.google.provider/files/1.jpg", ViewPicActivity.getImageUrl(picked));

        Intent h5 = new Intent().putExtra("url", "//img.test/b.jpg").putExtra("urlFrom", "h5");
        assertEquals("https://img.test/b.jpg", ViewPicActivity.getImageUrl(h5));
        assertEquals("//img.test/b.jpg", ViewPicActivity.getImageUrl(new Intent().putExtra("url", "//img.test/b.jpg")));
    }
}
