/*
 * Shows the novel filter options in a six-column grid and reports the user's choice back through
 * EventBus. On create it builds the views, then fetches the filter configuration off the main
 * thread. It flattens that configuration into one list of header and option entries for
 * NovelFliterAdapter, with a block of theme options first. A row decoration reads and clears the
 * shared NovelConst.isNewLine flag as items are laid out, which marks the options that show a left
 * spacer. The reset and confirm buttons post codes 8 and 7, which NovelCategoryListActivity
 * handles against the shared NovelConst filter maps.
 */
package com.midafen.novel.ui.category.list;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.midafen.novel.NovelConst;
import com.midafen.novel.R;
import com.midafen.novel.adapter.NovelFliterAdapter;
import com.midafen.novel.bean.NovelFliterBean;
import com.midafen.novel.bean.NovelLabelBean;
import com.midafen.novel.network.NovelCall;
import com.solmetec.library.base.activity.BaseRxActivity;
import com.solmetec.library.base.bean.EventBusMsgBean;
import com.solmetec.library.network.BaseSuscribe;
import com.solmetec.library.utils.BaseDisPlayUtils;
import com.solmetec.library.utils.CollectionUtils;
import com.solmetec.library.utils.StatusBarCompat;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/*
 *  NovelCategoryFliterActivity
 *   小说分类列表筛选页
 */
public class NovelCategoryFliterActivity extends BaseRxActivity implements View.OnClickListener {

