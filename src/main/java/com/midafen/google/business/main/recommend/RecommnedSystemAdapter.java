/*
 * A ListView adapter that shows comics with a rounded lateral cover, name, feature and a
 * read-count line. The wording of the read-count line depends on recommendType. Tapping the read
 * area of a row opens the reader. For a logged-in user it first fetches per-user comic info on an
 * IO thread and passes its auto-buy flag. When logged out, or when that request fails, the reader
 * opens with auto-buy false. Every cover image gets the width and height given to the constructor.
 */
package com.midafen.google.business.main.recommend;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.midafen.google.bean.ComicUserInfo;
import com.midafen.google.business.read.ReadActivity;
import com.midafen.google.business.user.UserManager;
import com.midafen.google.common.retrofit.MkzRetrofit;
import com.midafen.google.common.utils.MkzUtils;
import com.caldatec.google.R;
import com.solmetec.library.base.bean.ComicBean;
import com.solmetec.library.utils.CollectionUtils;
import com.solmetec.library.utils.ImageLoadUtils;
import com.solmetec.library.utils.ImageQualityUtil;

import java.util.List;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class RecommnedSystemAdapter extends BaseAdapter {
    private List<ComicBean> comicBeanList;
    private Context context;
    private int recommendType;//1人气，其他为周版
    private LayoutInflater inflater;
    private int itemWidth;
    private int itemHeight;

    /**
     * The list is kept as passed rather than copied, so later changes to it show up after the
     * adapter is notified.
     */
    public RecommnedSystemAdapter(Context context, int recommendType, List<ComicBean> comicBeanList,int width,int height) {
        this.comicBeanList = comicBeanList;
        this.context = context;
        this.recommendType = recommendType;
        this.itemWidth = width;
        this.itemHeight = height;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        // With no list, or an empty one, zero rows are reported, so no row is requested.
        return CollectionUtils.isNotEmpty(comicBeanList) ? comicBeanList.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return comicBeanList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Log.d("mkz_log","recommend Adapter getView position = "+position);
        Holder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.mkz_recommend_item_layout, parent, false);
            holder = new Holder(convertView);
            // Image size is applied only on first inflation; a recycled row keeps the params set
            // here.
            ViewGroup.LayoutParams param = holder.imageView.getLayoutParams();
            param.width = itemWidth;
            param.height = itemHeight;
            holder.imageView.setLayoutParams(param);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }
        final ComicBean comicBean = comicBeanList.get(position);
        ImageLoadUtils.loadRoundCornerImage(holder.imageView, ImageQualityUtil.getQualityUrl(comicBean.getCoverLateral(), "!banner-600-x"), R.drawable.mkz_bg_loading_img, R.drawable.mkz_bg_loading_img, null, 20);
        holder.tvName.setText(comicBean.getComicName());
        holder.tvFeature.setText(comicBean.getFeature());
        // The listener is replaced on every bind so the captured comicBean always matches the
        // row's current position, not the one it was first inflated for.
        convertView.findViewById(R.id.channel_read_ll).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkAutoBuyStatus(comicBean);
            }
        });
        if (recommendType == 1) {
            holder.tvReadCount.setText(context.getString(R.string.mkz_recommend_popularity_count, MkzUtils.getShowCount(comicBean.getReadCount())));
        } else {
            holder.tvReadCount.setText(context.getString(R.string.mkz_recommend_popularity_week_count, MkzUtils.getShowCount(comicBean.getReadCount())));
        }
        return convertView;
    }

    /**
     * The reader is opened in every branch; the login state and the request result only decide the
     * auto-buy flag.
     */
    private void checkAutoBuyStatus(final ComicBean comicBean) {
        UserManager userManager = UserManager.getInstance();
        if (UserManager.isLogin()) {
            MkzRetrofit.getInstance(context)
                    .getComicUserInfo(comicBean.getComicId(), userManager.getUid(), userManager.getSign())
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Action1<ComicUserInfo>() {
                        @Override
                        public void call(ComicUserInfo comicUserInfo) {
                            context.startActivity(ReadActivity.genIntent(context, comicBean, comicUserInfo.isAutoBuy()));
                        }
                    }, new Action1<Throwable>() {
                        @Override
                        public void call(Throwable throwable) {
                            context.startActivity(ReadActivity.genIntent(context, comicBean, false));
                        }
                    });

        } else {
            context.startActivity(ReadActivity.genIntent(context, comicBean, false));
        }
    }

    private class Holder {
        final ImageView imageView;
        final TextView tvName;
        final TextView tvFeature;
        final TextView tvReadCount;

        Holder(View view) {
            imageView = view.findViewById(R.id.image);
            tvName = view.findViewById(R.id.tv_name);
            tvFeature = view.findViewById(R.id.tv_feature);
            tvReadCount = view.findViewById(R.id.read_count);
        }
    }
}
