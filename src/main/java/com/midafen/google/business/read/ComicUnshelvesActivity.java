/*
 * Shows the screen for a comic that can no longer be read: a two-color hint that links back to the
 * comic's detail page, and a horizontal row of related comics. Callers build the launch intent
 * with the static getIntent, which stores the title and comic id as extras. onCreate reads those
 * extras back, styles the hint, and starts bindRecommandComic. That request hands its list to
 * updateComicRelated, which inflates one clickable item per comic, and onClick routes both the
 * hint and those items to ComicDetailActivity.
 */
package com.midafen.google.business.read;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.midafen.google.base.activity.BaseToolBarActivity;
import com.midafen.google.bean.ComicBeanNoCountResult;
import com.midafen.google.business.detail.ComicDetailActivity;
import com.midafen.google.common.retrofit.MkzRetrofit;
import com.midafen.google.common.retrofit.NetAccessStrategy;
import com.midafen.google.common.utils.DisplayUtils;
import com.solmetec.library.base.bean.ComicBean;
import com.solmetec.library.utils.CollectionUtils;
import com.solmetec.library.utils.ImageQualityUtil;
import com.solmetec.library.utils.NetworkUtils;

import java.util.List;
import java.util.concurrent.TimeUnit;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class ComicUnshelvesActivity extends BaseToolBarActivity implements
        View.OnClickListener {

    /**
     * Extra keys shared by getIntent and onCreate; if only one side changes, onCreate reads null.
     */
    private static final String TITLE_NAME = "title";
    private static final String COMIC_ID = "comic_id";
    /**
     * Read from the intent in onCreate before the recommendation request, which uses it as its
     * query argument, and reused by onClick to open the detail page.
     */
    private String comicId;
    /**
     * 返回提示
     */
    private TextView mReturnHint;

    /**
     * This static three-argument overload does not hide Activity's no-argument getIntent, which
     * onCreate calls to read the extras back.
     */
    public static Intent getIntent(Context context, String title, String comicId) {
        Intent intent = new Intent(context, ComicUnshelvesActivity.class);
        intent.putExtra(TITLE_NAME, title);
        intent.putExtra(COMIC_ID, comicId);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        setTitle(intent.getStringExtra(TITLE_NAME));
        setContentView(com.caldatec.google.R.layout.mkz_layout_comic_unshelves);

        String str = getString(com.midafen.novel.R.string.mkz_comic_unshelves);
        SpannableString spannableString = new SpannableString(str);
        ForegroundColorSpan span1 = new ForegroundColorSpan(Color.parseColor("#B4B4B4"));
        ForegroundColorSpan span2 = new ForegroundColorSpan(Color.parseColor("#FF7830"));
        // Characters 0–1 get the first color and characters from 3 to the end get the second, so
        // index 2 keeps the TextView's default color. The resource string needs at least three
        // characters, because a span whose start is past its end makes setSpan throw.
        spannableString.setSpan(span1, 0, 2, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(span2, 3, str.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);

        mReturnHint = (TextView) findViewById(com.caldatec.google.R.id.unshelves_hint);
        mReturnHint.setText(spannableString);
        mReturnHint.setOnClickListener(this);
        comicId = intent.getStringExtra(COMIC_ID);
        bindRecommandComic();
    }

    private void bindRecommandComic(){
        // With no connection the request is forced to the cache instead of using the network
        // header.
        String header = NetworkUtils.isNetworkAvailable(this) ?
                NetAccessStrategy.getRequestNetHeader(0, 86400) :
                NetAccessStrategy.FORCE_CACHE;
        MkzRetrofit.getInstance(this)
                .getComicRelatedList(comicId, 1, 10, header)
                .delay(1, TimeUnit.SECONDS)//延迟1秒
                .map(new Func1<ComicBeanNoCountResult, List<ComicBean>>() {
                    @Override
                    public List<ComicBean> call(ComicBeanNoCountResult comicBeanNoCountResult) {
                        return comicBeanNoCountResult.getDataList(10);
                    }
                })
                .compose(this.<List<ComicBean>>avoidStateLoss())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<List<ComicBean>>() {
                    @Override
                    public void call(List<ComicBean> comicBeen) {
                        updateComicRelated(comicBeen);
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {//do nothing
                    }
                });
    }

    @Override
    public void onClick(View v) {
        // The two checks are independent rather than else-if. The hint opens the unshelved comic
        // itself, while recommendation items, which carry their ComicBean as tag, open the comic
        // they show.
        int id = v.getId();
        if (id == com.caldatec.google.R.id.unshelves_hint) {
            startActivity(ComicDetailActivity.genIntent(comicId));
        }

        if (v.getTag() instanceof ComicBean) {
            startActivity(ComicDetailActivity.genIntent(((ComicBean)v.getTag()).getComicId()));
        }
    }

    /**
     * 更新漫画推荐的数据
     */
    private void updateComicRelated(List<ComicBean> comics){
        LinearLayout recommendLayout = (LinearLayout) findViewById(com.caldatec.google.R.id.recommend_scroll_layout);
        View layout = findViewById(com.caldatec.google.R.id.recommend_layout);
        // A null or empty list hides the whole recommendation section.
        if(CollectionUtils.isEmpty(comics)){
            layout.setVisibility(View.GONE);
        }else{
            layout.setVisibility(View.VISIBLE);

            LayoutInflater inflater = LayoutInflater.from(this);
            int gap = DisplayUtils.dip2px(this, 10);
            int width = DisplayUtils.dip2px(this, 96);
            int imgHeight = DisplayUtils.dip2px(this, 128);
            int descHeight = DisplayUtils.dip2px(this, 24);
            // Every item is 96dp wide and 128dp + 24dp = 152dp tall, with the image above the name
            // and 10dp to its right; a single params object is shared by all items.
            LinearLayout.LayoutParams params =
                    new LinearLayout.LayoutParams(width, imgHeight + descHeight);
            params.rightMargin = gap;
            for(ComicBean comic: comics){
                // Inflated without attaching so that addView below applies params; items are
                // appended after whatever children the row already has.
                View item = inflater.inflate(com.velneren.R.layout.mkz_layout_detail_recommend_item, recommendLayout, false);
                item.setTag(comic);
                item.setOnClickListener(this);

                ImageView imageView = (ImageView) item.findViewById(com.velneren.R.id.comic_img);
                ViewGroup.LayoutParams layoutParams = imageView.getLayoutParams();
                layoutParams.width = width;
                layoutParams.height = imgHeight;
                imageView.setLayoutParams(layoutParams);
                // The cover URL gets a quality suffix, and the loading drawable shows until the
                // image arrives.
                ImageQualityUtil.loadImage(this, ImageQualityUtil.getQualityUrl(comic.getCover(), "!cover-200-x")
                        , com.velneren.R.drawable.mkz_bg_loading_img_3_4, imageView);
                TextView textView = (TextView) item.findViewById(com.velneren.R.id.comic_name);
                textView.setText(comic.getComicName());
                recommendLayout.addView(item, params);
            }
        }
    }


}
