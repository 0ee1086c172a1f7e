package com.midafen.xmtj.book.callback;

import com.solmetec.library.views.pulltorefresh.ObservableScrollView;

/**
 * 定义是 ScrollView 滚动的回调监听器接口
 */
public interface IScrollChangedListener {

    /**
     * 滚动发生变化时的回调函数
     *
     * @param who        Who 是滚动的那个 ScrollView
     * @param scrollX    ScrollView 左边已经滚动出屏幕的大小
     * @param scrollY    ScrollView 上边已经滚动出去的大小
     * @param oldScrollX ScrollView 上次左边滚出屏幕的大小
     * @param oldScrollY ScrollView 上次上边滚出屏幕的大小
     */
    public void onScrolled(ObservableScrollView who, int scrollX, int scrollY, int oldScrollX, int oldScrollY);

}
