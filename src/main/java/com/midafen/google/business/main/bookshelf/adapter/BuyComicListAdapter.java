/*
 * Binds rows of purchased comics, each showing cover, title, latest chapter, bought-chapter count
 * and an auto-buy toggle. The caller supplies one click listener, which is attached to every row's
 * toggle view. Each bind tags that view with the row position and item so the shared listener can
 * tell rows apart. After handling a click, the caller can flip the item's auto-buy flag through
 * updateAutoStatus, which redraws the list.
 */
package com.midafen.google.business.main.bookshelf.adapter;

import android.content.Context;
import android.util.Pair;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.makeramen.roundedimageview.RoundedImageView;
import com.midafen.google.bean.BuyComic;
import com.midafen.google.common.utils.MkzUtils;
import com.caldatec.google.R;
import com.solmetec.library.base.adapter.BaseListAdapter;
import com.solmetec.library.utils.ImageQualityUtil;

/**
 * 已购漫画列表Adapter
 */
public class BuyComicListAdapter extends BaseListAdapter<BuyComic> {

    /**
     * Shared by all rows; attached in Holder only when a row view is first inflated, so recycled
     * views keep it.
     */
    private View.OnClickListener cancelAutoBuyListener;

    public BuyComicListAdapter(Context context, View.OnClickListener listener) {
        super(context);
        cancelAutoBuyListener = listener;
    }

    /**
     * Flips only the in-memory auto-buy flag of the item at position and redraws the whole list;
     * nothing here saves the change. position must be within the adapter's data.
     */
    public void updateAutoStatus(int position) {
        BuyComic item = getItem(position);
        item.setAutoBuy(!item.isAutoBuy());
        notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Holder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.mkz_layout_item_buy_comic, parent, false);
            holder = new Holder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }

        BuyComic item = getItem(position);

        ImageQualityUtil.loadImage(mContext, ImageQualityUtil.getQualityUrl(item.getCover(), "!cover-200-x"), com.velneren.R.drawable.mkz_bg_loading_img_3_4, holder.imageView);
        holder.nameView.setText(item.getTitle());
        holder.updateChapterView.setText(mContext.getString(com.midafen.novel.R.string.mkz_update_chapter_to, MkzUtils.getShowUpdateChapter(item.getUpdateChapterTitle())));
        holder.buyCountView.setText(mContext.getString(com.midafen.novel.R.string.mkz_bookshelf_buy_count, item.getBuyChapterCount()));

        // Text, colour and background are set in both branches, so a recycled row never keeps the
        // previous item's look.
        if (item.isAutoBuy()) {
            //开启自动购买
            holder.cancelAutoBuyView.setTextColor(mContext.getResources().getColor(com.midafen.novel.R.color.mkz_black3));
            holder.cancelAutoBuyView.setText(com.midafen.novel.R.string.mkz_bookshelf_cancel_auto_buy);
            holder.cancelAutoBuyView.setBackgroundResource(R.drawable.mkz_bg_corner_buy_auto);
        } else {
            //没有开启自动购买
            holder.cancelAutoBuyView.setTextColor(mContext.getResources().getColor(com.midafen.novel.R.color.mkz_red));
            holder.cancelAutoBuyView.setText(com.midafen.novel.R.string.mkz_bookshelf_restore_auto_buy);
            holder.cancelAutoBuyView.setBackgroundResource(R.drawable.mkz_bg_corner_buy_auto_canceled);
        }
        // Rewritten on every bind because recycled views keep an old tag; the listener reads this
        // Pair to learn which position and item were tapped.
        holder.cancelAutoBuyView.setTag(new Pair<>(position, item));

        return convertView;
    }

    /**
     * Caches a row's child views in the row's tag, so findViewById runs once per inflated row.
     */
    private class Holder {
        final RoundedImageView imageView;
        final TextView nameView;
        final TextView updateChapterView;
        final TextView buyCountView;
        final TextView cancelAutoBuyView;

        Holder(View convertView) {
            imageView = convertView.findViewById(com.github.R.id.image);
            nameView = (TextView) convertView.findViewById(R.id.name);
            updateChapterView = (TextView) convertView.findViewById(R.id.update_chapter);
            buyCountView = (TextView) convertView.findViewById(R.id.buy_count);
            cancelAutoBuyView = (TextView) convertView.findViewById(R.id.cancel_auto_buy);
            cancelAutoBuyView.setOnClickListener(cancelAutoBuyListener);
        }
    }
}
