/*
 * Shows a chapter directory for the comic being read as a popup over the reading activity. Its
 * size and where it is anchored depend on whether the presenter reports portrait or landscape.
 * While the activity lives, download-status and cache-delete events for the same comic rebuild the
 * chapter cache info and refresh the list. show() puts the popup on screen first, then marks read
 * chapters on a new thread, and finally hands the list and the current chapter id to the directory
 * view on the main thread.
 */
package com.midafen.google.common.views;

import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.PopupWindow;

import com.midafen.google.business.cache.CacheDetailActivity;
import com.midafen.google.business.cache.CacheService;
import com.midafen.google.business.cache.data.ReadRecordUtils;
import com.midafen.google.business.read.ReadActivity;
import com.midafen.google.business.read.ReadContract;
import com.midafen.google.business.read.views.ReadDirectoryView;
import com.midafen.google.common.utils.DisplayUtils;
import com.midafen.google.common.utils.MkzUtils;
import com.caldatec.google.R;
import com.trello.rxlifecycle.android.ActivityEvent;
import com.solmetec.library.base.bean.ComicBean;
import com.solmetec.library.greendao_bean.ChapterCacheInfo;
import com.solmetec.library.greendao_bean.ComicCacheBean;
import com.solmetec.library.greendao_bean.ReadRecordForRedDotShow;
import com.solmetec.library.greendao_bean.dependbean.ChapterInfo;
import com.solmetec.library.greendao_bean.dependbean.ChapterPage;
import com.solmetec.library.utils.CollectionUtils;

