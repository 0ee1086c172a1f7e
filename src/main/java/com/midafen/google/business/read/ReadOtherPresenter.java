/*
 * Drives the favorite toggle for the comic being read. It gets the status through the model,
 * stores it in the shared ReadOtherData and pushes each change to the view. Requests run on the io
 * scheduler, deliver on the main thread and pass through the view's transformer. A logged-out user
 * sees the stored status on init and is sent to login on toggle. Cancelling asks for confirmation
 * first and adding does not. A successful change on either path notifies the favorite lists and
 * the detail screen.
 */
package com.midafen.google.business.read;

import android.app.Dialog;
import android.content.DialogInterface;

import com.midafen.google.bean.ComicUserInfo;
import com.midafen.google.bean.task.MkzTaskBean;
import com.midafen.google.bean.task.UserDailyTasks;
import com.midafen.google.business.detail.ComicDetailActivity;
import com.midafen.google.business.main.bookshelf.FavoriteListFragment;
import com.midafen.google.business.user.UserManager;
import com.midafen.google.business.user.home.HomeFavoriteListFragment;
import com.midafen.novel.R;
import com.solmetec.library.base.bean.BaseResult;

import java.util.HashSet;
import java.util.Set;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class ReadOtherPresenter implements ReadOtherContract.Presenter {
    /**
     * Values of ReadOtherData.favoriteStatus. UNKNOWN means no server check has been made yet, and
     * it is the only state that makes initFavoriteStatus send a request.
     */
    public final static int FAVORITE_STATE_UNKNOWN = 0;
    public final static int FAVORITE_STATE_ON = 1;
    public final static int FAVORITE_STATE_OFF = 2;
    private ReadOtherContract.View view;
    private ReadOtherContract.Model model;
    private ReadOtherData data;
    private UserManager userManager;
    /**
     * Dialog of the request in flight. Each new request overwrites it, so only the latest dialog
     * can be dismissed through this field.
     */
    private Dialog progressDialog;

    public ReadOtherPresenter(ReadOtherContract.View view, ReadOtherContract.Model model, ReadOtherData data) {
        this.view = view;
        this.model = model;
        this.data = data;
        this.userManager = UserManager.getInstance();
    }

    /**
     * Queries the server only when the user is logged in and the status is still UNKNOWN.
     * Otherwise the stored status is shown directly, so repeated calls after a result send no
     * request.
     */
    @Override
    public void initFavoriteStatus() {
        if (UserManager.isLogin()) {
            if (data.favoriteStatus == FAVORITE_STATE_UNKNOWN) {
                model.checkFavorite().compose(view.viewAvoidStateLoss()).subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Subscriber<ComicUserInfo>() {
                            @Override
                            public void onCompleted() {

                            }

                            @Override
                            public void onError(Throwable e) {
                                // A failed check counts as not favorited, so the view leaves the
                                // unknown state.
                                data.favoriteStatus = FAVORITE_STATE_OFF;
                                view.updateFavoriteView(data.favoriteStatus);
                            }

                            @Override
                            public void onNext(ComicUserInfo result) {
                                if (result.isMyFavorite()) {
                                    data.favoriteStatus = FAVORITE_STATE_ON;
                                    view.updateFavoriteView(data.favoriteStatus);
                                } else {
                                    data.favoriteStatus = FAVORITE_STATE_OFF;
                                    view.updateFavoriteView(data.favoriteStatus);
                                }
                            }
                        });

            } else if (data.favoriteStatus == FAVORITE_STATE_ON) {
                view.updateFavoriteView(data.favoriteStatus);
            } else {
                view.updateFavoriteView(data.favoriteStatus);
            }
        } else {
            // Logged-out users get the stored value, which is UNKNOWN unless something set it
            // earlier.
            view.updateFavoriteView(data.favoriteStatus);
        }
    }

    /**
     * checkAddStatus only matters on the add path, where it decides whether a code "199" reply
     * marks the comic as favorited. Any status other than ON, including UNKNOWN, takes the add
     * path.
     */
    @Override
    public void changeFavoriteStatus(final boolean checkAddStatus) {
        if (UserManager.isLogin()) {
            if (data.favoriteStatus == FAVORITE_STATE_ON) {
                // The progress dialog and the cancel request start only when this confirmation's
                // listener fires.
                view.showDialogWithBtn(view.getStringByRes(R.string.mkz_cancel_favorite_tip), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        progressDialog = view.showDialog("");
                        model.cancelFavorite().compose(view.viewAvoidStateLoss()).subscribeOn(Schedulers.io())
                                .observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<BaseResult>() {
                            @Override
                            public void call(BaseResult result) {
                                view.dismissDialog(progressDialog);
                                if (result.isSuccess()) {
                                    Set<String> labels = new HashSet<>();
                                    // Only the concrete model exposes the comic id, so the
                                    // per-comic list refresh runs only for it.
                                    if (model instanceof ReadOtherModel) {
                                        ReadOtherModel readOtherModel = (ReadOtherModel) model;
                                        labels.add("comic_collection_" + readOtherModel.getComicId());
                                        UserManager.getInstance().refreshList(readOtherModel.getComicId(), false);
                                    }
                                    view.showToast(view.getStringByRes(R.string.mkz_cancel_favorite_success));
                                    FavoriteListFragment.changeComicFavorite();
                                    HomeFavoriteListFragment.changeComicFavorite();
                                    ComicDetailActivity.notifyFavoriteStatusChanged(false);
                                    // The status becomes OFF only after a successful reply. A
                                    // failed reply shows the server message and keeps the status.
                                    data.favoriteStatus = FAVORITE_STATE_OFF;
                                    view.updateFavoriteView(data.favoriteStatus);
                                } else
                                    view.showToast(result.getMessage());
                            }

                        }, new Action1<Throwable>() {
                            @Override
                            public void call(Throwable throwable) {
                                // An error only closes the progress dialog; the status and view
                                // stay as they were.
                                view.dismissDialog(progressDialog);
                            }
                        });
                    }
                });

            } else {
                progressDialog = view.showDialog("");
                model.addFavorite().compose(view.viewAvoidStateLoss()).subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<BaseResult>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        view.dismissDialog(progressDialog);
                    }

                    @Override
                    public void onNext(BaseResult result) {
                        Set<String> labels = new HashSet<>();
                        // Unlike the cancel path, the list refresh here runs before the reply is
                        // checked, so it also happens when the add fails.
                        if (model instanceof ReadOtherModel) {
                            ReadOtherModel readOtherModel = (ReadOtherModel) model;
                            labels.add("comic_collection_" + readOtherModel.getComicId());
                            UserManager.getInstance().refreshList(readOtherModel.getComicId(), true);
                        }
                        // Task "101" is read on every reply. When it is absent or its status is 0,
                        // the new-user collect task check runs.
                        MkzTaskBean mkzTaskBean = UserDailyTasks.getUserDailyTask(view.getcontext(), "101");
                        if (mkzTaskBean == null || (mkzTaskBean != null && mkzTaskBean.getStatus() == 0)) {
                            UserDailyTasks.checkNewUserTaskStatus(view.getcontext(), UserDailyTasks.TaskType.COLLECT);
                        }
                        // The dialog closes only after the task check.
                        view.dismissDialog(progressDialog);
                        if (result.isSuccess()) {
                            view.showToast(view.getStringByRes(R.string.mkz_add_favorite_success));
                            ComicDetailActivity.notifyFavoriteStatusChanged(true);
                            FavoriteListFragment.changeComicFavorite();
                            HomeFavoriteListFragment.changeComicFavorite();
                            data.favoriteStatus = FAVORITE_STATE_ON;
                            view.updateFavoriteView(data.favoriteStatus);

                        } else {
                            view.showToast(result.getMessage());
                            // A failed reply with code "199" still tells the detail screen the
                            // comic is favorited. The local status becomes ON only when
                            // checkAddStatus is true. For example, changeFavoriteStatus(false)
                            // with such a reply shows the message and leaves the status and view
                            // unchanged.
                            if ("199".equals(result.getCode())) {
                                ComicDetailActivity.notifyFavoriteStatusChanged(true);
                                if (checkAddStatus) {
                                    data.favoriteStatus = FAVORITE_STATE_ON;
                                    view.updateFavoriteView(data.favoriteStatus);
                                }
                            }

                        }
                    }
                });
            }
        } else {
            // No request is made and the status is kept.
            view.toLoginForFavorite();
        }
    }

    /**
     * Returns the instance given to the constructor, so updates made by the callbacks are visible
     * through it.
     */
    @Override
    public ReadOtherData getReadOtherData() {
        return data;
    }
}
