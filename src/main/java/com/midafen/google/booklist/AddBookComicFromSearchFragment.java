/*
 * Searches comics by keyword in pages of 20 and lets the user tick results, then either posts the
 * ticked comics to a book list or hands them back to the host activity. The paging base class
 * calls getObservable for each page, which runs the search and, when a page comes back empty,
 * fills it from the popular ranking list instead. getDataResult, loadSuccess and loadFailed report
 * through CallBack whether data exists, whether everything is ticked and how each load ended. The
 * adapter's selected list is the shared state that item clicks, select-all, search resets and both
 * submit paths read or change. Adding needs a signed-in user, the bookId argument and a host of
 * type AddBookComicFromSearchActivity.
 */
package com.midafen.google.booklist;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;

import com.midafen.google.base.fragment.BasePageListFragment;
import com.midafen.google.bean.ComicBeanNoCountResult;
import com.midafen.google.bean.SearchResult;
import com.midafen.google.business.user.UserManager;
import com.midafen.google.common.retrofit.MkzRetrofit;
import com.solmetec.library.base.adapter.BaseListAdapter;
import com.solmetec.library.base.bean.BaseResult;
import com.solmetec.library.base.bean.ComicBean;
import com.solmetec.library.utils.CollectionUtils;
import com.solmetec.library.utils.Ln;
import com.solmetec.library.utils.MkzDialogUtils;
import com.solmetec.library.views.pulltorefresh.PullToRefreshBase;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class AddBookComicFromSearchFragment extends BasePageListFragment<ComicBean, SearchResult, SearchResult> {

	public static final String ADD_SEARCH_COMIC_LIST = "add_search_comic_list";
	public static final String BOOK_ID = "book_id";
	private BookListAddComicAdapter listAdapter;
	/**
	 * Current keyword; while it is null or empty, getObservable returns an empty result and makes
	 * no network call.
	 */
	private String query;
	private View recommendHeaderView;
	/**
	 * Shown by addComicToBook and dismissed in both the success and error callbacks of
	 * addComicListToBookList.
	 */
	private Dialog progressDialog;
	/**
	 * Filled from the BOOK_ID argument in onCreate; it stays "" when the fragment was built with
	 * the no-argument newInstance.
	 */
	private String bookId = "";
	private UserManager userManager;

	public static AddBookComicFromSearchFragment newInstance() {
		return new AddBookComicFromSearchFragment();
	}

	/**
	 * Puts bookId in the arguments so onCreate can read it back, including when the fragment is
	 * recreated.
	 */
	public static AddBookComicFromSearchFragment newInstance(String bookId) {
		AddBookComicFromSearchFragment fragment = new AddBookComicFromSearchFragment();
		Bundle bundle = new Bundle();
		bundle.putString(BOOK_ID, bookId);
		fragment.setArguments(bundle);
		return fragment;
	}

	// 回调接口
	private CallBack callBack;

	/**
	 * The last callback set here applies to this instance.
	 */
	public void setCallBack(CallBack callBack) {
		this.callBack = callBack;
	}

	/**
	 * 全选
	 *
	 * @param isCheck 是否是全选
	 */
	public void selectAllComic(boolean isCheck) {
		// Does nothing until createAdapter has run.
		if (listAdapter != null) {
			if (isCheck) {
				listAdapter.selectAll();
			} else {
				listAdapter.unSelectAll();
			}
		}
	}


	/**
	 * 获取所选择的 comic list
	 *
	 * @return 已经选择的 comic list
	 */
	public List<ComicBean> getSelectComicList() {
		// Returns null before the adapter exists, so callers check it with
		// CollectionUtils.isNotEmpty.
		return listAdapter != null ? listAdapter.getSelectedComicList() : null;
	}

	/**
	 * 添加自己选择的漫画到某书单
	 */
	public void addComicToBook() {
		// Runs only when the host is AddBookComicFromSearchActivity; otherwise the call does
		// nothing.
		if (getActivity() instanceof AddBookComicFromSearchActivity) {

			if (CollectionUtils.isNotEmpty(getSelectComicList())) {

				// Keeps the adapter's display order, not the order of tapping: with data [A, B, C]
				// and C then A ticked, list becomes [A, C].
				final List<ComicBean> list = new ArrayList<>(listAdapter.getData());
				list.retainAll(getSelectComicList());

				// The dialog cannot be cancelled, so it stays up until one of the request
				// callbacks dismisses it.
				progressDialog = MkzDialogUtils.showProgressDialog(getActivity(), getString(com.midafen.novel.R.string.mkz_adding_comic_to_book), false, null);
				Observable.fromCallable(new Callable<String>() {
					@Override
					public String call() throws Exception {
						// Joins the ids with commas and no trailing comma: ids 5 and 9 give "5,9",
						// and one id 7 gives "7".
						String comicIds = "";
						if (CollectionUtils.isNotEmpty(list)) {
							for (int i = 0; i < list.size(); i++) {
								comicIds = comicIds + list.get(i).getComicId();
								if (i != (list.size() - 1)) {
									comicIds += ",";
								}
							}
						}
						return comicIds;
					}
				}).observeOn(AndroidSchedulers.mainThread())
						.subscribeOn(Schedulers.io())
						.subscribe(new Subscriber<String>() {

							// Holds the last joined string, so the request is only sent from
							// onCompleted, after onNext has stored it.
							String comicIds = "";

							@Override
							public void onCompleted() {
								addComicListToBookList(comicIds);
							}

							@Override
							public void onError(Throwable e) {
							}

							@Override
							public void onNext(String s) {
								comicIds = s;
							}
						});

			} else {
				MkzDialogUtils.showCustomToast(getActivity(), getString(com.midafen.novel.R.string.mkz_please_select_comic_first), false);
			}
		}
	}

	/**
	 * Sends bookId, the comma-joined ids and the user's uid and sign. On success the activity
	 * closes through addComicToBookFinish, and on failure the server or error message is shown as
	 * a toast.
	 */
	private void addComicListToBookList(String comicIds) {

		MkzRetrofit.getInstance(getContext()).addBookListComic(bookId, comicIds, userManager.getUid(), userManager.getSign())
				.compose(this.<BaseResult>avoidStateLoss())
				.subscribeOn(Schedulers.computation())
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(new Action1<BaseResult>() {
					@Override
					public void call(BaseResult baseResult) {
						if (baseResult.isSuccess()) {
							Log.d("mkz_log", "添加漫画成功");
							MkzDialogUtils.showCustomToast(getActivity(), baseResult.getMessage(), false);
							if (getActivity() instanceof AddBookComicFromSearchActivity) {
								((AddBookComicFromSearchActivity) getActivity()).addComicToBookFinish();
							}
						} else {
							Log.d("mkz_log", "添加漫画失败");
							MkzDialogUtils.showCustomToast(getActivity(), baseResult.getMessage(), false);
						}

						MkzDialogUtils.dismissDialog(progressDialog);
					}
				}, new Action1<Throwable>() {
					@Override
					public void call(Throwable throwable) {
						Log.d("mkz_log", "添加漫画失败 : " + throwable.getMessage());
						MkzDialogUtils.showCustomToast(getActivity(), throwable.getMessage(), false);
						MkzDialogUtils.dismissDialog(progressDialog);
					}
				});

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Reads the user and the arguments before super.onCreate; if no uid is stored, the host
		// activity is asked to finish.
		userManager = UserManager.getInstance();
		if (TextUtils.isEmpty(userManager.getUid())) {
			getActivity().finish();
		}
		Bundle bundle = getArguments();
		if (bundle != null) {
			bookId = bundle.getString(BOOK_ID, "");
		}
		super.onCreate(savedInstanceState);
	}

	/**
	 * With at least one comic ticked, it passes the ticked comics in display order back through
	 * finishBackData; with none ticked, it just closes the activity.
	 */
	public void selectFinish() {
		if (getActivity() != null && !getActivity().isFinishing()) {

			if (getActivity() instanceof AddBookComicFromSearchActivity) {

				if (CollectionUtils.isNotEmpty(getSelectComicList())) {

					List<ComicBean> list = new ArrayList<>(listAdapter.getData());
					list.retainAll(getSelectComicList());
					((AddBookComicFromSearchActivity) getActivity()).finishBackData(list);
				} else {
					getActivity().finish();

				}

			}

		}
	}

	@Override
	protected View createDefaultEmptyView(ViewGroup container) {
		// The search-list header, with its other_search view hidden, serves as the empty view.
		View headerView = layoutInflater.inflate(com.caldatec.google.R.layout.mkz_layout_search_list_header, container, false);
		headerView.findViewById(com.midafen.novel.R.id.other_search).setVisibility(View.GONE);
		return headerView;
	}

	@Override
	protected List<ComicBean> getDataList(SearchResult searchResult, int pageNumber) {
		return searchResult.getList();
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		pullToRefreshListView.getRefreshableView().setDivider(getResources().getDrawable(com.caldatec.google.R.drawable
				.mkz_bg_search_list_divider));
		// 设置ListView不可刷新
		pullToRefreshListView.setMode(PullToRefreshBase.Mode.DISABLED);
		getListView().setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Toggles the tapped comic in the list that getSelectedComicList returns; contains
				// and remove match items by equals.
				ComicBean comic = (ComicBean) parent.getAdapter().getItem(position);
				List<ComicBean> list = listAdapter.getSelectedComicList();
				if (CollectionUtils.isNotEmpty(list) && list.contains(comic)) {// 移除
					list.remove(comic);
					if (callBack != null) {
						callBack.selectAll(false);
					}
				} else {// 添加
					list.add(comic);
					// Reports select-all once the selection reaches the adapter count, e.g. 19 of
					// 20 ticked plus one more tap gives 20 == 20.
					if (list.size() == listAdapter.getCount()) { //如果全部进行了添加操作
						if (callBack != null) {
							callBack.selectAll(true);
						}
					}
				}
				listAdapter.notifyDataSetChanged();
			}
		});
	}

	/**
	 * 搜索
	 *
	 * @param searchKeyword String
	 */
	public void search(String searchKeyword) {
		// A new search starts over: the old rows and page are dropped, the selection and the
		// select-all state are cleared, and page 1 is loaded with reset false.
		this.query = searchKeyword;
		dataList = null;
		pageNumber = 1;
		if (callBack != null) {
			callBack.selectAll(false);
		}
		if (listAdapter != null) {
			listAdapter.unSelectAll();
		}
		resetAdapter();
		load(false);
	}

	@Override
	protected Observable<SearchResult> getObservable(boolean reset, final int pageNumber, final int pageSize) {
		if (TextUtils.isEmpty(query)) {
			return Observable.fromCallable(new Callable<SearchResult>() {
				@Override
				public SearchResult call() throws Exception {
					return new SearchResult();
				}
			});
		}
		// The search response passes through avoidStateLoss before the empty-page check, and all
		// of this chain runs on io with results on the main thread.
		return MkzRetrofit.getInstance(getContext()).getSearchResultList(query, pageNumber, pageSize).compose
				(this.<SearchResult>avoidStateLoss()).flatMap(new Func1<SearchResult, Observable<SearchResult>>() {
			@Override
			public Observable<SearchResult> call(final SearchResult searchResult) {
				if (searchResult.getList().isEmpty()) {//搜索无数据时获取人气列表数据
					// Fetches the same page number and size from the popular ranking list (first
					// argument 1) and stores its rows in the original SearchResult, so any other
					// fields of the search response are kept.
					return MkzRetrofit.getInstance(getContext()).getRankPopularList(1, pageNumber, pageSize).flatMap(new Func1<ComicBeanNoCountResult, Observable<SearchResult>>() {
						@Override
						public Observable<SearchResult> call(final ComicBeanNoCountResult comicBeanNoCountResult) {
							return Observable.fromCallable(new Callable<SearchResult>() {
								@Override
								public SearchResult call() throws Exception {
									searchResult.setList(comicBeanNoCountResult.getDataList(pageNumber));
									return searchResult;
								}
							});
						}
					});

				} else {
					return Observable.fromCallable(new Callable<SearchResult>() {
						@Override
						public SearchResult call() throws Exception {
							return searchResult;
						}
					});
				}

			}
		}).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
	}

	@Override
	protected BaseListAdapter<ComicBean> createAdapter() {
		listAdapter = new BookListAddComicAdapter(getContext());
		return listAdapter;
	}

	@Override
	protected SearchResult getDataResult(SearchResult result) {
		// An empty page gives hasData(false) and selectAll(true); a non-empty page gives
		// hasData(true) and selectAll(false).
		if (callBack != null) {
			callBack.hasData(CollectionUtils.isNotEmpty(result.getList()));
			callBack.selectAll(CollectionUtils.isNotEmpty(result.getList()) ? false : true);
		}
		return result;
	}

	@Override
	protected void loadSuccess(SearchResult result, boolean reset) {
		super.loadSuccess(result, reset);
		// Records the keyword and sends "1" when the result has no recommend list and "0"
		// otherwise.
		if (!TextUtils.isEmpty(query)) {
			uploadSearchKeyword(query, CollectionUtils.isEmpty(result.getRecommendList()));
		}
		isShowFragment();

	}

	/**
	 * Counts whether the first load has finished; only isShowFragment changes it.
	 */
	private int index;

	/**
	 * The first finished load only raises index from 0 to 1, and every later load reports
	 * loadFirstFinish(true). Because loadFailed reports false first, a failure after the first
	 * load reports false and then true.
	 */
	private void isShowFragment() {
		if (index == 0) {
			index++;
		} else {

			if (callBack != null) {
				callBack.loadFirstFinish(true);
			}
		}

	}

	@Override
	protected void loadFailed(Throwable e, boolean reset, boolean isFromCache) {
		super.loadFailed(e, reset, isFromCache);
		if (callBack != null) {
			callBack.loadFirstFinish(false);
		}
		isShowFragment();
	}

	/**
	 * 上传搜索词
	 *
	 * @param searchKeyword String
	 * @param noRecommend   boolean
	 */
	private void uploadSearchKeyword(String searchKeyword, boolean noRecommend) {
		String noResult = noRecommend ? "1" : "0";
		// The keyword upload is not tied to the view; its response is only logged when debug
		// logging is on, and errors are ignored.
		MkzRetrofit.getInstance(getContext()).searchKeyAdd(searchKeyword, noResult).
				subscribeOn(Schedulers.io()).
				subscribe(new Action1<BaseResult>() {
					@Override
					public void call(BaseResult response) {
						if (Ln.isDebugEnabled()) {
							Ln.d(String.format("recordSearchKeywordResponse.code=%s", response.getCode()));
							Ln.d(String.format("recordSearchKeywordResponse.msg=%s", response.getMessage()));
						}
					}
				}, new Action1<Throwable>() {
					@Override
					public void call(Throwable throwable) {
					}
				});
	}

	@Override
	protected boolean hasNoMoreData(int nextPage, List<ComicBean> dataList, SearchResult result) {
		return super.hasNoMoreData(nextPage, dataList, result);
	}

	@Override
	protected int pageSize() {
		// Each search or ranking request asks for 20 items per page.
		return 20;
	}

	private boolean isScroll;

	@Override
	protected void onScrollStateChanged(AbsListView view, int scrollState) {
		super.onScrollStateChanged(view, scrollState);
		// True only while the list is being dragged or flung, so onScroll calls that happen
		// without a user scroll leave the keyboard open.
		isScroll = scrollState != AbsListView.OnScrollListener.SCROLL_STATE_IDLE;

	}

	@Override
	protected void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		super.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
		if (isScroll) {
			hideSoftInput();
		}
	}

	/**
	 * 隐藏软键盘
	 */
	private void hideSoftInput() {
		try {
			// getCurrentFocus can return null; this and any other exception are caught so that
			// scrolling goes on.
			InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(),
					InputMethodManager.HIDE_NOT_ALWAYS);
		} catch (Exception e) {

		}
	}

	/**
	 * hasData tells whether the latest page has rows, loadFirstFinish reports how a load ended,
	 * and selectAll gives the state the select-all control should show.
	 */
	public interface CallBack {
		void hasData(boolean hasData);

		void loadFirstFinish(boolean success);

		void selectAll(boolean all);
	}

}
