/*
 * Adapter that shows each book list as one row with its title, comic count and cover image.
 * Inflated rows are reused, and a ViewHolder kept in the view tag saves repeated view lookups.
 */
package com.midafen.google.booklist.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.midafen.google.common.utils.DisplayUtils;
import com.midafen.xmtj.book.bean.BookBean;
import com.caldatec.google.R;
import com.solmetec.library.base.adapter.BaseListAdapter;
import com.solmetec.library.utils.ImageQualityUtil;

/**
 * 选择书单adapter
 */
public class SelectBookAddComicAdapter extends BaseListAdapter<BookBean> {
    private LayoutInflater inflater;
    private int imageWidth;
    private int imageHeight;

    public SelectBookAddComicAdapter(Context context) {
        super(context);
        inflater = LayoutInflater.from(context);
        // The cover size, 120 by 80 dp, is converted to pixels once here and not on every row
        // bind.
        imageWidth = DisplayUtils.dip2px(mContext,120f);
        imageHeight = DisplayUtils.dip2px(mContext,80f);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // A new row is inflated only when there is no recycled view; otherwise the holder comes
        // back from the tag.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.mkz_layout_select_book_add_comic_item, null,false);
            holder = new ViewHolder();
            holder.bookIv = (ImageView) convertView.findViewById(R.id.book_Iv);
            holder.bookNameTv = (TextView) convertView.findViewById(R.id.title_tv);
            holder.countTv = (TextView) convertView.findViewById(com.midafen.xmtj.book.R.id.comic_count_tv);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Each bind fills title and count and loads the cover at the precomputed pixel size,
        // showing the loading drawable until the image arrives.
        BookBean bookBean = getItem(position);
        holder.bookNameTv.setText(bookBean.getTitle());
        // Count followed by the localized unit string, e.g. count 5 shows as 5 plus that suffix.
        holder.countTv.setText(bookBean.getComic_count()+mContext.getString(com.midafen.novel.R.string.mkz_part));
        //封面图片加载
        ImageQualityUtil.loadImage(
                mContext, bookBean.getCover(),
                com.midafen.novel.R.drawable.mkz_bg_loading_img_3_2,
                holder.bookIv,imageWidth,imageHeight, false,"!banner-600-x");
        return convertView;
    }
    /**
     * Cached child views of one row, stored in the row's tag.
     */
    public class ViewHolder {
        TextView bookNameTv;
        TextView countTv;
        ImageView bookIv;
    }
}
