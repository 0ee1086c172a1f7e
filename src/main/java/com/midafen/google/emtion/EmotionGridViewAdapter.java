/*
 * Adapts position-matched lists of insert text, labels and image URLs into grid cells. getItem
 * returns the insert text, while getView chooses per cell between loading the URL with Glide and
 * showing the label. The lists are used as given, so labels, and urls when not null, need an entry
 * for every position of emotionNames.
 */
package com.midafen.google.emtion;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.caldatec.google.R;

import java.util.List;

/**
 * 表情网格的适配器：每项是插入输入框的文本（系统 emoji 本身，或公司表情的 "[#id]"），
 * 有图片地址时显示图片，否则显示它的名称
 */
public class EmotionGridViewAdapter extends BaseAdapter {
    private Context context;
    private List<String> emotionNames;
    private List<String> emotionLabels;
    private List<String> emotionUrls;

    /**
     * @param emotionLabels 没有图片时显示的名称
     * @param emotionUrls   与 emotionNames 一一对应的图片地址，系统 emoji 传 null
     */
    public EmotionGridViewAdapter(Context context, List<String> emotionNames, List<String> emotionLabels,
                                  List<String> emotionUrls) {
        this.context = context;
        this.emotionNames = emotionNames;
        this.emotionLabels = emotionLabels;
        this.emotionUrls = emotionUrls;
    }

    @Override
    public int getCount() {
        // A null name list makes an empty grid.
        return emotionNames == null ? 0 : emotionNames.size();
    }

    @Override
    public String getItem(int position) {
        return emotionNames.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.mkz_item_emotion_grid, parent, false);
        }
        // The views are looked up on every call. The branch below sets both visibilities each
        // time, so a recycled cell is fully reset.
        TextView textView = (TextView) convertView.findViewById(R.id.tv_emotion);
        ImageView imageView = (ImageView) convertView.findViewById(R.id.iv_emotion);
        // A null url list, a null entry, or an empty string all choose the label.
        String url = emotionUrls == null ? null : emotionUrls.get(position);
        if (TextUtils.isEmpty(url)) {
            imageView.setVisibility(View.GONE);
            textView.setVisibility(View.VISIBLE);
            textView.setText(emotionLabels.get(position));
        } else {
            textView.setVisibility(View.GONE);
            imageView.setVisibility(View.VISIBLE);
            // Calling Glide's into on a recycled ImageView replaces any load still pending for it,
            // so a reused cell does not show an older image.
            Glide.with(context).load(url).into(imageView);
        }
        return convertView;
    }
}