import java.util.List;
import java.util.concurrent.Callable;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class ReadDirectoryPopupWindow extends PopupWindow{

    /**
     * Kept as the concrete ReadActivity because it supplies lifecycle binding for the
     * subscriptions and chapter navigation from the list.
     */
    private ReadActivity context;
    private final ReadContract.Presenter presenter;

    private ComicBean comicBean;

    private View rootView;
    private View directorLayout;
    private ReadDirectoryView readDirectoryView;

    public ReadDirectoryPopupWindow(ReadActivity context,ReadContract.Presenter presenter,ComicBean comicBean) {
        super(context);
        this.context=context;
        this.presenter=presenter;
        this.comicBean=comicBean;
        initPopupWindow();
    }

    /**
     * Builds the whole view tree once, so the orientation chosen here stays fixed for this popup's
     * lifetime even if the device rotates later.
     */
    private void initPopupWindow() {
        rootView= LayoutInflater.from(context).inflate(R.layout.layout_popup_read_directory,null);
        readDirectoryView=(ReadDirectoryView) rootView.findViewById(R.id.director_view);
        directorLayout=rootView.findViewById(R.id.director_layout);
        readDirectoryView.setComicId(comicBean.getComicId());
        if(presenter.isPortrait()){
            this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
            this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
            FrameLayout.LayoutParams layoutParams= (FrameLayout.LayoutParams) readDirectoryView.getLayoutParams();
            // In portrait the list is a fixed 305dp band pinned to the bottom, converted to pixels
            // for the current screen density.
            layoutParams.height= DisplayUtils.dip2px(context,305.0F);
            layoutParams.width= ViewGroup.LayoutParams.MATCH_PARENT;
            layoutParams.gravity= Gravity.BOTTOM;
            readDirectoryView.setLayoutParams(layoutParams);
        }else{
            this.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
            this.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
            FrameLayout.LayoutParams layoutParams= (FrameLayout.LayoutParams) readDirectoryView.getLayoutParams();
            layoutParams.height= ViewGroup.LayoutParams.MATCH_PARENT;
            // Multiplying before dividing keeps integer precision: a 1080px width gives 1080*3/5 =
            // 648px for the right-hand panel.
            layoutParams.width= presenter.getPhoneWidth()*3/5;
            layoutParams.gravity= Gravity.RIGHT;
            readDirectoryView.setLayoutParams(layoutParams);
        }
        // Tapping the surrounding layout closes the popup.
        directorLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ReadDirectoryPopupWindow.this.dismiss();
            }
        });
        // Setting even a null click listener makes the view clickable, so taps on the list are
        // consumed there instead of falling through.
        readDirectoryView.setOnClickListener(null);
        readDirectoryView.setGridClickListener(new ReadDirectoryView.GridItemClickListener() {
            @Override
            public void onItemClick(int position, ChapterInfo chapterInfo) {
                // Dismisses before asking the activity to jump, so the popup is gone when the new
                // chapter loads.
                ReadDirectoryPopupWindow.this.dismiss();
                ReadDirectoryPopupWindow.this.context.goChapterIndex(position);
            }
        });
        readDirectoryView.setDirectorySortListener(new ReadDirectoryView.DirectorySortListener() {
            @Override
            public void onSortOrderChanged(final boolean ascending) {
            }
        });

        // Both subscriptions are bound to the activity's DESTROY event, not to dismissal, so they
        // keep updating this view while it is hidden; each new popup adds its own pair.
        observerDownStatus();
        observerDeleteStatus();

        this.setContentView(rootView);
        // Focusable plus outside-touchable lets a touch outside the content or the back key close
        // the popup.
        setFocusable(true);
        setOutsideTouchable(true);
        this.setBackgroundDrawable(new ColorDrawable(context.getResources().getColor(com.midafen.xmtj.book.R.color.mkz_read_status_bg)));
        setAnimationStyle(com.velneren.R.style.mkz_ani_push_top);
    }

    /**
     * Subscribes to the cache service's status stream and switches to the main thread, because the
     * handler touches views.
     */
    private void observerDownStatus(){
        CacheService.getStatusObservable().compose(context.<ChapterCacheInfo>bindUntilEvent(ActivityEvent.DESTROY)).
                observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<ChapterCacheInfo>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onNext(ChapterCacheInfo chapterCacheInfo) {
                // Events for other comics are ignored; only a status equal to 50 triggers
                // recomputing cache info and redrawing the list.
                if(TextUtils.equals(comicBean.getComicId(),chapterCacheInfo.getComicId())){
                    if(chapterCacheInfo.getStatus() == 50){
                        MkzUtils.updateChapterCacheInfo(presenter.getData().chapterInfoList,comicBean.getComicId());
                        ReadDirectoryPopupWindow.this.readDirectoryView.updateList(presenter.getData().chapterInfoList);
                    }
                }
            }
        });
    }

    /**
     * Listens for cache changes published by the cache detail screen; any event for this comic,
     * whatever its content, triggers a refresh.
     */
    private void observerDeleteStatus(){
        CacheDetailActivity.getStatusObservable().compose(context.<ComicCacheBean>bindUntilEvent(ActivityEvent.DESTROY))
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<ComicCacheBean>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onNext(ComicCacheBean comicCacheBean) {
                if(TextUtils.equals(comicCacheBean.getComicId(),comicBean.getComicId())){
                    MkzUtils.updateChapterCacheInfo(presenter.getData().chapterInfoList,comicBean.getComicId());
                    ReadDirectoryPopupWindow.this.readDirectoryView.updateList(presenter.getData().chapterInfoList);
                }
            }
        });
    }

    public void show(){
        // Show the popup first, then mark read chapters on a background thread

        final ChapterPage tempFirstPage = presenter.getShowFirstPage();

        if(presenter.isPortrait()){
            this.showAtLocation(context.getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
        }else{
            this.showAtLocation(context.getWindow().getDecorView(), Gravity.RIGHT, 0, 0);
        }

        Observable.fromCallable(new Callable<Void>() {
            @Override
            public Void call() throws Exception {
                // Each read record is matched against the chapter list, and the first chapter with
                // the same id is flagged as read. The loop then breaks, so the cost is at most
                // records times chapters. Empty lists skip the work.
                List<ReadRecordForRedDotShow> allReadDadas=ReadRecordUtils.getReadRecordComicBean(comicBean.getComicId());
                List<ChapterInfo> allChapterList=presenter.getChapterList();
                if(CollectionUtils.isNotEmpty(allChapterList) && CollectionUtils.isNotEmpty(allReadDadas)) {
                    for(int i=0; i < allReadDadas.size(); i++) {
                        ReadRecordForRedDotShow record=allReadDadas.get(i);
                        for(int j=0; j < allChapterList.size(); j++) {
                            ChapterInfo chapterInfo = allChapterList.get(j);
                            if(record.getChapterID().equals(chapterInfo.getChapterId())) {
                                chapterInfo.setRead(true);
                                break;
                            }
                        }
                    }

                }
                return null;
            }
        }).observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.newThread()).subscribe(new Action1<Void>() {
            @Override
            public void call(Void aVoid) {
                // The chapter index of the first shown page selects the current chapter id. For
                // example, index 3 highlights the fourth chapter in the list.
                ReadDirectoryPopupWindow.this.readDirectoryView.updateView(presenter.getChapterList(),presenter.getChapterList().get(tempFirstPage.getChapterIndex()).getChapterId(), comicBean.isFinish(),comicBean.isReadCard());
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {

            }
        });
    }
}
