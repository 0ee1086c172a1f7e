/*
 * Loads and opens novel chapters for a reading screen, and handles chapter purchases and reading
 * reports. Opening a chapter runs in a fixed order: loadChapter fetches chapter info,
 * getNovelReadCheck fetches a read-check bean, getNovelContent fetches content from the URL that
 * bean holds, and openChapter hands the result to the PageLoader and the view. Three in-memory
 * maps cache these steps, keyed by chapter id or content URL, so reopening a chapter skips network
 * calls. Every model call subscribes on the io scheduler and delivers on the Android main thread,
 * so cache writes and view calls in the callbacks run on the main thread.
 */
package com.midafen.novel.ui.read.presenter.read;

import android.text.TextUtils;

import com.midafen.novel.bean.MyNovelInfo;
import com.midafen.novel.bean.NovelChapterContent;
import com.midafen.novel.bean.NovelChapterInfo;
import com.midafen.novel.bean.NovelReadCheckBean;
import com.midafen.novel.manager.NovelInfoManager;
import com.midafen.novel.present.TaskPresenter;
import com.midafen.novel.ui.local.ReadSettingManager;
import com.midafen.novel.ui.read.page.PageLoader;
import com.midafen.novel.ui.read.page.PageMode;
import com.solmetec.library.ad.factory.HttpCallBack;
import com.solmetec.library.base.bean.BaseResult;
import com.solmetec.library.base.bean.ReadTicket;
import com.solmetec.library.greendao_bean.NovelBean;
import com.solmetec.library.greendao_bean.dependbean.NovelChapter;
import com.solmetec.library.network.BaseSuscribe;
import com.solmetec.library.utils.BaseUserManager;
import com.solmetec.library.utils.DateUtils;
import com.solmetec.library.utils.Ln;

