/*
 * Shows a paged list of discovery entries fetched through MkzRetrofit, and opens a comic page or
 * the reader when an entry is tapped. The base page-list class drives loading: it asks
 * getObservable for each page, sizes pages with pageSize, passes each response through
 * getDataResult, and fills the FindListAdapter from createAdapter. onCreateView builds the frame
 * whose views setState switches between, so it must run before any state change. A tap parses the
 * entry's link into path segments and branches on the entry's type.
 */
package com.midafen.google.business.main.find;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;

import com.midafen.google.BaseConfig;
import com.midafen.google.base.fragment.BasePageListFragment;
import com.midafen.google.bean.ComicDetail;
import com.midafen.google.bean.find.FindBean;
import com.midafen.google.bean.mmtj.MmtjData;
import com.midafen.google.business.detail.ComicDetailActivity;
import com.midafen.google.business.read.ReadActivity;
import com.midafen.google.business.read.ReadSettingStore;
import com.midafen.google.business.user.UserManager;
import com.midafen.google.common.retrofit.MkzRetrofit;
import com.midafen.google.common.retrofit.NetAccessStrategy;
import com.midafen.google.common.utils.DisplayUtils;
import com.solmetec.library.base.adapter.BaseListAdapter;
import com.solmetec.library.base.bean.ComicBean;
import com.solmetec.library.utils.Ln;
import com.solmetec.library.utils.StringUtils;
import com.solmetec.library.views.pulltorefresh.PullToRefreshListView;

import java.util.HashMap;
import java.util.Map;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 探索
 */

public class ComicFindFragment extends BasePageListFragment<FindBean.ListBean, FindBean, FindBean> {

  /**
   * Stores the extra top spacing in the arguments bundle so it survives fragment re-creation;
   * onCreateView reads it back under the same key.
   */
  public static ComicFindFragment newInstance(int spaceHeight) {
    ComicFindFragment fragment = new ComicFindFragment();
    Bundle bundle = new Bundle();
    bundle.putInt("arg_space_height", spaceHeight);
    fragment.setArguments(bundle);
    return fragment;
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container,
      Bundle savedInstanceState) {
    View view = inflater.inflate(com.midafen.novel.R.layout.mkz_fragment_base_detail, container, false);
    if (getArguments() != null) {
      // Top padding is the stored spacing plus the pixel value DisplayUtils returns for 44; with
      // no arguments, no padding is set.
      view.setPadding(0,
          getArguments().getInt("arg_space_height") + DisplayUtils.dip2px(getContext(), 44.0F), 0, 0);
    }
    // The inflater must be assigned before the create methods below run, because each of them
    // inflates through this field.
    this.layoutInflater = inflater;
    rootLayout = (FrameLayout) view.findViewById(com.github.R.id.content);
    contentView = createContentView(rootLayout);
    loadingView = createProgressContainer(rootLayout);
    emptyView = createDefaultEmptyView(rootLayout);
    errorView = createErrorView(rootLayout);
    // Views are added in this order, so the error view sits above the loading view, which sits
    // above the content.
    rootLayout.addView(contentView);
    rootLayout.addView(loadingView);
    rootLayout.addView(errorView);
    return view;
  }

