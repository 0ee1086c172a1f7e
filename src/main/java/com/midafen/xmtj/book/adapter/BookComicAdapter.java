/*
 * Binds a list of BookComicBean items to book-detail rows, one row per bean, showing its cover,
 * title, feature text, popularity and chapter count. Rows are recycled through a Holder kept in
 * each row's tag. The "more" icon reports its row position to an optional OnBookComicCallBack,
 * which can be set after construction.
 */
package com.midafen.xmtj.book.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.midafen.xmtj.book.R;
import com.midafen.xmtj.book.bean.BookComicBean;
import com.solmetec.library.utils.CollectionUtils;
import com.solmetec.library.utils.ImageQualityUtil;
import com.solmetec.library.utils.MkzBaseUtils;

import java.util.List;

public class BookComicAdapter extends BaseAdapter {

    private List<BookComicBean> comicBeanList;
    private Context mContext;
    private LayoutInflater inflater;


    /**
     * Keeps the caller's list by reference, so later edits to that list appear after
     * notifyDataSetChanged.
     */
    public BookComicAdapter(Context context, List<BookComicBean> list) {
        comicBeanList = list;
        mContext = context;
        inflater = LayoutInflater.from(context);
    }


    @Override
    public int getCount() {
        // A list that CollectionUtils.isNotEmpty rejects yields zero rows, so getItem is never
        // called on it.
        return CollectionUtils.isNotEmpty(comicBeanList) ? comicBeanList.size() : 0;
    }

    @Override
    public BookComicBean getItem(int position) {
        return comicBeanList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so ids do not follow an item when the list is reordered.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        Holder holder;
        // Only new rows are inflated and have their views looked up; recycled rows reuse the
        // Holder stored in their tag.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.mkz_book_detail_item_layout, parent, false);
            holder = new Holder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }

        BookComicBean item = getItem(position);

        // The cover URL goes through getQualityUrl with the "!cover-200-x" suffix, and a
        // placeholder drawable shows while the image loads.
        ImageQualityUtil.loadImage(mContext, ImageQualityUtil.getQualityUrl(item.cover, "!cover-200-x"), R.drawable.mkz_bg_loading_img_3_4, holder.cover);
        holder.tvTitle.setText(item.title);
        holder.tvDes.setText(item.feature);

        holder.tvMoods.setText("人气：" + MkzBaseUtils.getShowCount(item.view_count));
        holder.tvProcess.setText("更至：" + item.chapter_num + "话");

        // The listener is replaced on every bind, so a recycled row reports its current position
        // rather than the one it was first built for. The callback is read at click time, so a
        // callback set later still takes effect.
        holder.more.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onBookComicCallBack != null) {
                    onBookComicCallBack.onBtnClick(position);
                }
            }
        });

        return convertView;
    }


    private class Holder {
        final ImageView cover;
        final ImageView more;
        final TextView tvTitle;
        final TextView tvDes;
        final TextView tvMoods;
        final TextView tvProcess;

        Holder(View convertView) {
            cover = (ImageView) convertView.findViewById(R.id.book_detail_item_img);
            more = (ImageView) convertView.findViewById(R.id.book_detai_item_more);
            tvTitle = (TextView) convertView.findViewById(R.id.book_detai_item_title);
            tvDes = (TextView) convertView.findViewById(R.id.book_detai_item_des);
            tvMoods = (TextView) convertView.findViewById(R.id.book_detail_item_moods);
            tvProcess = (TextView) convertView.findViewById(R.id.book_detai_item_process);
        }
    }


    /**
     * Null until setOnBookComicCallBack is called, and until then taps on "more" do nothing.
     */
    private OnBookComicCallBack onBookComicCallBack;

    public void setOnBookComicCallBack(OnBookComicCallBack onBookComicCallBack) {
        this.onBookComicCallBack = onBookComicCallBack;
    }

    public interface OnBookComicCallBack {
        void onBtnClick(int i);
    }
}
