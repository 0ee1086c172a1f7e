/*
 * Lets the user edit their list of category tabs in two grids: a draggable grid holding their own
 * tabs and a second grid holding the remaining tabs from MkzConst.CATEGORY_TAB_LIST. Tapping the
 * menu action toggles an edit mode. In edit mode, tapping one of the user's tabs moves it to the
 * lower grid; outside it, the tap selects that tab and closes the screen. Tapping a tab in the
 * lower grid always moves it back into the user's list. The activity and both adapters share the
 * two list objects, so every move changes a list and then refreshes its adapter. Every exit
 * returns the user's list to the caller with RESULT_OK.
 */
package com.midafen.google.business.category;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.midafen.google.base.activity.BaseToolBarActivity;
import com.midafen.google.bean.CategoryTabBean;
import com.midafen.google.common.utils.MkzConst;
import com.midafen.google.common.utils.MkzDialogUtils;
import com.midafen.google.common.views.DragInnerGridView;
import com.midafen.google.common.views.InnerGridView;
import com.solmetec.library.base.adapter.BaseDragGridViewAdapter;
import com.solmetec.library.utils.CollectionUtils;

import java.io.Serializable;
import java.util.List;

/**
 * @description 编辑我的分类Tab
 */
public class CategoryTabEditActivity extends BaseToolBarActivity {

    /**
     * Only the returned key is public, because the caller reads it from the result intent, while
     * the input key is only ever used through genIntent.
     */
    private static final String KEY_MY_TAB_LIST = "key_my_tab_list";
    public static final String KEY_EDITED_MY_TAB_LIST = "key_edited_my_tab_list";

    private MenuItem menuItem;

    //编辑状态
    private boolean STASUS_EDIT = false;
    private ScrollView scrollView;
    private LinearLayout llMyChannel;
    private TextView tvMyChannel;
    private TextView tvMyChannelTip;
    private DragInnerGridView myChannelGv;
    private LinearLayout llWholeAllChannel;
    private LinearLayout llAllChannel;
    private TextView tvAllChannel;
    private TextView tvAllChannelTip;
    private InnerGridView allChannelGv;

    /**
     * These list objects are handed directly to the two adapters, so an add or remove here is what
     * the grids show after notifyDataSetChanged.
     */
    List<CategoryTabBean> myCategoryTabBeanList;
    List<CategoryTabBean> allCategoryTabBeanList;
    private AllChannelGVAdapter allChannelGVAdapter;
    private MyChannelGVAdapter myChannelGVAdapter;

    /**
     * Builds the launch intent. The list travels as a Serializable extra, so its runtime class
     * must be serializable for the extra to be stored.
     */
    public static Intent genIntent(Context context, List<CategoryTabBean> myCategoryTabs) {
        Intent intent = new Intent();
        intent.setClass(context, CategoryTabEditActivity.class);
        intent.putExtra(KEY_MY_TAB_LIST, (Serializable) myCategoryTabs);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(com.caldatec.google.R.layout.mkz_activity_category_tab_edit);
        enableBackButton(com.caldatec.google.R.drawable.mkz_ic_orange_cross);
        enableDivider(false);
        //解析intent
        if (getIntent() != null) {
            // The cast is unchecked; if there is no intent the list stays null, and the adapters'
            // getCount then reports zero items for it.
            myCategoryTabBeanList = (List<CategoryTabBean>) getIntent().getSerializableExtra(KEY_MY_TAB_LIST);
        }
        // The lower grid's pool is derived by CollectionUtils.diff from the constant full tab list
        // and the user's tabs.
        allCategoryTabBeanList = CollectionUtils.diff(MkzConst.CATEGORY_TAB_LIST, myCategoryTabBeanList);
        // 初始化组件
        scrollView = (ScrollView) findViewById(com.caldatec.google.R.id.scroll_view);

        llMyChannel = (LinearLayout) findViewById(com.caldatec.google.R.id.ll_my_channel);
        tvMyChannel = (TextView) findViewById(com.caldatec.google.R.id.tv_my_channel);
        tvMyChannelTip = (TextView) findViewById(com.caldatec.google.R.id.tv_my_channel_tip);
        myChannelGv = (DragInnerGridView) findViewById(com.caldatec.google.R.id.igv_my_channel);
        llWholeAllChannel = (LinearLayout) findViewById(com.caldatec.google.R.id.ll_whole_all_channel);
        llAllChannel = (LinearLayout) findViewById(com.caldatec.google.R.id.ll_all_channel);
        tvAllChannel = (TextView) findViewById(com.caldatec.google.R.id.tv_all_channel);
        tvAllChannelTip = (TextView) findViewById(com.caldatec.google.R.id.tv_all_channel_tip);
        allChannelGv = (InnerGridView) findViewById(com.caldatec.google.R.id.igv_all_channel);
        initMyChannel();
        initAllChannel();
        // On a new ACTION_DOWN after a long-click drag, parent touch interception is turned back
        // on and the flag is cleared, so the ScrollView can scroll again. Returning false leaves
        // the event to the grid's own handling.
        myChannelGv.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN && myChannelGv.isLongClick()) {
                    myChannelGv.getParent().requestDisallowInterceptTouchEvent(false);
                    myChannelGv.setLongClick(false);
                }

