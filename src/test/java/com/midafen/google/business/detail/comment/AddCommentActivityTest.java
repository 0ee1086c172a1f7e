/*
 * Covers posting a comment and the reply list against the stub server as reader 10001. The
 * add-comment tests type into AddCommentActivity for comic 1002. They check either that the
 * activity finishes with the comment stored, that a four-character text is not sent, or that a
 * picked picture is uploaded and its dialog closed. The reply-list tests go through openReplies,
 * which opens one fixed comment and waits for its server reply "Agreed.". They then check the
 * report popup, a failed like, and a locally saved reply. The last test checks that both
 * FaceTextView classes clear their text when detached.
 */
package com.midafen.google.business.detail.comment;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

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
import com.solmetec.library.base.bean.CommentBean;
import com.solmetec.library.comment.db.CommentDbUtils;
import com.solmetec.library.greendao_bean.CommentCacheBean;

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
        // Stops as soon as the activity finishes; the assertion after the loop turns a timeout
        // into a failure.
        for (int i = 0; i < 200 && !activity.isFinishing(); i++) {
            idle();
        }
        assertTrue(activity.isFinishing());
        // Exactly one comment with this text must be stored under object 1002.
        assertEquals(1, comments("1002", "Loved the second chapter!"));
    }

    @Test
    public void textUnderFiveCharactersIsNotSent() throws Exception {
        AddCommentActivity activity = Robolectric.buildActivity(AddCommentActivity.class,
                AddCommentActivity.genIntent(RuntimeEnvironment.getApplication(), "1002", "101", true)).setup().get();
        ((EditText) activity.findViewById(R.id.edit)).setText("Nice");
        // "Nice" has four characters, one under the length the test name gives as the minimum.
        activity.findViewById(R.id.btn_add_comment).performClick();
        // There is nothing to wait for, so ten fixed rounds are run before checking that nothing
        // happened.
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
            // Writes a few bytes so the picked URI points at an existing file.
            out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G'});
        }
        // A picture picked from the gallery, then a text too short to post.
        activity.onActivityResult(101, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        ((EditText) activity.findViewById(R.id.edit)).setText("Nice");
        activity.findViewById(R.id.btn_add_comment).performClick();
        // First waits for the upload to reach the server, then gives ten more rounds for the
        // dialog to close.
        for (int i = 0; i < 100 && server.list("uploads").size() == 0; i++) {
            idle();
        }
        for (int i = 0; i < 10; i++) {
            idle();
        }
        assertEquals(1, server.list("uploads").size());
        // The latest dialog shown is taken as the upload dialog.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void reportPopupTakesTheCommentItIsOpenedFor() throws Exception {
        CommentReplyListFragment fragment = openReplies();
        // First the popup of the reply by 10001, then the one of the comment by 10002.
        replyRow(fragment, "Agreed.").findViewById(R.id.iv_list_report).performClick();
        // Dismissed so that the next popup fetched is the one opened from the header.
        latestPopup().dismiss();
        fragment.headerView.findViewById(R.id.iv_list_report).performClick();
        // Picks a report option in the popup that the header opened.
        latestPopup().getContentView().findViewById(R.id.tv_report6).performClick();
        for (int i = 0; i < 100 && server.filter("reports", "what", "user").size() == 0; i++) {
            idle();
        }
        // The report must name 10002, the author of the header comment, not 10001 from the first
        // popup.
        assertEquals("10002", server.filter("reports", "what", "user").get(0).getAsJsonObject().get("nid").getAsString());
    }

    @Test
    public void failedHeaderLikeLeavesTheCount() throws Exception {
        CommentReplyListFragment fragment = openReplies();
        TextView like = fragment.editLayout.findViewById(R.id.like_count);
        // 3 is the like_count in the comment JSON built by openReplies.
        assertEquals("3", like.getText().toString());
        // The current handler is kept so it can be restored afterwards.
        StubServer.Route add = server.route("POST", "/comment/comment/like/add/");
        // Every like request now throws, so the like call fails.
        server.on("POST", "/comment/comment/like/add/", req -> {
            throw new IllegalStateException("server down");
        });
        try {
            like.performClick();
            for (int i = 0; i < 20; i++) {
                idle();
            }
            assertEquals("3", like.getText().toString());
        } finally {
            // Restores the saved handler even when the assertion above fails.
            server.on("POST", "/comment/comment/like/add/", add);
        }
    }

    @Test
    public void savedReplyIsListedWithTheServerReplies() throws Exception {
        CommentCacheBean saved = new CommentCacheBean();
        saved.setUid("10001");
        saved.setComicId("1001");
        saved.setCreateTime(System.currentTimeMillis());
        // The content holds a reply to comment 1, the same comment that openReplies opens.
        saved.setContent("{\"comment_id\":\"1\",\"reply_id\":\"99\",\"uid\":\"10001\",\"content\":\"Saved here\"}");
        CommentDbUtils.save(saved);
        CommentReplyListFragment fragment = openReplies();
        assertTrue("saved reply missing", replyRow(fragment, "Saved here") != null);
    }

    @Test
    public void faceTextViewClearsItsFacesWhenDetached() throws Exception {
        AddCommentActivity activity = Robolectric.buildActivity(AddCommentActivity.class,
                AddCommentActivity.genIntent(RuntimeEnvironment.getApplication(), "1002", "101", true)).setup().get();
        FaceTextView view = new FaceTextView(activity);
        // The getter is not kept; the test reaches it only through FaceImageGetter.get(view)
        // below.
        new FaceImageGetter(Glide.with(activity), view);
        view.setText("face");
        ViewGroup content = activity.findViewById(android.R.id.content);
        // Adding and then removing the view triggers the detach under test.
        content.addView(view, new FrameLayout.LayoutParams(100, 100));
        content.removeView(view);
        assertEquals("", view.getText().toString());
        assertNull(FaceImageGetter.get(view));
        // The novel package's FaceTextView gets the same attach and detach check, without a
        // getter.
        com.midafen.novel.face.FaceTextView novelView = new com.midafen.novel.face.FaceTextView(activity);
        novelView.setText("face");
        content.addView(novelView);
        content.removeView(novelView);
        assertEquals("", novelView.getText().toString());
    }

    /**
     * Builds comment 1 by reader 10002, with one reply and three likes, and opens it in
     * CommentReplyListActivity for comic 1001. It then looks up the fragment in the content
     * container and polls up to 200 rounds for the server reply "Agreed." to appear.
     */
    private CommentReplyListFragment openReplies() throws Exception {
        CommentBean comment = new Gson().fromJson("{\"comment_id\":\"1\",\"uid\":\"10002\",\"username\":\"Reader Two\","
                + "\"content\":\"Great start!\",\"reply_count\":\"1\",\"like_count\":\"3\",\"create_time\":\"1765000000\"}", CommentBean.class);
        CommentReplyListActivity activity = Robolectric.buildActivity(CommentReplyListActivity.class,
                CommentReplyListActivity.genIntent(RuntimeEnvironment.getApplication(), "1001", 0, comment, "101", true)).setup().get();
        CommentReplyListFragment fragment = (CommentReplyListFragment) activity.getSupportFragmentManager().findFragmentById(com.github.R.id.content);
        for (int i = 0; i < 200 && replyRow(fragment, "Agreed.") == null; i++) {
            idle();
        }
        return fragment;
    }

    private static View replyRow(CommentReplyListFragment fragment, String content) {
        // The list is found as the header's parent. It can be null before attachment, which the
        // loop condition covers.
        ListView list = (ListView) fragment.headerView.getParent();
        for (int i = 0; list != null && i < list.getChildCount(); i++) {
            TextView text = list.getChildAt(i).findViewById(R.id.comment_content);
            // The header row also has a comment_content view, so it is skipped to match only
            // replies.
            if (text != null && list.getChildAt(i) != fragment.headerView && content.contentEquals(text.getText())) {
                return list.getChildAt(i);
            }
        }
        return null;
    }

    private static PopupWindow latestPopup() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    /**
     * Counts the server's comments on objectId whose content equals the given text.
     */
    private int comments(String objectId, String content) {
        int n = 0;
        for (JsonElement e : server.filter("comments", "object_id", objectId)) {
            n += content.equals(e.getAsJsonObject().get("content").getAsString()) ? 1 : 0;
        }
        return n;
    }

    /**
     * One round: a 20 ms real sleep for background work, then 100 ms of main-looper time.
     */
    private static void idle() throws InterruptedException {
        Thread.sleep(20);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }
}