  @Override
  protected View createErrorView(ViewGroup rootLayout) {
    View errorView = layoutInflater.inflate(com.midafen.novel.R.layout.mkz_layout_error_default, rootLayout, false);
    errorView.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // Switches to the loading view before asking for a reload, so the error view is hidden
        // while the request runs.
        setState(2);
        clickErrorRefresh();
      }
    });
    return errorView;
  }

  @Override
  protected View createContentView(ViewGroup rootLayout) {
    View contentView = layoutInflater.inflate(com.caldatec.google.R.layout.mkz_fragment_find_list, rootLayout, false);
    // Kept in the base-class field so that setState can ask whether a pull-to-refresh is in
    // progress.
    pullToRefreshListView =
        (PullToRefreshListView) contentView.findViewById(com.midafen.novel.R.id.pull_to_refresh);
    return contentView;
  }

  @Override
  protected void setState(int state) {
    // State 1 shows only content, 2 only the loading view, 3 content with the empty view, and 4
    // only the error view; any other value leaves visibility unchanged.
    switch (state) {
      case 1:
        contentView.setVisibility(View.VISIBLE);
        loadingView.setVisibility(View.GONE);
        emptyView.setVisibility(View.GONE);
        errorView.setVisibility(View.GONE);
        break;
      case 2:
        // During a pull-to-refresh the list shows its own indicator, so the full loading view is
        // not shown and the content stays visible.
        if (!pullToRefreshListView.isRefreshing()) {
          contentView.setVisibility(View.GONE);
          loadingView.setVisibility(View.VISIBLE);
          emptyView.setVisibility(View.GONE);
          errorView.setVisibility(View.GONE);
        }
        break;
      case 3:
        contentView.setVisibility(View.VISIBLE);
        loadingView.setVisibility(View.GONE);
        emptyView.setVisibility(View.VISIBLE);
        errorView.setVisibility(View.GONE);
        break;
      case 4:
        contentView.setVisibility(View.GONE);
        loadingView.setVisibility(View.GONE);
        emptyView.setVisibility(View.GONE);
        errorView.setVisibility(View.VISIBLE);
        break;
      default:
        break;
    }
  }

  @Override
  protected Observable<FindBean> getObservable(boolean isPullToRefresh, int type, int page) {
    // On a refresh, the adapter re-reads its clicked-entry history before the new list arrives.
    if (isPullToRefresh && getAdapter() instanceof FindListAdapter) {
      ((FindListAdapter) getAdapter()).updateHistoryClickFindIdList();
    }

    Observable<FindBean> findListObservable;
    // Type 1 requests with argument 2, and every other type with argument 1; the page number is
    // not passed to the request.
    if (type == 1) {
      findListObservable = MkzRetrofit.getInstance(getContext())
          .getFindList(UserManager.mUid, BaseConfig.deviceId, 2, "discovery");
    } else {
      findListObservable = MkzRetrofit.getInstance(getContext())
          .getFindList(UserManager.mUid, BaseConfig.deviceId, 1, "discovery");
    }
    return findListObservable;
  }

  @Override
  protected BaseListAdapter<FindBean.ListBean> createAdapter() {
    return new FindListAdapter(getContext());
  }

  @Override
  protected int pageSize() {
    return 10;
  }

  @Override
  protected void onItemClick(AdapterView<?> parent, View view, int position) {
    super.onItemClick(parent, view, position);
    final FindBean.ListBean findBean = (FindBean.ListBean) getAdapter().getData().get(position);
    String link = findBean.getLink();
    // Records the tapped entry's id and type, then has the adapter reload its click history and
    // redraw, so the entry is marked even when its link turns out to be empty.
    ReadSettingStore.saveFindIdType(getActivity(), findBean.getId(), findBean.getType());
    if (getAdapter() instanceof FindListAdapter) {
      ((FindListAdapter) getAdapter()).updateHistoryClickFindIdList();
    }
    getAdapter().notifyDataSetChanged();
    if (StringUtils.isEmpty(link)) {
      Ln.d("DataOpt", "跳转失败，link链接为空");
      return;
    }
    final String[] comicInfo = link.substring(link.indexOf("//") + 2).split("/");
    MmtjData.build().setUid(UserManager.getInstance().getUid())
        .setSectionName(Integer.toString(findBean.getType()));
    switch (findBean.getType()) {
      // Type 101 needs one segment, the comic id, and opens that comic's detail page.
      case 101:
        if (comicInfo.length > 0) {
          String comicId = comicInfo[0];
          Ln.d("DataOpt", "跳转到漫画详情：" + comicId);
          Map<String, Object> datas = new HashMap<>();
          datas.put("comicID", comicId);
          startActivity(ComicDetailActivity.genIntent(comicId));
        }
        break;
      case 102:
        // Type 102 needs two segments, a comic id and a chapter id, and fetches the comic detail
        // before opening the reader at that chapter.
        if (comicInfo.length > 1) {
          String noveUrl = NetAccessStrategy.getRequestNetHeader(0, 86400);
          MkzRetrofit.getInstance(getContext())
              .getComicDetailInfo(comicInfo[0], noveUrl).compose(avoidStateLoss())
              .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
              .subscribe(new Subscriber<ComicDetail>() {
                @Override
                public void onError(Throwable e) {
                  // If the detail request fails, the reader still opens, with a bean that carries
                  // only the comic id.
                  ComicBean comicBean = new ComicBean();
                  comicBean.setComicId(comicInfo[0]);
                  startActivity(
                      ReadActivity.genIntent(getContext(), comicBean, comicInfo[1], "", false));
                }

                @Override
                public void onNext(ComicDetail result) {
                  Ln.d("DataOpt",
                      "短漫跳转到：" + result.getComicId() + ":" + result.getComicName() + "   章节：" + comicInfo[1]);
                  // On success, the full detail result is handed to the reader together with the
                  // chapter taken from the link.
                  startActivity(
                      ReadActivity.genIntent(getContext(), result, comicInfo[1], "", false));
                }

                @Override
                public void onCompleted() {

                }
              });
        }
        break;
      default:
        break;
    }
  }

  @Override
  protected FindBean getDataResult(FindBean data) {
    // The response is used as the page result unchanged.
    return data;
  }
}
