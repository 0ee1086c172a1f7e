/*
 * Hosts BookComicBatchManageFragment for one book list and drives the bottom bar for batch actions
 * on its comics. onCreate reads the author id, book id and comic list from the intent extras. A
 * book whose author id equals the signed-in uid shows Remove; any other book shows Add. Fragment
 * callbacks show or hide the bar, set the select-all label and update the total and selected
 * counts. Button clicks are passed on to the fragment, and results go back to the caller through
 * setResult.
 */
package com.midafen.google.booklist;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.midafen.google.business.user.UserManager;
import com.midafen.xmtj.book.bean.BookComicBean;
import com.solmetec.library.base.activity.BaseToolBarActivity;
import com.solmetec.library.base.bean.ComicBean;
import com.solmetec.library.utils.CollectionUtils;

import java.io.Serializable;
import java.util.List;

/**
 * 书单漫画批量管理 activity
 */
public class BookComicBatchManageActivity extends BaseToolBarActivity implements View.OnClickListener {

	private static final String FRAGMENT_TAG = "fragment_book_comic_batch_manage";
	public static final String AUTHOR_ID = "author_id";
	public static final String BOOK_ID = "book_id";
	private static final String BOOK_COMIC_BEAN_LIST = "book_comic_bean_list";
	private String authorId = "";
	private String bookId = "";
	/**
	 * Select-all state; the fragment's selectAll callback sets it, and a tap on select_all_tv
	 * flips it.
	 */
	private boolean bSelectAll;
	/**
	 * Set only by the dataTip callback from the fragment.
	 */
	private int selectCount;
	private int totalCount;
	private TextView totalTv, selectCountTv, selectAllTv, removeTv, addTv;
	private BookComicBatchManageFragment bookComicBatchManageFragment;
	private boolean isMyBook;
	private UserManager userManager;
	private List<BookComicBean> bookComicBeanList;
	private LinearLayout bottomLl;

	public static Intent genIntent(Context context) {
		Intent intent = new Intent(context, BookComicBatchManageActivity.class);
		return intent;
	}

