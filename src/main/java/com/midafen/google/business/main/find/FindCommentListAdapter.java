/*
 * Binds comment rows for a list and lets the user like or unlike a comment. Besides real comments,
 * the shared mData list can hold marker rows with comment id "-1" for no more comments and "-2"
 * for loading, and onBindViewHolder shows a different part of the row layout for each. showNotMore
 * and showLoading add and remove these markers, and getCount leaves out the last row while the
 * not-more flag is set. Like requests send objectId, so setObjectId should be called before a like
 * is tapped; a successful reply updates the row through updateLikeStatus.
 */
package com.midafen.google.business.main.find;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.midafen.google.business.detail.comment.face.FaceTextView;
import com.midafen.google.business.user.LoginActivity;
import com.midafen.google.business.user.UserManager;
import com.midafen.novel.network.CommentCall;
import com.caldatec.google.R;
import com.solmetec.library.base.adapter.BaseAdapter;
import com.solmetec.library.base.bean.BaseResult;
import com.solmetec.library.base.bean.CommentBean;
import com.solmetec.library.utils.CollectionUtils;
import com.solmetec.library.utils.DateUtils;
import com.solmetec.library.utils.ImageQualityUtil;
import com.solmetec.library.utils.ViewUtils;

import java.util.List;

import rx.Observer;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 描述: 评论
 */

public class FindCommentListAdapter extends BaseAdapter<CommentBean> {

  /**
   * Kept to load avatars, read drawables and start the login screen.
   */
  private Context context;

  public FindCommentListAdapter(List<CommentBean> data, Context context) {
    super(data, context);
    this.context = context;
  }

  /**
   * Id of the object the comments belong to; it is sent with every like or unlike request.
   */
  private String objectId;

  public void setObjectId(String objectId) {
    this.objectId = objectId;
  }

  @Override
  protected int setViewLayoutId() {
    return R.layout.mkz_layout_find_comment;

  }

  public void insertData(CommentBean commentBean) {
    // A new comment goes to the top; on an empty list, add and add(0) put it in the same place.
    if (CollectionUtils.isEmpty(mData)) {
      mData.add(commentBean);
    } else {
      mData.add(0, commentBean);
    }
    notifyDataSetChanged();
  }

