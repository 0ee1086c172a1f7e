/*
 * Chapter directory for the reading screen: a four-column grid of chapters with a chapter-count
 * line, a serial-status label and a sort toggle. The first updateView call deep-copies the
 * chapters through Gson, marks chapters found in the stored read history as read on an IO thread,
 * and reverses the copy. It then installs a DirectoryGridAdapter on the main thread. Later calls
 * only refresh read, bought and selection state in the existing adapter. chapterInfoList is the
 * shared list that the sort toggle reverses and item clicks index into, and isSortAsc tracks its
 * current direction. setComicId must be called before updating, so the history lookup uses the
 * right comic.
 */
package com.midafen.google.business.read.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.midafen.google.business.cache.data.ReadRecordUtils;
import com.caldatec.google.R;
import com.solmetec.library.base.BaseApplication;
import com.solmetec.library.greendao_bean.ReadRecordForRedDotShow;
import com.solmetec.library.greendao_bean.dependbean.ChapterInfo;
import com.solmetec.library.utils.CollectionUtils;
import com.solmetec.library.utils.MkzTimeUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.Callable;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 阅读界面目录
 */
public class ReadDirectoryView extends LinearLayout implements View.OnClickListener, AdapterView.OnItemClickListener {

    /**章节列*/
    private static final int CHAPTER_COLUMN = 4;
    /**网格*/
    private GridView gridView;
    /**章节数*/
    private TextView chapterNumView;
    /**排序切换控件*/
    private TextView sortTextView;
    /**漫画状态（连载中还是完结）*/
    private TextView comicStatusTextView;
    /**网格项点击监听器*/
    private GridItemClickListener listener;
    /**排序监听器*/
    private DirectorySortListener sortListener;
    /**章节列表数据集合*/
    private List<ChapterInfo> chapterInfoList;
    /**是否升序*/
    private boolean isSortAsc;
    /**漫画id*/
    private String comicId;
    /**阅读历史章节集合*/
    private List<ReadRecordForRedDotShow> readRecordForRedDotShowList;
    /**最后一个章节的开始时间（秒）*/
    private long startTime;

    public ReadDirectoryView(Context context) {
        super(context);
        init(context);
    }

