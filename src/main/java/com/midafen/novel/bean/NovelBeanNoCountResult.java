/*
 * Serializable wrapper for a list of NovelListBean that carries no total count.
 */
package com.midafen.novel.bean;

import java.io.Serializable;
import java.util.List;

public class NovelBeanNoCountResult implements Serializable {
    private List<NovelListBean> list;

    public List<NovelListBean> getList() {
        return list;
    }

    public void setList(List<NovelListBean> list) {
        this.list = list;
    }
}
