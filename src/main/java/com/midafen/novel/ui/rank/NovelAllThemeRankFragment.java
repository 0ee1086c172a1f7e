/*
 * Shows a two-column grid of theme labels for one gender and opens the matching category list when
 * a label is tapped. The gender and the optional tab bean travel in the argument bundle built by
 * newInstance and are read back in onCreate, before any view exists. Once the view is created,
 * initView sets up the grid and fills the label list from one of two constant lists chosen by
 * gender. It then sets the base fragment's state to 1 without any network load.
 */
package com.midafen.novel.ui.rank;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.midafen.novel.NovelConst;
import com.midafen.novel.R;
import com.midafen.novel.bean.NovelLabelBean;
import com.midafen.novel.ui.rank.adapter.NovelAllThemeRankAdapter;
import com.solmetec.library.base.adapter.BaseRecyclerAdapter;
import com.solmetec.library.base.bean.NovelRankTabBean;
import com.solmetec.library.base.fragment.BaseDetailFragment;
import com.solmetec.library.utils.BaseDisPlayUtils;
import com.solmetec.library.utils.RoterUtils;
import com.solmetec.library.views.rvheadview.HeaderViewAdapter;

import java.util.ArrayList;
import java.util.List;

public class NovelAllThemeRankFragment extends BaseDetailFragment {

    private RecyclerView recyclerView;

    /**
     * Defaults to 2, which selects the female label list; onCreate uses the same default when the
     * argument is absent.
     */
    private int gender = 2;

    public static String ARGS_GENDER = "rank_gender";
    public static String ARGS_TAB = "rank_tab";
    private NovelRankTabBean novelRankBean;
    private NovelAllThemeRankAdapter adapter;
    private static String uid;
    private boolean isSelf;


    /**
     * The gender is always stored, but the tab bean only when it is non-null, so onCreate reads
     * back null for a missing bean.
     */
    public static NovelAllThemeRankFragment newInstance(NovelRankTabBean tabBean, int gender) {
        NovelAllThemeRankFragment newFragment = new NovelAllThemeRankFragment();
        Bundle bundle = new Bundle();
        bundle.putInt(ARGS_GENDER, gender);
        if (tabBean != null) {
            bundle.putSerializable(ARGS_TAB, tabBean);
        }
        newFragment.setArguments(bundle);
        return newFragment;
    }


    @Nullable
    @Override
    protected View createErrorView(ViewGroup container) {
        View view = layoutInflater.inflate(R.layout.mkz_layout_error_default_lr, container, false);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sets state 2 before calling clickErrorRefresh, which has an empty body here, so
                // tapping the error view only changes the displayed state.
                setState(2);
                clickErrorRefresh();
            }
        });
        return view;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            gender = getArguments().getInt(ARGS_GENDER, 2);
            novelRankBean = (NovelRankTabBean) getArguments().getSerializable(ARGS_TAB);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView(view);
    }

    @Nullable
    @Override
    protected View createContentView(ViewGroup container) {
        return LayoutInflater.from(getContext()).inflate(R.layout.mkz_fragment_recycerview, container, false);
    }


    protected void initView(View view) {
        recyclerView = view.findViewById(R.id.recycler_view);
        // Two columns, with 7.5dp of horizontal padding applied to the list itself rather than to
        // each item.
        GridLayoutManager layoutManager = new GridLayoutManager(getActivity(), 2);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setNestedScrollingEnabled(false);
        int paddingSizeSize = BaseDisPlayUtils.dip2px(getActivity(), 7.5f);
        recyclerView.setPadding(paddingSizeSize, 0, paddingSizeSize, 0);
        // The first two values of the size array computed from the screen width are passed to the
        // adapter, together with the gender.
        int[] hwSize = BaseDisPlayUtils.getWHFromScreenWidth(getActivity(), 78, 15, 15, 2, 126, 49);
        list = new ArrayList<>();
        adapter = new NovelAllThemeRankAdapter(list, getActivity(), hwSize[0], hwSize[1], gender);
        adapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener<NovelLabelBean.Label>() {
            @Override
            public void clickItem(NovelLabelBean.Label label, int position) {
                // Builds the query from the fragment's gender and the tapped label's id, e.g.
                // gender 1 and label id 12 give ?gender=1&themeId=12.
                String genderStr = "?gender=" + gender + "&themeId=" + label.getId();
                RoterUtils.startActivity("xmtj://mkz/novel/category/list" + genderStr);
            }
        });
        HeaderViewAdapter headerViewAdapter = new HeaderViewAdapter(adapter);
        recyclerView.setAdapter(headerViewAdapter);

        // Only gender 2 picks the female list; any other value, including 1, picks the male list.
        // The labels go into the same list object that was handed to the adapter.
        if (gender == 2) {
            list.addAll(NovelConst.NOVEL_CATEGORY_FEMALE_TAB_LIST);
        } else {
            list.addAll(NovelConst.NOVEL_CATEGORY_MALE_TAB_LIST);
        }
        recyclerView.setAdapter(headerViewAdapter);

        setState(1);
    }

    @Override
    protected void clickErrorRefresh() {

    }
    /**
     * Created in initView and shared with the adapter, so it is null until the view has been
     * built.
     */
    List<NovelLabelBean.Label> list;
}
