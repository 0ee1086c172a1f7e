/*
 * Binds a list of ComicBean items to rows that show a cover, name, author, an update line and a
 * delete icon. The select marker in each row is always hidden. Callers pass the list through
 * setData, and getView reuses rows through a ViewHolder stored in the view tag. A tap on the
 * delete icon goes to the ClickListner with the row's position, and the caller handles removal and
 * any later setData call.
 */
package com.midafen.google.booklist;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.midafen.google.common.utils.MkzUtils;
import com.midafen.xmtj.book.R;
import com.solmetec.library.base.adapter.BaseListAdapter;
import com.solmetec.library.base.bean.ComicBean;
import com.solmetec.library.utils.ImageQualityUtil;

import java.util.List;

public class CreatBookListRelativeAdapter extends BaseListAdapter<ComicBean> {

    private LayoutInflater inflater;
    private ClickListner clickListner;
    private Context context;
    public CreatBookListRelativeAdapter(Context context, ClickListner listner) {
        super(context);
        this.context = context;
        clickListner = listner;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public void setData(List<ComicBean> list) {
        mData = list;
        notifyDataSetChanged();
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        // A null convertView means no row can be reused, so a new row is inflated and its child
        // views are looked up once. Recycled rows get the holder back from the tag.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.mkz_layout_creat_booklist_relative_comic_item, null, false);
            holder = new ViewHolder();
            holder.selectStatusIv = (ImageView) convertView.findViewById(R.id.select_status_iv);
            holder.comicIv = (ImageView) convertView.findViewById(R.id.comic_iv);
            holder.nameTv = (TextView) convertView.findViewById(R.id.comic_name_tv);
            holder.authorTv = (TextView) convertView.findViewById(R.id.author_tv);
            holder.updateTv = (TextView) convertView.findViewById(R.id.update_tv);
            holder.deleteIv = (ImageView) convertView.findViewById(R.id.delete_iv);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        final ComicBean comicBean = getItem(position);

        holder.selectStatusIv.setVisibility(View.GONE);

        // The cover URL gets a quality suffix from ImageQualityUtil before it loads, and a
        // placeholder drawable shows meanwhile.
        ImageQualityUtil.loadImage(context,ImageQualityUtil.getQualityUrl(comicBean.getCover(),"!cover-200-x"),
                com.midafen.novel.R.drawable.mkz_bg_place_holder, holder.comicIv);

        holder.nameTv.setText(comicBean.getComicName());

        holder.authorTv.setText(comicBean.getAuthorName());

        // The update text is chosen in this order: a finished comic shows the end label. Otherwise
        // the last chapter title is used, then the chapter number, then an empty string. For
        // example, an unfinished comic with no last chapter title and a chapter number of "12"
        // shows the update-to-chapter text built from getShowUpdateChapter("12").
        if (comicBean.isFinish()) {
            holder.updateTv.setText(com.velneren.R.string.mkz_end);
        } else {
            if (TextUtils.isEmpty(comicBean.getLastChapterTitle())) {
                if (TextUtils.isEmpty(comicBean.getChapterNum())) {
                    // Set explicitly so a recycled row never keeps the text of the comic it showed
                    // before.
                    holder.updateTv.setText("");
                } else {
                    holder.updateTv.setText(mContext.getString(com.midafen.novel.R.string.mkz_update_to_chapter, MkzUtils
                            .getShowUpdateChapter(comicBean.getChapterNum())));
                }
            } else {
                holder.updateTv.setText(mContext.getString(com.midafen.novel.R.string.mkz_update_to_chapter, MkzUtils
                        .getShowUpdateChapter(comicBean.getLastChapterTitle())));
            }
        }

        holder.deleteIv.setVisibility(View.VISIBLE);
        // A new listener is set on every bind because rows are recycled. Each listener holds the
        // position of its own bind, so a tap reports the row shown now and not an earlier one.
        holder.deleteIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clickListner!=null){
                    clickListner.delete(position);
                }
            }
        });


        return convertView;
    }

    public class ViewHolder {
        ImageView selectStatusIv;
        ImageView comicIv;
        TextView nameTv;
        TextView authorTv;
        TextView updateTv;
        ImageView deleteIv;
    }


    /**
     * The screen that owns the adapter implements this; delete receives the adapter position of
     * the tapped row.
     */
    public interface ClickListner {
        void delete(int position);
    }

}
