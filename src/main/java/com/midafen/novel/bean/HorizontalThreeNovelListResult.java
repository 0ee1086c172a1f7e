/*
 * Regroups the items of a wrapped NovelCollectBeanListResult into rows of up to three for paged
 * display. getCount reports rows, not items, and getDataList builds the rows from the wrapped
 * list.
 */
package com.midafen.novel.bean;

import com.solmetec.library.base.bean.PageData;

import java.util.ArrayList;
import java.util.List;

public class HorizontalThreeNovelListResult implements PageData<List<NovelCollectBean>> {
    public NovelCollectBeanListResult novelCollectBeanThreeListResult;

    public HorizontalThreeNovelListResult(NovelCollectBeanListResult novelCollectBeanThreeListResult) {
        this.novelCollectBeanThreeListResult = novelCollectBeanThreeListResult;
    }

    @Override
    public int getCount() {
        // The zero case is handled separately because integer division gives (0 - 1) / 3 + 1 = 1.
        // For 7 items the result is 6 / 3 + 1 = 3 rows.
        if(novelCollectBeanThreeListResult.getCount()==0){
            return 0;
        }else{
            return  (novelCollectBeanThreeListResult.getCount()-1)/3+1;
        }
    }

    @Override
    public List<List<NovelCollectBean>> getDataList(int i) {
        List<List<NovelCollectBean>>  dataList = new ArrayList<>();
        List<NovelCollectBean> novelCollectBeanList =  novelCollectBeanThreeListResult.getDataList(i);
        int size = novelCollectBeanList.size();
        // Takes the items three at a time, and the last row keeps whatever is left. For 7 items
        // this gives [0,1,2], [3,4,5], [6].
        for(int k =0;k<size;k+=3){
            List<NovelCollectBean> coll = new ArrayList<>();
            coll.add(novelCollectBeanList.get(k));
            if(k+1<size){
                coll.add(novelCollectBeanList.get(k+1));
            }
            if(k+2<size){
                coll.add(novelCollectBeanList.get(k+2));
            }
            dataList.add(coll);
        }
        return dataList;
    }
}