                return false;
            }
        });
    }

    private void initMyChannel() {
        myChannelGVAdapter = new MyChannelGVAdapter(this, myCategoryTabBeanList);
        myChannelGv.setAdapter(myChannelGVAdapter);
        myChannelGv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // 处于可删除状态时才删除我的频道中的项目
                if (STASUS_EDIT) {
                    // 最少保留4个频道
                    if (CollectionUtils.isNotEmpty(myCategoryTabBeanList) && myCategoryTabBeanList.size() <= 4) {
                        // A removal only goes through when the list holds more than four tabs.
                        // With five tabs, one tap removes a tab and leaves four; the next tap only
                        // shows this toast.
                        MkzDialogUtils.showToast(CategoryTabEditActivity.this, com.midafen.novel.R.string.mkz_my_channel_least_keep_four, false);
                        return;
                    }
                    // The tab is read through the adapter before removal; the adapter's list is
                    // myCategoryTabBeanList itself.
                    CategoryTabBean categoryTabBean = (CategoryTabBean) parent.getAdapter().getItem(position);
                    // 添加到全部频道中
                    myCategoryTabBeanList.remove(categoryTabBean);
                    myChannelGVAdapter.notifyDataSetChanged();
                    // If the removed tab was the selected one, the selection moves to whatever is
                    // now at index 0. That index exists because at least four tabs remain after
                    // any removal.
                    if (categoryTabBean.isSeleted()) {
                        categoryTabBean.setSeleted(false);
                        CategoryTabBean firstCategoryTabBean = (CategoryTabBean) parent.getAdapter().getItem(0);
                        firstCategoryTabBean.setSeleted(true);
                    }
                    // Removed tabs go to the end of the pool, not back to their place in the
                    // constant list.
                    allCategoryTabBeanList.add(categoryTabBean);
                    allChannelGVAdapter.notifyDataSetChanged();

                    //全部分类
                    llWholeAllChannel.setVisibility(CollectionUtils.isEmpty(allCategoryTabBeanList) ? View.GONE :
                            View.VISIBLE);
                } else {
                    //不可删除，直接跳到选择的频道
                    for (int index = 0; index < myCategoryTabBeanList.size(); index++) {
                        // Leaves exactly one tab selected, the one at the tapped position.
                        myCategoryTabBeanList.get(index).setSeleted(index == position);
                    }
                    // Returns the list at once, which may also include unsaved drag reorderings.
                    finishCategoryTabEditActivity();
                }
            }
        });
    }

    private void initAllChannel() {
        allChannelGVAdapter = new AllChannelGVAdapter(this, allCategoryTabBeanList);
        allChannelGv.setAdapter(allChannelGVAdapter);
        allChannelGv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                //添加到我的频道
                CategoryTabBean categoryTabBean = (CategoryTabBean) parent.getAdapter().getItem(position);
                // Moves the tab from the end of the pool to the end of the user's list; adding has
                // no upper limit, unlike the four-tab floor on removal.
                allCategoryTabBeanList.remove(categoryTabBean);
                allChannelGVAdapter.notifyDataSetChanged();
                myCategoryTabBeanList.add(categoryTabBean);
                myChannelGVAdapter.notifyDataSetChanged();
                // The section is hidden once the last pool tab moves over. It is shown again by
                // the removal path in the other grid.
                if (CollectionUtils.isEmpty(allChannelGVAdapter.getData())) {
                    llWholeAllChannel.setVisibility(View.GONE);
                }
            }
        });
        // Hides the pool section on entry when the user already has every tab.
        llWholeAllChannel.setVisibility(CollectionUtils.isEmpty(allCategoryTabBeanList) ? View.GONE :
                View.VISIBLE);
    }


    /**
     * 更新已经选择的频道
     */
    private void updateCategoryTabs() {
        // Redraws both grids after edit mode ends, so the delete icons disappear and the selection
        // colours are current.
        myChannelGVAdapter.notifyDataSetChanged();
        allChannelGVAdapter.notifyDataSetChanged();
    }

    /**
     * 退出编辑状态
     */
    @Override
    public void onBackPressed() {
        // Does not call super. Back always returns the current list as RESULT_OK, so the caller
        // receives edits instead of a cancelled result.
        finishCategoryTabEditActivity();
    }

    private void finishCategoryTabEditActivity() {
        Intent intent = new Intent();
        // The same list instance that the adapters have been mutating is returned, including any
        // drag reordering.
        intent.putExtra(KEY_EDITED_MY_TAB_LIST, (Serializable) myCategoryTabBeanList);
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        getMenuInflater().inflate(com.caldatec.google.R.menu.mkz_menu_edit_category_tab_status, menu);
        menuItem = menu.findItem(com.caldatec.google.R.id.message_status);
        menuItem.setVisible(true);
        // The menu item uses a custom action view. Its text is set from STASUS_EDIT on every
        // inflation, so a menu rebuilt after toggling still shows the right label.
        final TextView textView = (TextView) menuItem.getActionView().findViewById(com.caldatec.google.R.id.tv_status);
        textView.setTextColor(ContextCompat.getColor(this, com.midafen.novel.R.color.mkz_red));
        if (STASUS_EDIT){
            textView.setText(com.midafen.novel.R.string.mkz_finish);
        }else {
            textView.setText(com.midafen.novel.R.string.mkz_edit);
        }
        textView.setVisibility(View.VISIBLE);
        menuItem.getActionView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Toggling refreshes the user's grid because getView reads STASUS_EDIT to show or
                // hide each delete icon.
                STASUS_EDIT = !STASUS_EDIT;
                if (null != myChannelGVAdapter) {
                    myChannelGVAdapter.notifyDataSetChanged();
                }
                //完成状态
                if (STASUS_EDIT) {
                    textView.setText(com.midafen.novel.R.string.mkz_finish);
                    tvMyChannelTip.setText(com.midafen.novel.R.string.mkz_click_delete_channel);
                } else {
                    textView.setText(com.midafen.novel.R.string.mkz_edit);
                    tvMyChannelTip.setText(com.midafen.novel.R.string.mkz_click_go_to_channel);
                    // Leaving edit mode restores the tap-to-open tip and refreshes both grids.
                    updateCategoryTabs();
                }

            }
        });
        return super.onCreateOptionsMenu(menu);
    }


    /**
     * gridview my_channel adapter
     */
    private class MyChannelGVAdapter extends BaseDragGridViewAdapter {

        private Context context;
        private List<CategoryTabBean> categoryTabBeanList;
        /**
         * Index of the cell drawn invisible, or -1 for none. The drag grid sets it through
         * hideView, swapView and showHideView.
         */
        private int hidePosition = -1;

        public MyChannelGVAdapter(Context context, List<CategoryTabBean> categoryTabBeanList) {
            this.context = context;
            this.categoryTabBeanList = categoryTabBeanList;
        }

        public List<CategoryTabBean> getData() {
            return categoryTabBeanList;
        }

        @Override
        public int getCount() {
            // Reports zero for a null or empty list, so getView is never asked for a position in a
            // null list.
            return CollectionUtils.isNotEmpty(categoryTabBeanList) ? categoryTabBeanList.size() : 0;
        }

        @Override
        public Object getItem(int position) {
            return categoryTabBeanList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            AllChannelViewHolder holder;
            if (convertView == null) {
                holder = new AllChannelViewHolder();

                // Inflating with a null parent drops the item layout's root layout params, so the
                // grid's defaults apply.
                convertView = LayoutInflater.from(context).inflate(com.caldatec.google.R.layout.mkz_my_channel_item, null);
                holder.flItem = (FrameLayout) convertView.findViewById(com.caldatec.google.R.id.fl_item);
                holder.tvName = (TextView) convertView.findViewById(com.caldatec.google.R.id.tv_name);
                // Despite the field name, in this grid this image is the delete icon.
                holder.ivAddChannel = (ImageView) convertView.findViewById(com.caldatec.google.R.id.iv_delete_channel);
                convertView.setTag(holder);
            } else {
                holder = (AllChannelViewHolder) convertView.getTag();
            }

            // 设置item数据
            CategoryTabBean categoryTabBean = categoryTabBeanList.get(position);
            if (null != categoryTabBean) {
                holder.tvName.setText(categoryTabBean.getTabName());
                Resources resources = CategoryTabEditActivity.this.getResources();
                // A selected tab is drawn in red and the others in the works-number colour.
                holder.tvName.setTextColor(categoryTabBean.isSeleted()?resources.getColor(com.midafen.novel.R.color.mkz_red):resources.getColor(com.midafen.novel.R.color.mkz_works_num));
            }
            // The delete icon is visible only in edit mode; the toggle refreshes the grid so
            // existing cells follow the change.
            holder.ivAddChannel.setVisibility(STASUS_EDIT ? View.VISIBLE : View.GONE);
            if (position == hidePosition) {
                holder.flItem.setVisibility(View.INVISIBLE);
            } else {
                holder.flItem.setVisibility(View.VISIBLE);
            }
            return convertView;
        }

        @Override
        public void swapView(int draggedPos, int destPos) {
            // 从前向后拖动，其他item依次前移
            if (draggedPos < destPos) {
                // Moving forward, the item is inserted after destPos before the old copy is
                // removed, because that removal shifts later items down by one. For example, with
                // [A,B,C,D] and a drag from 0 to 2, A is inserted at index 3 to give [A,B,C,A,D],
                // then index 0 is removed to give [B,C,A,D].
                categoryTabBeanList.add(destPos + 1, (CategoryTabBean) getItem(draggedPos));
                categoryTabBeanList.remove(draggedPos);
            }
            // 从后向前拖动，其他item依次后移
            else if (draggedPos > destPos) {
                // Moving backward, the insertion shifts the dragged item one place right, so
                // draggedPos+1 is removed. For example, with [A,B,C,D] and a drag from 3 to 1, D
                // is inserted at 1 to give [A,D,B,C,D], then index 4 is removed to give [A,D,B,C].
                categoryTabBeanList.add(destPos, (CategoryTabBean) getItem(draggedPos));
                categoryTabBeanList.remove(draggedPos + 1);
            }
            // The moved item's new cell stays invisible until showHideView resets hidePosition to
            // -1.
            hidePosition = destPos;
            // 通知gridview数据发生改变
            notifyDataSetChanged();
        }

        @Override
        public void hideView(int pos) {
            hidePosition = pos;
            notifyDataSetChanged();
        }

        @Override
        public void showHideView() {
            hidePosition = -1;
            notifyDataSetChanged();
        }

        @Override
        public void removeView(int pos) {
            // Removes from the shared list the activity also reads, without adding the tab to the
            // pool grid.
            categoryTabBeanList.remove(pos);
            notifyDataSetChanged();
        }

        private class AllChannelViewHolder {
            private FrameLayout flItem;
            private TextView tvName;
            private ImageView ivAddChannel;
        }
    }

    /**
     * gridview all_channel adapter
     */
    private class AllChannelGVAdapter extends BaseAdapter {

        private Context context;
        private List<CategoryTabBean> categoryTabBeanList;

        public AllChannelGVAdapter(Context context, List<CategoryTabBean> categoryTabBeanList) {
            this.context = context;
            this.categoryTabBeanList = categoryTabBeanList;
        }

        public List<CategoryTabBean> getData() {
            return categoryTabBeanList;
        }

        @Override
        public int getCount() {
            return CollectionUtils.isNotEmpty(categoryTabBeanList) ? categoryTabBeanList.size() : 0;
        }

        @Override
        public Object getItem(int position) {
            return categoryTabBeanList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            AllChannelViewHolder holder;
            if (convertView == null) {
                holder = new AllChannelViewHolder();

                // Cells in the pool grid only set the tab name; the add icon is left as the item
                // layout defines it.
                convertView = LayoutInflater.from(context).inflate(com.caldatec.google.R.layout.mkz_all_channel_item, null);
                holder.tvName = (TextView) convertView.findViewById(com.caldatec.google.R.id.tv_name);
                holder.ivAddChannel = (ImageView) convertView.findViewById(com.caldatec.google.R.id.iv_add_channel);
                convertView.setTag(holder);
            } else {
                holder = (AllChannelViewHolder) convertView.getTag();
            }

            // 设置item数据
            CategoryTabBean categoryTabBean = categoryTabBeanList.get(position);
            if (null != categoryTabBean) {
                holder.tvName.setText(categoryTabBean.getTabName());
            }
            return convertView;
        }

        private class AllChannelViewHolder {
            private TextView tvName;
            private ImageView ivAddChannel;
        }
    }
}
