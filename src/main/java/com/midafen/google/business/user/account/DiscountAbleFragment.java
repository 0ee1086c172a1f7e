/*
 * Shows the discounts usable for a price, lets the user pick one, and passes the pick to a
 * Callback when the user confirms. The price, the current selection and the candidate list come in
 * as arguments from newInstance. onCreate reads them, and they drive the list adapter and the
 * summary bar showing the chosen discount and the amount saved. Tapping a row selects it only
 * after its unlock time has passed; otherwise a toast is shown. The confirm tap does nothing
 * unless setCallback was called.
 */
package com.midafen.google.business.user.account;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.midafen.google.bean.DiscountBean;
import com.solmetec.library.base.fragment.BaseRxFragment;
import com.solmetec.library.utils.CollectionUtils;
import com.solmetec.library.utils.MkzDialogUtils;

import java.io.Serializable;
import java.util.List;

public class DiscountAbleFragment extends BaseRxFragment implements View.OnClickListener, AdapterView.OnItemClickListener {

    /**
     * Argument keys, written by newInstance and read back in onCreate.
     */
    public static final String SELECT_PRICE = "select_price";
    public static final String ABLE_DISCOUNT_LIST="able_discount_list";
    public static final String SELECT_DISCOUNT="select_discount";
    private View noDataView;
    private LinearLayout dataLl;
    private LinearLayout topSelectedTipLl;
    private TextView selectDiscountTip;
    private TextView minusTip;
    private ListView listView;
    private TextView sureTv;
    private float price;
    /**
     * May be null; it is passed to the callback unchanged on confirm even if the user never tapped
     * a row.
     */
    private DiscountBean selectedDiscountBean;
    private List<DiscountBean> ableDiscountBeanList;
    private DiscountAdapter discountAdapter;
    private Callback callback;


    public static DiscountAbleFragment newInstance(float money, DiscountBean selected,List<DiscountBean> discountBeanList) {
        Bundle args = new Bundle();
        args.putFloat(SELECT_PRICE, money);
        // The cast requires a Serializable list implementation such as ArrayList; any other list
        // throws ClassCastException here, while null passes.
        args.putSerializable(ABLE_DISCOUNT_LIST,(Serializable)discountBeanList);
        args.putSerializable(SELECT_DISCOUNT,selected);
        DiscountAbleFragment fragment = new DiscountAbleFragment();
        fragment.setArguments(args);
        return fragment;
    }

    public void setCallback(Callback callback){
        this.callback=callback;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            price = bundle.getFloat(SELECT_PRICE,0);
            selectedDiscountBean= (DiscountBean) bundle.getSerializable(SELECT_DISCOUNT);
            // Unchecked cast back to a list of DiscountBean.
            ableDiscountBeanList=(List<DiscountBean>) bundle.getSerializable(ABLE_DISCOUNT_LIST);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(com.caldatec.google.R.layout.mkz_fragment_able_discount, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        dataLl = view.findViewById(com.caldatec.google.R.id.data_ll);
        topSelectedTipLl = view.findViewById(com.caldatec.google.R.id.top_bar);
        selectDiscountTip = view.findViewById(com.caldatec.google.R.id.select_tv);
        minusTip=view.findViewById(com.caldatec.google.R.id.discount_money_tv);
        listView = view.findViewById(com.caldatec.google.R.id.listview);
        listView.setOnItemClickListener(this);

        noDataView = view.findViewById(com.caldatec.google.R.id.no_data);
        sureTv = view.findViewById(com.caldatec.google.R.id.sure_tv);
        sureTv.setOnClickListener(this);
        // A null or empty list shows only the no-data view, and no adapter is ever created.
        if(CollectionUtils.isNotEmpty(ableDiscountBeanList)){
            dataLl.setVisibility(View.VISIBLE);
            noDataView.setVisibility(View.GONE);
            updateSelectTextTip(selectedDiscountBean);
            initListView();
        }else{
            dataLl.setVisibility(View.GONE);
            noDataView.setVisibility(View.VISIBLE);
        }
    }

    private void updateSelectTextTip(DiscountBean discountBean) {
        // The summary bar appears only with a positive price, a non-null discount and a non-empty
        // title.
        if (price > 0 && discountBean!=null&&!TextUtils.isEmpty(discountBean.getTitle())) {
            topSelectedTipLl.setVisibility(View.VISIBLE);
            selectDiscountTip.setText(getString(com.midafen.novel.R.string.mkz_you_selected_discount, discountBean.getTitle()));
            // For type "1", the saving is price/100 × (100 − consequence)/100; for example, price
            // 2000 and consequence 80 give 20 × 0.2 = 4.0. Any other type uses consequence as the
            // saving directly.
            if ("1".equals(discountBean.getType())) {
                //折扣
                float minusPrice = price / 100.0F * ((100.0F - discountBean.getConsequence()) / 100.0F);
                minusTip.setText(getString(com.midafen.novel.R.string.mkz_you_selected_discount_minus_money, minusPrice));
            } else {
                //直减
                float minusPrice = discountBean.getConsequence();
                minusTip.setText(getString(com.midafen.novel.R.string.mkz_you_selected_discount_minus_money, minusPrice));
            }
        } else {
            topSelectedTipLl.setVisibility(View.GONE);
        }
    }


    private void initListView() {
        // The adapter receives the current selection and the price alongside ABLE_TYPE.
        discountAdapter = new DiscountAdapter(getActivity(),selectedDiscountBean, price, DiscountAdapter.ABLE_TYPE);
        listView.setAdapter(discountAdapter);
        discountAdapter.setData(ableDiscountBeanList);
        discountAdapter.notifyDataSetChanged();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Items that are not DiscountBean are ignored.
        Object object = discountAdapter.getItem(position);

        if (object instanceof DiscountBean) {
            DiscountBean discountBean = (DiscountBean) object;
            // Unlock time is multiplied by 1000 to compare with milliseconds; the long literal
            // makes the product long, so it does not overflow int.
            if(System.currentTimeMillis()>discountBean.getUnlock_time()*1000l){
                selectedDiscountBean = (DiscountBean) object;
                // The adapter is given the new selection and redrawn so the marked row follows the
                // tap.
                discountAdapter.setSelectedDiscountBean(selectedDiscountBean);
                discountAdapter.notifyDataSetChanged();
                updateSelectTextTip(selectedDiscountBean);
            }else{
                MkzDialogUtils.showCustomToast(getActivity(),getString(com.midafen.novel.R.string.mkz_discount_lock_tip),false);
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Only the confirm button is handled; it reports the current selection, which may be null.
        if (v.getId() == com.caldatec.google.R.id.sure_tv) {
            if(callback!=null){
                callback.selectDiscount(selectedDiscountBean);
            }
        }
    }

    /**
     * Implemented by the host to receive the discount chosen on confirm.
     */
    public interface Callback{
         void selectDiscount(DiscountBean discountBean);
    }
}