    public ReadDirectoryView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public ReadDirectoryView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        LayoutInflater.from(context).inflate(R.layout.mkz_layout_read_directory, this, true);
        setOrientation(VERTICAL);
        setBackgroundResource(com.midafen.xmtj.book.R.color.mkz_read_bg_title_bar);
        chapterNumView = (TextView) findViewById(R.id.chapter_numbers);
        //漫画状态 如 连载中
        comicStatusTextView = findViewById(R.id.comic_status);
        gridView = (GridView) findViewById(R.id.grid_layout);
        sortTextView = (TextView) findViewById(R.id.sort);
        gridView.setNumColumns(CHAPTER_COLUMN);
        gridView.setOnItemClickListener(this);
        gridView.requestFocusFromTouch();
        gridView.setSelection(0);
        sortTextView.setOnClickListener(this);
    }

    public void setComicId(String comicId) {
        this.comicId = comicId;
    }

    public void setGridClickListener(GridItemClickListener listener) {
        this.listener = listener;
    }

    /**
     * The branch depends on whether chapterInfoList exists, which is assigned only on the first
     * call. isReadCard is used only when the adapter is first built, so later calls keep the
     * adapter's existing read-card setting.
     */
    public void updateView(final List<ChapterInfo> originInfoList, final String chapterId, final boolean isFinish, boolean isReadCard) {

        if (chapterInfoList != null) {
            Set<String> readSet = new HashSet<>();
            Set<String> boughtSet = new HashSet<>();
            List<ChapterInfo> list = new ArrayList<ChapterInfo>();
            //记录传入列表中已读和已购的章节id
            for (ChapterInfo info : originInfoList) {
                if(info.isRead()) {
                    readSet.add(info.getChapterId());
                }
                if(info.hasBought()) {
                    boughtSet.add(info.getChapterId());
                }
            }
            DirectoryGridAdapter directoryGridAdapter = (DirectoryGridAdapter) gridView.getAdapter();
            List<ChapterInfo> data = directoryGridAdapter.getData();
            //获取该漫画的阅读历史集合
            readRecordForRedDotShowList = ReadRecordUtils.getReadRecordComicBean(comicId);
            // Marks adapter items that appear in the read history as read. Each history record
            // stops at its first matching chapter, so the work is at most records times chapters.
            if (CollectionUtils.isNotEmpty(data) && CollectionUtils.isNotEmpty(readRecordForRedDotShowList)) {
                for (int i = 0; i < readRecordForRedDotShowList.size(); i++) {
                    ReadRecordForRedDotShow showItem = readRecordForRedDotShowList.get(i);
                    for (int j = 0; j < data.size(); j++) {
                        ChapterInfo chapterInfo = data.get(j);
                        if (showItem.getChapterID().equals(chapterInfo.getChapterId())) {
                            //设置阅读过状态
                            chapterInfo.setRead(true);
                            break;
                        }
                    }
                }
            }
            //为已读章节赋值
            if(CollectionUtils.isNotEmpty(data)) {
                // This pass then sets every item's read flag from readSet alone. A history mark
                // made just above therefore survives only for chapters that the caller's list also
                // marks as read; bought flags are likewise taken only from the caller's list.
                for(ChapterInfo info : data) {
                    info.setRead(readSet.contains(info.getChapterId()));
                    info.setHasBought(boughtSet.contains(info.getChapterId()));
                    list.add(info);
                }
            }
//            设置刷新数据
            if (CollectionUtils.isEmpty(data)) {
                // With no adapter data, only the selection changes. Otherwise the rebuilt list is
                // passed in, though selectChapter applies it only when chapterId differs from the
                // current selection.
                directoryGridAdapter.selectChapter(chapterId);
            } else {
                directoryGridAdapter.selectChapter(chapterId, list);
            }
        } else {
            //最后一个章节的开始时间，用于显示更新日期
            startTime = originInfoList.get(originInfoList.size() - 1).getStartTime();
            // startTime above is taken from the caller's last entry before any reversal, so an
            // empty originInfoList fails there. The Gson round trip gives chapterInfoList its own
            // ChapterInfo objects, so the read marks and reversals below leave the caller's list
            // untouched.
            Gson gson = new Gson();
            chapterInfoList = gson.fromJson(gson.toJson(originInfoList), new TypeToken<List<ChapterInfo>>() {
            }.getType());
            // subscribeOn runs the history lookup and matching on Schedulers.io(), and observeOn
            // delivers the callbacks on the main thread, so views are touched only in onCompleted.
            Observable.fromCallable(new Callable<Void>() {
                @Override
                public Void call() throws Exception {
                    readRecordForRedDotShowList = ReadRecordUtils.getReadRecordComicBean(comicId);
                    if (CollectionUtils.isNotEmpty(chapterInfoList) && CollectionUtils.isNotEmpty(readRecordForRedDotShowList)) {
                        for (int i = 0; i < readRecordForRedDotShowList.size(); i++) {
                            ReadRecordForRedDotShow showItem = readRecordForRedDotShowList.get(i);
                            for (int j = 0; j < chapterInfoList.size(); j++) {
                                ChapterInfo chapterInfo = chapterInfoList.get(j);
                                if (showItem.getChapterID().equals(chapterInfo.getChapterId())) {
                                    //设置阅读过状态
                                    chapterInfo.setRead(true);
                                    break;
                                }
                            }
                        }
                    }
                    // The grid starts in the reverse of the caller's order, which is why isSortAsc
                    // is set to true in onCompleted and onItemClick mirrors positions while it is
                    // true.
                    Collections.reverse(chapterInfoList);
                    return null;
                }
            }).observeOn(AndroidSchedulers.mainThread())
                    .subscribeOn(Schedulers.io())
                    .subscribe(new Subscriber<Void>() {
                        @Override
                        public void onCompleted() {
                            isSortAsc = true;
                            sortTextView.setText(com.velneren.R.string.mkz_sort_desc);
                            sortTextView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.mkz_ic_detail_sort_down, 0, 0, 0);
                            // The adapter receives chapterInfoList itself, so later reversing that
                            // list in onClick and passing it to setData reorders what the grid
                            // shows.
                            DirectoryGridAdapter gridAdapter = new DirectoryGridAdapter(getContext(), chapterInfoList, true, chapterId, isReadCard);
                            gridView.setAdapter(gridAdapter);
                            if (isFinish) {
                                comicStatusTextView.setText(com.velneren.R.string.mkz_status_end);
                            } else {
                                comicStatusTextView.setText(com.velneren.R.string.mkz_status_serialize);
                            }
                            // The summary is built as the total label, the chapter count, the
                            // topic label, the last chapter's start time formatted as yyyy.MM.dd
                            // after scaling seconds to milliseconds, and the update label.
                            StringBuilder stringBuilder = new StringBuilder(getContext().getString(com.midafen.novel.R.string.mkz_total));
                            stringBuilder.append(chapterInfoList.size()).append(BaseApplication.getInstance().getString(com.midafen.novel.R.string.topic) + "  ");
                            stringBuilder.append(MkzTimeUtils.buildSimpleDateFormat("yyyy.MM.dd").format(startTime * 1000));
                            stringBuilder.append(getContext().getString(com.midafen.novel.R.string.mkz_tab_update));
                            chapterNumView.setText(stringBuilder.toString());
                        }

                        @Override
                        public void onError(Throwable e) {
                        }

                        @Override
                        public void onNext(Void aVoid) {
                        }
                    });
        }
    }

    /**
     * Does nothing until updateView has created chapterInfoList. It marks history chapters as read
     * directly on the caller's objects in the background, then hands that list to the adapter.
     * chapterInfoList, which sorting and clicks use, keeps its previous contents.
     */
    public void updateList(final List<ChapterInfo> originInfoList) {
        if (chapterInfoList != null) {
            Observable.fromCallable(new Callable<Void>() {
                @Override
                public Void call() throws Exception {
                    readRecordForRedDotShowList = ReadRecordUtils.getReadRecordComicBean(comicId);
                    if (CollectionUtils.isNotEmpty(originInfoList) && CollectionUtils.isNotEmpty(readRecordForRedDotShowList)) {
                        for (int i = 0; i < readRecordForRedDotShowList.size(); i++) {
                            ReadRecordForRedDotShow showItem = readRecordForRedDotShowList.get(i);
                            for (int j = 0; j < originInfoList.size(); j++) {
                                ChapterInfo chapterInfo = originInfoList.get(j);
                                if (showItem.getChapterID().equals(chapterInfo.getChapterId())) {
                                    //设置阅读过状态
                                    chapterInfo.setRead(true);
                                    break;
                                }
                            }
                        }
                    }
                    return null;
                }
            }).observeOn(AndroidSchedulers.mainThread())
                    .subscribeOn(Schedulers.io())
                    .subscribe(new Subscriber<Void>() {
                        @Override
                        public void onCompleted() {
                            DirectoryGridAdapter gridAdapter=(DirectoryGridAdapter)gridView.getAdapter();
                            if (gridAdapter != null) {
                                gridAdapter.setData(originInfoList);
                            }
                        }

                        @Override
                        public void onError(Throwable e) {

                        }

                        @Override
                        public void onNext(Void aVoid) {

                        }
                    });
        }
    }


    public void setDirectorySortListener(DirectorySortListener listener) {
        this.sortListener = listener;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.sort) {
            if (chapterInfoList != null && gridView.getAdapter() instanceof DirectoryGridAdapter) {
                // Reversing chapterInfoList and flipping isSortAsc together keeps the position
                // mapping in onItemClick consistent with the order the grid shows.
                Collections.reverse(chapterInfoList);
                ((DirectoryGridAdapter) gridView.getAdapter()).setData(chapterInfoList);
                isSortAsc = !isSortAsc;
                // While isSortAsc is true, the label uses the desc text with a down arrow, which
                // matches the state set after the first load.
                if (isSortAsc) {
                    sortTextView.setText(com.velneren.R.string.mkz_sort_desc);
                    sortTextView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.mkz_ic_detail_sort_down, 0, 0, 0);
                } else {
                    sortTextView.setText(com.velneren.R.string.mkz_sort_asc);
                    sortTextView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.mkz_ic_detail_sort_up, 0, 0, 0);
                }
                if (sortListener != null) {
                    sortListener.onSortOrderChanged(isSortAsc);
                }
            }
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (listener != null && chapterInfoList != null) {
            // While isSortAsc is true, the reported position is mirrored. With 10 chapters, grid
            // position 0 is reported as 9 and position 9 as 0. The ChapterInfo passed is always
            // the one at the grid position itself.
            listener.onItemClick(isSortAsc ? chapterInfoList.size() - position - 1 : position, chapterInfoList.get(position));
        }
    }

    public interface GridItemClickListener {

        void onItemClick(int position, ChapterInfo info);
    }

    /**
     * Receives the new isSortAsc value after each successful toggle in onClick.
     */
    public interface DirectorySortListener {

        void onSortOrderChanged(boolean asc);
    }

}
