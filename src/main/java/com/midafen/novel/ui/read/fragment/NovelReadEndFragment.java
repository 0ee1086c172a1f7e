/*
 * Shows the end-of-reading screen: a header with a back button and the novel title above a
 * NovelReadEndViews panel, which takes the novel data, related recommendations and the collect
 * state. onCreateView inflates the layout, finds the views, applies the current theme and hooks up
 * the back button, so setData, addRelateRecomData, setTheme and setCollect work only after it has
 * run. The panel callback has to be set before then, because initView hands it to the panel once.
 */
package com.midafen.novel.ui.read.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.midafen.novel.R;
import com.midafen.novel.bean.NovelRelatedRecomBean;
import com.midafen.novel.ui.read.ThemeManager;
import com.midafen.novel.ui.read.view.NovelReadEndViews;
import com.solmetec.library.base.fragment.BaseRxFragment;
import com.solmetec.library.greendao_bean.NovelIntroBean;
import com.solmetec.library.utils.ScreenUtils;

import java.util.List;

public class NovelReadEndFragment extends BaseRxFragment {

    View mRoot;
    ImageView mBack;
    TextView mTitle;
    NovelReadEndViews novelReadEndViews;
    /**
     * Passed to novelReadEndViews once, in initView; a value set by setmNovelReadCallback after
     * onCreateView only changes this field, not the panel.
     */
    NovelReadEndViews.NovelReadEndCallBack mNovelReadEndCallBack;
    LinearLayout mRootLayout;
    View mLine3;

    public static NovelReadEndFragment newInstance(String chapterId, String novelId) {
        NovelReadEndFragment fragment = new NovelReadEndFragment();
        Bundle bundle = new Bundle();
        // Both ids are stored in the fragment arguments under the keys chapterId and novelId.
        bundle.putString("chapterId", chapterId);
        bundle.putString("novelId", novelId);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with attachToRoot false because the fragment framework attaches the returned
        // view itself.
        mRoot = LayoutInflater.from(getContext()).inflate(R.layout.mkz_fragment_read_end, container, false);
        initView();
        // Runs after initView because setTheme styles the views that initView looks up.
        initData();
        registerListener();
        setFullScreen();
        return mRoot;
    }

    public void initView() {
        mRootLayout = (LinearLayout) mRoot.findViewById(R.id.read_end_root);
        mBack = (ImageView) mRoot.findViewById(R.id.read_end_back);
        mTitle = (TextView) mRoot.findViewById(R.id.read_end_title);
        mLine3 = mRoot.findViewById(R.id.read_end_line3);
        novelReadEndViews = (NovelReadEndViews) mRoot.findViewById(R.id.read_end_novel_read_end);
        // The top padding equals the status bar height, so the header starts below the status bar.
        mRootLayout.setPadding(0, ScreenUtils.getStatusBarHeight(), 0, 0);
        novelReadEndViews.setNovelReadEndCallBack(mNovelReadEndCallBack);
    }

    public void initData() {
        setTheme();
    }

    public void setData(NovelIntroBean novelIntroBean) {
        mTitle.setText(novelIntroBean.getTitle());
        novelReadEndViews.setStatus(novelIntroBean);
    }

    private void registerListener() {
        mBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Closes the whole host activity, not just this fragment.
                getActivity().finish();
            }
        });
    }

    public void setmNovelReadCallback(NovelReadEndViews.NovelReadEndCallBack novelReadEndCallBack) {
        this.mNovelReadEndCallBack = novelReadEndCallBack;
    }

    public void setTheme() {
        // Each base resource id goes through ThemeManager.getCurrentThemeRes, which returns the
        // resource to use for the current theme mode.
        mLine3.setBackgroundColor(getResources().getColor(ThemeManager.getCurrentThemeRes(R.color.read_end_line)));
        mBack.setImageResource(ThemeManager.getCurrentThemeRes(R.drawable.ic_nav_return_green));
        mRootLayout.setBackgroundColor(getResources().getColor(ThemeManager.getCurrentThemeRes(R.color.read_dialog_color)));
        mTitle.setTextColor(getResources().getColor(ThemeManager.getCurrentThemeRes(R.color.read_end_tv_color1)));
        novelReadEndViews.setTheme();
        // Every theme change also resets the panel to the not-collected state.
        setCollect(false);//更新UI
    }

    //更新推荐书籍
    public void addRelateRecomData(List<NovelRelatedRecomBean> relateRecomList) {
        novelReadEndViews.addRelateRecomData(relateRecomList);
    }

    /**
     * Stores the flag in the panel and redraws its collect indicator to match.
     */
    public void setCollect(boolean bool) {
        novelReadEndViews.setCollect(bool);
        novelReadEndViews.showCollectStatus(bool);
    }
}
