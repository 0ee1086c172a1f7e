/*
 * An abstract book-detail screen that draws its own title bar over a full-screen layout and
 * restyles that bar as the detail fragment scrolls. Subclasses must assign mkzBookDetailFragment.
 * It supplies the book bean, the title, the comic count and the in-content tab that onScrolled
 * compares against. The fragment turns the more button on or off through callBack. Choices from
 * the more menu pass through a confirmation dialog before the subclass's shareBook,
 * cancelShareBook or delectBook runs.
 */
package com.midafen.xmtj.book.ui.activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.midafen.xmtj.book.MkzDialogUtils;
import com.midafen.xmtj.book.R;
import com.midafen.xmtj.book.callback.IScrollChangedListener;
import com.midafen.xmtj.book.ui.fragment.MkzBaseBookDetailFragment;
import com.midafen.xmtj.book.utils.DisplayUtils;
import com.solmetec.library.base.activity.BaseToolBarActivity;
import com.solmetec.library.utils.StatusBarCompat;
import com.solmetec.library.views.pulltorefresh.ObservableScrollView;

import java.util.ArrayList;
import java.util.List;

public abstract class MkzBaseBookDetailActivity extends BaseToolBarActivity implements View
        .OnClickListener, IScrollChangedListener, MkzBaseBookDetailFragment.ShowMoreCallBack {
    /**
     * Nothing in this class assigns this field, yet showItemDialog and onScrolled dereference it.
     * A subclass must therefore set it before either of them runs.
     */
    protected MkzBaseBookDetailFragment mkzBookDetailFragment;
    /**
     * The anonymous dialog listener cannot pass this activity through its own this, so it keeps a
     * reference here to hand to showDialogWithBtn.
     */
    private Activity activity;
    public RelativeLayout mTitle;
    public RelativeLayout mTab;

    public ImageView bookMore;
    public ImageView bookBack;
    public TextView bookTitle;
    public TextView bookBoPassReason;


    public ImageView addComicIv;
    public ImageView batchManageIv;
    public TextView allText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = this;
        setContentView(R.layout.mkz_activity_book_detail);
        // The library toolbar is hidden, and the custom title bar found below takes its place.
        enableDivider(false);
        getToolbar().setVisibility(View.GONE);
        mTitle = (RelativeLayout) findViewById(R.id.mkz_book_title);
        mTab = (RelativeLayout) findViewById(R.id.book_head_tab_parent);
        allText = (TextView) findViewById(R.id.book_count);
        addComicIv = (ImageView) findViewById(R.id.book_add);
        batchManageIv = (ImageView) findViewById(R.id.book_comic_batch_manage);
        // The pinned tab starts hidden, and only onScrolled makes it visible.
        mTab.setVisibility(View.INVISIBLE);
        bookTitle = (TextView) findViewById(R.id.book_title_txt);
        bookBack = (ImageView) findViewById(R.id.book_back);
        bookMore = (ImageView) findViewById(R.id.book_more);
        bookBoPassReason = (TextView) findViewById(R.id.check_no_pass);
        bookBoPassReason.setOnClickListener(this);
        bookBack.setOnClickListener(this);
        bookMore.setOnClickListener(this);
        mTitle.setOnClickListener(this);
        mTab.setOnClickListener(this);
        int statusBarHeight = StatusBarCompat.getStatusBarHeight(this);
        // From Lollipop on, the layout runs full-screen. The title bar grows by the status bar
        // height and is padded down by the same amount, so its contents sit below the status bar.
        // For example, if 44 dp converts to 132 px and the status bar is 72 px, the bar is 204 px
        // tall with 72 px of top padding.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams
                    .MATCH_PARENT, DisplayUtils.dip2px(this, 44) + statusBarHeight);
            mTitle.setLayoutParams(params);
            mTitle.setPadding(mTitle.getPaddingLeft(), statusBarHeight, mTitle.getPaddingRight(),
                    mTitle.getPaddingBottom());
            StatusBarCompat.setFullScreen(this);
        } else {
            // On older versions the layout is not full-screen, so only the status bar color is
            // set.
            StatusBarCompat.setStatusBarColor(getResources().getColor(R.color.mkz_choice_bg), this);
        }


    }

    @Override
    public void onClick(View v) {
        int i = v.getId();
        // Only the back and more buttons act here. Back closes the screen, and more opens the menu
        // in its non-shared mode.
        if (i == R.id.book_back) {
            finish();
        }else if (i == R.id.book_more) {
            showItemDialog(false);

        }
    }


    /**
     * isShare chooses between the share and cancel-share confirmation text, and between shareBook
     * and cancelShareBook once the user confirms.
     */
    private void showItemDialog(final boolean isShare) {
        TextView view = (TextView) LayoutInflater.from(this).inflate(R.layout
                .mkz_layout_dialog_list_item, null);
        view.setPadding(0, DisplayUtils.dip2px(this, 17), 0, DisplayUtils.dip2px(this, 17));
        // Until the fragment has loaded the book bean, the menu is not shown at all.
        if (mkzBookDetailFragment.getmBookBean() == null) {
            return;
        }
        final boolean isCanClick;
        // Only status 0 or 5 makes the header text clickable and gives it a distinct color. Every
        // other status shows a grey message chosen by status, and isCanClick stays false.
        if (mkzBookDetailFragment.getmBookBean().getStatus() == 0 || mkzBookDetailFragment
                .getmBookBean().getStatus() == 5) {
            view.setText(R.string.mkz_book_more_title1);
            view.setTextColor(Color.parseColor("#28292D"));
            isCanClick = true;

        } else {
            if (mkzBookDetailFragment.getmBookBean().getStatus() == 1 || mkzBookDetailFragment
                    .getmBookBean().getStatus() == 3) {
                view.setText(R.string.mkz_book_more_title2);
                view.setTextColor(Color.parseColor("#B4B4B4"));
            } else if (mkzBookDetailFragment.getmBookBean().getStatus() == 4) {
                view.setText(R.string.mkz_book_more_title3);
                view.setTextColor(Color.parseColor("#B4B4B4"));
            } else if (mkzBookDetailFragment.getmBookBean().getStatus() == 2) {
                view.setText(R.string.mkz_book_more_title4);
                view.setTextColor(Color.parseColor("#B4B4B4"));
            } else {
                view.setText(R.string.mkz_book_more_title5);
                view.setTextColor(Color.parseColor("#B4B4B4"));
            }
            isCanClick = false;
        }
        final String[] items = {getString(R.string.mkz_del_book_list)};
        final List<Integer> greyItemList = new ArrayList<>();
        // For status 1 or 4, index 0 is added to the grey list. That blocks the which == 1 branch
        // below.
        if (mkzBookDetailFragment.getmBookBean().getStatus() == 1 || mkzBookDetailFragment
                .getmBookBean().getStatus() == 4 || mkzBookDetailFragment.getmBookBean()
                .getStatus() == 4) {
            greyItemList.add(0);
        }
        MkzDialogUtils.showItemChooseDialog(this, view, items, greyItemList, new
                DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // For an index other than 0 or 1, content stays empty and confirming does
                        // nothing.
                        String content = "";
                        if (which == 0) {
                            // An index that is disabled returns before the confirmation dialog
                            // opens, so nothing is shown.
                            if (!isCanClick) {
                                return;
                            }
                            content = (isShare ? getString(R.string.mkz_confirm_cancel_book) :
                                    getString(R.string.mkz_confirm_share_book));
                        } else if (which == 1) {
                            if (greyItemList.contains(0)) {
                                return;
                            }
                            content = getString(R.string.mkz_confirm_del_book);
                        }
                        MkzDialogUtils.showDialogWithBtn(activity, "", content, new
                                DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int i) {
                                        // The outer which is captured here, so the action taken
                                        // follows the menu entry chosen, not the index of the
                                        // button in the confirmation dialog.
                                        if (which == 0) {
                                            if (isShare) {
                                                cancelShareBook();
                                            } else {
                                                shareBook();
                                            }
                                        } else if (which == 1) {
                                            delectBook();
                                        }

                                    }
                                }, null);
                    }
                });
    }

    //分享书包
    protected abstract void shareBook();

    //取消分享
    protected abstract void cancelShareBook();

    //删除书包
    protected abstract void delectBook();

    //滑动显示吸顶
    @Override
    public void onScrolled(ObservableScrollView who, int scrollX, int scrollY, int oldScrollX, int
            oldScrollY) {
        // This runs on every scroll event and reads window coordinates afresh each time. As a
        // result the title bar's look always matches the current position.
        int[] tabLocation = new int[2];
        int[] fragmentTab = new int[2];
        mTab.getLocationInWindow(tabLocation);

        mkzBookDetailFragment.getFragmentTab().getLocationInWindow(fragmentTab);
        // The in-content tab reaching or passing the pinned tab's on-screen y position means it
        // has scrolled under the title area. At that point the pinned tab takes its place, the bar
        // turns white with red icons, and the title and comic count are filled in.
        if (tabLocation[1] >= fragmentTab[1]) {
            mTab.setVisibility(View.VISIBLE);
            mTitle.setBackgroundColor(Color.parseColor("#FFFFFF"));
            bookBack.setImageResource(R.drawable.mkz_ic_nav_back_red1);
            bookMore.setImageResource(R.drawable.ic_bookdetail_more_red);
            bookTitle.setText(mkzBookDetailFragment.getTitle());
            // The count is read from the fragment on each scroll, so it shows the fragment's
            // current value.
            allText.setText(getString(R.string.mkz_all_comic) + "（" + mkzBookDetailFragment
                    .comicCount + "）");
            StatusBarCompat.setStatusBarColor(getResources().getColor(R.color.mkz_choice_bg), this);
        } else {
            // When scrolled back down, the bar goes transparent with white icons and an empty
            // title, and the layout returns to full-screen.
            mTab.setVisibility(View.INVISIBLE);
            mTitle.setBackgroundColor(Color.TRANSPARENT);
            bookBack.setImageResource(R.drawable.mkz_ic_nav_back_white1);
            bookMore.setImageResource(R.drawable.ic_bookdetail_more);
            bookTitle.setText("");
            StatusBarCompat.setFullScreen(this);
        }
    }
    //显示更多按钮
    @Override
    public void callBack(boolean show) {
        // INVISIBLE is used rather than GONE, so the more button keeps its space in the title bar
        // while hidden.
        if (show) {
            bookMore.setVisibility(View.VISIBLE);
        } else {
            bookMore.setVisibility(View.INVISIBLE);
        }
    }
}
