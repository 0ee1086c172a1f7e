/*
 * Builds the panel shown at the end of a novel: a status line, collect, ticket and reward buttons,
 * and a horizontal row of recommended novels. Every constructor runs init, which inflates the
 * layout into this frame, looks up the child views and wires the three buttons to a callback the
 * host sets later. Colors and drawables are resolved through ThemeManager, so setTheme, setCollect
 * and addRelateRecomData reflect the theme current at call time. Tapping a recommendation opens
 * that novel's detail page through a route URL.
 */
package com.midafen.novel.ui.read.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.midafen.novel.R;
import com.midafen.novel.bean.NovelRelatedRecomBean;
import com.midafen.novel.ui.read.ThemeManager;
import com.solmetec.library.base.BaseApplication;
import com.solmetec.library.greendao_bean.NovelIntroBean;
import com.solmetec.library.utils.BaseDisPlayUtils;
import com.solmetec.library.utils.CollectionUtils;
import com.solmetec.library.utils.ImageQualityUtil;
import com.solmetec.library.utils.RoterUtils;
import com.solmetec.library.views.DrawableTextCenterView;

import java.util.List;

public class NovelReadEndViews extends FrameLayout implements View.OnClickListener {

    LinearLayout mRoot, mScrollLayout;
    ImageView mReadMw;
    TextView mStatus, mTips, mRecomTips;
    DrawableTextCenterView mCollect, mTicket, mReward;
    View mLine2, mLine1;
    /**
     * Set by the host. The button listeners read it at click time, so it must be set before the
     * first click on collect, ticket or reward.
     */
    private NovelReadEndCallBack novelReadEndCallBack;
    private Context mContext;

    public NovelReadEndViews(Context context) {
        super(context);
        init(context);
    }

