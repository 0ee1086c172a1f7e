/*
 * Shows a bottom menu for a comic with share, monthly vote, reward and cancel. The comic passed to
 * newInstance travels in the argument bundle and is read back in onCreate. Each menu action first
 * dismisses this dialog, then hands the comic to sharing or to the vote or donate dialog. Users
 * who are not logged in are sent to the login screen instead.
 */
package com.midafen.google.business.detail.dialog;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.midafen.google.base.fragment.BaseDialogFragment;
import com.midafen.google.bean.ComicDetail;
import com.midafen.google.business.social.share.ShareUtils;
import com.midafen.google.business.user.LoginActivity;
import com.midafen.google.business.user.UserManager;
import com.midafen.google.common.utils.MkzUtils;

import java.util.HashMap;
import java.util.Map;

public class ComicDetailMoreDialogFragment extends BaseDialogFragment implements View.OnClickListener {

    private static final String ARG_COMIC = "comic";
    /**
     * Stays null when the fragment has no arguments. Share and the follow-up dialogs then receive
     * null.
     */
    private ComicDetail mComicBean;

    /**
     * Stores the placement settings (bottom gravity, full width, height that wraps the content) in
     * the same bundle as the comic. ComicDetail must be Serializable for putSerializable.
     */
    public static ComicDetailMoreDialogFragment newInstance(ComicDetail comicBean) {
        ComicDetailMoreDialogFragment fragment = new ComicDetailMoreDialogFragment();

        Bundle bundle = new Bundle();
        bundle.putInt("gravity", Gravity.BOTTOM);
        bundle.putInt("height", ViewGroup.LayoutParams.WRAP_CONTENT);
        bundle.putInt("width", ViewGroup.LayoutParams.MATCH_PARENT);
        bundle.putSerializable(ARG_COMIC, comicBean);

        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Reading the comic in onCreate lets a recreated fragment recover it from its saved arguments.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mComicBean = (ComicDetail) getArguments().getSerializable(ARG_COMIC);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(com.caldatec.google.R.layout.mkz_fragment_comic_detail_more, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        view.findViewById(com.caldatec.google.R.id.menu_share).setOnClickListener(this);
        view.findViewById(com.caldatec.google.R.id.menu_month_ticket).setOnClickListener(this);
        view.findViewById(com.caldatec.google.R.id.menu_pay).setOnClickListener(this);
        view.findViewById(com.midafen.novel.R.id.cancel).setOnClickListener(this);
    }

    /**
     * Every handled branch dismisses with dismissAllowingStateLoss, which does not throw if the
     * host state was already saved.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case com.midafen.novel.R.id.cancel:
                this.dismissAllowingStateLoss();
                break;
            case com.caldatec.google.R.id.menu_share:   //分享
                this.dismissAllowingStateLoss();
                doShare();
                if (mComicBean != null) {
                    Map<String, String> map = new HashMap<>();
                    map.put("comicTitle", mComicBean.getComicName());
                    map.put("authorTitle", mComicBean.getAuthorName());
                    map.put("themeTitle", MkzUtils.getStatisticsLabel(mComicBean.getLabel()));
                }
                break;
            case com.caldatec.google.R.id.menu_month_ticket:  //投月票
                this.dismissAllowingStateLoss();
                if (UserManager.getInstance().isLogin()) {
                    // The next dialog goes to this fragment's FragmentManager while the dismissal
                    // is still pending, so it opens from the same host.
                    ComicVoteDialogFragment
                            .newInstance(mComicBean, "detailVote")
                            .show(getFragmentManager(), "");
                } else {
                    goToLogin();
                }
                break;
            case com.caldatec.google.R.id.menu_pay:   //赏金
                this.dismissAllowingStateLoss();
                if (UserManager.getInstance().isLogin()) {
                    ComicDonateDialogFragment
                            .newInstance(mComicBean, "detailReward")
                            .show(getFragmentManager(), "");
                } else {
                    goToLogin();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Needs a non-null context. The dismissal is committed asynchronously, so the fragment is
     * normally still attached when this runs.
     */
    private void goToLogin() {
        Context context = getContext();
        context.startActivity(new Intent(context, LoginActivity.class));
    }

    private void doShare() {
        ShareUtils.shareComic(getActivity(), mComicBean);
    }
}
