/*
 * Holds fixed category ids, sort codes and limits, plus two shared, mutable tables: THEME_MAP from
 * theme id to name and CATEGORY_TAB_LIST of category tabs. Static fields initialize in source
 * order, so the tab beans are built from string resources before the static block fills both
 * tables from a string array resource. setThemeInfo later rebuilds the same two objects in place,
 * so code holding them sees the new contents. Loading the class needs BaseApplication's instance
 * to be ready.
 */
package com.midafen.google.common.utils;

import android.content.res.Resources;
import android.util.SparseArray;

import com.midafen.google.bean.CategoryTabBean;
import com.midafen.google.bean.ComicLabel;
import com.midafen.novel.R;
import com.solmetec.library.base.BaseApplication;
import com.solmetec.library.utils.CollectionUtils;
import com.solmetec.library.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

public final class MkzConst {

    /**
     * 完结
     */
    public static final int CATEGORY_END_RECORD_TMEMEID = 95;
    /**
     * 连载
     */
    public static final int CATEGORY_SERIALIZE_RECORD_TMEMEID = 96;
    /**
     * vip漫画
     */
    public static final int CATEGORY_VIP_RECORD_TMEMEID = 97;
    /**
     * 收费漫画
     */
    public static final int CATEGORY_FEE_RECORD_TMEMEID = 98;
    /**
     * 免费漫画
     */
    public static final int CATEGORY_FREE_RECORD_TMEMEID = 99;

    /**
     * 热门排序
     */
    public static final String ORDER_HOT = "1";
    /**
     * 新书排序
     */
    public static final String ORDER_LATEST = "2";
    /**
     * 推荐排序
     */
    public static final String ORDER_RECOMMEND = "3";

    /**
     * vip折扣
     */
    public static final float VIP_DISCOUNT = 0.8f;


    /**
     * 最多标签个数
     */
    public static final int MAX_LABEL_NUMBER = 3;

    /**
     * 其他标签，分类中要去除掉
     */
    public static final int LABEL_OTHER = 25;

    /**
     * The class only holds statics and is never instantiated.
     */
    private MkzConst(){
    }

    /**
     * 分类name
     */
    public static final SparseArray<String> THEME_MAP = new SparseArray<>();
    /**
     * 所有分类列表
     */
    public static final List<CategoryTabBean> CATEGORY_TAB_LIST = new ArrayList<>();

    /**
     * 分类中的【全部】列表(0)
     */
    public static final CategoryTabBean themeAllTabBean = new CategoryTabBean(StringUtils.getString(R.string.mkz_category_all),"theme_id",0);
    /**
     * 分类中的【全部】列表(完结和连载)(-1)
     */
    public static final CategoryTabBean finishAllTabBean = new CategoryTabBean(StringUtils.getString(R.string.mkz_category_all),"key_category_finish_all",-1);
    /**
     * 分类中的【连载】(1)
     */
    public static final CategoryTabBean finishSeriTabBean = new CategoryTabBean(StringUtils.getString(com.velneren.R.string.mkz_category_serialize),"finish",1);
    /**
     * 分类中的【完结】(2)
     */
    public static final CategoryTabBean finishEndTabBean = new CategoryTabBean(StringUtils.getString(R.string.mkz_category_end),"finish",2);
    /**
     * 分类中的【全部】列表(收费、免费和vip)(-1)
     */
    public static final CategoryTabBean priceAllTabBean = new CategoryTabBean(StringUtils.getString(R.string.mkz_category_all),"key_category_key_price_all",-1);
    /**
     * 分类中的【免费】列表(1)
     */
    public static final CategoryTabBean pricefreeTabBean = new CategoryTabBean(StringUtils.getString(R.string.mkz_category_free),"is_free",1);
    /**
     * 分类中的【收费】列表(1)
     */
    public static final CategoryTabBean pricefeeTabBean = new CategoryTabBean(StringUtils.getString(R.string.mkz_category_fee),"is_fee",1);
    /**
     * 分类中的【VIP】列表(1)
     */
    public static final CategoryTabBean priceVipTabBean = new CategoryTabBean(StringUtils.getString(R.string.mkz_category_vip),"is_vip",1);
    static {
        Resources resources = BaseApplication.getInstance().getResources();
        String[] names = resources.getStringArray(R.array.mkz_theme_name);
        // The array index becomes the theme id, so the name at index 0 is stored under key 0 and
        // each later name keeps its own position.
        for (int i = 0; i < names.length; i++) {
            // Index 25 is skipped entirely, leaving a gap: neither table gets an entry for it, and
            // index 26 still maps to key 26.
            if(i==LABEL_OTHER) continue;
            String name = names[i];
            THEME_MAP.put(i,name);
            CategoryTabBean bean = new CategoryTabBean(name, i, 0,0);
            CATEGORY_TAB_LIST.add(bean);
        }
        // These four fixed tabs are appended after all theme tabs, so they always sit at the end
        // of the list.
        CATEGORY_TAB_LIST.add(new CategoryTabBean(resources.getString(R.string.mkz_category_free), 0, 0, 1));
        CATEGORY_TAB_LIST.add(new CategoryTabBean(resources.getString(R.string.mkz_category_vip), 0, 0, 3));
        CATEGORY_TAB_LIST.add(new CategoryTabBean(resources.getString(com.velneren.R.string.mkz_category_serialize), 0, 1, 0));
        CATEGORY_TAB_LIST.add(new CategoryTabBean(resources.getString(R.string.mkz_category_end), 0, 2, 0));
    }

    public static void setThemeInfo(List<ComicLabel> comicLabel) {
        Resources resources = BaseApplication.getInstance().getResources();
        if (!CollectionUtils.isEmpty(comicLabel)){
            // These locals are the same objects as the public fields, so clearing them empties the
            // shared tables other code reads.
            SparseArray<String> themeMap = THEME_MAP;
            List<CategoryTabBean> tabList = CATEGORY_TAB_LIST;

            themeMap.clear();
            tabList.clear();
            // Key 0 is taken for the all name and the first tab before any label; a label with id
            // 0 would overwrite this map entry but still add a second tab.
            themeMap.put(0,resources.getString(R.string.mkz_category_all));
            CategoryTabBean bean = new CategoryTabBean(resources.getString(R.string.mkz_category_all), 0, 0,0);
            tabList.add(bean);
            for (ComicLabel label : comicLabel) {
                // Labels are matched by id here, not by position, so the label with id 25 is
                // dropped wherever it sits.
                if(label.getId()==LABEL_OTHER) continue;
                // SparseArray.put replaces an existing key, so with duplicate ids the map keeps
                // the last title while the tab list gets one tab per label.
                themeMap.put(label.getId(),label.getTitle());
                CategoryTabBean bean1 = new CategoryTabBean(label.getTitle(), label.getId(), 0,0);
                tabList.add(bean1);

            }
            // An empty label list leaves the tables as they were, these four tabs included.
            CATEGORY_TAB_LIST.add(new CategoryTabBean(resources.getString(R.string.mkz_category_free), 0, 0, 1));
            CATEGORY_TAB_LIST.add(new CategoryTabBean(resources.getString(R.string.mkz_category_vip), 0, 0, 3));
            CATEGORY_TAB_LIST.add(new CategoryTabBean(resources.getString(com.velneren.R.string.mkz_category_serialize), 0, 1, 0));
            CATEGORY_TAB_LIST.add(new CategoryTabBean(resources.getString(R.string.mkz_category_end), 0, 2, 0));
        }
    }
}