    public NovelReadEndViews(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public NovelReadEndViews(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        this.mContext = context;
        LayoutInflater inflater = LayoutInflater.from(context);
        inflater.inflate(R.layout.mkz_novel_read_end_view, this, true);
        // Replaces any layout params given by the parent with full width and a height that wraps
        // the inflated content.
        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        mRoot = (LinearLayout) findViewById(R.id.root);
        mReadMw = (ImageView) findViewById(R.id.read_end_readmw);
        mStatus = (TextView) findViewById(R.id.read_end_novel_state);
        mTips = (TextView) findViewById(R.id.read_end_novel_tips);
        mRecomTips = (TextView) findViewById(R.id.read_end_recommend_tips);
        mCollect = (DrawableTextCenterView) findViewById(R.id.read_end_collect);
        mTicket = (DrawableTextCenterView) findViewById(R.id.read_end_ticket);
        mReward = (DrawableTextCenterView) findViewById(R.id.read_end_reward);
        mLine1 = findViewById(R.id.read_end_line1);
        mLine2 = findViewById(R.id.read_end_line2);
        mScrollLayout = (LinearLayout) findViewById(R.id.read_end_recommend_scroll_layout);
        registerListener();
    }

    /**
     * The argument goes straight to setBackgroundColor, so it must be a resolved ARGB color, not a
     * resource id.
     */
    public void setBackColor(int colorId) {
        mRoot.setBackgroundColor(colorId);
    }


    /**
     * Each resource id is first mapped by getCurrentThemeRes to the current theme's variant before
     * loading. The collect button is not touched here; setCollect styles it.
     */
    public void setTheme() {
        mReadMw.setImageResource(ThemeManager.getCurrentThemeRes(R.drawable.pic_xs_read_mw));
        mStatus.setTextColor(getResources().getColor(ThemeManager.getCurrentThemeRes(R.color.read_end_tv_color1)));
        mTips.setTextColor(getResources().getColor(ThemeManager.getCurrentThemeRes(R.color.read_end_tv_color2)));
        mRecomTips.setTextColor(getResources().getColor(ThemeManager.getCurrentThemeRes(R.color.read_end_tv_color1)));
        mTicket.setCompoundDrawablesWithIntrinsicBounds(ThemeManager.getCurrentThemeRes(R.drawable.ic_xs_yp_w), 0, 0, 0);
        mTicket.setTextColor(getResources().getColor(ThemeManager.getCurrentThemeRes(R.color.read_end_tv_color3)));
        mTicket.setBackgroundResource(ThemeManager.getCurrentThemeRes(R.drawable.mkz_novel_progress_bg));
        mReward.setCompoundDrawablesWithIntrinsicBounds(ThemeManager.getCurrentThemeRes(R.drawable.ic_xs_ds_w), 0, 0, 0);
        mReward.setTextColor(getResources().getColor(ThemeManager.getCurrentThemeRes(R.color.read_end_tv_color3)));
        mReward.setBackgroundResource(ThemeManager.getCurrentThemeRes(R.drawable.mkz_novel_progress_bg));
    }

    public void addRelateRecomData(List<NovelRelatedRecomBean> dataList) {
        // Clearing first means repeated calls replace the row instead of appending to it; a list
        // that CollectionUtils reports empty leaves the row empty.
        mScrollLayout.removeAllViews();
        if (!CollectionUtils.isEmpty(dataList)) {
            LayoutInflater inflater = LayoutInflater.from(getContext());
            int margin = BaseDisPlayUtils.dip2px(10);
            int viewW = BaseDisPlayUtils.dip2px(96);
            int viewH = BaseDisPlayUtils.dip2px(128);
            int textH = BaseDisPlayUtils.dip2px(24);
            // Each cell is 96 dp wide and 128 + 24 = 152 dp tall, leaving room for the title under
            // the cover, with 10 dp after it; one params object is shared by every cell.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(viewW, viewH + textH);
            params.rightMargin = margin;
            View tempView;
            for (NovelRelatedRecomBean temp : dataList) {
                tempView = inflater.inflate(R.layout.mkz_layout_detail_recommend_item, mScrollLayout, false);
                // The bean is stored as the tag, so onClick can find the novel id without a
                // separate lookup.
                tempView.setTag(temp);
                tempView.setOnClickListener(this);
                ImageView imageView = (ImageView) tempView.findViewById(R.id.comic_img);
                ImageView imageViewColor = (ImageView) tempView.findViewById(R.id.comic_img_masking);
                TextView textView = (TextView) tempView.findViewById(R.id.comic_name);
                // In day mode the masking overlay is hidden; any other mode tints the cover with
                // masking_color.
                if (ThemeManager.getThemeMode() == ThemeManager.ThemeMode.DAY) {
                    imageViewColor.setVisibility(View.GONE);
                } else {
                    imageViewColor.setImageResource(R.color.masking_color);
                    imageViewColor.setVisibility(View.VISIBLE);
                }
                ViewGroup.LayoutParams imgParams = imageView.getLayoutParams();
                imgParams.width = viewW;
                imgParams.height = viewH;
                imageView.setLayoutParams(imgParams);
                // The cover URL passes through getQualityUrl with a fixed suffix, and the loading
                // drawable shows until the image arrives.
                ImageQualityUtil.loadImage(getContext(), ImageQualityUtil.getQualityUrl(
                        temp.getCover(),
                        "!cover-200-x"),
                        R.drawable.mkz_bg_loading_img_3_4, imageView);
                textView.setText(temp.getTitle());
                textView.setTextColor(getResources().getColor(ThemeManager.getCurrentThemeRes(R.color.read_end_tv_color4)));
                mScrollLayout.addView(tempView, params);
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Only recommendation cells carry a bean tag, so other clicks routed here are ignored. The
        // story id fills the novelId parameter of the route template.
        if (v.getTag() instanceof NovelRelatedRecomBean) {
            String url = String.format("xmtj://novel/detail?novelId=%s", ((NovelRelatedRecomBean) v.getTag()).getStory_id());
            RoterUtils.startActivity(url);
        }
    }


    /**
     * Styles the collect button only. Collected picks the _sc_green icon, color2 and the collect
     * background; otherwise it picks the _sc_w icon, color3 and the plain background. The button
     * text comes from showCollectStatus, so callers update both to show a state change fully.
     */
    public void setCollect(boolean isSubs) {
        mCollect.setCompoundDrawablesWithIntrinsicBounds(isSubs ?
                        ThemeManager.getCurrentThemeRes(R.drawable.ic_xs_sc_green) :
                        ThemeManager.getCurrentThemeRes(R.drawable.ic_xs_sc_w)
                , 0, 0, 0);
        mCollect.setTextColor(getResources().getColor(isSubs ?
                ThemeManager.getCurrentThemeRes(R.color.read_end_tv_color2)
                : ThemeManager.getCurrentThemeRes(R.color.read_end_tv_color3)));
        mCollect.setBackgroundResource(isSubs ?
                ThemeManager.getCurrentThemeRes(R.drawable.mkz_novel_progress_bg_collect) :
                ThemeManager.getCurrentThemeRes(R.drawable.mkz_novel_progress_bg));
    }


    public void showCollectStatus(boolean isCollect) {
        mCollect.setText(isCollect ? BaseApplication.getInstance().getString(R.string.mkz_collection2) :
                BaseApplication.getInstance().getString(R.string.mkz_collect));
    }

    public void setStatus(NovelIntroBean novelIntroBean) {
        // A finish value of exactly "1" selects mkz_read_no_more_tip3; any other value, including
        // null, selects mkz_novel_have_finished.
        mStatus.setText("1".equals(novelIntroBean.getFinish()) ?
                BaseApplication.getInstance().getString(R.string.mkz_read_no_more_tip3) :
                BaseApplication.getInstance().getString(R.string.mkz_novel_have_finished));
    }

    private void registerListener() {
        // Each listener passes the button itself, so the callback tells the three buttons apart by
        // identity or id.
        mCollect.setOnClickListener(v -> novelReadEndCallBack.viewClick(mCollect));
        mTicket.setOnClickListener(v -> novelReadEndCallBack.viewClick(mTicket));
        mReward.setOnClickListener(v -> novelReadEndCallBack.viewClick(mReward));
    }

    public void setNovelReadEndCallBack(NovelReadEndCallBack novelReadEndCallBack) {
        this.novelReadEndCallBack = novelReadEndCallBack;
    }

    public interface NovelReadEndCallBack {
        void viewClick(View view);
    }

}
