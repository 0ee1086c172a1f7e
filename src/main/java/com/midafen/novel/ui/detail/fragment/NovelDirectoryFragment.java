/*
 * Shows a novel's chapter directory as a list: it loads the chapters for the story id in the
 * arguments, lets the user flip the order, highlights and scrolls to the last-read chapter, and
 * opens a tapped chapter in the reader. onViewCreated registers the fragment with NovelInfoManager
 * as a ChapterObserver, builds the list, then starts the asynchronous load, and onDestroyView
 * unregisters it. Loaded chapters are shown in the reverse of the order they arrive in. isReverse
 * records whether the user has flipped that, so pushed chapter updates are put in the same order
 * as the list on screen. Sorting and selection both read the adapter's current list rather than
 * mChapters.
 */
package com.midafen.novel.ui.detail.fragment;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.midafen.novel.R;
import com.midafen.novel.bean.MyNovelInfo;
import com.midafen.novel.bean.NovelStatisticsBean;
import com.midafen.novel.manager.NovelInfoManager;
import com.midafen.novel.ui.detail.adapter.NovelDirectoryAdapter;
import com.midafen.novel.ui.read.interfaces.ChapterObserver;
import com.trello.rxlifecycle.android.FragmentEvent;
import com.solmetec.library.base.fragment.BaseDetailFragment;
import com.solmetec.library.greendao_bean.dependbean.NovelChapter;
import com.solmetec.library.utils.BaseUserManager;
import com.solmetec.library.utils.RoterUtils;
import com.solmetec.library.utils.RouteDataChangeUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class NovelDirectoryFragment extends BaseDetailFragment implements View.OnClickListener, NovelDirectoryAdapter.OnItemClickListener, ChapterObserver {


    /**
     * Kept across view recreation: createContentView inflates it only on the first call and
     * returns the same instance afterwards.
     */
    public View view;
    ImageView mBack;
    ImageView mSort;
    RecyclerView recyclerView;
    TextView novelDirNumber;
    RecyclerView.LayoutManager mLayoutManager;
    NovelDirectoryAdapter novelDirectoryAdapter;
    DividerItemDecoration dividerItemDecoration;
    /**
     * Chapter id decoded from the saved read record. It is empty until a record is found and is
     * handed to the adapter when the list is built.
     */
    String selectNovelChapterId = "";
    List<NovelChapter> mChapters = new ArrayList<>();
    /**
     * False means the list shows chapters in the reverse of their loaded order. Each tap on the
     * sort icon toggles it.
     */
    boolean isReverse = false;
    /**
     * Set from the storyId argument in getData and left empty if the fragment has no arguments. It
     * also filters observer callbacks to this story.
     */
    private String storyId = "";//作品id

    @Override
    protected View createContentView(ViewGroup parent) {
        if (view == null) {
            view = LayoutInflater.from(getContext()).inflate(R.layout.mkz_fragment_novel_directory, parent, false);
        }
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Paired with remove in onDestroyView, so chapter pushes stop once the view is gone.
        NovelInfoManager.getInstance().add(this);
        initView();
        registerListen();
        getData();
    }

    @Override
    protected View createProgressContainer(ViewGroup parent) {

        // 创建时代码动态添加的返回按钮 需要设置返回主题色在这里修改
        View progressContainer = layoutInflater.inflate(R.layout.mkz_layout_progress_loading, parent, false);
        // The loading view has its own back icon, and onClick treats it like the directory's back
        // icon.
        ImageView back = (ImageView) progressContainer.findViewById(R.id.mkz_progress_default_back);
        back.setImageResource(R.drawable.ic_nav_return_green);
        back.setOnClickListener(this);
        return progressContainer;
    }

    private void initView() {
        findViewsById();

        mLayoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(mLayoutManager);

        // The cached view keeps its RecyclerView, so a divider from an earlier creation may still
        // be attached. Removing it first stops dividers from stacking each time the view is built
        // again.
        if (dividerItemDecoration != null) {
            recyclerView.removeItemDecoration(dividerItemDecoration);
        }
        dividerItemDecoration = new DividerItemDecoration(getActivity(), DividerItemDecoration.VERTICAL);
        Drawable mDivider = getResources().getDrawable(R.drawable.novel_list_divider);
        dividerItemDecoration.setDrawable(mDivider);
        recyclerView.addItemDecoration(dividerItemDecoration);

        // The adapter starts on mChapters, which is empty on first creation; fillData later hands
        // it the loaded list.
        novelDirectoryAdapter = new NovelDirectoryAdapter(getActivity(),selectNovelChapterId, mChapters, 16);

        novelDirectoryAdapter.setOnItemClickListener(this);
        recyclerView.setAdapter(novelDirectoryAdapter);

        // Sets the sort icon to match isReverse, which keeps its value if the view is rebuilt.
        setSort();
    }

    private void findViewsById() {
        mBack = (ImageView) view.findViewById(R.id.mkz_novel_diretory_back);
        mSort = (ImageView) view.findViewById(R.id.mkz_novel_diretory_sort);
        novelDirNumber = (TextView) view.findViewById(R.id.mkz_novel_diretory_number);
        recyclerView = (RecyclerView) view.findViewById(R.id.mkz_novel_diretory_content);
    }


    private void registerListen() {
        mBack.setOnClickListener(this);
        mSort.setOnClickListener(this);
    }

    /**
     * 获取目录数据
     */
    public void getData() {
        Bundle arguments = getArguments();
        if (null != arguments) {
            storyId = arguments.getString("storyId");
        }

        // Fetches on the io scheduler and delivers on the main thread. Binding until DESTROY drops
        // the result if the fragment is destroyed first.
        NovelInfoManager.getInstance().getChapterList(storyId)
                .compose(bindUntilEvent(FragmentEvent.DESTROY))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(novelChapters -> {
                    /**
                     * 如果未登录,手动添加用户阅读记录
                     */
                    if (TextUtils.isEmpty(BaseUserManager.mUid)) {
                        NovelInfoManager.getInstance().setChapterInfo(novelChapters, storyId);
                    }

                    fillData(novelChapters);
                    // The success and failure branches pass different codes to setState, and only
                    // the success branch fills the list.
                    setState(1);
                }, throwable -> {
                    setState(4);
                });
    }

    /**
     * 填充数据
     */
    public void fillData(List<NovelChapter> novelChapters) {
        // Copies before reversing so the list received from the manager keeps its own order. For
        // chapters [c1, c2, c3] the directory shows c3, c2, c1 and the header counts 3.
        mChapters = new ArrayList<>(novelChapters);
        Collections.reverse(mChapters);

        novelDirNumber.setText("全部章节(" + novelChapters.size() + ")");
        novelDirectoryAdapter.setData(mChapters);

        // Runs after setData so the last-read lookup searches the loaded list and not the initial
        // empty one.
        setSelectChapterId();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-reads the read record on every resume, because the record may have changed while the
        // fragment was in the background.
        setSelectChapterId();

    }

    /** 阅读中途退出,打开目录, 选中阅读到的章节*/
    private void setSelectChapterId() {
        // An empty record leaves the current highlight and scroll position unchanged.
        String novelReadRecord = RouteDataChangeUtils.getInstance().getRouteDataChangeCallback().getNovelReadRecord(storyId);
        if (!TextUtils.isEmpty(novelReadRecord)) {
            //记录Json解析实体
            NovelChapter novelChapter = new Gson().fromJson(novelReadRecord, NovelChapter.class);
            selectNovelChapterId = novelChapter.getChapter_id();
            // indexOf matches by NovelChapter's equality. The decoded record must therefore equal
            // an entry of the adapter's current list for the scroll to reach it.
            recyclerView.scrollToPosition(novelDirectoryAdapter.getData().indexOf(novelChapter));

            novelDirectoryAdapter.selectChapter(selectNovelChapterId);

        }
    }

    @Override
    public void onClick(View view) {
        int i = view.getId();
        if (i == R.id.mkz_novel_diretory_back || i == R.id.mkz_progress_default_back) {
            getActivity().finish();

        } else if (i == R.id.mkz_novel_diretory_sort) {
            sortReverse();

        }
    }

    private void setSort() {
        if (isReverse) {
            //降序
            mSort.setImageResource(R.drawable.ic_xsml_dx);
        } else {
            //升序
            mSort.setImageResource(R.drawable.ic_xsml_sx);

        }
    }

    /**
     * 排序功能
     */
    private void sortReverse() {
        isReverse = !isReverse;
        setSort();

        // Reads the adapter's list rather than the field, since updateChapter may have given the
        // adapter a different list. For example, with [c3, c2, c1] shown, one tap reverses it in
        // place to [c1, c2, c3] and sets isReverse to true.
        mChapters = novelDirectoryAdapter.getData();

        Collections.reverse(mChapters);

        novelDirectoryAdapter.setData(mChapters);
    }

    @Override
    protected void clickErrorRefresh() {

    }

    @Override
    public void onItemClick(View view, NovelChapter novelChapter) {
        // Opens the reader by route, passing the story id and the tapped chapter's id as the
        // novelId and chapterId query values.
        RoterUtils.startActivity(String.format("xmtj://novel/read?novelId=%s&chapterId=%s", storyId, novelChapter.getChapter_id()));
    }

    @Override
    public void updateChapter(String storyId, List<NovelChapter> chapters) {
        // Updates for other stories are ignored.
        if (storyId.equals(this.storyId)) {

            // Keeps the on-screen orientation. With isReverse false, the incoming list is reversed
            // in place, which is the order fillData produces; with it true, the list is used as
            // given.
            if (!isReverse) {
                Collections.reverse(chapters);
            }
            // The adapter is null until initView has run, so a push that arrives earlier is
            // dropped.
            if (novelDirectoryAdapter != null) {
                novelDirectoryAdapter.setData(chapters);
            }
        }

    }

    @Override
    public void updateStatistics(String storyId, NovelStatisticsBean novelStatistics) {
        if (storyId.equals(this.storyId)) {

        }
    }

    @Override
    public void updateMyNovelInfo(String storyId, MyNovelInfo myNovelInfo) {
        if (storyId.equals(storyId)) {

        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        NovelInfoManager.getInstance().remove(this);
    }
}
