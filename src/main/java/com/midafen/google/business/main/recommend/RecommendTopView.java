/*
 * A full-width card for one comic: a cover image sized to 16:9, the read count, the name and the
 * feature line. init inflates the layout and sizes the image once. A bind overload fills the views
 * and stores the comic id as this view's tag. onClick reads that tag back, so a tap only opens the
 * detail screen after bind has run.
 */
package com.midafen.google.business.main.recommend;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.midafen.google.BaseConfig;
import com.midafen.google.business.detail.ComicDetailActivity;
import com.midafen.google.common.utils.DisplayUtils;
import com.midafen.google.common.utils.MkzUtils;
import com.caldatec.google.R;
import com.solmetec.library.base.bean.ComicBean;
import com.solmetec.library.utils.ImageQualityUtil;
import com.solmetec.library.utils.StringUtils;

public class RecommendTopView extends FrameLayout implements View.OnClickListener {
    private ImageView imageView;
    private TextView readCountView;
    private TextView nameView;
    private TextView featureView;

    private String sectionName;

    private Fragment fragment;
    private ComicBean comicBean;

    private int imageWidth;
    private int imageHeight;


    public RecommendTopView(Context context) {
        super(context);
        init(context);
    }

    public RecommendTopView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    /**
     * Sizing happens here rather than in bind, so the layout is fixed once per view. Example: if
     * BaseConfig.width is 1080 and 30dp is 90px, the width is 990 and the height is 990 * 9 / 16 =
     * 556, since integer division drops the fraction.
     */
    private void init(Context context) {
        LayoutInflater inflater = LayoutInflater.from(context);
        inflater.inflate(R.layout.mkz_recom_top_comic_item, this, true);
        imageView = findViewById(R.id.image);
        ViewGroup.LayoutParams lp = imageView.getLayoutParams();
        imageWidth = BaseConfig.width - DisplayUtils.dip2px(context, 30);
        imageHeight = imageWidth * 9 / 16;
        lp.width = imageWidth;
        lp.height = imageHeight;
        imageView.setLayoutParams(lp);
        readCountView = findViewById(R.id.read_count);
        nameView = findViewById(R.id.name);
        featureView = findViewById(R.id.feature);
        setOnClickListener(this);
    }

    /**
     * Only the name and feature colours change; the read count keeps its layout colour.
     */
    public void setWhiteTitleStyle() {
        if (nameView != null && featureView != null) {
            nameView.setTextColor(getResources().getColor(R.color.mkz_white));
            featureView.setTextColor(getResources().getColor(R.color.mkz_white));
        }
    }

    /**
     * Always uses the regular cover, unlike the overload below that can take the lateral one.
     */
    public void bind(ComicBean comicBean, Fragment fragment, String sectionName) {
        Context context = getContext();
        readCountView.setText(MkzUtils.getShowCount(comicBean.getReadCount()));
        nameView.setText(comicBean.getComicName());
        featureView.setText(comicBean.getFeature());
        this.sectionName = sectionName;
        this.fragment = fragment;
        this.comicBean = comicBean;
        String coverUrl = ImageQualityUtil.getQualityUrl(comicBean.getCover(), "!banner-600-x");
        ImageQualityUtil.loadImage(getContext(), coverUrl, R.drawable.mkz_bg_loading_img_16_9, imageView);
        // onClick depends on this tag; calling bind again replaces it, so the tap follows the most
        // recent comic.
        setTag(comicBean.getComicId());
    }

    /**
     * When lateral is true, the lateral cover is used if present and the regular cover otherwise.
     * Either choice then goes through the same quality URL step.
     */
    public void bind(ComicBean comicBean, Fragment fragment, String sectionName, boolean lateral) {
        readCountView.setText(MkzUtils.getShowCount(comicBean.getReadCount()));
        nameView.setText(comicBean.getComicName());
        featureView.setText(comicBean.getFeature());
        this.sectionName = sectionName;
        this.fragment = fragment;
        this.comicBean = comicBean;
        String coverUrl;
        if (lateral) {
            String coverLateral = comicBean.getCoverLateral();
            coverUrl = StringUtils.isEmpty(coverLateral) ? comicBean.getCover() : coverLateral;
            coverUrl = ImageQualityUtil.getQualityUrl(coverUrl, "!banner-600-x");
        } else {
            coverUrl = ImageQualityUtil.getQualityUrl(comicBean.getCover(), "!banner-600-x");

        }
        ImageQualityUtil.loadImage(getContext(), coverUrl, R.drawable.mkz_bg_loading_img_16_9, imageView);
        setTag(comicBean.getComicId());
    }

    @Override
    public void onClick(View v) {
        String tag = (String) v.getTag();
        if (!TextUtils.isEmpty(tag)) {
            getContext().startActivity(ComicDetailActivity.genIntent(tag));
        }
    }
}
