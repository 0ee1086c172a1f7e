/*
 * Maps a chapter response onto a result whose data says whether the chapters were bought, whether
 * auto-buy is on, and which chapter pages came back. convert builds a new Gson on each call and
 * reads the whole element into this class.
 */
package com.midafen.google.bean;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.solmetec.library.base.bean.BaseResult;
import com.solmetec.library.base.bean.ConvertData;
import com.solmetec.library.greendao_bean.dependbean.ChapterPage;

import java.util.List;

public class ComicChapterResult extends BaseResult  implements ConvertData<ComicChapterResult> {
    public static final String CODE_NEED_LOGIN = "102";

    /**
     * data : {"buy_status":"0","is_auto":"1","list":[]}
     *
     * buy_status:是否购买,1购买
     * is_auto:是否自动购买,0不自动购买1自动购买
     * list:购买的漫画列表
     */

    private FeeChapterData data;

    public FeeChapterData getData() {
        return data;
    }

    public void setData(FeeChapterData data) {
        this.data = data;
    }

    @Override
    public ComicChapterResult convert(JsonElement jsonElement) throws Exception {
        return new Gson().fromJson(jsonElement,ComicChapterResult.class);
    }

    /**
     * Both flags are true only for the string "1"; a missing or different value reads as false.
     */
    public static class FeeChapterData{
        private String buy_status;
        private String is_auto;
        private List<ChapterPage>  list;

        public void setList(List<ChapterPage> list) {
            this.list = list;
        }

        public List<ChapterPage> getList() {
            return list;
        }

        public boolean isAuto(){
            return "1".equals(is_auto);
        }

        public boolean isBuyNow() {
            return "1".equals(buy_status);
        }
    }
}
