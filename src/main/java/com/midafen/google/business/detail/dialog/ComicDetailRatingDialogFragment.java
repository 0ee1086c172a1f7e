/*
 * A centred dialog lets the user rate a comic in stars, with the server storing 20 points per
 * star. If a score already exists, the dialog shows it along with the date it may next change, and
 * it locks the controls until then. Confirming sends the score through MkzRetrofit off the main
 * thread. The parent fragment's Callback is told only when the comic had no score before.
 */
package com.midafen.google.business.detail.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.midafen.google.base.fragment.BaseDialogFragment;
import com.midafen.google.bean.ComicScoreInfo;
import com.midafen.google.business.user.UserManager;
import com.midafen.google.common.retrofit.MkzRetrofit;
import com.midafen.google.common.utils.MkzDialogUtils;
import com.midafen.google.common.views.MkzRatingBar;
import com.solmetec.library.base.bean.BaseResult;
import com.solmetec.library.utils.MkzTimeUtils;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class ComicDetailRatingDialogFragment extends BaseDialogFragment implements View.OnClickListener {

    private static final String ARGS_SCORE = "args_last_score";
    private static final String ARGS_COMIC_ID = "args_comic_id";
    /**
     * Points per star. For example, a stored score of 60 displays as 3 stars, and 4 chosen stars
     * send 80.
     */
    private static final int ONE_STAR_SCORE = 20;

    private Callback callback;

    private ComicScoreInfo scoreInfo;
    private MkzRatingBar ratingBar;
    private String comicId;

    public static ComicDetailRatingDialogFragment newInstance(String comicId, ComicScoreInfo info) {
        ComicDetailRatingDialogFragment fragment = new ComicDetailRatingDialogFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable(ARGS_SCORE, info);
        bundle.putString(ARGS_COMIC_ID, comicId);

        bundle.putInt("gravity", Gravity.CENTER);
        bundle.putInt("height", ViewGroup.LayoutParams.WRAP_CONTENT);
        bundle.putInt("width", ViewGroup.LayoutParams.WRAP_CONTENT);

        fragment.setArguments(bundle);


        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The callback is set only when the parent fragment implements Callback. Hosted directly
        // by an activity, this dialog notifies no one.
        if (getParentFragment() instanceof Callback) {
            callback = (Callback) getParentFragment();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(com.caldatec.google.R.layout.mkz_dialog_comic_rating, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The arguments must be present, since they are read without a null check. A missing score
        // info closes the dialog at once.
        scoreInfo = (ComicScoreInfo) getArguments().getSerializable(ARGS_SCORE);
        comicId = getArguments().getString(ARGS_COMIC_ID);
        if (scoreInfo != null) {
            TextView sure = (TextView) view.findViewById(com.midafen.novel.R.id.sure);
            TextView tips = (TextView) view.findViewById(com.caldatec.google.R.id.tips);
            ratingBar = (MkzRatingBar) view.findViewById(com.caldatec.google.R.id.rating);
            if (scoreInfo.getScore() > 0) {
                // The update time and frequency are in seconds and are turned into milliseconds.
                // For example, an update time of 1000 s and a frequency of 86400 s give a next
                // time of 87,400,000 ms.
                long nextTime = scoreInfo.getUpdateTime() * 1000L + scoreInfo.getFrequency() * 1000L;
                String nextDate = MkzTimeUtils.buildSimpleDateFormat("yyyy-M-d").format(nextTime);
                tips.setVisibility(View.VISIBLE);
                tips.setText(getString(com.midafen.novel.R.string.mkz_detail_score_tips, scoreInfo.getFrequencyUnit(), nextDate));
                sure.setText(com.midafen.novel.R.string.mkz_modify);
                // Until the next time, the bar is read-only and the sure button is disabled with
                // no listener, so the score cannot be changed.
                if (MkzTimeUtils.getCurrentTimeMillis() < nextTime) {
                    ratingBar.setIsIndicator(true);
                    sure.setEnabled(false);
                    sure.setTextColor(getResources().getColor(com.velneren.R.color.mkz_gray2));
                } else {
                    sure.setOnClickListener(this);
                }
                float rating = scoreInfo.getScore() / (float) ONE_STAR_SCORE;
                ratingBar.setRating(rating);
            } else {
                sure.setText(com.midafen.novel.R.string.mkz_sure);
                sure.setOnClickListener(this);
                tips.setVisibility(View.GONE);
                // A first rating starts at one star.
                ratingBar.setRating(1.0F);
            }


            view.findViewById(com.midafen.novel.R.id.cancel).setOnClickListener(this);
        } else {
            dismissAllowingStateLoss();
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        callback = null;
    }

    /**
     * Shows a progress dialog, sends the request on the io scheduler and handles the result on the
     * main thread. Both success and failure close the progress dialog and this dialog.
     */
    private void score(int newScore) {
        final Dialog dialog = MkzDialogUtils.showProgressDialog(getContext(), "", false, null);
        UserManager userManager = UserManager.getInstance();
        MkzRetrofit.getInstance(getContext())
                .scoreComic(userManager.getUid(), userManager.getSign(), comicId, newScore)
                .compose(avoidStateLoss())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<BaseResult>() {
                    @Override
                    public void call(BaseResult baseResult) {
                        MkzDialogUtils.dismissDialog(dialog);
                        MkzDialogUtils.showToast(getContext(), baseResult.getMessage(), false);
                        dismissAllowingStateLoss();
                        // Only a first-time score, where the previous score is zero or below,
                        // triggers onAddScoreSuccess. Changing an existing score does not.
                        if (callback != null && scoreInfo.getScore() <= 0) {
                            callback.onAddScoreSuccess();
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        MkzDialogUtils.dismissDialog(dialog);
                        MkzDialogUtils.showToast(getContext(), com.midafen.novel.R.string.mkz_comment_add_failure, false);
                        dismissAllowingStateLoss();
                    }
                });
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == com.midafen.novel.R.id.sure) {
            // The cast applies to getRating alone, so half stars are cut off. For example, 3.5
            // becomes 3, and 3 × 20 sends 60.
            int newScore = (int) ratingBar.getRating() * ONE_STAR_SCORE;
            score(newScore);
        } else if (v.getId() == com.midafen.novel.R.id.cancel) {
            dismissAllowingStateLoss();
        }
    }

    /**
     * Implemented by the parent fragment to hear that a first score was accepted.
     */
    public interface Callback {
        void onAddScoreSuccess();
    }
}
