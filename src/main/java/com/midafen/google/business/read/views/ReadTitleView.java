/*
 * Builds a reader title bar by inflating a layout into this FrameLayout and attaching itself as
 * the click listener for the back, more, cache, collect, feedback, share, detail and home views.
 * Each click is turned into one of the TYPE_ codes and passed to the registered ClickListener. The
 * other public methods change what the bar shows: the chapter title with a position counter,
 * whether the menu list is visible, and whether the collect button is visible. None of these
 * methods depend on being called in any particular order once the view has been constructed.
 */
package com.midafen.google.business.read.views;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.caldatec.google.R;

public class ReadTitleView extends FrameLayout implements View.OnClickListener {

    /**
     * These codes are the clickType values sent to ClickListener; onClick maps each one to a
     * single view id, and TYPE_SHOW_MORE belongs to the menu_more view.
     */
    public static final int TYPE_BACK = 1;
    public static final int TYPE_COLLECT = 2;
    public static final int TYPE_FEEDBACK = 3;
    public static final int TYPE_HOME = 4;
    public static final int TYPE_CACHE = 5;
    public static final int TYPE_SHARE = 6;
    public static final int TYPE_DETAIL = 7;
    public static final int TYPE_SHOW_MORE = 8;

    private View backView;
    private View menuView;
    private View menuList;
    private View cacheView;
    private TextView titleView;

    /**
     * Both start at -1, so the first updateTitle call with a non-negative index or max passes the
     * change check and sets the text.
     */
    private int chapterIndex = -1;
    private int max = -1;
    private String chapterTitle;

    private ClickListener clickListener;

    /**
     * Receives the clicked child view together with the TYPE_ code that onClick chose for its id.
     */
    public interface ClickListener {
        void onClick(View view,
                     int clickType);
    }

    public ReadTitleView(@NonNull Context context) {
        super(context);
        init(context);
    }

    public ReadTitleView(@NonNull Context context,
                         @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public ReadTitleView(@NonNull Context context,
                         @Nullable AttributeSet attrs,
                         int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);

    }

    /**
     * Each of the three constructors runs this. Inflating with attachToRoot true adds the layout's
     * children directly under this view, which is what lets the findViewById calls that follow
     * find them.
     */
    private void init(Context context) {
        LayoutInflater inflater = LayoutInflater.from(context);
        inflater.inflate(R.layout.mkz_layout_read_title, this, true);
        backView = findViewById(R.id.top_back);
        titleView = (TextView) findViewById(com.github.R.id.title);
        cacheView = findViewById(R.id.menu_cache);
        menuView = findViewById(R.id.menu_more);
        menuList = findViewById(R.id.menu_list);
        cacheView.setOnClickListener(this);
        backView.setOnClickListener(this);
        menuView.setOnClickListener(this);
        findViewById(R.id.collect).setOnClickListener(this);
        findViewById(R.id.menu_feedback).setOnClickListener(this);
        findViewById(R.id.menu_share).setOnClickListener(this);
        findViewById(R.id.menu_detail).setOnClickListener(this);
        findViewById(R.id.menu_home).setOnClickListener(this);
    }

    public void setClickListener(ClickListener clickListener) {
        this.clickListener = clickListener;
    }

    /**
     * Sets the text only when the title, index or max differs from the last stored values, but
     * stores the new values every time. For example, title "Ch" with index 3 and max 20 shows "Ch
     * 3/20", with two spaces before the counter.
     */
    public void updateTitle(String title,
                            int chapterIndex,
                            int max) {
        if (!TextUtils.equals(title, chapterTitle)
                || this.chapterIndex != chapterIndex
                || this.max != max) {
            titleView.setText(title + "  " + chapterIndex + "/" + max);
        }
        // These are stored after the comparison so that the next call is checked against the
        // values passed here.
        this.chapterTitle = title;
        this.chapterIndex = chapterIndex;
        this.max = max;
    }

    /**
     * GONE also removes the list from layout. Nothing in this class makes it visible again.
     */
    public void hideMenuList() {
        menuList.setVisibility(GONE);
    }

    /**
     * Only true has an effect, hiding the collect button; false leaves its current visibility as
     * it is.
     */
    public void updateFavorite(boolean favorite) {
        if (favorite) {
            findViewById(R.id.collect).setVisibility(GONE);
        }
    }

    /**
     * Ids that are not listed are ignored. When no listener has been set, the click is dropped
     * after its type has been chosen.
     */
    @Override
    public void onClick(View v) {
        int type;
        if (v.getId() == R.id.top_back) {
            type = TYPE_BACK;
            if (clickListener != null) {
                clickListener.onClick(v, type);
            }
        } else if (v.getId() == R.id.menu_more) {
            type = TYPE_SHOW_MORE;
            if (clickListener != null) {
                clickListener.onClick(v, type);
            }
        } else if (v.getId() == R.id.collect) {
            type = TYPE_COLLECT;
            if (clickListener != null) {
                clickListener.onClick(v, type);
            }
        } else if (v.getId() == R.id.menu_feedback) {
            type = TYPE_FEEDBACK;
            if (clickListener != null) {
                clickListener.onClick(v, type);
            }
        } else if (v.getId() == R.id.menu_share) {
            type = TYPE_SHARE;
            if (clickListener != null) {
                clickListener.onClick(v, type);
            }
        } else if (v.getId() == R.id.menu_detail) {
            type = TYPE_DETAIL;
            if (clickListener != null) {
                clickListener.onClick(v, type);
            }
        } else if (v.getId() == R.id.menu_home) {
            type = TYPE_HOME;
            if (clickListener != null) {
                clickListener.onClick(v, type);
            }
        } else if (v.getId() == R.id.menu_cache) {
            type = TYPE_CACHE;
            if (clickListener != null) {
                clickListener.onClick(v, type);
            }
        }
    }
}
