/*
 * Holds novel constants plus shared static label state. The static initializer fills the male and
 * female label lists and THEME_MAP from a string-array resource, so the application instance must
 * exist before this class is first used. setThemeInfo later replaces that data with labels from an
 * API response, and the lookup helpers turn comma-separated theme id strings into titles or ids
 * through THEME_MAP. The filter maps are plain mutable static fields shared by all callers.
 */
package com.midafen.novel;

import android.text.TextUtils;
import android.util.SparseArray;

import com.midafen.novel.bean.NovelLabelBean;
import com.solmetec.library.base.BaseApplication;
import com.solmetec.library.utils.CollectionUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 文学常量
 *
 */

public class NovelConst {

    public static final String NOVEL_TYPE = "401"; // 小说

    public static final int CHANNEL_XB = 0; // 小编推荐
    public static final int CHANNEL_RQ = 1;
    public static final int CHANNEL_NEW = 2;
    public static final int CHANNEL_SELL = 3;
    public static final int CATEGORY_LIST = 3; // 小说类别
    public static final int NOVEL_CHANNEL = 4;

    // 推荐类型
    public static final int HOTRECOMTYPE = 2;
    public static final int TOPRECOMTYPE = 5;
    public static final int XBRECOMTYPE = 6;

    public static final int RENORMAL = 1;

    /**
     *  最多选择三个标签
     */
    public final static int MAX_LABEL_NUMBER = 3;

    /**
     * 筛选时每行的title个数 只有一个元素标题
     */
    public static final int FLITERTYPE_TITLE = 1;
    /**
     * 有类型标题，和副标题两个元素
     */
    public static final int FLITERTYPE_SUBTITLE_THEME = 2;
    /**
     * 筛选内容
     */
    public static final int FLITERTYPE_SUBTITLE = 3;

    /**
     * 是否换行的标志，0为换行，非零不换行
     */
    public static int isNewLine = 1;

  /**
   * 选中的筛选内容选项 value(可选选项的位置key(001,002))
   */
  public static HashMap<String, Integer> mFliterParamsMap = new HashMap<>();

  /**
   * 最多只能选择三个标签 value(可选选项的位置key(001,002))
   */
  public static HashMap<String, Integer> mFliterTempParamsMap = new HashMap<>();

    public final static List<NovelLabelBean.Label> NOVEL_CATEGORY_MALE_TAB_LIST = new ArrayList<>();//男生
    public final static List<NovelLabelBean.Label> NOVEL_CATEGORY_FEMALE_TAB_LIST = new ArrayList<>();//女生
    /**
     * Maps theme id to title; every lookup helper reads this map, never the two lists.
     */
    public final static SparseArray<String> THEME_MAP = new SparseArray<>();

    static {
        // Ids are 1-based positions in the resource array. Example: 20 titles give ids 1 to 14 in
        // the male list, 15 to 20 in the female list, and all 20 in THEME_MAP.
        int i = 0;
        String[] mNovelCategoryTabitleList = BaseApplication.getInstance().getResources()
                .getStringArray(R.array.mkz_novel_theme_name);
        for (String title : mNovelCategoryTabitleList) {
            i++;
            NovelLabelBean.Label label = new NovelLabelBean.Label();
            label.setId(i);
            label.setTitle(title);
            if(i <= 14){//前14个归为男生分类，其余归为女生分类
                NOVEL_CATEGORY_MALE_TAB_LIST.add(label);
            }else {

                NOVEL_CATEGORY_FEMALE_TAB_LIST.add(label);
            }
            THEME_MAP.put(i, title);
        }
    }

    /**
     * 用接口返回的标签更新男女分类列表和主题表
     *
     * @param tabBean
     */
    public static void setThemeInfo(NovelLabelBean tabBean) {
        // A null bean leaves all lists and the map unchanged.
        if (tabBean != null) {
            List<NovelLabelBean.Label> maleCategoryBeans = tabBean.getMale();
            List<NovelLabelBean.Label> femaleCategoryBeans = tabBean.getFemale();
            SparseArray<String> themeMap = THEME_MAP;
            // The theme map is cleared only when at least one list arrives. If only male labels
            // arrive, the old female list stays, and its titles are put back into THEME_MAP.
            if (CollectionUtils.isNotEmpty(maleCategoryBeans) || CollectionUtils.isNotEmpty(femaleCategoryBeans)) {
                themeMap.clear();
            }

            if(CollectionUtils.isNotEmpty(maleCategoryBeans)){
                NOVEL_CATEGORY_MALE_TAB_LIST.clear();
                NOVEL_CATEGORY_MALE_TAB_LIST.addAll(maleCategoryBeans);
                for(NovelLabelBean.Label label: maleCategoryBeans){
                    themeMap.put(label.getId(), label.getTitle());
                }
            }else {
                // No male labels arrived, so the existing male list is put back into the map,
                // which may have just been cleared.
                for(NovelLabelBean.Label label: NOVEL_CATEGORY_MALE_TAB_LIST){
                    themeMap.put(label.getId(), label.getTitle());
                }
            }
            if(CollectionUtils.isNotEmpty(femaleCategoryBeans)){
                NOVEL_CATEGORY_FEMALE_TAB_LIST.clear();
                NOVEL_CATEGORY_FEMALE_TAB_LIST.addAll(femaleCategoryBeans);
                for(NovelLabelBean.Label label: femaleCategoryBeans){
                    themeMap.put(label.getId(), label.getTitle());
                }
            }else {
                for(NovelLabelBean.Label label: NOVEL_CATEGORY_FEMALE_TAB_LIST){
                    themeMap.put(label.getId(), label.getTitle());
                }
            }
        }
    }

    /**
     * Reads no more than the first MAX_LABEL_NUMBER entries and skips entries that are not
     * integers or have no title. Example: "3,x,7,9" with titles for 3 and 7 gives two titles, and
     * 9 is never read because it is the fourth entry. A null input gives an empty list.
     */
    public static List<String> getNovelLabel(String themids){
        List<String> themes = new ArrayList<>();
        if(themids != null){
            String[] keys = themids.split(",");
            for(int i= 0; i < keys.length; i++ ){
                if(i >= MAX_LABEL_NUMBER){
                    break;
                }
                try {
                    int key = Integer.parseInt(keys[i]);
                    String value = NovelConst.THEME_MAP.get(key);
                    if(TextUtils.isEmpty(value)){
                        continue;
                    }
                    themes.add(value);
                }catch (Exception e){

                }

            }
        }
        return themes;
    }

    public static String getFirstLabel(String themids){
        String value = "";
        if(!TextUtils.isEmpty(themids)){
            String[] keys = themids.split(",");
            if(keys.length > 0){
                try {
                    int key = Integer.parseInt(keys[0]);
                    // SparseArray.get returns null for an unknown id, so this method can return
                    // null as well as an empty string.
                    value = NovelConst.THEME_MAP.get(key);

                }catch (NumberFormatException e){

                }
            }
        }
        return value;
    }

    /**
     * Returns 0 when the string is empty or its first entry is not an integer.
     */
    public static int getFirstLabelId(String themes){
        int theme =  0;
        if(!TextUtils.isEmpty(themes)){
            String[] themeId = themes.split(",");
            if(themeId.length > 0){
                try {
                    theme = Integer.parseInt(themeId[0]);
                }catch (Exception e){

                }
            }
        }

        return theme;
    }


    /**
     * Unlike getFirstLabel, an unknown id gives an empty string rather than null.
     */
    public static String getNovelLabel(int id) {
        String value = NovelConst.THEME_MAP.get(id);
        if (value == null) {
            value = "";
        }
        return value;
    }

}
