/*
 * Lists what the account still holds, such as VIP days, points and monthly tickets, so the user
 * sees what cancellation forfeits. getDetailBeans reads the user's fund info and visitor VIP end
 * time and adds a row only for each positive value. The list is bound into a RecyclerView. The
 * button returns result 11112 to CancelStep2Activity, which marks the step as done.
 */
package com.midafen.google.business.user;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.midafen.google.bean.UserFundInfo;
import com.solmetec.library.base.activity.BaseToolBarActivity;
import com.solmetec.library.base.adapter.BaseRecyclerAdapter;
import com.solmetec.library.utils.DateUtils;
import com.solmetec.library.utils.StringUtils;

import java.util.ArrayList;
import java.util.Calendar;

/**
 * <p>
 * 描述：用户账号注销，第二步详情
 *
 */
public class CancelStep2DetailActivity extends BaseToolBarActivity {
    private RecyclerView mCancelRv;
    private TextView mCancelTvNext;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(com.caldatec.google.R.layout.mkz_activity_account_cancel_step2_detail);
        setTitle(com.midafen.novel.R.string.mkz_cancel_account);
        initView();
        mCancelTvNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 11112 must match the result code CancelStep2Activity checks together with
                // request 11111.
                setResult(11112);
                finish();
            }
        });
        ArrayList<DetailBean> mDetailBeans = getDetailBeans();
        mCancelRv.setLayoutManager(new LinearLayoutManager(this));
        mCancelRv.setAdapter(new BaseRecyclerAdapter<DetailBean>(mDetailBeans, this) {
            @Override
            protected void onBindViewHolder(ViewHolder holder, DetailBean item, int position) {
                holder.setText(com.caldatec.google.R.id.item_cancel_tv_title, item.getTitleStr());
                ((ImageView) holder.getView(com.caldatec.google.R.id.item_cancel_iv)).setImageResource(item.getIdRes());
                // getDetailBeans never sets a description, so for the items built here the
                // description view is hidden.
                String descStr = item.getDescStr();
                if (StringUtils.isNotEmpty(descStr)) {
                    holder.getView(com.caldatec.google.R.id.item_cancel_tv_desc).setVisibility(View.VISIBLE);
                    holder.setText(com.caldatec.google.R.id.item_cancel_tv_desc, descStr);
                } else {
                    holder.getView(com.caldatec.google.R.id.item_cancel_tv_desc).setVisibility(View.GONE);
                }
            }

            @Override
            protected int setViewLayoutId() {
                return com.caldatec.google.R.layout.mkz_item_cancel_detail;
            }
        });
    }

    /**
     * Builds the rows fresh on each call from the current fund info. An empty list is possible and
     * simply shows no items.
     */
    private ArrayList<DetailBean> getDetailBeans() {
        ArrayList<DetailBean> list = new ArrayList<>();
        Calendar calendar = Calendar.getInstance();
        UserFundInfo mUserFundInfo = (UserFundInfo) UserManager.getInstance().getFundInfo();
        // Zero defaults mean null fund info yields no fund-based rows, while the visitor VIP row
        // is still computed below.
        int vipDay=0;
        long gold=0;
        long money =0;
        long ticket=0;
        long vipPt=0;
        long vipQingkong=0;
        long manghe=0;
        if (mUserFundInfo != null) {
            // The end time is multiplied by 1000 to compare it with the millisecond clock. The
            // long literal makes the product a long, so large second values do not overflow int.
            // The result is used as a day count in the label.
            vipDay = DateUtils.getTwoSpaceTime(calendar.getTimeInMillis(), mUserFundInfo.getVipEndTime() * 1000l);
            gold = mUserFundInfo.getGold();
            money = mUserFundInfo.getIntegral();
            ticket = mUserFundInfo.getTicket();
            vipPt = mUserFundInfo.getReadTicketCount();
            vipQingkong = mUserFundInfo.getDiscountTicketCount();
            manghe = mUserFundInfo.getLimitTicketCount();
        }
        // Computed regardless of fund info, so a visitor VIP row can appear next to or instead of
        // the account VIP row.
        int vipWeek = DateUtils.getTwoSpaceTime(calendar.getTimeInMillis(), UserManager.getVisitorVipEndTime() * 1000l);
        if (vipDay > 0) {
            // For example, vipDay 5 gives the title "书屋VIP5天".
            list.add(new DetailBean(com.caldatec.google.R.drawable.mkz_ic_me_vip, "书屋VIP" + vipDay + "天"));
        }

        if (vipWeek > 0) {
            list.add(new DetailBean(com.caldatec.google.R.drawable.mkz_ic_me_vip, "书屋VIP" + vipWeek + "天"));
        }

        if (money > 0) {
            // For example, money 30 gives "积分*30". The trailing empty string only forces string
            // concatenation.
            list.add(new DetailBean(com.caldatec.google.R.drawable.mkz_ic_account_integral, "积分*" + money + ""));
        }
        if (ticket > 0) {
            list.add(new DetailBean(com.caldatec.google.R.drawable.mkz_ic_me_yp,  "月票*" + ticket + ""));
        }


        return list;
    }

    private void initView() {
        mCancelRv = (RecyclerView) findViewById(com.caldatec.google.R.id.cancel_rv);
        mCancelTvNext = (TextView) findViewById(com.caldatec.google.R.id.cancel_tv_next);
    }

    /**
     * Holds one list row: an icon drawable id, a title and an optional description.
     */
    private class DetailBean {
        private int idRes;
        private String titleStr;

        public DetailBean(int idRes, String titleStr) {
            this.idRes = idRes;
            this.titleStr = titleStr;
        }

        public int getIdRes() {
            return idRes;
        }

        public String getTitleStr() {
            return titleStr;
        }

        public void setDescStr(String descStr) {
            this.descStr = descStr;
        }

        public String getDescStr() {
            return descStr;
        }

        private String descStr;

    }
}
