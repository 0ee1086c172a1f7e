package com.midafen.google.business.detail.comment;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;

import com.bumptech.glide.Glide;
import com.caldatec.google.R;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.midafen.google.bean.auth.AccountInfo;
import com.midafen.google.business.detail.comment.face.FaceImageGetter;
import com.midafen.google.business.detail.comment.face.FaceTextView;
import com.midafen.google.business.user.UserManager;
import com.midafen.stubserver.StubServer;
import com.midafen.testsupport.AppTestSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AddCommentActivityTest {

    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = AppTestSupport.startServer();
        // Signed in as the seeded reader 10001, as the login answer would save it.
        UserManager.getInstance().saveAccount(RuntimeEnvironment.getApplication(), new Gson().fromJson(
                "{\"code\":\"200\",\"data\":{\"uid\":\"10001\",\"sign\":\"sign-10001\"}}", AccountInfo.class));
    }

    @Test
    public void commentIsPostedOnTheComic() throws Exception {
        AddCommentActivity activity = Robolectric.buildActivity(AddCommentActivity.class,
                AddCommentActivity.genIntent(RuntimeEnvironment.getApplication(), "1002", "101", true)).setup().get();
        ((EditText) activity.findViewById(R.id.edit)).setText("Loved the second chapter!");
        activity.findViewById(R.id.btn_add_comment).performClick();
        for (int i = 0; i < 200 && !activity.isFinishing(); i++) {
            idle();
        }
        assertTrue(activity.isFinishing());
        assertEquals(1, comments("1002", "Loved the second chapter!"));
    }

    @Test
    public void textUnderFiveCharactersIsNotSent() throws Exception {
        AddCommentActivity activity = Robolectric.buildActivity(AddCommentActivity.class,
                AddCommentActivity.genIntent(RuntimeEnvironment.getApplication(), "1002", "101", true)).setup().get();
        ((EditText) activity.findViewById(R.id.edit)).setText("Nice");
        activity.findViewById(R.id.btn_add_comment).performClick();
        for (int i = 0; i < 10; i++) {
            idle();
        }
        assertFalse(activity.isFinishing());
        assertEquals(0, comments("1002", "Nice"));
    }

    @Test
    public void shortTextWithPictureClosesTheUploadDialog() throws Exception {
        AddCommentActivity activity = Robolectric.buildActivity(AddCommentActivity.class,
                AddCommentActivity.genIntent(RuntimeEnvironment.getApplication(), "1002", "101", true)).setup().get();
        File picture = new File(activity.getCacheDir(), "picked.png");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G'});
        }
        // A picture picked from the gallery, then a text too short to post.
        activity.onActivityResult(101, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        ((EditText) activity.findViewById(R.id.edit)).setText("Nice");
        activity.findViewById(R.id.btn_add_comment).performClick();
        for (int i = 0; i < 100 && server.list("uploads").size() == 0; i++) {
            idle();
        }
        for (int i = 0; i < 10; i++) {
            idle();
        }
        assertEquals(1, server.list("uploads").size());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void faceTextViewClearsItsFacesWhenDetached() throws Exception {
        AddCommentActivity activity = Robolectric.buildActivity(AddCommentActivity.class,
                AddCommentActivity.genIntent(RuntimeEnvironment.getApplication(), "1002", "101", true)).setup().get();
        FaceTextView view = new FaceTextView(activity);
        new FaceImageGetter(Glide.with(activity), view);
        view.setText("face");
        ViewGroup content = activity.findViewById(android.R.id.content);
        content.addView(view, new FrameLayout.LayoutParams(100, 100));
        content.removeView(view);
        assertEquals("", view.getText().toString());
        assertNull(FaceImageGetter.get(view));
    }

    private int comments(String objectId, String content) {
        int n = 0;
        for (JsonElement e : server.filter("comments", "object_id", objectId)) {
            n += content.equals(e.getAsJsonObject().get("content").getAsString()) ? 1 : 0;
        }
        return n;
    }

    private static void idle() throws InterruptedException {
        Thread.sleep(20);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }
}