import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class NovelReadPresenter implements NovelReadContract.NovelViewPresenter {
    /**
     * Set to true the first time a read-check returns code "106"; it is never reset here, so that
     * block runs at most once per presenter.
     */
    private boolean limitLoginIsShow = false;
    private long limitEndTime;
    /**
     * Read-check results keyed by chapter id, both successful and failed. getNovelReadCheck,
     * cancelLoadPage and setTextSize read this map; the two clear methods below remove entries
     * from it.
     */
    private HashMap<String, NovelReadCheckBean> hasGetReadCheck = new HashMap<>();
    /**
     * Chapter info keyed by chapter id. getNovelChapterinfo fills it, and hasCached reads it.
     */
    private HashMap<String, NovelChapterInfo> hasGetNovelChapterInfo = new HashMap<>();
    /**
     * Chapter content keyed by the bean's content URL, so two beans with the same URL share one
     * entry.
     */
    private HashMap<String, NovelChapterContent> hasGetNovelChapterContent = new HashMap<>();
    NovelReadContract.NovelModel novelReadModel;
    NovelReadContract.NovelView novelView;
    String storyId;
    PageLoader pageLoader;
    private TaskPresenter taskPresenter;

    public NovelReadPresenter(NovelReadContract.NovelModel model, NovelReadContract.NovelView novelView, TaskPresenter taskPresenter, PageLoader pageLoader, String storyId) {
        this.novelReadModel = model;
        this.novelView = novelView;
        this.pageLoader = pageLoader;
        this.taskPresenter = taskPresenter;
        this.storyId = storyId;
    }

    public void setLimitFree(long limitEndSeconds) {
        this.limitEndTime = limitEndSeconds;
    }

    public void clearAllReadCheck() {
        hasGetReadCheck.clear();
    }

    /**
     * Removing the entry makes the next getNovelReadCheck for this chapter skip the cache and
     * request again.
     */
    public void clearReadCheckByChapter(NovelChapter novelChapter) {
        if (hasGetReadCheck.containsKey(novelChapter.getChapter_id()))
            hasGetReadCheck.remove(novelChapter.getChapter_id());
    }

    /**
     * When loadChapter is true, the manager's chapters are cleared first, and the view reopens the
     * current chapter once the list arrives. When it is false, the list is shown as the catalogue.
     * Any error only tells the view that loading failed.
     */
    @Override
    public void loadChapterList(final boolean loadChapter) {
        if (loadChapter) {
            NovelInfoManager.getInstance().clearChapters();
        }
        // viewAvoidStateLoss is applied before the schedulers, so the stream is tied to the view's
        // state handling before any thread switch.
        novelReadModel.getNovelChapteriList()
                .compose(novelView.<List<NovelChapter>>viewAvoidStateLoss())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<List<NovelChapter>>() {
                    @Override
                    public void call(List<NovelChapter> novelChapters) {
                        if (loadChapter) {
                            novelView.openCurrentChapterAfterLogin();
                        } else {
                            novelView.showCategory(novelChapters);
                        }


                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        novelView.loadingError();
                    }
                });

    }

    /**
     * Checks only the chapter-info cache. A chapter can be "cached" here while its read-check and
     * content are still unfetched.
     */
    public boolean hasCached(NovelChapter novelChapter) {
        NovelChapterInfo novelChapterInfo = hasGetNovelChapterInfo.get(novelChapter.getChapter_id());
        return novelChapterInfo != null;
    }

    /**
     * On a cache hit, this runs synchronously and calls the callback before it returns. On a miss,
     * the callback comes later on the main thread. Both paths copy info.getAbout() into the
     * manager and onto the chapter object, so callers see the same side effects either way.
     */
    @Override
    public void getNovelChapterinfo(final NovelChapter novelChapter, final HttpCallBack callBack) {
        NovelChapterInfo info = hasGetNovelChapterInfo.get(novelChapter.getChapter_id());
        if (info == null) {
            novelReadModel.getNovelChapterinfo(novelChapter.getChapter_id())
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .compose(novelView.<NovelChapterInfo>viewAvoidStateLoss())
                    .subscribe(new Action1<NovelChapterInfo>() {
                        @Override
                        public void call(NovelChapterInfo info) {

                            NovelInfoManager.getInstance().updateChapterAbort(storyId, info.getAbout(), novelChapter);
                            // The info is cached only on success, so a failed request is retried
                            // on the next call.
                            hasGetNovelChapterInfo.put(novelChapter.getChapter_id(), info);
                            novelChapter.setAbort(info.getAbout());
                            if (callBack != null) {
                                callBack.onSuccess(info);
                            }
                        }
                    }, new Action1<Throwable>() {
                        @Override
                        public void call(Throwable throwable) {
                            // A failure reaches the view and the callback. getMessage() may be
                            // null for some throwables.
                            novelView.loadingError();
                            if (callBack != null) {
                                callBack.onFailure(throwable.getMessage());
                            }
                        }
                    });
        } else {
            novelChapter.setAbort(info.getAbout());
            NovelInfoManager.getInstance().updateChapterAbort(storyId, info.getAbout(), novelChapter);
            if (callBack != null) {
                callBack.onSuccess(info);
            }
        }
    }

    @Override
    public void novelChapterReadAdd(String chapterId, String isvip, String price) {

        novelReadModel.novelChapterReadAdd(chapterId, isvip, price)
                .compose(novelView.<BaseResult>viewAvoidStateLoss())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<BaseResult>() {
                    @Override
                    public void call(BaseResult baseResult) {
                        if (baseResult.isSuccess()) {

                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                    }
                });
    }

    /**
     * Does nothing without a logged-in user id. The timestamp is whole seconds by integer
     * division, for example 12345 ms becomes 12. A successful post resets the task presenter's
     * time base, so the next report measures from that point.
     */
    @Override
    public void novelAddReadHistory(String chapterId) {
        if (!TextUtils.isEmpty(BaseUserManager.mUid)) {
            novelReadModel.novelAddReadHistory(System.currentTimeMillis() / 1000, chapterId, 401, taskPresenter.getCurrentUserTime())
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Action1<BaseResult>() {
                        @Override
                        public void call(BaseResult baseResult) {
                            if (baseResult.isSuccess()) {
                                taskPresenter.setInitTimeAfterPostSuccess();
                            }
                        }
                    }, new Action1<Throwable>() {
                        @Override
                        public void call(Throwable throwable) {

                        }
                    });
        }
    }

    /**
     * Opens or preloads a chapter, depending on isPre. When isPre is true, the result goes only to
     * pageLoader.preLoadNextChapter and loadtype is not used.
     */
    @Override
    public void getNovelReadCheck(final NovelChapter novelChapter, final NovelReadPresenter.LOADTYPE loadtype, final boolean isPre) {
        NovelReadCheckBean bean = hasGetReadCheck.get(novelChapter.getChapter_id());

        MyNovelInfo manga = NovelInfoManager.getInstance().getMyNovelInfo(storyId);

        // A cached bean is reused only if it succeeded, or if it failed while the chapter is
        // unbought and auto-buy is off. For example, a failed bean cached before the user buys the
        // chapter is ignored once hasBought() is true, so the check is requested again.
        if (bean != null && (!novelChapter.hasBought() || bean.isSuccess()) && (!manga.isAutoBuy() || bean.isSuccess())) {
            Ln.d("tiancb", "getNovelReadCheck  已经请求过  chapterid =  " + novelChapter.getChapter_id());
            final NovelReadCheckBean tbean = bean;
            // A successful check still needs content, which getNovelContent may itself serve from
            // its URL cache.
            if (bean.isSuccess()) {

                getNovelContent(bean, new HttpCallBack<NovelChapterContent>() {
                    @Override
                    public void onSuccess(NovelChapterContent info) {
                        // Getting content for a priced chapter that is not yet marked bought means
                        // access was granted, so the manager records it as bought.
                        if (novelChapter.getPrice() > 0 && !novelChapter.hasBought()) {
                            NovelInfoManager.getInstance().updateBuystaus(storyId, novelChapter);
                        }
                        novelChapter.setContent(info.getContent());
                        Ln.d("tiancb", "getNovelContent chapterid = " + novelChapter.getChapter_id());
                        NovelInfoManager.getInstance().updateChapterContent(storyId, info.getContent(), novelChapter);
                        if (!isPre) {
                            openChapter(novelChapter, tbean, loadtype);
                        } else {
                            pageLoader.preLoadNextChapter(novelChapter, tbean);
                        }

                    }

                    @Override
                    public void onFailure(String error) {
                        // A failed preload shows no error page, but the loading indicator is
                        // hidden either way.
                        if (!isPre) {
                            novelView.errorChapter();
                        }
                        novelView.hideLoading();
                    }
                });

            } else {
                // A failed check makes no content request. The bean is passed on as is, and the
                // text paint is reset from it before opening.
                if (!isPre) {
                    pageLoader.resetTextPaint(bean);
                    openChapter(novelChapter, bean, loadtype);
                } else {
                    pageLoader.preLoadNextChapter(novelChapter, bean);
                }
            }
        } else {
            Ln.d("tiancb", "getNovelReadCheck  没有请求或者需要重新请求  chapterid =  " + novelChapter.getChapter_id());
            novelReadModel.getNovelReadCheck(novelChapter.getChapter_id())
                    .compose(novelView.<NovelReadCheckBean>viewAvoidStateLoss())
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Action1<NovelReadCheckBean>() {
                        @Override
                        public void call(final NovelReadCheckBean bean) {
                            hasGetReadCheck.put(novelChapter.getChapter_id(), bean);
                            if (bean.isSuccess()) {
                                getNovelContent(bean, new HttpCallBack<NovelChapterContent>() {
                                    @Override
                                    public void onSuccess(NovelChapterContent info) {
                                        if (novelChapter.getPrice() > 0 && !novelChapter.hasBought()) {
                                            NovelInfoManager.getInstance().updateBuystaus(storyId, novelChapter);
                                        }
                                        novelChapter.setContent(info.getContent());
                                        Ln.d("tiancb", "getNovelContent chapterid = " + novelChapter.getChapter_id());
                                        NovelInfoManager.getInstance().updateChapterContent(storyId, info.getContent(), novelChapter);
                                        // The read is reported only here, on a freshly fetched
                                        // check, so reopening from the cache does not report the
                                        // same chapter again.
                                        novelChapterReadAdd(novelChapter.getChapter_id(), BaseUserManager.misVip ? "1" : "0", String.valueOf(novelChapter.getPrice()));

                                        if (!isPre) {
                                            openChapter(novelChapter, bean, loadtype);
                                        } else {
                                            pageLoader.preLoadNextChapter(novelChapter, bean);
                                        }

                                    }

                                    @Override
                                    public void onFailure(String errorMsg) {
                                        novelView.hideLoading();
                                    }
                                });

                            } else {

                                if (!isPre) {
                                    pageLoader.resetTextPaint(bean);
                                    openChapter(novelChapter, bean, loadtype);
                                } else {
                                    pageLoader.preLoadNextChapter(novelChapter, bean);
                                }
                                // For this response code, the remaining time is computed only when
                                // an end time is set. For example, an end time of 5000 with a
                                // current time of 4000 seconds passes 1000 to
                                // DateUtils.getDayHhMm.
                                if ("106".equals(bean.getCode())) {
                                    if (!limitLoginIsShow) {
                                        limitLoginIsShow = true;
                                        String dateStr = limitEndTime > 0 ? DateUtils.getDayHhMm(limitEndTime - Calendar.getInstance().getTimeInMillis() / 1000) : "";
                                        String logPrompt = "登录后即可开启免费阅读， 限免倒计时" + dateStr + "。";
                                        if (TextUtils.isEmpty(dateStr)) {
                                        }
                                        Ln.d("DataOpt", "弹出登陆引导框");
                                    }

                                }
                            }

                        }
                    }, new Action1<Throwable>() {
                        @Override
                        public void call(Throwable throwable) {
                            // A failed check request shows the error page even when isPre is true.
                            novelView.errorChapter();
                            novelView.hideLoading();
                        }
                    });
        }
    }

    /**
     * 阅读券兑换接口
     *
     * @param chapter
     */
    @Override
    public void chapterExchangeByReadTicket(final NovelChapter chapter, ReadTicket readTicket) {
        // On success, marks the chapter bought and notifies the view. Passing null to
        // getNovelReadTicketInfoByStoryId means that follow-up call reports nothing.
        novelReadModel.chapterExchangeByReadTicket(chapter.getChapter_id(), readTicket.coupon_id)
                .compose(novelView.<BaseResult>viewAvoidStateLoss())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseSuscribe<BaseResult>() {
                    @Override
                    protected void onSuccess(BaseResult baseResult) {
                        if (baseResult.isSuccess()) {
                            chapter.setHasBought(true);
                            novelView.buySuccess(chapter);

                            getNovelReadTicketInfoByStoryId(null);
                        }

                    }
                });
    }

    /**
     * Makes no request. A non-null callback receives 0 at once.
     */
    @Override
    public void getNovelReadTicketInfoByStoryId(HttpCallBack callBack) {
        if(callBack !=null){
            callBack.onSuccess(0);
        }
    }

    /**
     * Looks up content by the bean's URL, not by chapter id. On a cache hit, the callback runs
     * synchronously. On a miss, the callback runs before the content is stored, and the
     * containsKey check keeps the first stored response for a URL. Failures report an empty
     * message.
     */
    public void getNovelContent(final NovelReadCheckBean bean, final HttpCallBack<NovelChapterContent> callBack) {
        NovelChapterContent content = hasGetNovelChapterContent.get(bean.getUrl());
        if (content == null) {
            novelReadModel.getNovelChapterContent(bean.getUrl())
                    .compose(novelView.<NovelChapterContent>viewAvoidStateLoss())
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Action1<NovelChapterContent>() {
                        @Override
                        public void call(NovelChapterContent novelChapterContent) {
                            Ln.d("tiancb", "getNovelContent  未请求过 地址 =  " + bean.getUrl());
                            if (callBack != null) {
                                callBack.onSuccess(novelChapterContent);
                            }
                            if (!hasGetNovelChapterContent.containsKey(bean.getUrl())) {
                                hasGetNovelChapterContent.put(bean.getUrl(), novelChapterContent);
                            }
                        }
                    }, new Action1<Throwable>() {
                        @Override
                        public void call(Throwable throwable) {
                            if (callBack != null) {
                                callBack.onFailure("");
                            }


                        }
                    });
        } else {
            if (callBack != null) {
                Ln.d("tiancb", "getNovelContent  已经请求过  地址 =  " + bean.getUrl());
                callBack.onSuccess(content);
            }
        }


    }

    /**
     * Routes a loaded chapter to the PageLoader method that matches the load type. hideLoading
     * runs for every type, including DEFAULT, which has no branch of its own.
     */
    final void openChapter(NovelChapter novelChapter, NovelReadCheckBean tbean, LOADTYPE loadtype) {

        if (loadtype == LOADTYPE.CURRENT) {
            // A CURRENT result is applied only if the loader still shows the same chapter, so a
            // late response for a chapter the reader has already left is dropped.
            if (novelChapter.getChapter_id().equals(pageLoader.getCurrentChapter().getChapter_id())) {

                pageLoader.openCurrentChapter(tbean);
                NovelChapter currentChapter = pageLoader.getCurrentChapter();
                novelView.showScrollviewData(currentChapter);
            }
        } else if (loadtype == LOADTYPE.PRE) {
            // indexOf compares by equals. A chapter that is not in the category list gives -1,
            // which is passed on unchanged.
            int pos = pageLoader.getChapterCategory().indexOf(novelChapter);
            pageLoader.openPreChapter(pos, tbean);


        } else if (loadtype == LOADTYPE.NEXT) {

            int pos = pageLoader.getChapterCategory().indexOf(novelChapter);
            pageLoader.openNextChapter(pos, tbean);
            // The feed ad bitmap is cached only in paged modes, never in SCROLL mode.
            if (ReadSettingManager.getInstance().getPageMode() != PageMode.SCROLL) {
                novelView.cacheFeedAdBitmap(novelChapter);
            }
            // When the next chapter's check failed, the chapter after it is preloaded.
            if (!tbean.isSuccess()) {
                preLoadNextChapter();
            }
        } else if (loadtype == LOADTYPE.SKIPNEXT) {
            int pos = pageLoader.getChapterCategory().indexOf(novelChapter);
            pageLoader.skipToNextChapter(pos, tbean);
            novelView.setProgressDialogTitle();
        } else if (loadtype == LOADTYPE.SKIPPRE) {
            int pos = pageLoader.getChapterCategory().indexOf(novelChapter);
            pageLoader.skipToPreChapter(pos, tbean);
            novelView.setProgressDialogTitle();
        }
        novelView.hideLoading();

    }


    /**
     * These four methods differ only in the LOADTYPE they pass, which picks the PageLoader call in
     * openChapter.
     */
    public void openNextChapter(NovelChapter nextNovelChapter) {
        loadChapter(nextNovelChapter, LOADTYPE.NEXT);
    }

    public void openPreChapter(NovelChapter nextNovelChapter) {
        loadChapter(nextNovelChapter, LOADTYPE.PRE);
    }


    public void skipNextChapter(NovelChapter nextNovelChapter) {
        loadChapter(nextNovelChapter, LOADTYPE.SKIPNEXT);
    }

    public void skipPreChapter(NovelChapter nextNovelChapter) {
        loadChapter(nextNovelChapter, LOADTYPE.SKIPPRE);
    }

    /**
     * Moves within already laid-out pages; nothing is fetched.
     */
    public void skipToPage(int pagePos) {
        pageLoader.skipToPage(pagePos);
    }

    /**
     * The loader's position moves first. openChapter opens a CURRENT load only when the chapter
     * matches the loader's current chapter, so reversing this order would drop the result.
     */
    public void skiptoChapter(NovelChapter nextNovelChapter) {
        int pos = pageLoader.getChapterCategory().indexOf(nextNovelChapter);
        pageLoader.skipToChapter(pos);
        openCurrentChapter(nextNovelChapter);
    }

    public void openCurrentChapter(NovelChapter currentNovelChapter) {
        loadChapter(currentNovelChapter, LOADTYPE.CURRENT);


    }

    /**
     * get(pos) throws if pos is outside the category list. The cancel is forwarded only when a
     * read-check bean for that chapter is already cached.
     */
    public void cancelLoadPage(int pos, boolean isnext) {
        NovelChapter novelChapter = pageLoader.getChapterCategory().get(pos);
        NovelReadCheckBean bean = hasGetReadCheck.get(novelChapter.getChapter_id());
        if (bean != null) {
            if (isnext) {
                pageLoader.cancelLoadNextPage(pos, bean);
            } else {
                pageLoader.cancelLoadPrePage(pos, bean);
            }
        }
    }


    /**
     * A null chapter is ignored before any loading is shown. Every outcome hides the indicator
     * again: an info failure here, or the read-check and open steps that follow.
     */
    public void loadChapter(final NovelChapter novelChapter, final LOADTYPE type) {
        if (novelChapter == null) return;
        novelView.showLoading();
        Ln.d("tiancb ***    showLoading");
        getNovelChapterinfo(novelChapter, new HttpCallBack<NovelChapterInfo>() {
            @Override
            public void onSuccess(NovelChapterInfo info) {
                getNovelReadCheck(novelChapter, type, false);
            }

            @Override
            public void onFailure(String error) {
                novelView.hideLoading();

            }
        });

    }


    /**
     * The next index is the current position plus one. For example, position 4 in a list of 10
     * preloads index 5, and the last chapter preloads nothing. It uses DEFAULT with isPre true, so
     * no loading is shown, and an info failure is ignored.
     */
    public void preLoadNextChapter() {
        if (pageLoader.hasNextChapter()) {


            int nextChapter = pageLoader.getChapterPos() + 1;

            if (nextChapter >= 0 && nextChapter < pageLoader.getChapterCategory().size()) {

                final NovelChapter nextNovelChapter = pageLoader.getChapterCategory().get(nextChapter);
                Ln.d("loadNextChapter  preLoadNextChapter" + nextNovelChapter.getTitle());
                getNovelChapterinfo(nextNovelChapter, new HttpCallBack() {
                    @Override
                    public void onSuccess(Object info) {
                        getNovelReadCheck(nextNovelChapter, LOADTYPE.DEFAULT, true);
                    }

                    @Override
                    public void onFailure(String error) {

                    }
                });


            }

        }

    }

    /**
     * DEFAULT is used only for preloading. openChapter has no branch for it.
     */
    public enum LOADTYPE {
        DEFAULT,
        CURRENT,
        PRE,
        NEXT,
        SKIPPRE,
        SKIPNEXT
    }

    /**
     * is_auto_buy is stored locally only after the server accepts it. isTip decides whether the
     * server message is toasted. A rejected result shows a fixed toast, and a request error is
     * ignored.
     */
    @Override
    public void setAutoBuyStatus(final String is_auto_buy, final boolean isTip) {
        novelReadModel.setAutoBuyStatus(is_auto_buy)
                .compose(novelView.<BaseResult>viewAvoidStateLoss())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<BaseResult>() {
                    @Override
                    public void call(BaseResult baseResult) {

                        if (baseResult.isSuccess()) {
                            NovelInfoManager.getInstance().getMyNovelInfo(storyId).setIs_auto_buy(is_auto_buy);
                            if (isTip) {
                                novelView.showToast(baseResult.getMessage());
                            }
                            novelView.showAutoBuy();

                        } else {
                            novelView.showToast("设置自动购买失败");
                        }

                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {

                    }
                });
    }

    public void setTextSize(int textSize) {

        // The new size is applied only when a read-check bean for the current chapter is cached.
        // Otherwise nothing changes.
        NovelReadCheckBean bean = hasGetReadCheck.get(pageLoader.getCurrentChapter() != null ? pageLoader.getCurrentChapter().getChapter_id() : "");
        if (bean != null)
            pageLoader.setTextSize(textSize, bean);
    }

    /**
     * flag picks the purchase type sent ("2" or "1") and the auto-buy value set after success ("1"
     * or "0").
     */
    public void novelChapterBuy(final NovelChapter chapter, final boolean flag) {
        int price = chapter.getPrice();

        if (BaseUserManager.misVip) {
            //vip情况
            price = (int) Math.ceil(price * 0.8f);
        }

        novelReadModel.novelChapterBuy(chapter.getChapter_id(), String.valueOf(price), flag ? "2" : "1")
                .compose(novelView.<BaseResult>viewAvoidStateLoss())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<BaseResult>() {
                    @Override
                    public void call(BaseResult baseResult) {

                        if (baseResult.isSuccess()) {
                            // On success, funds are refreshed and auto-buy is also sent to the
                            // server, with no toast because isTip is false. The flag is set
                            // locally as well, so the UI need not wait for that second call.
                            BaseUserManager.updateUserFundInfo.refresh();
                            setAutoBuyStatus(flag ? "1" : "0", false);
                            MyNovelInfo myNovelInfo = NovelInfoManager.getInstance().getMyNovelInfo(storyId);
                            if (myNovelInfo != null) {
                                myNovelInfo.setIs_auto_buy(flag ? "1" : "0");
                            }
                            NovelInfoManager.getInstance().setMyNovelInfo(storyId, myNovelInfo);
                            chapter.setHasBought(true);
                            novelView.buySuccess(chapter);
                        }

                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {

                    }
                });
    }

    /**
     * Each of the timer methods below does nothing when there is no task presenter.
     */
    public void startTimer() {
        if (taskPresenter != null) {
            taskPresenter.startTimer();
        }
    }

    public void stopTimer() {
        if (taskPresenter != null) {
            taskPresenter.stopTimer();
        }
    }

    public void recordChapter(NovelBean bean, NovelChapter chapter, long readtime, int percent) {
    }

    public void setActivityTime() {
        if (taskPresenter != null) {
            // Passes the current time in milliseconds, unlike the seconds used in read history.
            taskPresenter.setActivityTime(System.currentTimeMillis());
        }
    }


}
