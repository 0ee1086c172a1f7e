/*
 * Binds rows that each hold a list of one or two books to two side-by-side cells, using one cached
 * holder per inflated row view. Each bound cell is tagged with its book and routes its clicks to
 * this adapter. onClick reads the tag and passes the book to the ClickCallBack.
 */
package com.midafen.google.booklist;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.midafen.xmtj.book.R;
import com.midafen.xmtj.book.bean.BookBean;
import com.solmetec.library.base.adapter.BaseListAdapter;
import com.solmetec.library.utils.ImageQualityUtil;
import com.solmetec.library.utils.MkzBaseUtils;

import java.util.List;

public class BookListAdapter extends BaseListAdapter<List<BookBean>> implements View.OnClickListener {
    /**
     * Supplied by the caller and applied to every cover image's layout size and to its image load.
     */
    private int imageWidth, imageHeight;

    public BookListAdapter(Context context, int width, int height) {
        super(context);
        imageHeight = height;
        imageWidth = width;
    }

    /**
     * Ignores views whose tag is not a BookBean, and does nothing when no callback is set.
     */
    @Override
    public void onClick(View view) {
        if(view.getTag() instanceof BookBean){
            BookBean bookBean = (BookBean)view.getTag();
            if(clickCallBack != null){
                clickCallBack.onItemClick(bookBean);
            }
        }
    }

    /**
     * Set through setOnClickCallBack. While it is null, cell clicks are ignored.
     */
    ClickCallBack clickCallBack;
    public void setOnClickCallBack(ClickCallBack clickCallBack){
        this.clickCallBack = clickCallBack;
    }
    public interface ClickCallBack{
        void onItemClick(BookBean bookBean);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Holder holder;
        // A new row view gets its holder stored in its tag, and a recycled view reuses that holder
        // instead of finding its views again.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.mkz_layout_item_book_list, parent, false);
            holder = new Holder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }

        List<BookBean> list = getItem(position);
        int count = list.size();
        // A one-book row hides the second cell. A list of any other size than 1 or 2 leaves both
        // cells as they were last bound, which for a recycled view shows the previous row's books.
        if (count == 1) {
            updateHolder(holder.holder1, list.get(0));
            updateHolder(holder.holder2, null);
        } else if (count == 2) {
            updateHolder(holder.holder1, list.get(0));
            updateHolder(holder.holder2, list.get(1));
        }

        return convertView;
    }

    private void updateHolder(Holder.NestedHolder holder1, BookBean bookBean) {
        // A null book makes the cell INVISIBLE rather than GONE, so a single book keeps its
        // half-width place.
        if (bookBean != null) {
            holder1.layout.setVisibility(View.VISIBLE);
            holder1.title.setText(bookBean.getTitle());
            holder1.collectNumber.setText(MkzBaseUtils.getShowCount(bookBean.getCollection_count()));
            // Shows the comic count followed by a unit string from the resources.
            holder1.number.setText(bookBean.getComic_count() + mContext.getString(com.midafen.novel.R.string.mkz_ben));
            // The image size is set on every bind because recycled cells keep the layout params
            // they had before.
            ViewGroup.LayoutParams layoutParams = holder1.imageView.getLayoutParams();
            layoutParams.height = imageHeight;
            layoutParams.width = imageWidth;
            holder1.imageView.setLayoutParams(layoutParams);
            // The book is stored as the tag so that onClick can tell which book the tapped cell
            // shows.
            holder1.layout.setOnClickListener(this);
            holder1.layout.setTag(bookBean);
            // Loads the cover at the caller's size, with a placeholder drawable shown until it
            // arrives.
            ImageQualityUtil.loadImage(mContext, bookBean.getCover(), com.midafen.novel.R.drawable.mkz_bg_loading_img_3_2, holder1.imageView, imageWidth, imageHeight, false, "!banner-600-x");
        } else {
            holder1.layout.setVisibility(View.INVISIBLE);
        }
    }


    private class Holder {
        /**
         * One holder for each of the two cells in the row, found by the layout1 and layout2 ids.
         */
        private final NestedHolder holder1, holder2;
        Holder(View v) {
            holder1 = new NestedHolder(v.findViewById(R.id.layout1));
            holder2 = new NestedHolder(v.findViewById(R.id.layout2));
        }

        private class NestedHolder {
            final ImageView imageView;
            final TextView title;
            final TextView number;
            final TextView collectNumber;
            final RelativeLayout bookParent;
            final View layout;

            NestedHolder(View v) {
                layout = v;
                imageView = (ImageView) v.findViewById(R.id.book_list_bg);
                title = (TextView) v.findViewById(R.id.book_list_title);
                number = (TextView) v.findViewById(R.id.book_list_number);
                collectNumber = (TextView) v.findViewById(R.id.book_list_collect_number);
                bookParent = (RelativeLayout) v.findViewById(R.id.book_list_parent);
            }

        }
    }
}