	/**
	 * The list is cast to Serializable, so its implementation must be serializable (an ArrayList
	 * is), or the cast throws ClassCastException.
	 */
	public static Intent genIntent(Context context, String authorId, String bookId, List<BookComicBean> bookComicBeanList) {
		Intent intent = new Intent(context, BookComicBatchManageActivity.class);
		Bundle bundle = new Bundle();
		bundle.putString(AUTHOR_ID, authorId);
		bundle.putString(BOOK_ID, bookId);
		bundle.putSerializable(BOOK_COMIC_BEAN_LIST, (Serializable) bookComicBeanList);
		intent.putExtras(bundle);
		return intent;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		userManager = UserManager.getInstance();
		// With no signed-in user, finish is requested, but the layout is still set up below.
		if (TextUtils.isEmpty(userManager.getUid())) {
			finish();
		}
		setContentView(com.caldatec.google.R.layout.mkz_activity_batch_manage);
		enableBackButton(com.midafen.novel.R.drawable.mkz_ic_nav_back_red1);

		bottomLl = (LinearLayout) findViewById(com.caldatec.google.R.id.bottom_ll);
		// Stays hidden until the fragment reports hasData(true).
		bottomLl.setVisibility(View.GONE);
		totalTv = (TextView) findViewById(com.midafen.xmtj.book.R.id.comic_count_tv);
		totalTv.setText("");

		selectCountTv = (TextView) findViewById(com.caldatec.google.R.id.select_count_tv);
		selectCountTv.setText("");

		selectAllTv = (TextView) findViewById(com.caldatec.google.R.id.select_all_tv);
		removeTv = (TextView) findViewById(com.caldatec.google.R.id.remove_tv);
		addTv = (TextView) findViewById(com.caldatec.google.R.id.add_tv);

		selectAllTv.setOnClickListener(this);
		removeTv.setOnClickListener(this);
		addTv.setOnClickListener(this);

		// Without extras, no title is set and no fragment is created or attached.
		if (getIntent() != null && getIntent().getExtras() != null) {
			setTitle(getString(com.midafen.novel.R.string.mkz_batch_manage));
			Bundle bundle = getIntent().getExtras();
			authorId = bundle.getString(AUTHOR_ID, "");
			bookId = bundle.getString(BOOK_ID, "");
			bookComicBeanList = (List<BookComicBean>) bundle.getSerializable(BOOK_COMIC_BEAN_LIST);
			// Example: author id "42" and uid "42" show Remove and hide Add; any other author id
			// shows Add instead.
			isMyBook = authorId.equals(UserManager.getInstance().getUid()) ? true : false;
			removeTv.setVisibility(isMyBook ? View.VISIBLE : View.GONE);
			addTv.setVisibility(isMyBook ? View.GONE : View.VISIBLE);
			bookComicBatchManageFragment = BookComicBatchManageFragment.newInstance(authorId, bookId, bookComicBeanList);
			bookComicBatchManageFragment.setCallBack(new BookComicBatchManageFragment.CallBack() {
				@Override
				public void hasData(boolean hasData) {
					bottomLl.setVisibility(hasData ? View.VISIBLE : View.GONE);
				}

				@Override
				public void selectAll(boolean all) {
					bSelectAll = all;
					// When all comics are ticked, the label switches to the uncheck text and the
					// icon shows as on.
					selectAllTv.setText(getString(all ? com.midafen.novel.R.string.mkz_all_check_false : com.midafen.novel.R.string.mkz_all_check));
					selectAllTv.setCompoundDrawablesWithIntrinsicBounds(all ? com.midafen.xmtj.book.R.drawable.mkz_ic_add_comic_select_on :
							com.midafen.xmtj.book.R.drawable.mkz_ic_add_comic_select_off, 0, 0, 0);

				}

				@Override
				public void dataTip(int total, int select) {
					totalCount = total;
					selectCount = select;
					if (totalCount > 0) {
						totalTv.setText(total + getString(com.midafen.novel.R.string.mkz_part));
						if (select <= 0) {
							selectCountTv.setText("");
							int colorHex = ContextCompat.getColor(BookComicBatchManageActivity.this, com.midafen.novel.R.color.mkz_color_t40_28292d);
							removeTv.setTextColor(colorHex);
							removeTv.setCompoundDrawablesWithIntrinsicBounds(com.caldatec.google.R.drawable.mkz_ic_comic_remove_off, 0, 0, 0);

						} else {
							// The format pattern is built from two strings placed around %d.
							selectCountTv.setText(String.format(getString(com.midafen.novel.R.string.mkz_seleted) + "%d" + getString(com.midafen.novel.R.string.mkz_part), select));
							int colorHex = ContextCompat.getColor(BookComicBatchManageActivity.this, com.midafen.novel.R.color.mkz_works_num);
							removeTv.setTextColor(colorHex);
							removeTv.setCompoundDrawablesWithIntrinsicBounds(com.caldatec.google.R.drawable.mkz_ic_comic_remove_on, 0, 0, 0);

						}

					} else {
						totalTv.setText("");
						selectCountTv.setText("");
					}
				}
			});
			// Puts the fragment in the content container under FRAGMENT_TAG;
			// commitAllowingStateLoss commits even if the activity state has already been saved.
			getSupportFragmentManager().beginTransaction().replace(com.github.R.id.content,
					bookComicBatchManageFragment, FRAGMENT_TAG).commitAllowingStateLoss();

		}


	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == com.caldatec.google.R.id.select_all_tv) {//全选
			// With no comics loaded, the tap is ignored and bSelectAll stays as it is.
			if (CollectionUtils.isEmpty(bookComicBatchManageFragment.getAllComicList())) {
				return;
			}
			// Flips the state, pushes it to the fragment, then rebuilds both count texts from the
			// fragment's own lists instead of waiting for a dataTip callback.
			bSelectAll = !bSelectAll;
			selectAllTv.setText(getString(bSelectAll ? com.midafen.novel.R.string.mkz_all_check_false : com.midafen.novel.R.string.mkz_all_check));
			selectAllTv.setCompoundDrawablesWithIntrinsicBounds(bSelectAll ? com.midafen.xmtj.book.R.drawable.mkz_ic_add_comic_select_on :
					com.midafen.xmtj.book.R.drawable.mkz_ic_add_comic_select_off, 0, 0, 0);
			bookComicBatchManageFragment.selectAllComic(bSelectAll);
			totalTv.setText(bookComicBatchManageFragment.getAllComicList().size() + getString(com.midafen.novel.R.string.mkz_part));
			if (CollectionUtils.isEmpty(bookComicBatchManageFragment.getSelectComicList())) {
				selectCountTv.setText("");
				int colorHex = ContextCompat.getColor(this, com.midafen.novel.R.color.mkz_color_t40_28292d);
				removeTv.setTextColor(colorHex);
				removeTv.setCompoundDrawablesWithIntrinsicBounds(com.caldatec.google.R.drawable.mkz_ic_comic_remove_off, 0, 0, 0);

			} else {
				selectCountTv.setText(String.format(getString(com.midafen.novel.R.string.mkz_seleted) + "%d" + getString(com.midafen.novel.R.string.mkz_part), bookComicBatchManageFragment.getSelectComicList().size()));
				int colorHex = ContextCompat.getColor(this, com.midafen.novel.R.color.mkz_works_num);
				removeTv.setTextColor(colorHex);
				removeTv.setCompoundDrawablesWithIntrinsicBounds(com.caldatec.google.R.drawable.mkz_ic_comic_remove_on, 0, 0, 0);

			}

		} else if (id == com.caldatec.google.R.id.remove_tv) {//移除
			bookComicBatchManageFragment.removeComic();
		} else if (id == com.caldatec.google.R.id.add_tv) {
			bookComicBatchManageFragment.addComicToBook();
		}
	}

	/**
	 * A non-empty list is returned as RESULT_OK under the key "add_history_comic_list"; an empty
	 * or null list closes the screen without setting a result.
	 */
	public void finishBackData(List<ComicBean> list) {
		if (CollectionUtils.isNotEmpty(list)) {
			Intent intent = new Intent();
			Bundle bundle = new Bundle();
			bundle.putSerializable("add_history_comic_list", (Serializable) list);
			intent.putExtras(bundle);

			setResult(Activity.RESULT_OK, intent);
			finish();
		} else {
			finish();
		}


	}

	//添加漫画到书单成功后关闭当前页面
	public void addComicToBookFinish() {
		// Returns RESULT_OK with an intent that has no extras, so the caller learns only that the
		// add succeeded.
		Intent intent = new Intent();
		setResult(Activity.RESULT_OK, intent);
		finish();
	}
}
