/*
 * Shows one gender's novel category labels in a two-column grid; the "sex" argument picks the male
 * list for 0 and the female list for any other value.
 */
package com.midafen.novel.ui.category;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.midafen.novel.NovelConst;
import com.midafen.novel.R;
import com.midafen.novel.adapter.NovelCategoryAdapter;
import com.midafen.novel.bean.NovelLabelBean;
import com.solmetec.library.base.fragment.BaseRxFragment;

import java.util.ArrayList;
import java.util.List;

public class NovelCategoryFragment extends BaseRxFragment {

  private RecyclerView mNovelCategoryRv;
  private List<NovelLabelBean.Label> novelLabelBeans = new ArrayList<>();
  private NovelCategoryAdapter mNovelCategoryAdapter;

  @Override
  public View onCreateView(
      LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    return inflater.inflate(R.layout.mkz_novel_fragment_category, container, false);
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    mNovelCategoryRv = view.findViewById(R.id.novel_category_rv);
    // Disables nested scrolling so the grid does not pass scroll deltas to a nested-scrolling
    // parent.
    mNovelCategoryRv.setNestedScrollingEnabled(false);
    mNovelCategoryRv.setLayoutManager(new GridLayoutManager(getContext(),2));
    // getArguments must be non-null, so the fragment has to be created with a Bundle as
    // NovelCategoryActivity does; a missing "sex" key reads as 0 and selects the male list.
    if(getArguments().getInt("sex")==0) {
      novelLabelBeans.addAll(NovelConst.NOVEL_CATEGORY_MALE_TAB_LIST);
    }else {
      novelLabelBeans.addAll(NovelConst.NOVEL_CATEGORY_FEMALE_TAB_LIST);
    }
    mNovelCategoryAdapter = new NovelCategoryAdapter(novelLabelBeans, getContext());
    mNovelCategoryRv.setAdapter(mNovelCategoryAdapter);
  }
}
