/*
 * Lists the feedback entries sent by the logged-in user, or by a guest when nobody is logged in,
 * and shows any reply under each entry. The overrides feed a BasePageListFragment: getObservable
 * picks the request for a page, getDataResult wraps the response's list, createAdapter supplies
 * the row adapter, pageSize fixes ten entries per page, and createDefaultEmptyView customises what
 * shows when there is nothing to list.
 */
package com.midafen.google.business;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.midafen.google.base.fragment.BasePageListFragment;
import com.midafen.google.bean.UserFeedback;
import com.midafen.google.bean.UserFeedbackNoCountResult;
import com.midafen.google.bean.UserFeedbackResult;
import com.midafen.google.business.user.UserManager;
import com.midafen.google.common.retrofit.MkzRetrofit;
import com.midafen.google.data.FeedbackType;
import com.solmetec.library.base.adapter.BaseListAdapter;
import com.solmetec.library.utils.MkzTimeUtils;
import com.solmetec.library.views.pulltorefresh.PullToRefreshBase;

import java.text.SimpleDateFormat;
import java.util.Date;

import rx.Observable;

/**
 * Describe:全部反馈界面
 */
public class MyFeedbackFragment extends BasePageListFragment<UserFeedback, UserFeedbackNoCountResult, UserFeedbackResult> {

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ListView listView = pullToRefreshListView.getRefreshableView();
        // PULL_FROM_END allows pulling only from the bottom end of the list, so there is no
        // pull-down gesture at the top.
        pullToRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        // Zero divider height and a transparent selector (ColorDrawable with color 0) remove the
        // separators and the tap highlight, leaving spacing to the item layout.
        listView.setDividerHeight(0);
        listView.setSelector(new ColorDrawable(0));
    }

    @Override
    protected Observable<UserFeedbackResult> getObservable(boolean isReload, int page, int pageSize) {
        String uid, sign;
        UserManager instance = UserManager.getInstance();
        // A logged-in user fetches their own feedback with uid and sign; otherwise the guest
        // endpoint is called with only the paging values.
        if (UserManager.isLogin()) {
            sign = instance.getSign();
            uid = instance.getUid();
            return MkzRetrofit.getInstance(getContext()).getFeedback(uid, sign, page, pageSize);
        } else {
            return  MkzRetrofit.getInstance(getContext()).getGuestFeedback(page, pageSize);
        }
    }

    @Override
    protected void loadData(boolean reload) {
        super.loadData(reload);
    }

    @Override
    protected View createDefaultEmptyView(ViewGroup parent) {
        View view = super.createDefaultEmptyView(parent);
        // The default empty layout is reused and only its image and two texts are replaced; the
        // layout must contain views with these ids, or findViewById returns null and the setter
        // that follows throws.
        ImageView emptyImg = view.findViewById(com.midafen.novel.R.id.empty_img);
        emptyImg.setImageResource(com.caldatec.google.R.drawable.mkz_default_feednull);
        TextView emptyText = view.findViewById(com.velneren.R.id.empty_text);
        emptyText.setText(com.midafen.novel.R.string.mkz_no_feedback);
        TextView emptyActionText = view.findViewById(com.midafen.novel.R.id.empty_action_text);
        emptyActionText.setText(com.midafen.novel.R.string.mkz_please_feedback);
        return view;
    }

    @Override
    protected BaseListAdapter<UserFeedback> createAdapter() {
        return new FeedbackAdapter(getContext());
    }


    @Override
    protected UserFeedbackNoCountResult getDataResult(UserFeedbackResult result) {
        // Only result.getDataList() is carried into the wrapper; nothing else from the response is
        // kept.
        return new UserFeedbackNoCountResult(result.getDataList());
    }

    @Override
    protected int pageSize() {
        return 10;
    }

    /**
     * Holds a row's views on the convertView tag so recycled rows skip the findViewById lookups.
     */
    private static class ViewHolder {
        TextView typeView;
        TextView contentView;
        TextView timeView;
        TextView replyView;
        View replyLayout;
    }

    private static class FeedbackAdapter extends BaseListAdapter<UserFeedback> {

        /**
         * One formatter shared by every row this adapter binds; it prints a four-digit year, month
         * and day separated by dots, then 24-hour hour and minute.
         */
        private final SimpleDateFormat mDateFormat = MkzTimeUtils.buildSimpleDateFormat("yyyy.MM.dd HH:mm");

        public FeedbackAdapter(Context context) {
            super(context);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // A row is inflated and its holder built only when nothing is recycled; inflating with
            // a null parent means the item root's layout params are not applied.
            if (convertView == null) {
                convertView = inflater.inflate(com.caldatec.google.R.layout.mkz_my_feedback_item, null);
                TextView typeView = (TextView) convertView.findViewById(com.caldatec.google.R.id.tv_feedback_type);
                TextView contentView = (TextView) convertView.findViewById(com.caldatec.google.R.id.tv_feedback_content);
                TextView timeView = (TextView) convertView.findViewById(com.caldatec.google.R.id.tv_feedback_time);
                TextView replyView = (TextView) convertView.findViewById(com.caldatec.google.R.id.tv_reply);
                View replyLayout = convertView.findViewById(com.caldatec.google.R.id.reply_layout);

                holder = new ViewHolder();
                holder.typeView = typeView;
                holder.contentView = contentView;
                holder.timeView = timeView;
                holder.replyLayout = replyLayout;
                holder.replyView = replyView;
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            UserFeedback item = this.getItem(position);
            // The server's type code is turned into a FeedbackType only to get its display text.
            FeedbackType type = FeedbackType.getByType(item.getType());
            holder.typeView.setText(type.text);
            String content = item.getContent();
            holder.contentView.setText(content);
            long timeSec = item.getCreateTime();
            // createTime is in seconds and Date expects milliseconds, so it is multiplied by 1000;
            // for example 1500 s becomes 1500000 ms.
            Date date = new Date(timeSec * 1000);
            holder.timeView.setText(mDateFormat.format(date));
            String replyContent = item.getReplyContent();
            // Rows are recycled, so both branches must set visibility; otherwise a reply layout
            // shown for one item would stay visible on a later item with no reply.
            if (TextUtils.isEmpty(replyContent)) {
                holder.replyLayout.setVisibility(View.GONE);
            } else {
                holder.replyLayout.setVisibility(View.VISIBLE);
                holder.replyView.setText(replyContent);
            }
            return convertView;
        }
    }

}
