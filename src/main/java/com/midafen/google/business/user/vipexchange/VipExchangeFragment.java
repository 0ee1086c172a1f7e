/*
 * Lets a signed-in user redeem a VIP code. onCreate finishes the host activity for visitors,
 * initView wires the back, record list, paste and redeem controls to onClick, and onClick
 * dispatches by view id. exchangeVip checks the trimmed code, shows a progress dialog and sends
 * the code with the user's uid and sign. The reply's message is shown as a toast, and on success
 * the host activity returns RESULT_OK and closes. On a failure the dialog is dismissed and the
 * error message shown as a toast, leaving the screen open for another try.
 */
package com.midafen.google.business.user.vipexchange;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import com.midafen.google.business.user.UserManager;
import com.midafen.google.common.retrofit.MkzRetrofit;
import com.solmetec.library.base.bean.BaseResult;
import com.solmetec.library.base.fragment.BaseRxFragment;
import com.solmetec.library.utils.KeyBoardUtils;
import com.solmetec.library.utils.MkzDialogUtils;
import com.solmetec.library.utils.StringUtils;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class VipExchangeFragment extends BaseRxFragment implements View.OnClickListener {
    private EditText exchangeEt;
    private Button exchangeBtn;
    /**
     * Held from the start of a request until its callback runs, so that either callback can
     * dismiss it.
     */
    private Dialog progressDialog;
    /**
     * Looked up from the same id as exchangeEt, so text pasted through this field is what
     * exchangeVip reads.
     */
    private EditText exchangeCodeEt;

    public static VipExchangeFragment newInstance() {
        VipExchangeFragment fragment = new VipExchangeFragment();
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = LayoutInflater.from(getContext()).inflate(com.caldatec.google.R.layout.mkz_fragment_vip_exchange, container, false);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView(view);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Visitors get no redemption screen: the host activity is asked to finish as soon as the
        // fragment is created.
        if (UserManager.getInstance().isVisitor()) {
            getActivity().finish();
        }
    }

    private void initView(View view) {
        exchangeEt = view.findViewById(com.caldatec.google.R.id.exchange_code_et);
        exchangeBtn = view.findViewById(com.caldatec.google.R.id.exchange_btn);
        exchangeCodeEt = (EditText) view.findViewById(com.caldatec.google.R.id.exchange_code_et);
        view.findViewById(com.caldatec.google.R.id.exchange_layout_back).setOnClickListener(this);
        view.findViewById(com.caldatec.google.R.id.exchange_to_my).setOnClickListener(this);
        view.findViewById(com.caldatec.google.R.id.exchange_code_clip).setOnClickListener(this);
        exchangeBtn.setOnClickListener(this);
    }

    /**
     * vip 兑换
     */
    private void exchangeVip() {
        // Whitespace-only input such as "  " trims to empty, so only a toast is shown and no
        // request is made.
        if (TextUtils.isEmpty(exchangeEt.getText().toString().trim())) {
            MkzDialogUtils.showCustomToast(getActivity(), getString(com.midafen.novel.R.string.mkz_please_input_code_key), false);
            return;
        }
        KeyBoardUtils.hideInputMethod(getActivity(), exchangeEt);
        String keyCode = exchangeEt.getText().toString().trim();
        // Logs a masked placeholder rather than the entered code.
        Log.d("mkz_log", getString(com.midafen.novel.R.string.mkz_code_key_is) + "***");
        String msg = getString(com.midafen.novel.R.string.mkz_get_vip);
        progressDialog = MkzDialogUtils.showProgressDialog(getActivity(), msg, false, null);
        MkzRetrofit.getInstance(getActivity()).vipCodeExchange(keyCode, UserManager.getInstance().getUid(), UserManager.getInstance().getSign())
                .compose(this.<BaseResult>avoidStateLoss()).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<BaseResult>() {
                    @Override
                    public void call(BaseResult baseResult) {
                        MkzDialogUtils.dismissDialog(progressDialog);
                        MkzDialogUtils.showCustomToast(getActivity(), baseResult.getMessage(), false);
                        if (baseResult.isSuccess()) {
                            // RESULT_OK tells an activity that started this screen for a result
                            // that the code was redeemed.
                            getActivity().setResult(Activity.RESULT_OK, null);
                            getActivity().finish();
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        MkzDialogUtils.dismissDialog(progressDialog);
                        MkzDialogUtils.showCustomToast(getActivity(), throwable.getMessage(), false);
                    }
                });
    }

    @Override
    public void onClick(View v) {
        int i = v.getId();
        if (i == com.caldatec.google.R.id.exchange_layout_back) {
            getActivity().finish();
        } else if (i == com.caldatec.google.R.id.exchange_to_my) {
            startActivity(new Intent(getContext(), MyExchangeActivity.class));
        } else if (i == com.caldatec.google.R.id.exchange_btn) {
            exchangeVip();
        } else if (i == com.caldatec.google.R.id.exchange_code_clip) {
            // Only non-empty clipboard text replaces the field, and the cursor moves to its end;
            // for example, a 12-character code leaves the selection at 12.
            String clipText = StringUtils.getClipText();
            if (!TextUtils.isEmpty(clipText)) {
                exchangeCodeEt.setText(clipText);
                exchangeCodeEt.setSelection(clipText.length());
            }

        }
    }
}
