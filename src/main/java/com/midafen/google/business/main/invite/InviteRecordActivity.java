/*
 * Shows the user's invite records. onCreate binds the views and a RecyclerView adapter that starts
 * with an empty list, then getRecord requests the records using the sign and uid from UserManager.
 * The request runs on the io scheduler and its result arrives on the main thread. A non-empty list
 * fills the adapter and the three totals, while an empty list or an error shows the empty view
 * instead.
 */
package com.midafen.google.business.main.invite;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.midafen.google.bean.InviteRecordBean;
import com.midafen.google.business.user.UserManager;
import com.midafen.google.common.retrofit.MkzRetrofit;
import com.caldatec.google.R;
import com.solmetec.library.base.activity.BaseToolBarActivity;
import com.solmetec.library.utils.CollectionUtils;

import java.util.ArrayList;
import java.util.List;

import rx.Observer;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 邀请记录
 */

public class InviteRecordActivity extends BaseToolBarActivity {


    private TextView tvAll;
    private TextView tvComplete;
    private TextView tvReward;
    private RecyclerView rvRecord;
    private LinearLayout lineEmptyView;
    private InviteRecordAdapter inviteRecordAdapter;
    private TextView tvAction;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mkz_activity_inviterecord);
        setTitle(getResources().getString(com.midafen.novel.R.string.mkz_invite_title));//邀请好友
        // initView must run first, because the response callbacks use rvRecord, lineEmptyView and
        // the adapter it creates.
        initView();
        getRecord();
    }

    private void initView() {
        tvAll = (TextView) findViewById(R.id.tv_all);
        tvComplete = (TextView) findViewById(R.id.tv_complete);
        tvReward = (TextView) findViewById(R.id.tv_reward);
        rvRecord = (RecyclerView) findViewById(R.id.rv_record);
        lineEmptyView = (LinearLayout) findViewById(R.id.line_emptyView);
        rvRecord.setLayoutManager(new LinearLayoutManager(InviteRecordActivity.this));
        // Starts with an empty list; rows appear only once onNext passes the fetched records to
        // setDatas.
        inviteRecordAdapter = new InviteRecordAdapter(new ArrayList<InviteRecordBean>(), InviteRecordActivity.this);
        rvRecord.setAdapter(inviteRecordAdapter);
        tvAction = (TextView) findViewById(R.id.tv_action);

        tvAction.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The action button just closes this screen.
                finish();
            }
        });

    }

    private void getRecord() {
        UserManager manager = UserManager.getInstance();
        MkzRetrofit.getInstance(this).getRecord(manager.getSign(), manager.getUid()).compose(this.<List<InviteRecordBean>>avoidStateLoss())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<List<InviteRecordBean>>() {
                    @Override
                    public void onCompleted() {

                    }


                    @Override
                    public void onError(Throwable e) {
                        // A failed request is shown the same way as an empty result.
                        showEmptyView(true);
                    }

                    @Override
                    public void onNext(List<InviteRecordBean> inviteRecordBeans) {
                        if (CollectionUtils.isNotEmpty(inviteRecordBeans)) {
                            showEmptyView(false);
                            inviteRecordAdapter.setDatas(inviteRecordBeans);
                            setData(inviteRecordBeans);
                        } else {
                            showEmptyView(true);
                        }
                    }
                });
    }

    /**
     * Switches between the list and the empty view so that exactly one of them is visible.
     */
    private void showEmptyView(boolean isShow) {
        if (isShow) {
            rvRecord.setVisibility(View.GONE);
            lineEmptyView.setVisibility(View.VISIBLE);
        } else {
            rvRecord.setVisibility(View.VISIBLE);
            lineEmptyView.setVisibility(View.GONE);
        }
    }

    /**
     * Derives the header totals from the fetched list: the first counts every record, the second
     * counts status 1, and the third sums invited_reward_num only over status-1 records whose
     * reward type is 1. E.g. records (status 1, type 1, num 7), (status 0) and (status 1, type 2,
     * num 3) show 3, 2 and 7.
     */
    private void setData(List<InviteRecordBean> inviteRecordBeans) {
        int complete = 0;
        int reward = 0;
        for (InviteRecordBean bean : inviteRecordBeans) {
            if (bean.getStatus() == 1) {
                complete++;
            }
            if (bean.getStatus() == 1 && bean.getInvited_reward_type() == 1) {
                reward += bean.getInvited_reward_num();
            }
        }
        tvAll.setText(inviteRecordBeans.size() + "");
        tvComplete.setText(complete + "");
        tvReward.setText(reward + "");
    }
}