    /**
     * Created in onCreate before the decoration and the network callback use it; both read its
     * data list by adapter position.
     */
    private NovelFliterAdapter mNovelFliterAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initStatusBar();
        getSupportActionBar().hide();
        setContentView(R.layout.mkz_novel_activity_category_fliter);
        findViewById(R.id.image).setOnClickListener(this);
        findViewById(R.id.flit_reset).setOnClickListener(this);
        findViewById(R.id.flit_confirm).setOnClickListener(this);
        // The title view's height is 25 dp converted by dip2px plus the status bar height, which
        // leaves room for the status bar above its content.
        findViewById(R.id.flit_tv).getLayoutParams().height =
                BaseDisPlayUtils.dip2px(25) + StatusBarCompat.getStatusBarHeight(getApplicationContext());
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.flit_rv);
        // Six spans per row; setSpanCount passes this manager to the adapter.
        GridLayoutManager layoutManager = new GridLayoutManager(this, 6);
        recyclerView.setLayoutManager(layoutManager);
        mNovelFliterAdapter = new NovelFliterAdapter(new ArrayList<NovelFliterBean.FliterDataBean>(), this);
        mNovelFliterAdapter.setSpanCount(layoutManager);
        recyclerView.setAdapter(mNovelFliterAdapter);
        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
                super.onDrawOver(c, parent, state);
            }

            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                //NovelConst.isNewLine 为0时不处理
                if (NovelConst.isNewLine == 0) {
                    return;
                }

                int position = parent.getChildAdapterPosition(view);

                // The flag is kept on the data entry rather than the view, so it outlasts view
                // recycling and later layout passes.
                boolean leftIsVisible = mNovelFliterAdapter.getData().get(position).leftIsVisible;
                // When the shared flag is 1, only the first non-header item laid out (view type
                // other than 1) gets its left spacer shown and is marked. Switching the flag to 2
                // stops later items from taking this branch.
                if (NovelConst.isNewLine == 1 && mNovelFliterAdapter.getItemViewType(position) != 1) {
                    View leftInterval = view.findViewById(R.id.fliter_left_interval);
                    if (leftInterval != null) {
                        leftInterval.setVisibility(View.VISIBLE);
                    }
                    NovelConst.isNewLine = 2;
                    mNovelFliterAdapter.getData().get(position).leftIsVisible = true;
                } else if (!leftIsVisible && mNovelFliterAdapter.getItemViewType(position) != 1) {
                    View leftInterval = view.findViewById(R.id.fliter_left_interval);
                    if (leftInterval != null) {
                        leftInterval.setVisibility(View.GONE);
                    }
                }

                // Reaching the last entry resets the flag to 0, so later layout passes skip all of
                // this until the flag is set to 1 again. Example: with 20 entries, laying out
                // position 19 clears it.
                if (position == mNovelFliterAdapter.getData().size() - 1) {
                    NovelConst.isNewLine = 0;
                }

            }
        });
        // The request runs on an IO thread and its result arrives on the main thread, where the
        // adapter can be updated. An empty result leaves the grid empty.
        NovelCall.obtain().getNovelFliterConfig()
                .compose(this.<List<NovelFliterBean>>avoidStateLoss())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseSuscribe<List<NovelFliterBean>>() {
                    @Override
                    protected void onSuccess(List<NovelFliterBean> bean) {
                        if (CollectionUtils.isNotEmpty(bean)) {
                            parseFliterData(bean);
                        }
                    }
                });

    }

    /**
     * Builds the flat list in display order: the theme header and options first, then one header
     * per server group followed by that group's entries. It then replaces the adapter data in one
     * call.
     */
    private void parseFliterData(List<NovelFliterBean> data) {
        ArrayList<NovelFliterBean.FliterDataBean> listNovelBean = new ArrayList<>();
        // Reads the theme id that NovelCategoryListActivity puts into the live map; the key has to
        // be present for this unboxing to an int.
        int themeId = NovelConst.mFliterParamsMap.get("theme_id");
        // Theme ids up to the male list's size choose the male labels, and larger ids choose the
        // female ones. Example: with 10 male labels, theme 7 uses the male list and theme 12 uses
        // the female one.
        if (NovelConst.NOVEL_CATEGORY_MALE_TAB_LIST.size() >= themeId) {
            //说明是男生
            getFliterDataForTheme(listNovelBean, NovelConst.NOVEL_CATEGORY_MALE_TAB_LIST);
        } else {
            getFliterDataForTheme(listNovelBean, NovelConst.NOVEL_CATEGORY_FEMALE_TAB_LIST);
        }

        for (NovelFliterBean novelFliterBean : data) {
            List<NovelFliterBean.FliterDataBean> dataBeanList = novelFliterBean.getFilter_data();
            if (CollectionUtils.isNotEmpty(dataBeanList)) {
                // The header gets type 1 and copies the filter key of the group's first entry, so
                // it carries the same key as its options. Groups with no entries get no header at
                // all.
                NovelFliterBean.FliterDataBean dataBean = new NovelFliterBean.FliterDataBean();
                dataBean.setTitle(novelFliterBean.getTitle());
                dataBean.setFilter(dataBeanList.get(0).getFilter());
                dataBean.setType(1);
                listNovelBean.add(dataBean);
                listNovelBean.addAll(dataBeanList);
            }
        }
        mNovelFliterAdapter.setDatas(listNovelBean);

    }

    /**
     * Appends one "theme_id" header, then one type-2 option per label whose value is the label id.
     * Three labels give four entries, and an empty list gives none.
     */
    private void getFliterDataForTheme(ArrayList<NovelFliterBean.FliterDataBean> listNovelBean, List<NovelLabelBean.Label> list) {
        if (CollectionUtils.isNotEmpty(list)) {
            for (int i = 0; i < list.size(); i++) {
                if (i == 0) {
                    NovelFliterBean.FliterDataBean dataBean = new NovelFliterBean.FliterDataBean();
                    dataBean.setTitle(getString(R.string.mkz_novel_choose_theme));
                    dataBean.setFilter("theme_id");
                    dataBean.setType(1);
                    listNovelBean.add(dataBean);
                }
                NovelLabelBean.Label label = list.get(i);
                NovelFliterBean.FliterDataBean dataBean = new NovelFliterBean.FliterDataBean();
                dataBean.setTitle(label.getTitle());
                dataBean.setValue(label.getId());
                dataBean.setFilter("theme_id");
                dataBean.setType(2);
                listNovelBean.add(dataBean);
            }
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.image) {
            finish();
        } else if (id == R.id.flit_reset) {
            // EventBus calls the list screen's MAIN-mode handler directly when posting from the
            // main thread. The temporary filter map is therefore back at its defaults before the
            // grid is redrawn.
            EventBus.getDefault().post(new EventBusMsgBean(8));
            mNovelFliterAdapter.notifyDataSetChanged();
        } else if (id == R.id.flit_confirm) {
            // Code 7 makes the list screen commit the temporary filters and reload; this screen
            // then closes.
            EventBus.getDefault().post(new EventBusMsgBean(7));
            finish();
        }
    }
}
