/*
 * Shows one list of tasks in a RecyclerView, choosing the daily, new-user or top list by the
 * "type" argument and reloading it from the MkzTaskManage singleton on every resume. dealData sets
 * up each row's action button from the task's completion, frequency and taken counts. A click on
 * that button either claims an award from the server or, depending on the task id, opens a screen,
 * a deep link, the ad callback or a random recommended comic. Server calls use RxJava, with
 * requests on the io scheduler and results on the main thread, where the adapter's beans are
 * patched and the list is redrawn. The isSign and isAllFinsh flags are recomputed by getDailyTask
 * and read by the host through getters.
 */
package com.midafen.google.business.user.task;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.midafen.google.bean.SignBean;
import com.midafen.google.bean.task.MkzTaskBean;
import com.midafen.google.bean.task.RecomTask;
import com.midafen.google.bean.task.UserDailyTasks;
import com.midafen.google.business.ad.MkzTaskManage;
import com.midafen.google.business.detail.ComicDetailActivity;
import com.midafen.google.business.main.MineFragment;
import com.midafen.google.business.main.signin.SignActivity;
import com.midafen.google.business.user.UserManager;
import com.midafen.google.business.user.account.MyAccountActivity;
import com.midafen.google.business.user.center.UserSettingActivity;
import com.midafen.google.business.user.center.phone.BindPhoneActivity;
import com.midafen.google.common.retrofit.MkzRetrofit;
import com.midafen.google.common.utils.MkzDialogUtils;
import com.solmetec.library.base.activity.BaseRxActivity;
import com.solmetec.library.base.adapter.BaseRecyclerViewAdapter;
import com.solmetec.library.base.bean.BaseResult;
import com.solmetec.library.base.fragment.BaseRxFragment;
import com.solmetec.library.utils.ImageQualityUtil;
import com.solmetec.library.utils.RoterUtils;

import java.util.List;
import java.util.Random;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Observer;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

/**
 * Create through newInstance so the type argument is present; without it type stays -1 and
 * getDailyTask falls through to the top list.
 */
public class MkzTaskFragment extends BaseRxFragment {
    /**
     * Values for the type argument; getDailyTask compares type against these, and any other value
     * loads the top list.
     */
    public static int MKZDIALY = 0;
    public static int MKZNEWUSER = 1;
    public static int MKZTOP = 2;
    public TextView tipsTextView;
    /**
     * Replaced on each getDailyTask call, and the adapter is rebuilt around it, so dealData and
     * the award callbacks read and modify these beans.
     */
    List<MkzTaskBean> mData;
    RecyclerView mListView;
    MyAdapter myAdapter;
    /**
     * Optional; a click on task 209 calls it only when it is set, otherwise the click does
     * nothing.
     */
    LookAdCallBack lookAdCallBack;
    BindThirdCallBack bindThirdCallBack;
    /**
     * Request code for bindPhone; a RESULT_OK reply makes onActivityResult recheck task 104.
     */
    public static final int REQUEST_CODE_PHONE = 106;

    public void setLookAdCallBack(LookAdCallBack lookAdCallBack) {
        this.lookAdCallBack = lookAdCallBack;
    }

    public void setBindThirdCallBack(BindThirdCallBack bindThirdCallBack) {
        this.bindThirdCallBack = bindThirdCallBack;
    }

    /**
     * Stays -1 until onCreateView reads the argument.
     */
    int type = -1;
    /**
     * Set by getDailyTask: true when no task has status 0, which includes an empty list.
     */
    boolean isAllFinsh = false;//是否全部不是可领取任务
    /**
     * Taken from task 207's status in getDailyTask, and set to true after a successful addSignIn
     * or a querySign reply with status 1.
     */
    boolean isSign = false;//是否签到

