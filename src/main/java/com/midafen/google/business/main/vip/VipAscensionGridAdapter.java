/*
 * Turns a list of comics into ranked grid cells, each with a lateral cover, a name, a short
 * feature text and a numbered badge. getView reuses recycled cells through a Holder kept in the
 * view tag. It sizes the cover only when a cell is first inflated, so the width and height given
 * to the constructor apply to every cell. The badge style depends on position: the first three
 * ranks each get their own drawable with white text, and every later rank shares a fourth drawable
 * with gray text.
 */
package com.midafen.google.business.main.vip;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.caldatec.google.R;
import com.solmetec.library.base.adapter.BaseListAdapter;
import com.solmetec.library.base.bean.ComicBean;
import com.solmetec.library.utils.ImageQualityUtil;

import java.util.List;

/**
 * Description  VIP 商城中间排行榜部分
 */
public class VipAscensionGridAdapter extends BaseListAdapter<ComicBean> {

    private int itemWidth;
    private int itemHeight;


    public VipAscensionGridAdapter(Context context, List<ComicBean> dataList, int itemWidth, int itemHeight) {
        super(context, dataList);
        this.itemWidth = itemWidth;
        this.itemHeight = itemHeight;
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Holder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.mkz_layout_vip_prefecture_grid_item, parent, false);
            holder = new Holder(convertView);
            // Done only on first inflation, because recycled cells already carry these layout
            // params.
            ViewGroup.LayoutParams layoutParams = holder.imageView.getLayoutParams();
            layoutParams.height = itemHeight;
            layoutParams.width = itemWidth;
            holder.imageView.setLayoutParams(layoutParams);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }

        ComicBean data = getItem(position);
        //加载封面
        String urlRear = "!cover-600-x";
        String imgUrl = data.getCoverLateral();
        // The loader gets the raw cover URL together with the quality suffix and the target size,
        // rather than a quality URL built beforehand.
        ImageQualityUtil.loadImage(mContext, imgUrl, R.drawable.mkz_bg_loading_img_16_9, holder.imageView,itemWidth,itemHeight,false,urlRear);
        //漫画名称
        holder.nameView.setText(data.getComicName());
        //简介
        holder.introduction.setText(data.getFeature());
        //图片标号
        if (position<=2){
            // Positions 0 to 2 index tipList directly, so for example position 1 uses the second
            // drawable.
            holder.imgTips.setBackgroundResource(tipList[position]);
            holder.imgTips.setTextColor(getColor(R.color.mkz_white));
        }else{
            holder.imgTips.setBackgroundResource(tipList[3]);
            holder.imgTips.setTextColor(getColor(R.color.mkz_color_666666));
        }

        // Ranks start at 1: position 0 shows "1" and position 7 shows "8". The addition runs
        // before the concatenation with "", which turns the sum into text.
        holder.imgTips.setText(position+1+"");
        return convertView;
    }


    //前四个图片的质感样式数组
    private int[] tipList=new int[]{R.drawable.mkz_ic_channel_img_tip1,
            R.drawable.mkz_ic_channel_img_tip2,R.drawable.mkz_ic_channel_img_tip3,R.drawable.mkz_ic_channel_img_tip4};


    /**
     * Caches the child views of one cell so that recycled cells skip the lookups.
     */
    private class Holder {
        final ImageView imageView;
        final TextView imgTips;
        final TextView nameView;
        final TextView introduction;

        Holder(View view) {
            imageView = (ImageView) view.findViewById(R.id.image);
            imgTips = (TextView) view.findViewById(R.id.txt_img_tips);
            nameView = (TextView) view.findViewById(R.id.name);
            introduction = (TextView) view.findViewById(R.id.desc);
        }
    }
}
