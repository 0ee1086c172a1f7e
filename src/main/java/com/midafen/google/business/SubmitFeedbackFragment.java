/*
 * Collects a feedback report (a type picked from a grid, free text and an optional contact) and
 * posts it to the server. newInstance packs the source, source detail and prefilled text into
 * arguments, onCreate unpacks them with empty-string defaults, and onViewCreated fills the text
 * box and builds the type grid. A submit tap validates input and builds the request map in
 * editSubmitMsg, must pass the static throttle in isFastClickFeedBack, and then submitFeedback
 * sends it as the logged-in user, the visitor or a guest. The host activity is finished when the
 * server reports success.
 */
package com.midafen.google.business;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.midafen.google.bean.FeedBackResult;
import com.midafen.google.business.user.UserManager;
import com.midafen.google.common.retrofit.MkzRetrofit;
import com.midafen.google.common.utils.MkzDialogUtils;
import com.midafen.google.data.FeedbackType;
import com.solmetec.library.base.activity.BaseRxActivity;
import com.solmetec.library.base.adapter.BaseListAdapter;
import com.solmetec.library.base.fragment.BaseRxFragment;
import com.solmetec.library.utils.NetworkUtils;
import com.solmetec.library.utils.StringUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class SubmitFeedbackFragment extends BaseRxFragment implements View.OnClickListener {

    /**
     * Milliseconds that must pass after an accepted submit before another submit is allowed.
     */
    private static final int MIN_CLICK_FEEDBACK_INTERVAL = 2500;

    static final String ARG_FROM = "from";
    static final String ARG_FROM_DETAIL = "from_detail";
    static final String ARG_TEXT = "feedback";

    private GridView mContentTypeGrid;
    private EditText mContentEditText;
    private EditText mMailEditText;
    private ContentTypeAdapter mContentTypeAdapter;
    /**
     * Static, so the throttle window is shared by every instance of this fragment and outlives a
     * recreated fragment in the same process.
     */
    private static long lastClickTime;

    private String from;
    private String fromDetail;
    private String text;


    /**
     * Any argument may be null; onCreate turns nulls into empty strings.
     */
    public static SubmitFeedbackFragment newInstance(String from, String fromDetail, String text) {
        Bundle arg = new Bundle();
        arg.putString(ARG_FROM, from);
        arg.putString(ARG_FROM_DETAIL, fromDetail);
        arg.putString(ARG_TEXT, text);
        SubmitFeedbackFragment fragment = new SubmitFeedbackFragment();
        fragment.setArguments(arg);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle arguments = getArguments();
        if (arguments != null) {
            from = arguments.getString(ARG_FROM);
            fromDetail = arguments.getString(ARG_FROM_DETAIL);
            text = arguments.getString(ARG_TEXT);
        }
        // After these checks the three fields are never null, so later TextUtils.isEmpty checks
        // treat a missing argument and an empty one alike.
        if (from == null) {
            from = "";
        }
        if (fromDetail == null) {
            fromDetail = "";
        }
        if (text == null){
            text = "";
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(com.caldatec.google.R.layout.mkz_fragment_submit_feedback, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        mContentTypeGrid = view.findViewById(com.caldatec.google.R.id.grid_feedback);
        mContentEditText = view.findViewById(com.caldatec.google.R.id.et_feedback_content);
        // Prefilled text is written only when present; with none, the EditText keeps its own
        // initial state.
        if (!TextUtils.isEmpty(text)){
            mContentEditText.setText(text);
        }
        mMailEditText = view.findViewById(com.caldatec.google.R.id.et_mail);
        View submitView = view.findViewById(com.caldatec.google.R.id.btn_submit);
        submitView.setOnClickListener(this);

        // initGridView runs last because it needs mContentTypeGrid already found and reads text,
        // set in onCreate, to choose the preselected type.
        initGridView();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == com.caldatec.google.R.id.btn_submit) {
            // The throttle runs after validation, so only a tap that passes validation can start
            // the 2.5 s window.
            HashMap<String, String> map = editSubmitMsg();
            if (map != null && !isFastClickFeedBack()) {
                submitFeedback(map);
            }
        }
    }
    /**
    * 校验编辑内容并组装反馈参数，校验不通过时返回 null
    * */
    private HashMap<String, String> editSubmitMsg() {
        Context context = getContext();
        int selection = mContentTypeAdapter.getSelection();
        // -1 is the adapter's initial value and means no type has been picked.
        if (selection == -1) {
            MkzDialogUtils.showToast(context, com.midafen.novel.R.string.mkz_feedback_no_type, false);
            return null;
        }
        String content = mContentEditText.getText().toString();
        if (TextUtils.isEmpty(content)) {
            MkzDialogUtils.showToast(context, com.midafen.novel.R.string.mkz_feedback_no_content, false);
            return null;
        } else if (content.length() > 255) {
            MkzDialogUtils.showToast(context, com.midafen.novel.R.string.mkz_feedback_content_long, false);
            return null;
        }
        FeedbackType feedbackType = mContentTypeAdapter.getItem(selection);
        String contact = mMailEditText.getText().toString();


        String mobileOperator;
        String deviceName;
        String uid;

        // The operator name is added below only when non-empty.
        TelephonyManager manager = (TelephonyManager) getContext().getSystemService(Context.TELEPHONY_SERVICE);
        mobileOperator = manager.getNetworkOperatorName();
        // Brand and model are joined by an underscore, for example brand X and model Y give X_Y.
        deviceName = Build.BRAND + "_" + Build.MODEL;
        uid = UserManager.getInstance().getUid();
        // netType is turned into a signal label by the switch below: 1 gives WIFI and 2, 3, 4 give
        // 2G, 3G, 4G.
        int netType = NetworkUtils.getNetType(getContext());
        // 提交Map 集合
        HashMap<String, String> map = new HashMap<>();
        if (!TextUtils.isEmpty(mobileOperator)) {
            // 运营商 非必须
            map.put("mobile_operator", mobileOperator);
        }
        // 设备名称
        map.put("device_name", deviceName);
        if (!TextUtils.isEmpty(uid)) {
            // 用户id，不为空时才填写
            map.put("uid", uid);
        }
        // 反馈类型
        map.put("type", feedbackType.type);
        // 来源平台 Android=1
        map.put("platform_type", "1");
        // 平台版本
        map.put("platform_version", "1");
        // 必填 内容
        map.put("content", content);
        if (!TextUtils.isEmpty(contact)) {
            // 邮箱地址  非必须
            map.put("contact", contact);
        }
        if (!TextUtils.isEmpty(from)){
            map.put("from", from);
        }
        if (!TextUtils.isEmpty(fromDetail)){
            map.put("from_detail", fromDetail);
        }
        String signal;
        // Any other code yields an empty label, and the signal key is then left out of the map
        // rather than sent empty.
        switch (netType){
            case 1:{
                signal = "WIFI";
                break;
            }
            case 4:{
                signal = "4G";
                break;
            }
            case 3:{
                signal = "3G";
                break;
            }
            case 2:{
                signal = "2G";
                break;
            }
            default:{
                signal="";
                break;
            }
        }
        if (!TextUtils.isEmpty(signal)){
            map.put("signal", signal);
        }

        // device_name, type, platform_type, platform_version and content are put in every returned
        // map; every other key depends on the input.
        return map;
    }

    /**
    * 提交反馈信息：优先使用登录用户，其次访客身份，否则以游客提交。
    * @param map  提交的信息封装
    * */
    private void submitFeedback(HashMap<String, String> map) {

        // The host must be a BaseRxActivity or this cast throws; its avoidStateLoss transformer
        // wraps every request below.
        final BaseRxActivity activity = (BaseRxActivity) getActivity();
        String uid = UserManager.getInstance().getUid();
        String sign = UserManager.getInstance().getSign();
        String visitorUid = UserManager.getVisitorUid();
        String visitorSign = UserManager.getVisitorSign();
        // A non-empty logged-in uid wins; only without it is the visitor uid tried, and with
        // neither the guest endpoint gets the map alone. For example, an empty uid with a set
        // visitorUid sends visitorUid and visitorSign.
        if (StringUtils.isNotEmpty(uid)){
            // Each branch runs the request on the io scheduler and handles the result on the main
            // thread, so the toast and finish calls run on the UI thread.
            MkzRetrofit.getInstance(getContext()).submitFeedback(uid, sign, map)
                    .compose(activity.<FeedBackResult>avoidStateLoss())
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Action1<FeedBackResult>() {
                        @Override
                        public void call(FeedBackResult result) {
                            MkzDialogUtils.showToast(activity, result.getMessage(), false);
                            // The server's message is shown whatever the outcome, but the activity
                            // finishes only on success, so after a rejection the user's input
                            // stays on screen for another try.
                            if (result.isSuccess()) {
                                String id = result.getId();
                                Log.d("mkz_log",  "反馈成功， "+"反馈id="+(TextUtils.isEmpty(id)?"null":id));
                                activity.finish();
                            }
                        }
                    }, new Action1<Throwable>() {
                        @Override
                        public void call(Throwable throwable) {
                            // Errors raised by the request end here with a fixed failure text; the
                            // activity stays open.
                            MkzDialogUtils.showToast(activity, com.midafen.novel.R.string.mkz_feedback_submit_failure, false);
                        }
                    });
        }else if(StringUtils.isNotEmpty(visitorUid)){
            // Same handling as the logged-in branch, only with the visitor uid and sign.
            MkzRetrofit.getInstance(getContext()).submitFeedback(visitorUid, visitorSign, map)
                    .compose(activity.<FeedBackResult>avoidStateLoss())
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Action1<FeedBackResult>() {
                        @Override
                        public void call(FeedBackResult result) {
                            MkzDialogUtils.showToast(activity, result.getMessage(), false);
                            if (result.isSuccess()) {
                                String id = result.getId();
                                Log.d("mkz_log", "反馈成功， "+"反馈id="+(TextUtils.isEmpty(id)?"null":id));
                                activity.finish();
                            }
                        }
                    }, new Action1<Throwable>() {
                        @Override
                        public void call(Throwable throwable) {
                            MkzDialogUtils.showToast(activity, com.midafen.novel.R.string.mkz_feedback_submit_failure, false);
                        }
                    });
        } else {
            // With no credentials the guest endpoint receives only the map, which lacks a uid key
            // if getUid was also empty when editSubmitMsg built it.
            MkzRetrofit.getInstance(getContext()).submitGuestFeedback(map)
                    .compose(activity.<FeedBackResult>avoidStateLoss())
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Action1<FeedBackResult>() {
                        @Override
                        public void call(FeedBackResult result) {
                            MkzDialogUtils.showToast(activity, result.getMessage(), false);
                            if (result.isSuccess()) {
                                String id = result.getId();
                                Log.d("mkz_log",  "反馈成功， "+"反馈id="+(TextUtils.isEmpty(id)?"null":id));
                                activity.finish();
                            }
                        }
                    }, new Action1<Throwable>() {
                        @Override
                        public void call(Throwable throwable) {
                            MkzDialogUtils.showToast(activity, com.midafen.novel.R.string.mkz_feedback_submit_failure, false);
                        }
                    });
        }
    }

    /**
     * Only accepted calls update lastClickTime, so rejected taps do not extend the window.
     */
    public static boolean isFastClickFeedBack(){
        long time = System.currentTimeMillis();
        // Example: a tap accepted at 10000 ms blocks taps until 12499 ms, and a tap at 12500 ms is
        // accepted and starts a new window. The first call is always accepted because
        // lastClickTime starts at 0.
        boolean isFast = time - lastClickTime < MIN_CLICK_FEEDBACK_INTERVAL;
        if (!isFast) {
            lastClickTime = time;
        }
        return isFast;

    }

    /**
    * 初始化反馈选项
    * */
    private void initGridView(){
        // The grid lists every FeedbackType in enum declaration order, so a grid position equals
        // the index in values().
        List<FeedbackType> list = new ArrayList<>();
        Collections.addAll(list, FeedbackType.values());
        FeedbackType type = FeedbackType.TYPE_OTHER;
        // Prefilled text preselects TYPE_PIC; without it TYPE_OTHER is preselected.
        if (!TextUtils.isEmpty(text)){
            type = FeedbackType.TYPE_PIC;
        }
        // The loop counts positions until it meets the wanted type, so selection ends as that
        // type's index; a type third in values() gives 2.
        int selection = 0;
        for(FeedbackType item:list){
            if (item.equals(type)){
                break;
            }
            selection++;
        }
        ContentTypeAdapter adapter = new ContentTypeAdapter(getContext(), list);
        adapter.setSelection(selection);
        mContentTypeGrid.setAdapter(adapter);
        // editSubmitMsg reads the chosen type through this field, so it has to be assigned before
        // any submit tap.
        mContentTypeAdapter = adapter;
        mContentTypeGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // setSelection calls notifyDataSetChanged, so the grid redraws and the highlight
                // moves to the tapped cell.
                adapter.setSelection(position);
            }
        });

    }

    /**
     * Grid adapter holding a single selected position, which getView highlights and editSubmitMsg
     * reads.
     */
    private class ContentTypeAdapter extends BaseListAdapter<FeedbackType> {

        /**
         * -1 means nothing is selected until setSelection is called.
         */
        private int mSelection = -1;

        public ContentTypeAdapter(Context context, List<FeedbackType> data) {
            super(context, data);
        }

        public void setSelection(int selection) {
            mSelection = selection;
            notifyDataSetChanged();
        }

        public int getSelection() {
            return mSelection;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            Context context = SubmitFeedbackFragment.this.getContext();
            View view = convertView != null ? convertView : LayoutInflater.from(context).inflate(com.caldatec.google.R.layout.mkz_feedback_type_item, parent, false);

            TextView typeTextView = (TextView) view.findViewById(com.caldatec.google.R.id.tv_feedback_type);
            FeedbackType type = getItem(position);
            typeTextView.setText(type.text);
            // Both branches set background and text color because grid cells are recycled; without
            // the else an old highlight would stay on a reused cell.
            if (position == mSelection) {
                typeTextView.setBackgroundResource(com.caldatec.google.R.drawable.mkz_feedback_item_select_bg);
                typeTextView.setTextColor(getColor(com.velneren.R.color.mkz_white));
            } else {
                typeTextView.setBackgroundResource(com.caldatec.google.R.drawable.mkz_feedback_item_unselect_bg);
                typeTextView.setTextColor(getColor(com.velneren.R.color.mkz_black2));
            }
            return typeTextView;
        }
    }
}
