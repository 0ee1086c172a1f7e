/*
 * Events the emoji fragment reports to its host: send taps, login requests from visitors, text and
 * hint changes, plus comment-related notices.
 */
package com.midafen.google.emtion;

import com.solmetec.library.base.bean.CommentBean;

/**
 * 自定义接口，用于回调按钮点击等事件
 */
public interface FragmentCallBack {
   public void btnCallBack();
   public void goLogin();
   public void editTextCallBack(String text);
   public void editTexthint(String hint);
   public void addCommentSuccess(CommentBean response);
   public void scrollToComment();
   public void isCollected(boolean isCollected);
}
