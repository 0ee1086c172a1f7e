/*
 * Supplies the text that one marquee item shows, as a CharSequence.
 */
package com.solmetec.library.views.marqueeview;

public interface IMarqueeItem {
    /**
     * 返回单个item的需要展示的消息
     * @return 消息
     */
    CharSequence marqueeMessage();
}
