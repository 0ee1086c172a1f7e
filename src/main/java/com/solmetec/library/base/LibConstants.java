/*
 * Shared constants: keys for search, city code and the category filters (theme, finish state,
 * price), the invite page address, an info-flow ad type and two level values.
 */
package com.solmetec.library.base;

/**
 * 常用常亮配置.
 */

public interface LibConstants {


    int PURIFY_AD_TYPE_INFO_FLOW = 1;

    String INVITE_H5 = "https://m.comic.example/topic/invite/";

    String SEARCHWORD = "searchWord";//搜索页搜索关键字


    String CITY_CODE = "city_code";

    String KEY_CATEGORY_THEME = "theme_id";

    String KEY_CATEGORY_FINISH = "finish";

    String KEY_CATEGORY_PRICE_FREE = "is_free";

    String KEY_CATEGORY_PRICE_FEE = "is_fee";

    String KEY_CATEGORY_PRICE_VIP = "is_vip";

    /**
     * The "all" value for the theme filter; the finish and price "all" values use longer key
     * strings.
     */
    String KEY_CATEGORY_THEME_ALL = "all";

    String KEY_CATEGORY_FINISH_ALL = "key_category_finish_all";

    String KEY_CATEGORY_PRICE_ALL = "key_category_key_price_all";

    int TYPE_LEVEL_0 = 0;

    int TYPE_LEVEL_1 = 1;


}