    /**
     * Stores the list selector in the arguments Bundle, where onCreateView reads it back.
     */
    public static MkzTaskFragment newInstance(int type) {
        MkzTaskFragment mkzTaskFragment = new MkzTaskFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("type", type);
        mkzTaskFragment.setArguments(bundle);
        return mkzTaskFragment;
    }

    /**
     * Request code for the settings screen opened by tasks 102, 104, 105 and 106.
     */
    int CODE_USER_SETTING = 16;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Read at view creation, which runs before onResume, so the first getDailyTask already
        // sees the right type.
        if (getArguments() != null) {
            type = getArguments().getInt("type");
        }
        return createContentView(container);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Must be set before onResume, because getDailyTask attaches the adapter to it without a
        // null check.
        mListView = view.findViewById(com.caldatec.google.R.id.task_center_rv);
        mListView.setLayoutManager(new LinearLayoutManager(getContext()));
    }

    protected View createContentView(ViewGroup container) {
        View view = LayoutInflater.from(getContext()).inflate(com.caldatec.google.R.layout.mkz_fragment_task_center, container, false);
        return view;
    }


    /**
     * Reloads the list for the current type, rebuilds the adapter, then recomputes both flags.
     * Example: statuses [2, 0, 1], with task 207 first, give isSign true and isAllFinsh false, and
     * for the daily type a recommended-task request follows.
     */
    public void getDailyTask() {
        if (type == MKZDIALY) {
            mData = MkzTaskManage.getInstance().getMkzDialyTasks();
        } else if (type == MKZNEWUSER) {
            mData = MkzTaskManage.getInstance().getMkzNewUserTask();
        } else {
            mData = MkzTaskManage.getInstance().getMkzTopTask();
        }
        // Skipped when the fragment is detached; mData still holds the new list, but the adapter
        // and both flags keep their old values.
        if (getActivity() != null) {
            myAdapter = new MyAdapter(mData);
            mListView.setAdapter(myAdapter);
            // A local that shadows the field, so the field changes only after the whole loop; it
            // starts true and turns false on any status 0.
            boolean isAllFinsh = true;
            for (int i = 0; i < mData.size(); i++) {
                // The task id is compared as a number here, while the click handler compares the
                // task_id string.
                if (207 == mData.get(i).getTask_id()) {
                    if (mData.get(i).getStatus() == 0) {
                        //签到未完成
                        isSign = false;
                    } else {
                        //签到完成
                        isSign = true;
                    }
                }
                if (mData.get(i).getStatus() == 0) {
                    isAllFinsh = false;
                }
            }
            this.isAllFinsh = isAllFinsh;
            // Only the daily list asks for recommended tasks, and only while some task still has
            // status 0.
            if (type == MKZDIALY) {
                if (!isAllFinsh) {
                    //显示推荐任务
                    MkzTaskManage.getInstance().getRecommendTask();
                }
            }
        }
    }

    /**
     * Fills one row and sets its button in layers: a default "to finish" label, then overrides
     * once complete_num is above zero. With is_auto_taken 1 the button becomes a disabled grey
     * "taken" label. Otherwise it stays an enabled "get" button tagged not_auto_taken while
     * taken_num is below give_num. In the auto-taken case, and in the other case once taken_num
     * reaches give_num, a task with frequency 3 and complete_num 1 ends as an enabled "finish 1/3"
     * button.
     */
    public void dealData(final MyAdapter.TaskViewHolder holder, final MkzTaskBean dailyTask, final int position) {
        RequestOptions options = ImageQualityUtil.getDefaultAlphaOption();
        Glide.with(this).load(dailyTask.getIcon()).apply(options).into(holder.icon);
        holder.tips.setText(dailyTask.getAward());
        String string = getResources().getString(com.midafen.novel.R.string.mkz_to_finish);
        // Repeatable tasks done at least once show their progress in the default label; for
        // example, frequency 5 and complete_num 2 give the finish text followed by 2/5.
        if (Integer.parseInt(dailyTask.getFrequency()) > 1 && Integer.parseInt(dailyTask.getComplete_num()) > 0) {
            string = getResources().getString(com.midafen.novel.R.string.mkz_finish) + dailyTask.getComplete_num() + "/" + dailyTask.getFrequency();
        }
        // Builds HTML so the progress count renders in an accent colour; for example, progress 1
        // and condition 3 render as title(1/3). Task 209 and the top list show only the title.
        String title = dailyTask.getTitle() + "(<font color='#FF6718'>" + dailyTask.getProgress() + "</font>/" + dailyTask.getComplete_condition() + ")";
        if ("209".equals(dailyTask.task_id) || type == MKZTOP){
            title = dailyTask.getTitle();
        }
        holder.title.setText(Html.fromHtml(title));
        // recycled holders may still carry the tag of a previous item
        holder.tv_btn.setTag(null);
        // Sets the enabled default first, so a recycled button never keeps the disabled or grey
        // look of another task.
        setButtonInfo(holder.tv_btn, string, com.caldatec.google.R.drawable.mkz_bg_conner_read, getResources().getColor(com.midafen.novel.R.color.white), true);
        if (Integer.parseInt(dailyTask.getComplete_num()) > 0) {
            if (dailyTask.getIs_auto_taken() == 1) {
                holder.tv_btn.setBackgroundColor(0);
                setButtonInfo(holder.tv_btn, com.midafen.novel.R.string.mkz_geted, com.caldatec.google.R.drawable.mkz_bg_corn_read_grey, getResources().getColor(com.midafen.xmtj.book.R.color.mkz_open_vip_tip), false);
                if (Integer.parseInt(dailyTask.getFrequency()) > Integer.parseInt(dailyTask.getComplete_num()) && Integer.parseInt(dailyTask.getFrequency()) > 1 && Integer.parseInt(dailyTask.getComplete_num()) > 0) {
                    setButtonInfo(holder.tv_btn, getResources().getString(com.midafen.novel.R.string.mkz_finish) + dailyTask.getComplete_num() + "/" + dailyTask.getFrequency(), com.caldatec.google.R.drawable.mkz_bg_conner_read, getResources().getColor(com.midafen.novel.R.color.white), true);
                }
            } else {
                if (dailyTask.getTaken_num() < dailyTask.getGive_num()) {
                    setButtonInfo(holder.tv_btn, com.midafen.novel.R.string.mkz_to_get, com.caldatec.google.R.drawable.mkz_bg_conner_read, getResources().getColor(com.midafen.novel.R.color.white), true);
                    // This tag is the only signal the click handler uses to claim the award
                    // instead of running the task's navigation action.
                    holder.tv_btn.setTag("not_auto_taken");
                } else {
                    holder.tv_btn.setBackgroundColor(0);
                    setButtonInfo(holder.tv_btn, com.midafen.novel.R.string.mkz_geted, com.caldatec.google.R.drawable.mkz_bg_corn_read_grey, getResources().getColor(com.midafen.xmtj.book.R.color.mkz_open_vip_tip), false);
                    if (Integer.parseInt(dailyTask.getFrequency()) > Integer.parseInt(dailyTask.getComplete_num()) && Integer.parseInt(dailyTask.getFrequency()) > 1 && Integer.parseInt(dailyTask.getComplete_num()) > 0) {
                        setButtonInfo(holder.tv_btn, getResources().getString(com.midafen.novel.R.string.mkz_finish) + dailyTask.getComplete_num() + "/" + dailyTask.getFrequency(), com.caldatec.google.R.drawable.mkz_bg_conner_read, getResources().getColor(com.midafen.novel.R.color.white), true);
                    }
                }
            }
        }
        holder.tv_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // complete_time is in seconds. A click within interval seconds of the last
                // completion only shows a toast with the wait in whole minutes; for example,
                // interval 600 shows 10.
                long elapsedSeconds = System.currentTimeMillis() / 1000 - dailyTask.getComplete_time();
                if (elapsedSeconds < Long.parseLong(dailyTask.getInterval())) {
                    MkzDialogUtils.showToast(getActivity(), dailyTask.title + getResources().getString(com.midafen.novel.R.string.mkz_task_tips1) + Integer.parseInt(dailyTask.getInterval()) / 60 + getResources().getString(com.midafen.novel.R.string.mkz_task_tips2), false);
                    return;
                }
                // position is the value captured at bind time, so takenAward patches that adapter
                // slot.
                if ("not_auto_taken".equals(v.getTag())) {
                    takenAward(dailyTask.task_id, position);
                } else {
                    // The remaining tasks are routed by their string id. Ids not listed here fall
                    // through to a random recommended comic, and nothing happens when no
                    // recommendation list is loaded.
                    if ("209".equals(dailyTask.task_id)) {
                        if (lookAdCallBack != null) {
                            lookAdCallBack.lookad();
                        }
                    } else if ("104".equals(dailyTask.task_id) || "105".equals(dailyTask.task_id) || "106".equals(dailyTask.task_id) || "102".equals(dailyTask.task_id)) {
                        Intent baseInfoEditIntent = new Intent(getActivity(), UserSettingActivity.class);
                        startActivityForResult(baseInfoEditIntent, CODE_USER_SETTING);
                    } else if ("109".equals(dailyTask.task_id)) {
                        Intent accountIntent = new Intent(getActivity(), MyAccountActivity.class);
                        startActivity(accountIntent);
                    } else if ("211".equals(dailyTask.task_id)) {
                        //VIP链接任务
                        goCategoryVip();
                    } else if ("212".equals(dailyTask.task_id)) {
                        goCategoryVip();
                    } else if ("207".equals(dailyTask.task_id)) {
                        //评论
                        rateApp();
                    } else if ("214".equals(dailyTask.task_id)) {
                        //查看是否登录
                        showAccount();
                    } else {
                        //看点其他
                        if (MkzTaskManage.getInstance().getMkzRecomTaskLists() != null && MkzTaskManage.getInstance().getMkzRecomTaskLists().getDataList(0) != null && MkzTaskManage.getInstance().getMkzRecomTaskLists().getDataList(0).size() > 0) {
                            // getNum returns an index from 0 to size-1, so the following get stays
                            // in range.
                            int num = getNum(MkzTaskManage.getInstance().getMkzRecomTaskLists().getDataList(0).size());
                            RecomTask recomTask = MkzTaskManage.getInstance().getMkzRecomTaskLists().getDataList(0).get(num);
                            startActivity(ComicDetailActivity.genIntent(recomTask.getComic_id()));
                        }
                    }

                }
            }
        });
    }

    /**
     * Opens the VIP category through the router's deep-link string; tasks 211 and 212 both use it.
     */
    private void goCategoryVip() {
        RoterUtils.startActivity("caldatec://home?link=app://vipCategory/");
    }

    private void goCategoryFee() {

    }

    /**
     * Does nothing when the user is not logged in.
     */
    private void showAccount() {
        if (UserManager.getInstance().isLogin()) {
            Intent intent = new Intent(getActivity(), MyAccountActivity.class);
            startActivity(intent);
        }
    }

    /**
     * 启动应用市场
     */
    private void rateApp() {
        // Builds the store page URI from the app's own package name; FLAG_ACTIVITY_NEW_TASK lets
        // the launch work even from a non-Activity Context.
        Context context = getContext();
        Uri uri = Uri.parse("https://play.google.com/store/apps/details?id=" + context.getPackageName());
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
            // addpaise runs only after the store intent started and only while isHasAppraise is
            // false. If no app can handle the intent, a toast is shown and nothing is recorded.
            if (!UserManager.getInstance().isHasAppraise) {
                MineFragment.addpaise();
            }
        } catch (ActivityNotFoundException e) {
            MkzDialogUtils.showToast(context, getString(com.midafen.novel.R.string.mkz_no_install_app_store), false);
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads on every resume, so progress made on other screens shows when the user returns.
        getDailyTask();
    }


    //发送签到
    public void addSignIn(final int position) {
        UserManager myInstance = UserManager.getInstance();
        MkzRetrofit.getInstance(getActivity()).addSign(myInstance.getUid(), myInstance.getSign(), "1")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<BaseResult>() {
                    @Override
                    public void call(BaseResult result) {
                        isSign = true;//更改签到状态
                        myAdapter.getItem(position).setStatus(2);
                        myAdapter.getItem(position).setComplete_num("1");
                        myAdapter.notifyDataSetChanged();
                        // The 500 ms delay runs on its own timer; checkSignInStatus below does not
                        // wait for it.
                        Observable.timer(500, TimeUnit.MILLISECONDS)
                                .subscribeOn(Schedulers.io())
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe(new Action1<Long>() {
                                    @Override
                                    public void call(Long aLong) {
                                        //更新用户资产
                                        UserManager.getInstance().updateFundInfo(getContext());
                                    }
                                });
                        //检测签到状态
                        checkSignInStatus();
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        if (throwable.getMessage() != null) {
                            MkzDialogUtils.showToast(getActivity(), throwable.getMessage(), false);
                        }
                    }
                });
    }

    //领取任务奖励
    public void takenAward(String task_id, final int position) {
        UserManager myInstance = UserManager.getInstance();
        MkzRetrofit.getInstance(getActivity()).task_award_taken(myInstance.getUid(), myInstance.getSign(), task_id)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<BaseResult>() {
                    @Override
                    public void call(BaseResult result) {
                        myAdapter.getItem(position).setStatus(2);
                        // taken_num is stored as a string, so the incremented int is written back
                        // through string concatenation.
                        int takeNum = myAdapter.getItem(position).getTaken_num() + 1;
                        myAdapter.getItem(position).setTaken_num(takeNum + "");
                        myAdapter.getItem(position).setComplete_num("1");
                        myAdapter.notifyDataSetChanged();
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        if (throwable.getMessage() != null) {
                            MkzDialogUtils.showToast(getActivity(), throwable.getMessage(), false);
                        }
                    }
                });
    }

    /**
     * Applies text, colour and background together, and one flag sets both clickable and enabled.
     */
    public void setButtonInfo(TextView textView, CharSequence string, int resId, int color, boolean isClickAble) {
        textView.setText(string);
        textView.setTextColor(color);
        textView.setBackgroundResource(resId);
        textView.setClickable(isClickAble);
        textView.setEnabled(isClickAble);
    }

    /**
     * Same as the CharSequence overload, but takes a string resource id.
     */
    public void setButtonInfo(TextView textView, int stringRes, int resId, int color, boolean isClickAble) {
        textView.setText(stringRes);
        textView.setTextColor(color);
        textView.setBackgroundResource(resId);
        textView.setClickable(isClickAble);
        textView.setEnabled(isClickAble);
    }

    /**
     * Returns a uniform random index below length, or 0 when length is zero or negative; for
     * example, length 4 gives 0 to 3.
     */
    public static int getNum(int length) {
        int num = 0;
        if (length > 0) {
            Random random = new Random();
            num = random.nextInt(length);
            return num;
        }
        return num;
    }

    /**
     * The RESULT_OK reply is handled in onActivityResult under REQUEST_CODE_PHONE.
     */
    public void bindPhone() {
        startActivityForResult(BindPhoneActivity.genIntent(getActivity()), REQUEST_CODE_PHONE);
    }

    /**
     * Reflects the last getDailyTask call that ran with an activity attached.
     */
    public boolean isAllFinsh() {
        return isAllFinsh;
    }

    public boolean isSign() {
        return isSign;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A settings reply reloads the list only while some task still has status 0.
        if (requestCode == CODE_USER_SETTING && Activity.RESULT_OK == resultCode) {
            //触发昵称和头像
            if (!isAllFinsh) {
                getDailyTask();//刷新数据
            }
        }else if (requestCode == REQUEST_CODE_PHONE && resultCode == Activity.RESULT_OK) {
            // The phone task check runs only when task 104 is not found or still has status 0; the
            // cast requires the host activity to be a BaseRxActivity.
            MkzTaskBean userDailyTask = UserDailyTasks.getUserDailyTask(getActivity(), "104");
            if (userDailyTask == null || userDailyTask.getStatus() == 0) {
                UserDailyTasks.checkNewUserTaskStatus((BaseRxActivity) getActivity(), UserDailyTasks.TaskType.PHONE);
            }
        }
    }

    //查询签到
    public void checkSignInStatus() {
        // Visitors are skipped and errors are ignored. A status of 1 sets isSign but never clears
        // it, and any non-null reply opens SignActivity with the streak count and the current
        // isSign.
        UserManager myInstance = UserManager.getInstance();
        if (myInstance.isVisitor()) return;
        MkzRetrofit.getInstance(getActivity()).querySign(myInstance.getUid(), myInstance.getSign())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<SignBean>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                    }

                    @Override
                    public void onNext(SignBean signBean) {
                        if (signBean != null && signBean.getStatus() == 1) {
                            isSign = true;
                        }
                        if (signBean != null && getActivity() != null) {
                            Intent intent = new Intent(getContext(), SignActivity.class);
                            intent.putExtra("continuityCount", signBean.getContinuity_count());
                            intent.putExtra("isSign", isSign);
                            getActivity().startActivity(intent);
                        }
                    }
                });
    }

    /**
     * Implemented by the host to handle clicks on task 209.
     */
    public interface LookAdCallBack {
        void lookad();
    }

    public interface BindThirdCallBack {
        void bindThird(int type);
    }

    /**
     * An inner class, so rows can reach the fragment's dealData and resources; all row binding is
     * handed to dealData.
     */
    public class MyAdapter extends BaseRecyclerViewAdapter<MkzTaskBean, MyAdapter.TaskViewHolder> {

        public MyAdapter(List<MkzTaskBean> list) {
            super(list);
        }

        @Override
        protected TaskViewHolder onCreateCommonViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(MkzTaskFragment.this.getContext()).inflate(com.caldatec.google.R.layout.item_task_center, parent, false);
            TaskViewHolder holder = new TaskViewHolder(view);
            return holder;
        }

        @Override
        protected void bindDataToItemView(TaskViewHolder holder, MkzTaskBean mkzTaskBean, int position, int layoutPosition) {
            // Only the last row shows the tips view; the else branch resets holders that are
            // recycled.
            if (position == getItemCount() - 1) {
                holder.tvTips.setVisibility(View.VISIBLE);
            } else {
                holder.tvTips.setVisibility(View.GONE);
            }
            MkzTaskBean item = getItem(position);
            dealData(holder, item, position);
        }

        public class TaskViewHolder extends RecyclerView.ViewHolder {
            ImageView icon;
            TextView tips;
            TextView title;
            TextView tv_btn;
            View line;
            View tvTips;

            public TaskViewHolder(View view) {
                super(view);
                icon = view.findViewById(com.caldatec.google.R.id.item_icon);
                tips = view.findViewById(com.caldatec.google.R.id.task_center_tips);
                title = view.findViewById(com.caldatec.google.R.id.task_center_title);
                tv_btn = view.findViewById(com.caldatec.google.R.id.task_center_op);
                line = view.findViewById(com.caldatec.google.R.id.task_center_line);
                tvTips = view.findViewById(com.caldatec.google.R.id.task_text_tips);
            }
        }
    }

}
