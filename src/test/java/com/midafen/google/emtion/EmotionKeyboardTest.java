/*
 * Tests two parts of the emoji input, each on its own fresh activity and views. First,
 * GlobalOnItemClickManagerUtils, once attached to an EditText, inserts an item tapped in an
 * EmotiomComplateFragment grid at the cursor. Second, EmotionKeyboard.interceptBackPress hides a
 * visible panel and returns whether it used the back press.
 */
package com.midafen.google.emtion;

import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;

import androidx.fragment.app.FragmentActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The emoji panel: a tap on a system emoji (from assets/emoji.json) goes into the attached input;
 * back closes an open panel first.
 */
@RunWith(RobolectricTestRunner.class)
public class EmotionKeyboardTest {

    @Test
    public void tappedEmojiIsInsertedAtCursor() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        EditText editText = new EditText(activity);
        editText.setText("ab");
        // The cursor sits at index 1, between "a" and "b". An insertion there gives "a" + emoji +
        // "b", while appending at the end would give "ab" + emoji and fail the check.
        editText.setSelection(1);
        GlobalOnItemClickManagerUtils.getInstance(activity).attachToEditText(editText);

        Bundle args = new Bundle();
        args.putInt(EmotiomComplateFragment.EMOTION_MAP_TYPE, EmotionUtils.EMOTION_CLASSIC_TYPE_ONE);
        EmotiomComplateFragment page = EmotiomComplateFragment.newInstance(EmotiomComplateFragment.class, args);
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, page).commitNow();
        GridView grid = (GridView) page.getView().findViewById(com.caldatec.google.R.id.gv_emotion);
        // The expected text is read from the adapter, so the test follows whatever item holds
        // position 0 of the classic set.
        String first = (String) grid.getAdapter().getItem(0);
        // A null view is passed because only the position matters to the grid's item click
        // listener.
        grid.performItemClick(null, 0, 0);

        assertEquals("a" + first + "b", editText.getText().toString());
    }

    @Test
    public void backClosesOpenPanelOnlyOnce() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        FrameLayout panel = new FrameLayout(activity);
        EditText editText = new EditText(activity);
        FrameLayout root = new FrameLayout(activity);
        root.addView(panel);
        root.addView(editText);
        activity.setContentView(root);
        EmotionKeyboard keyboard = EmotionKeyboard.with(activity).setEmotionView(panel).bindToEditText(editText).build();
        panel.setVisibility(View.VISIBLE);
        // Idling the main looper runs anything queued by build() or by the visibility change
        // before back is pressed.
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(keyboard.interceptBackPress());
        assertEquals(View.GONE, panel.getVisibility());
        // The panel is already GONE, so the second press is not used and false lets back go on to
        // the activity.
        assertFalse(keyboard.interceptBackPress());
    }
}
