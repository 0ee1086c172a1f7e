/*
 * Holds app-wide task state in one lazily built instance. It fetches the user's task list, sorts
 * it into new-user, daily and top lists, records the status of the ad task, and tracks whether any
 * task is still open. getMkzAdTaskList runs the request on an IO thread and passes each response,
 * on the main thread, to dealAdTaskData. That method rebuilds the shared lists and flags before
 * notifying the callback. A separate recommended-task result is fetched asynchronously and cached
 * in a field until it is set.
 */
package com.midafen.google.business.ad;

import com.midafen.google.MkzApplication;
import com.midafen.google.bean.task.MkzTaskBean;
import com.midafen.google.bean.task.RecomTaskListResult;
import com.midafen.google.business.ad.mvp.HttpCallBack;
import com.midafen.google.business.user.UserManager;
import com.midafen.google.common.retrofit.MkzRetrofit;
import com.midafen.google.common.retrofit.NetAccessStrategy;
import com.solmetec.library.ad.factory.adfliter.MkzAdFactory;
import com.solmetec.library.ad.factory.adfliter.ReadVideoAd;

import java.util.ArrayList;
import java.util.List;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class MkzTaskManage {
    /**
     * These three lists are filled only by dealAdTaskData, and the getters hand out these same
     * objects, so holders see them cleared and refilled on every processed response.
     */
    private List<MkzTaskBean> mkzDialyTasks = new ArrayList<>();
    private List<MkzTaskBean> mkzNewUserTask = new ArrayList<>();
    private List<MkzTaskBean> mkzTopTask = new ArrayList<>();
    public RecomTaskListResult recomTaskListResult;
    public static MkzTaskManage mkzTaskManage;
    //所有任务是否完成
    public boolean isAllTaskFinish = true;


    /**
     * Creates the instance on first call with a plain null check; every later call returns that
     * same object.
     */
    public static MkzTaskManage getInstance() {
        if (mkzTaskManage == null)
            mkzTaskManage = new MkzTaskManage();
        return mkzTaskManage;
    }

    /**
     * The fetch started here is asynchronous, so the first call returns null and the result
     * appears only after the response arrives on the main thread.
     */
    public RecomTaskListResult getMkzRecomTaskLists() {
        if (recomTaskListResult == null) {
            getRecommendTask();
        }
        return recomTaskListResult;
    }


    public List<MkzTaskBean> getMkzDialyTasks() {
        return mkzDialyTasks;
    }

    public List<MkzTaskBean> getMkzNewUserTask() {
        return mkzNewUserTask;
    }

    public List<MkzTaskBean> getMkzTopTask() {
        return mkzTopTask;
    }


    public void getRecommendTask() {
        if (recomTaskListResult == null) {
            // The header is built from the value 30 by NetAccessStrategy and passed with the
            // recommended-task request.
            String header = NetAccessStrategy.getHeaderBySecond(30L);
            MkzRetrofit.getInstance(MkzApplication.getInstance())
                    .getRecommendTaskList(header)
                    .subscribeOn(Schedulers.computation())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Action1<RecomTaskListResult>() {
                        @Override
                        public void call(RecomTaskListResult data) {
                            // Caching the result here makes later calls to getMkzRecomTaskLists
                            // and getRecommendTask skip the network.
                            recomTaskListResult = data;
                        }
                    }, new Action1<Throwable>() {
                        // Failures are dropped, so recomTaskListResult stays null and the next
                        // getMkzRecomTaskLists or getRecommendTask call requests again.
                        @Override
                        public void call(Throwable throwable) {
                        }
                    });
        }
    }


    public void getReadAdData() {
        MkzAdFactory.creatAdData(ReadVideoAd.ID).getAdData(null);
    }

    public void getMkzAdTaskList(final HttpCallBack httpCallBack) {
        // The user id and sign come from UserManager at call time; the request runs on an IO
        // thread and results are delivered on the main thread.
        MkzRetrofit.getInstance(MkzApplication.getInstance())
                .getTaskList(UserManager.getInstance().getUid(), UserManager.getInstance().getSign())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<List<MkzTaskBean>>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        if (httpCallBack != null) {
                            // Errors reach the caller only as an empty failure message, and the
                            // stored lists keep their previous contents.
                            httpCallBack.onFailure("");
                        }
                    }

                    @Override
                    public void onNext(List<MkzTaskBean> mkzTaskBeans) {
                        dealAdTaskData(mkzTaskBeans, httpCallBack);
                    }
                });
    }

    /**
     * A task lands in at most one list, and only when is_show is "1": type "2" goes to new-user,
     * "1" to daily and "3" to top. A task with type "1" and is_show "0" is kept out of all lists
     * but still affects isAllTaskFinish.
     */
    public void dealAdTaskData(List<MkzTaskBean> mkzTaskBeans, HttpCallBack httpCallBack) {
        // Clearing first makes each response replace, not extend, the previous lists.
        mkzNewUserTask.clear();
        mkzDialyTasks.clear();
        mkzTopTask.clear();
        isAllTaskFinish = true;
        for (MkzTaskBean mkzTaskBean : mkzTaskBeans) {
            if ("2".equals(mkzTaskBean.type) && "1".equals(mkzTaskBean.is_show)) {
                mkzNewUserTask.add(mkzTaskBean);
            } else if ("1".equals(mkzTaskBean.type) && "1".equals(mkzTaskBean.is_show)) {
                mkzDialyTasks.add(mkzTaskBean);
            } else if ("3".equals(mkzTaskBean.type) && "1".equals(mkzTaskBean.is_show)) {
                mkzTopTask.add(mkzTaskBean);
            }

            // Only the task whose task_id is "208" updates the ad fields. If no such task is in
            // the list, the values from an earlier response stay. The numeric status is turned
            // into text here; for example, status 2 becomes "2".
            if ("208".equals(mkzTaskBean.task_id)) {
                setAd_status(mkzTaskBean.status + "");
                setAd_taskId(mkzTaskBean.task_id + "");
            }

            if (mkzTaskBean.status == 0) {
                isAllTaskFinish = false;
            }
        }

        // The callback fires only after all lists and flags are rebuilt, so it can read them right
        // away.
        if (httpCallBack != null) {
            httpCallBack.onSuccess("");
        }
    }


    private String ad_status;
    private String ad_taskId;
    public static String ADTASKSTATUS = "ad_status";

    public String getAd_status() {
        return ad_status;
    }

    public String getAd_taskId() {
        return ad_taskId;
    }

    public void setAd_status(String ad_status) {
        this.ad_status = ad_status;
    }

    public void setAd_taskId(String ad_taskId) {
        this.ad_taskId = ad_taskId;
    }


    /**
     * Returns false only when the stored status is exactly "2". It returns true when the status
     * was never set (null) or is any other value.
     */
    public boolean isAdTaskFinish() {
        if ("2".equals(this.ad_status)) {
            return false;
        } else
            return true;
    }
}