  @Override
  protected void onBindViewHolder(ViewHolder viewHolder, final CommentBean commentBean) {
    // Marker ids are checked before real content, so a marker row never binds comment fields.
    if (!TextUtils.isEmpty(commentBean.getCommentId()) && commentBean.getCommentId()
        .equals("-1")) {
      //无更多评论
      viewHolder.getView(R.id.ll_notMore).setVisibility(View.VISIBLE);
      viewHolder.getView(R.id.ll_loading).setVisibility(View.GONE);
      viewHolder.getView(R.id.rl_content).setVisibility(View.GONE);

    } else if (!TextUtils.isEmpty(commentBean.getCommentId()) && commentBean.getCommentId()
        .equals("-2")) {

      //加载中
      viewHolder.getView(R.id.ll_notMore).setVisibility(View.GONE);
      viewHolder.getView(R.id.ll_loading).setVisibility(View.VISIBLE);
      viewHolder.getView(R.id.rl_content).setVisibility(View.GONE);
    } else {
      viewHolder.getView(R.id.ll_loading).setVisibility(View.GONE);
      viewHolder.getView(R.id.ll_notMore).setVisibility(View.GONE);
      viewHolder.getView(R.id.rl_content).setVisibility(View.VISIBLE);

      ImageView ivIcon = (ImageView) viewHolder.getView(R.id.iv_icon);
      TextView tvUser = (TextView) viewHolder.getView(R.id.tv_user);
      TextView tvDate = (TextView) viewHolder.getView(R.id.tv_date);
      final TextView tvZan = (TextView) viewHolder.getView(R.id.tv_zan);
      FaceTextView tvContent = (FaceTextView) viewHolder.getView(R.id.tv_content);

      //评论内容
      ImageQualityUtil
          .loadCircleImage(context, commentBean.getAvatar() + "!avatar-100", ivIcon);
      tvUser.setText(commentBean.getUserName());
      tvDate.setText(DateUtils.formatTimeBySecond(commentBean.getCreateTime()));
      tvZan.setText(commentBean.getLikeCount() + "");
      if (commentBean.isMyLike()) {
        Drawable dRight = context.getResources().getDrawable(R.drawable.mkz_ic_comment_like_on);
        // Bounds must be set by hand, because setCompoundDrawables draws nothing for a drawable
        // without bounds, unlike the WithIntrinsicBounds variant.
        dRight.setBounds(0, 0, dRight.getMinimumWidth(), dRight.getMinimumHeight());
        tvZan.setCompoundDrawables(null, null, dRight, null);
      } else {
        Drawable dRight = context.getResources().getDrawable(R.drawable.mkz_ic_comment_like_off);
        dRight.setBounds(0, 0, dRight.getMinimumWidth(), dRight.getMinimumHeight());
        tvZan.setCompoundDrawables(null, null, dRight, null);
      }

      tvZan.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
          ViewUtils.delayView(tvZan);
          UserManager userManager = UserManager.getInstance();
          // A user without a uid is sent to the login screen and no request is made.
          if (TextUtils.isEmpty(userManager.getUid())) {
            //没有登录就去登录
            context.startActivity(new Intent(context, LoginActivity.class));
          } else {
            // The current like state picks the request: a liked comment is unliked, otherwise it
            // is liked; both send the comment id and the fixed type "201".
            if (commentBean.isMyLike()) {
              CommentCall.obtain().cancelCommentLike(userManager.getUid(), userManager.getSign(),
                  objectId, commentBean.getCommentId(), "201")
                  .subscribeOn(Schedulers.io())
                  .observeOn(AndroidSchedulers.mainThread())
                  .subscribe(new Observer<BaseResult>() {
                    @Override
                    public void onCompleted() {

                    }

                    // Failures are ignored, so the count and icon stay as they were.
                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onNext(BaseResult httpResult) {
                      // The state changes only after the server replies, and the comment is looked
                      // up again in the list at that point.
                      updateLikeStatus(commentBean, false);
                    }
                  });
            } else {
              CommentCall.obtain()
                  .addCommentLike(userManager.getUid(), userManager.getSign(), objectId,
                      commentBean.getCommentId(), "201")
                  .subscribeOn(Schedulers.io())
                  .observeOn(AndroidSchedulers.mainThread())
                  .subscribe(new Observer<BaseResult>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onNext(BaseResult httpResult) {
                      updateLikeStatus(commentBean, true);
                    }
                  });
            }

          }
        }
      });
    }
  }

  /**
   * True while the not-more marker is meant to be shown; getCount reads it.
   */
  private boolean flag = false;

  public void showNotMore(boolean show) {
    this.flag = show;
    if (show) {
      // The marker is appended once at the end, however many times this is called.
      if (!isExist("-1")) {
        CommentBean temp = new CommentBean();
        temp.setCommentId("-1");
        mData.add(temp);
      }
    } else {
      if (!CollectionUtils.isEmpty(mData)) {
        // Hiding removes the marker only if it is the last row; a marker anywhere else stays in
        // the list.
        if (!TextUtils.isEmpty(mData.get(mData.size() - 1).getCommentId()) && mData.get(mData.size() - 1).getCommentId().equals("-1")) {
          mData.remove(mData.size() - 1);
        }
      }
    }
    notifyDataSetChanged();
  }

  public void showLoading(boolean show) {
    CommentBean temp = new CommentBean();
    temp.setCommentId("-2");
    // Hiding removes only the first loading row.
    if (!show) {//如果不显示
      int index = -1;
      for (int i = 0; i < mData.size(); i++) {
        if (mData.get(i).getCommentId().equals("-2")) {
          index = i;
          break;
        }
      }
      if (index != -1) {
        mData.remove(index);
        notifyDataSetChanged();
      }
      return;
    }
    // Showing appends one loading row, and only when none is present.
    if (!isExist("-2")) {
      mData.add(temp);
      notifyDataSetChanged();
    }
  }

  /**
   * Linear scan comparing comment ids; every entry needs a non-null id here, because equals is
   * called on it.
   */
  private boolean isExist(String commentId) {
    for (CommentBean comment : mData) {
      if (comment.getCommentId().equals(commentId)) {
        return true;
      }
    }
    return false;
  }

  public int getCount() {
    // With the flag set, the count is one less than the number of items, so 10 comments plus the
    // marker give getItemCount 11 and getCount 10.
    if (flag) {
      return getItemCount() - 1;
    }
    return getItemCount();
  }

  private void updateLikeStatus(CommentBean commentBean, boolean status) {
    // indexOf finds the comment by equals; if it was removed after the tap, nothing changes.
    int currentPosition = mData.indexOf(commentBean);
    if (currentPosition != -1) {
      int currentCount = mData.get(currentPosition).getLikeCount();
      if (status) {
        mData.get(currentPosition).setLikeStatus(true);
        // The count moves by one from its current value, so 5 becomes 6 on a like and 4 on an
        // unlike.
        mData.get(currentPosition).setLikeCount(currentCount + 1);
      } else {
        mData.get(currentPosition).setLikeStatus(false);
        mData.get(currentPosition).setLikeCount(currentCount - 1);
      }
      notifyDataSetChanged();
    }
  }
}
