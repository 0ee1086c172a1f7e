/*
 * Builds a horizontal row of recommended novels. Each novel is a fixed-size card with cover and
 * title, and tapping it opens that novel's detail route. setData rebuilds the row's children from
 * a list through addRecommedViews, and showRecommentView separately reveals the divider, title and
 * scroll container. onCreateView must bind the views before either method is called.
 */
package com.midafen.novel.ui.detail.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.midafen.novel.R;
import com.midafen.novel.bean.NovelListBean;
import com.solmetec.library.base.fragment.BaseRxFragment;
import com.solmetec.library.utils.BaseDisPlayUtils;
import com.solmetec.library.utils.CollectionUtils;
import com.solmetec.library.utils.ImageQualityUtil;
import com.solmetec.library.utils.RoterUtils;

import java.util.List;

public class NovelDetailRecommendFragment extends BaseRxFragment {

    /**
     * Holds the cards inside the recommend scroll view; setData clears it before adding.
     */
    LinearLayout mRecommendLayout;
    View recommendTitleView,recommendScrollView,lineView;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View inflate = inflater.inflate(R.layout.mkz_fragment_novel_detail_recommend, container, false);
        mRecommendLayout = inflate.findViewById(R.id.recommend_scroll_layout);
        recommendTitleView = inflate.findViewById(R.id.recommend_title);
        recommendScrollView = inflate.findViewById(R.id.recommend_scrollview);
        lineView = inflate.findViewById(R.id.line_view);
        return inflate;
    }




    /**
     * Each card is 105dp wide and 164dp tall (a 140dp image plus 24dp for the title), with a 10dp
     * right gap between cards. The layout params passed to addView override the inflated root's
     * size, and the image is resized to the upper 105 by 140dp.
     */
    private void addRecommedViews(final NovelListBean novelListBean){
        int padding = BaseDisPlayUtils.dip2px(getActivity(), 10);
        int width = BaseDisPlayUtils.dip2px(getActivity(), 105);
        int imageHeight = BaseDisPlayUtils.dip2px(getActivity(), 140);
        int textHeight = BaseDisPlayUtils.dip2px(getActivity(), 24);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(width, imageHeight+textHeight);
        layoutParams.rightMargin = padding;
        View itemView = LayoutInflater.from(getContext()).inflate(R.layout.mkz_layout_detail_recommend_item, mRecommendLayout, false);
        itemView.setTag(novelListBean);
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The story id is formatted into the novel detail route as its novelId query
                // parameter.
                RoterUtils.startActivity(String.format("xmtj://novel/detail?novelId=%s" , novelListBean.getStory_id()));
            }
        });
        ImageView comicImg = (ImageView) itemView.findViewById(R.id.comic_img);
        ViewGroup.LayoutParams imageLayout = comicImg.getLayoutParams();
        imageLayout.width = width;
        imageLayout.height = imageHeight;
        comicImg.setLayoutParams(imageLayout);
        // Uses the larger "!cover-600-x" quality suffix with a 3:4 loading placeholder.
        ImageQualityUtil.loadImage(getContext(),  ImageQualityUtil.getQualityUrl(novelListBean.getCover(), "!cover-600-x")  , R.drawable.mkz_bg_loading_img_3_4, comicImg);
        TextView comicName = (TextView) itemView.findViewById(R.id.comic_name);
        comicName.setText(novelListBean.getTitle());
        mRecommendLayout.addView(itemView, layoutParams);
    }

    /**
     * Each call replaces the row's items (the detail reloads after a login). An empty list leaves
     * the row empty.
     */
    public void setData(List<NovelListBean> listBeans) {
        mRecommendLayout.removeAllViews();
        if (CollectionUtils.isNotEmpty(listBeans)){
            for (NovelListBean novelListBean: listBeans){
                addRecommedViews(novelListBean);
            }
        }
    }

    /**
     * Only reveals the section; the class never hides it again, so a row left empty by setData
     * stays visible.
     */
    public void showRecommentView() {
        lineView.setVisibility(View.VISIBLE);
        recommendTitleView.setVisibility(View.VISIBLE);
        recommendScrollView.setVisibility(View.VISIBLE);
    }
}
