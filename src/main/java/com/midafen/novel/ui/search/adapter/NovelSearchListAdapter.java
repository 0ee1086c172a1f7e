/*
 * Binds NovelSearchBean items into list rows, filling a recycled Holder with a rounded cover
 * image, the title, the author, the intro and a word-count line. The isRecommned flag is set in
 * the constructor or later through setIsRecoommned. It decides whether the count line shows only
 * the total or the total prefixed by a bracketed finish status. refreshContinueReadStatus just
 * makes the list redraw its rows.
 */
package com.midafen.novel.ui.search.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.midafen.novel.R;
import com.midafen.novel.bean.NovelSearchBean;
import com.solmetec.library.base.adapter.BaseListAdapter;
import com.solmetec.library.utils.ImageLoadUtils;
import com.solmetec.library.utils.ImageQualityUtil;
import com.solmetec.library.utils.MkzBaseUtils;

public class NovelSearchListAdapter extends BaseListAdapter<NovelSearchBean> implements View.OnClickListener{
	public interface IReadClickListener{
		void clickToRead(String story_id);
	}
	
    private IReadClickListener IReadClickListener;
    /**
     * When true, the chapter line shows only the word total; when false, getView prefixes that
     * total with a status chosen from getFinish().
     */
    private boolean isRecommned;
    
	public NovelSearchListAdapter(Context context) {
		super(context);
	}
	
	public NovelSearchListAdapter(Context context, boolean isRecommned) {
		super(context);
		this.isRecommned = isRecommned;
	}
	
	/**
	 * notifyDataSetChanged makes the list call getView again for visible rows, which rebinds them
	 * from the current items and flag.
	 */
	public void refreshContinueReadStatus() {
		notifyDataSetChanged();
	}
	
	/**
	 * Only stores the flag; rows already drawn keep their old text until getView runs again, for
	 * example after refreshContinueReadStatus.
	 */
	public void setIsRecoommned(boolean isRecommned) {
	    this.isRecommned = isRecommned;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view;
		Holder holder;
		// A new row is inflated once and its Holder is kept in the tag, so a recycled convertView
		// reuses the cached child views without calling findViewById again.
		if (convertView == null) {
			view = inflater.inflate(R.layout.mkz_layout_novel_search_item, parent, false);
			holder = new Holder(view);
			view.setTag(holder);
		} else {
			view = convertView;
			holder = (Holder) view.getTag();
		}

		NovelSearchBean bookCategoryInfo = getItem(position);
		// GIF covers get the "!cover-200" quality suffix, and every other cover gets
		// "!cover-200-x", including a null one, which the null check routes to the else branch
		// instead of calling endsWith on null.
		if (bookCategoryInfo.getCover()!=null&&bookCategoryInfo.getCover().endsWith(".gif")){
			ImageLoadUtils.loadRoundCornerImage(
					holder.imageView,
					ImageQualityUtil.getQualityUrl(bookCategoryInfo.getCover(), "!cover-200"),
					R.drawable.mkz_bg_loading_img_3_4,
					R.drawable.mkz_bg_loading_img_3_4,
					null,
					8);
		}else {
			ImageLoadUtils.loadRoundCornerImage(
					holder.imageView,
					ImageQualityUtil.getQualityUrl(bookCategoryInfo.getCover(), "!cover-200-x"),
					R.drawable.mkz_bg_loading_img_3_4,
					R.drawable.mkz_bg_loading_img_3_4,
					null,
					8);
		}
		holder.nameView.setText(bookCategoryInfo.getTitle());
		holder.authorView.setText(mContext.getString(R.string.mkz_author_name, bookCategoryInfo.getAuthor_title()));
		holder.featureTextView.setText(bookCategoryInfo.getIntro());
		// The raw word count is formatted by getShowCount and then inserted into the totals string
		// resource, so both branches below share the same totalStr.
		String totalDesc = MkzBaseUtils.getShowCount(bookCategoryInfo.getWords());
		String totalStr  = mContext.getString(R.string.mkz_novel_words_total, totalDesc);
		if (isRecommned) {
		    holder.chapterTextView.setText(totalStr);
		} else {
		    String status;
		    // A finish value of 2 selects the finished text and any other value selects the
		    // serialize text; the result reads "(" + status + ")" followed directly by totalStr.
		    if (bookCategoryInfo.getFinish()==2) {
		        status = getText(R.string.mkz_novel_have_finished);
		    } else {
		        status = getText(R.string.mkz_category_serialize);
		    }
		    holder.chapterTextView.setText("("+status+")" + totalStr);
		}
		
		// Hidden on every bind so a recycled row never keeps the icon visible.
		holder.historyImageView.setVisibility(View.GONE);
		return view;
	}
	
	public void setIReadClickListener(IReadClickListener IReadClickListener) {
	    this.IReadClickListener = IReadClickListener;
	}

	private class Holder {
		final ImageView imageView;
		final ImageView historyImageView;
		final TextView nameView;
		final TextView authorView;
		final TextView featureTextView;
		final TextView chapterTextView;
		final TextView readView;
		
		Holder(View view) {
			imageView = (ImageView) view.findViewById(R.id.image);
			historyImageView = (ImageView) view.findViewById(R.id.history_image);
			nameView = (TextView) view.findViewById(R.id.comic_name);
			authorView = (TextView) view.findViewById(R.id.author_name);
			featureTextView = (TextView) view.findViewById(R.id.feature);
			chapterTextView = (TextView) view.findViewById(R.id.chapter);
			readView = (TextView) view.findViewById(R.id.read_view);
		}
	}

	@Override
	public void onClick(View v) {
	}

}
