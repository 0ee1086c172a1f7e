/*
 * Shows one featured comic as a wide banner card and opens that comic's detail screen when the
 * card is tapped. The constructors inflate the layout and size the cover once. bind then fills the
 * texts, loads the cover and stores the comic id as the view's tag. The click handler reads that
 * tag back, so the card has to be bound before a tap can do anything.
 */
package com.midafen.google.business.main.vip;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.midafen.google.BaseConfig;
import com.midafen.google.business.detail.ComicDetailActivity;
import com.midafen.google.common.utils.DisplayUtils;
import com.midafen.google.common.utils.MkzUtils;
import com.caldatec.google.R;
import com.solmetec.library.base.bean.ComicBean;
import com.solmetec.library.utils.ImageQualityUtil;

/**
 * Des  VIP会员 推荐置别  列表的banner样式
 */

public class RecommendVIPTopView extends FrameLayout implements View.OnClickListener {

    private ImageView imageView;
    private TextView readCountView;
    private TextView nameView;
    private TextView featureView;
    private int imageWidth;
    private int imageHeight;
    public RecommendVIPTopView(Context context) {
        super(context);
        init(context);
    }

    public RecommendVIPTopView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        // Inflates into this FrameLayout itself (attach is true), so the child ids below are found
        // directly on this view.
        LayoutInflater.from(context).inflate(R.layout.mkz_vip_prefecture_top_comic_item, this, true);
        imageView = (ImageView) findViewById(R.id.image);

        ViewGroup.LayoutParams layoutParams = imageView.getLayoutParams();
        // The cover spans the configured screen width less 30dp and keeps a 16:9 ratio. For
        // example, a width of 1080px at density 3 gives 1080 - 90 = 990 wide and 990 * 9 / 16 =
        // 556 high, because integer division drops the fraction.
        imageWidth = BaseConfig.width - DisplayUtils.dip2px(context, 30);
        imageHeight = imageWidth * 9 / 16;
        layoutParams.width = imageWidth;
        layoutParams.height = imageHeight;
        imageView.setLayoutParams(layoutParams);

        readCountView = (TextView) findViewById(R.id.read_count);
        nameView = (TextView) findViewById(R.id.name);
        featureView = (TextView) findViewById(R.id.feature);
        // The whole card is the click target, not just the image.
        setOnClickListener(this);
    }

    public void bind(ComicBean comicBean) {
        Context context = getContext();
        readCountView.setText(MkzUtils.getShowCount(comicBean.getReadCount()));
        nameView.setText(comicBean.getComicName());
        featureView.setText(comicBean.getFeature());

        String imageUrl = ImageQualityUtil.getQualityUrl(comicBean.getCoverLateral(), "!banner-600-x");
        ImageQualityUtil.loadImage(getContext(), imageUrl, R.drawable.mkz_bg_loading_img_16_9, imageView);

        setTag(comicBean.getComicId());
    }

    @Override
    public void onClick(View v) {
        // The id comes from the tag set in bind. An unbound card has a null tag, which
        // TextUtils.isEmpty treats as empty, so the tap is ignored.
        String id = (String) v.getTag();
        if (!TextUtils.isEmpty(id)) {
            getContext().startActivity(ComicDetailActivity.genIntent(id));
        }
    }

}
