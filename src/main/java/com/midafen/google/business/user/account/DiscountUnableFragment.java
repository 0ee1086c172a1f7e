/*
 * Shows a read-only list of discounts handed in at creation, or a no-data view when that list is
 * null or empty. newInstance stores the list in the fragment arguments, onCreate reads it back
 * into a field, and onViewCreated makes exactly one of the two views visible. Only when items
 * exist does it build the adapter, in its UNABLE_TYPE mode. The list must be Serializable, because
 * it travels through the arguments Bundle.
 */
package com.midafen.google.business.user.account;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import androidx.annotation.Nullable;

import com.midafen.google.bean.DiscountBean;
import com.caldatec.google.R;
import com.solmetec.library.base.fragment.BaseRxFragment;
import com.solmetec.library.utils.CollectionUtils;

import java.io.Serializable;
import java.util.List;

public class DiscountUnableFragment extends BaseRxFragment implements View.OnClickListener{

    public static final String UNABLE_DISCOUNT_LIST = "unable_discount_list";
    public static final String SELECT_VIP_BEAN = "select_vip_bean";
    private List<DiscountBean> unablediscountBeanList;

    private static final String NOT_KNOW_COUNT = "-";

    private ListView listView;

    private DiscountAdapter discountAdapter;
    private View noDataView;

    public static DiscountUnableFragment newInstance(List<DiscountBean> unablediscountBeanList) {
        Bundle args = new Bundle();
        // The cast throws ClassCastException at runtime if the caller passes a List implementation
        // that is not Serializable.
        args.putSerializable(UNABLE_DISCOUNT_LIST,(Serializable)unablediscountBeanList);
        DiscountUnableFragment fragment = new DiscountUnableFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if(bundle != null){
            // Reading the list from the arguments rather than from a constructor lets it survive
            // the framework recreating the fragment. If there are no arguments, the field stays
            // null and the no-data view is shown.
            unablediscountBeanList = (List<DiscountBean>) bundle.getSerializable(UNABLE_DISCOUNT_LIST);
        }
    }


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.mkz_fragment_unable_discount, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        listView = (ListView) view.findViewById(R.id.listview);
        noDataView = view.findViewById(R.id.no_data);
        // The adapter is created only in this branch, so discountAdapter stays null when the list
        // is empty.
        if(CollectionUtils.isNotEmpty(unablediscountBeanList)){
            listView.setVisibility(View.VISIBLE);
            noDataView.setVisibility(View.GONE);
            initListView();
        }else{
            listView.setVisibility(View.GONE);
            noDataView.setVisibility(View.VISIBLE);
        }
    }

    private void initListView() {
        // getActivity() is non-null here because onViewCreated runs while the fragment is
        // attached.
        discountAdapter = new DiscountAdapter(getActivity(),DiscountAdapter.UNABLE_TYPE);
        listView.setAdapter(discountAdapter);
        discountAdapter.setData(unablediscountBeanList);
        // This is called after setData so that the ListView redraws with the supplied items.
        discountAdapter.notifyDataSetChanged();
    }


    @Override
    public void onClick(View v) {
    }

}
