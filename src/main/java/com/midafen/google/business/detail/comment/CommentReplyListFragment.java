/*
 * Shows one comment as a header above a paged list of its replies, with a bottom input bar and an
 * emoji-keyboard fragment that takes the real text input. onCreate reads the comment and flags
 * from the arguments, and onViewCreated builds the header and wires the input bar. Pages come from
 * getCommentObservable, which on a signed-in user's first page merges locally saved replies, and
 * loadSuccess then shows the bar, an empty prompt or scrolls to the replies. A send goes from the
 * emoji fragment's callback to clickSendComment and the base addReplyComment, and the result
 * returns to updateReplyComment, which updates the counts, the adapter, the host Callback and the
 * local store. Header and row likes share changeLikeComment and updateLikeView through the
 * clickLikeView field, and report popups pair with onMainEvent through mCurrentCommentBean.
 */
package com.midafen.google.business.detail.comment;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.SparseArray;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.core.app.ActivityOptionsCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.google.gson.Gson;
import com.midafen.google.addpic.ViewPicActivity;
import com.midafen.google.business.detail.comment.face.FaceImageGetter;
import com.midafen.google.business.user.LoginActivity;
import com.midafen.google.business.user.UserManager;
import com.midafen.google.common.utils.DisplayUtils;
import com.midafen.google.common.utils.FaceUtils;
import com.midafen.google.common.utils.MkzDialogUtils;
import com.midafen.google.emtion.EmotionMainFragment;
import com.midafen.google.emtion.FragmentCallBack;
import com.midafen.novel.network.CommentCall;
import com.solmetec.library.base.adapter.BaseListAdapter;
import com.solmetec.library.base.bean.BaseResult;
import com.solmetec.library.base.bean.CommentAddResult;
import com.solmetec.library.base.bean.CommentBean;
import com.solmetec.library.base.bean.CommentListResult;
import com.solmetec.library.base.bean.EventBusMsgBean;
import com.solmetec.library.comment.db.CommentDbUtils;
import com.solmetec.library.utils.CollectionUtils;
import com.solmetec.library.utils.ImageQualityUtil;
import com.solmetec.library.utils.MkzBaseUtils;
import com.solmetec.library.utils.MkzTimeUtils;
import com.solmetec.library.utils.RoterUtils;
import com.solmetec.library.utils.StringUtils;
import com.solmetec.library.utils.ViewClickUtils;
import com.midafen.google.common.views.EditTextWithClearButton;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func2;
import rx.schedulers.Schedulers;

/**
 * A host activity that implements Callback is told the new reply total after each successful send.
 * Otherwise the count change stays inside this fragment.
 */
public class CommentReplyListFragment extends BaseCommentListFragment<CommentListResult> implements View.OnClickListener {
    /**
     * Read from the arguments, defaulting to true. It picks the red or green like colours and
     * icons, the empty-prompt colour, and is passed to the emoji fragment and the adapter.
     */
    public boolean isComic;
    /**
     * Used by both the header like and the row like when the user must log in first.
     * onActivityResult reacts only to this code.
     */
    private static final int REQUEST_LIKE_CODE_LOGIN = 101;
    protected EditTextWithClearButton editText;
    View headerView;
    private TextView emptyView;
    ImageView commentImage;
    ImageView commentIvReport;
    private CommentReportPupupWindow mRepoutPopupWindow;
    private LinearLayout virtualLayout;
    private TextView headerReplyCountView;
    private CommentBean commentBean;
    public View editLayout;
    public EmotionMainFragment emotionMainFragment;
    private TextView headerCountView;
    /**
     * When true and a refreshed first page has replies, loadSuccess scrolls the list by the
     * reply-count row's offset inside the header.
     */
    private boolean scrollToSub = false;
    private View line;
    /**
     * Sticky copy of the header's count text. It is added inside the list frame so it overlays the
     * top of the list, and onScroll toggles it.
     */
    private TextView topCountView;
    /**
     * Set in onAttach only when the context implements Callback, and cleared in onDetach, so every
     * use checks for null.
     */
    private Callback callback;
    private final int vipNameColor = Color.parseColor("#FF5700");
    /**
     * Maps an adapter position to the height and top last measured while that row was first
     * visible. It is filled only in onScroll, so positions never seen in first place add nothing
     * in getScrollY.
     */
    private SparseArray recordSp = new SparseArray(0);
    /**
     * Written by onScroll before getScrollY reads it, so getScrollY reflects the latest scroll
     * event.
     */
    private int mCurrentfirstVisibleItem = 0;
    private TextView likeCountTextView;
    /**
     * The header's like state and count are seeded from the comment in onCreate. After that, only
     * a successful header like in updateLikeView changes them.
     */
    private int likeCount;
    private boolean isLike;

    /**
     * Set by the tapped like view before each request. updateLikeView compares it with
     * likeCountTextView to tell a header like from a row like, and clickLikePosition names the
     * row.
     */
    private View clickLikeView;
    private int clickLikePosition;
    /**
     * The comment whose report popup was opened last. onMainEvent removes this exact object from
     * the adapter data and then clears it.
     */
    private CommentBean mCurrentCommentBean;

    /**
     * Does nothing until initEmotionMainFragment has created the emoji fragment.
     */
    public void hideSoftKeyEmotionBoard() {
        if (emotionMainFragment != null) {
            emotionMainFragment.hideSoftKeyEmotionBoard();
        }
    }

    /**
     * The coordinates must be screen coordinates, because the bar's position comes from
     * getLocationOnScreen.
     */
    public boolean isTouchPointInView(int x, int y) {
        return isTouchPointInView(this.editLayout, x, y);
    }

    /**
     * Example: a view at screen (0, 1800) measured 1080 by 120 accepts x from 0 to 1080 and y from
     * 1800 to 1920, with both edges included. A view not yet measured has size 0, so it matches
     * only its corner point.
     */
    private boolean isTouchPointInView(View view, int x, int y) {
        if (view == null) {
            return false;
        } else {
            int[] location = new int[2];
            view.getLocationOnScreen(location);
            int left = location[0];
            int top = location[1];
            int right = left + view.getMeasuredWidth();
            int bottom = top + view.getMeasuredHeight();
            return y >= top && y <= bottom && x >= left && x <= right;
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // The cast is guarded, so a host without Callback still attaches. It just receives no
        // count updates.
        if (context instanceof Callback) {
            this.callback = (Callback) context;
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The vertical root holds the list frame, which takes all height left over through weight
        // 1, and the input bar at its own height beneath it.
        LinearLayout root = new LinearLayout(getContext());
        root.setOrientation(LinearLayout.VERTICAL);
        ViewGroup.LayoutParams rootParams = new ViewGroup.LayoutParams(-1, -1);
        root.setLayoutParams(rootParams);
        // Assumes the base class's view is a FrameLayout, because the sticky count bar is added
        // into it as an overlay.
        FrameLayout listEditChild = (FrameLayout) super.onCreateView(inflater, container, savedInstanceState);
        topCountView = (TextView) inflater.inflate(com.caldatec.google.R.layout.mkz_layout_reply_all_comment_and_count, listEditChild, false);
        // 40dp is both the sticky bar's height and the margin onScroll subtracts from the header
        // height before showing the bar.
        topCountHeight = DisplayUtils.dip2px(getContext(), 40f);
        topCountView.setVisibility(View.GONE);
        LinearLayout.LayoutParams topCountParams = new LinearLayout.LayoutParams(-1, topCountHeight);
        listEditChild.addView(topCountView,topCountParams);
        // Height 0 with weight 1 lets the list fill whatever the input bar leaves.
        LinearLayout.LayoutParams listEditLayoutParams = new LinearLayout.LayoutParams(-1, 0,1.0f);

        root.addView(listEditChild,listEditLayoutParams);
        // Inflated against the container only for layout params and not attached, because it is
        // added to root on the next lines.
        editLayout = inflater.inflate(com.caldatec.google.R.layout.mkz_layout_comment_edit, container, false);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(-1, -2);
        root.addView(editLayout,params);
        // 表情选择
        initEmotionMainFragment(listEditChild);
        return root;
    }

    int topCountHeight;

    @Override
    protected void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

        super.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
        // Must be stored before getScrollY runs below, since getScrollY sums the rows above this
        // position.
        mCurrentfirstVisibleItem = firstVisibleItem;

        // Child 0 is the view for firstVisibleItem. Its measured height and top are what get
        // recorded.
        View firstVisibleView = view.getChildAt(0);
        if (firstVisibleView != null) {


            ItemRecod itemRecod = (ItemRecod) recordSp.get(firstVisibleItem);

            if (itemRecod == null) {

                itemRecod = new ItemRecod();
            }

            itemRecod.height = firstVisibleView.getHeight();
            itemRecod.top = firstVisibleView.getTop();
            // append on an existing key replaces the stored value, so each position keeps only its
            // latest measurement.
            recordSp.append(firstVisibleItem, itemRecod);
            // Example: a header measured 300px with topCountHeight 120px keeps the sticky bar
            // hidden while the scroll distance is under 180px, and shows it from 180px on.
            int scrollY = getScrollY();
            if (headerView != null) {
                if (Math.abs(scrollY)< headerView.getMeasuredHeight()- topCountHeight) {
                    topCountView.setVisibility(View.GONE);
                } else {
                    topCountView.setVisibility(View.VISIBLE);
                }
            }
        }


    }

    /**
     * Estimates the list's scroll distance as the recorded heights of all rows above the first
     * visible one, minus that row's top. Example: heights 300 and 100 for positions 0 and 1, with
     * position 2 first visible at top -40, give 400 + 40 = 440.
     */
    private int getScrollY() {

        int height = 0;

        for (int i = 0; i < mCurrentfirstVisibleItem; i++) {

            ItemRecod itemRecod = (ItemRecod) recordSp.get(i);
            if (itemRecod != null) {

                height += itemRecod.height;
            }
        }


        // A missing record for the current row is replaced by a fresh one, so nothing stored is
        // read for it.
        ItemRecod itemRecod = (ItemRecod) recordSp.get(mCurrentfirstVisibleItem);

        if (itemRecod == null) {

            itemRecod = new ItemRecod();
        }

        return height - itemRecod.top;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Precondition: the arguments must exist and carry a CommentBean under extra_comment,
        // because it is dereferenced a few lines below and throughout the fragment.
        objectId = getArguments().getString("extra_comic_id");
        type = getArguments().getString("extra_type");
        commentBean = (CommentBean) getArguments().getSerializable("extra_comment");
        scrollToSub = getArguments().getBoolean("extra_scroll_sub");
        isComic = getArguments().getBoolean("comment_is_comic", true);

        isLike = commentBean.isMyLike();
        likeCount = commentBean.getLikeCount();
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Handles only a login started for a like that returns result code 32. It then sends the
        // header comment's like toggle using the current isLike and asks the reply adapter to
        // refresh its row after the login.
        if (requestCode == REQUEST_LIKE_CODE_LOGIN && resultCode == 32) {
            super.changeLikeComment(isLike, this.commentBean.getCommentId());

            if (getAdapter() instanceof CommentReplyListAdapter) {
                ((CommentReplyListAdapter) getAdapter()).updateLikeStatusForLogin();
            }

        }
    }

    /**
     * 举报评论
     */
    public void reportComment() {
        // The header comment is serialized to JSON and Uri-encoded so that any & or = in it cannot
        // split the router query string.
        if (commentBean == null) return;
        Gson gson = new Gson();
        String json = gson.toJson(commentBean);
        StringBuilder sb = new StringBuilder();
        sb.append("objectId=").append(objectId)
                .append("&commentId=").append(commentBean.getCommentId())
                .append("&extra_type=").append(type)
                .append("&extra_object_type=").append(101)
                .append("&extra_comment=").append(Uri.encode(json));
        RoterUtils.startActivity("xmtj://comment/reprot?" + sb.toString());
    }

    /**
     * deleteType "0" marks a reply row and "1" marks the header comment. The selected bean is kept
     * so that onMainEvent can remove it when the matching event arrives. Each call builds a new
     * popup for the comment it is opened for.
     */
    public void reportComment(CommentBean currentCommentBean, View view, String deleteType) {// deleteType "0": a reply from the list, "1": the header comment
        if (commentBean == null) return;
        this.mCurrentCommentBean = currentCommentBean;
        // A new popup is made per call, carrying the chosen comment's id and uid.
        mRepoutPopupWindow = new CommentReportPupupWindow(getActivity(), currentCommentBean.getCommentId(), currentCommentBean.getUid());
        mRepoutPopupWindow.showInBottom(view, deleteType);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Registered here and unregistered in onDestroyView, so the subscription follows the
        // view's lifecycle and onMainEvent can touch the list safely.
        EventBus.getDefault().register(this);
        // Inflated with the list as parent only for layout params. As a list header it scrolls
        // with the rows and takes position 0, so the first recordSp entry is the header.
        headerView = this.layoutInflater.inflate(com.caldatec.google.R.layout.mkz_layout_comment_reply_list_header, this.getListView(), false);
        commentImage = (ImageView) headerView.findViewById(com.caldatec.google.R.id.comment_image);
        commentIvReport = headerView.findViewById(com.caldatec.google.R.id.iv_list_report);
        headerView.findViewById(com.caldatec.google.R.id.iv_list_report).setOnClickListener(this);
        commentImage.setOnClickListener(this);
        // The header's like button lives in the bottom bar, not in the header. It must be found
        // before initHeaderView, which styles it.
        likeCountTextView = (TextView) editLayout.findViewById(com.caldatec.google.R.id.like_count);
        this.initHeaderView(headerView);
        this.getListView().addHeaderView(headerView);
        this.getListView().setFooterDividersEnabled(true);
        this.getListView().setHeaderDividersEnabled(false);

        // The placeholder input row in the bar. It is hidden while the emoji fragment's own edit
        // text is taking input and shown again when the keyboard closes.
        virtualLayout = editLayout.findViewById(com.caldatec.google.R.id.top_input_layout);
        editText = (EditTextWithClearButton) editLayout.findViewById(com.caldatec.google.R.id.edit);
        editText.setHint(com.midafen.novel.R.string.mkz_come_a_comment);
        // A visitor's touch-down hides the keyboard, opens login and consumes the event. A
        // signed-in user's touch hides the placeholder and, 200ms later, moves focus to the emoji
        // fragment's edit text. Returning false lets the edit text handle the touch as usual.
        editText.setMtOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                if (event.getAction() == MotionEvent.ACTION_DOWN) {

                    if (UserManager.getInstance().isVisitor()) {

                        hideSoftInput();
                        startActivity(new Intent(getActivity(), LoginActivity.class));
                        return true;
                    } else {
                        virtualLayout.setVisibility(View.GONE);
                        // The 200ms delay runs the focus change after the placeholder is gone and
                        // the touch has been handled.
                        new Handler().postDelayed(new Runnable() {
                            public void run() {
                                editText.clearFocus();
                                emotionMainFragment.getEditTextWithClearButton().setFocusable(true);
                                emotionMainFragment.getEditTextWithClearButton().setFocusableInTouchMode(true);
                                emotionMainFragment.getEditTextWithClearButton().requestFocus();
                            }
                        }, 200);
                    }
                }
                return false;
            }
        });

        //软键盘的弹起和隐藏监听
        SoftKeyBoardListener.setListener(getActivity(), new SoftKeyBoardListener.OnSoftKeyBoardChangeListener() {
            @Override
            public void keyBoardShow(int height) {
                // Whenever the keyboard opens, by any route, focus moves to the emoji fragment's
                // edit text, as in the touch path above.
                virtualLayout.setVisibility(View.GONE);
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        editText.clearFocus();
                        emotionMainFragment.getEditTextWithClearButton().setFocusable(true);
                        emotionMainFragment.getEditTextWithClearButton().setFocusableInTouchMode(true);
                        emotionMainFragment.getEditTextWithClearButton().requestFocus();
                    }
                }, 200);
            }

            @Override
            public void keyBoardHide() {
                // The placeholder returns only if the emoji panel is not open 200ms later.
                // Switching from the keyboard to the emoji panel therefore keeps the real input
                // visible.
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        if (!emotionMainFragment.getmEmotionKeyboard().isEmotionShow()) {
                            virtualLayout.setVisibility(View.VISIBLE);
                        }
                    }
                }, 200);
            }
        });
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The input bar stays hidden until a page has loaded. loadSuccess shows it and loadFailed
        // hides it again.
        editLayout.setVisibility(View.GONE);
    }

    protected void loadFailed(Throwable throwable, boolean isrefresh, boolean checkNetWork) {
        editLayout.setVisibility(View.GONE);
        super.loadFailed(throwable, isrefresh, checkNetWork);
    }

    /**
     * The base class handles the page first, then the bar is shown. An empty refreshed first page
     * swaps in a fresh empty adapter and places the empty prompt. Otherwise an optional scroll to
     * the replies is posted.
     */
    protected void loadSuccess(CommentListResult commentListResult, boolean isrefresh) {
        super.loadSuccess(commentListResult, isrefresh);
        this.editLayout.setVisibility(View.VISIBLE);
        // pageNumber comes from the base class. getDataList extracts that page's replies, which
        // may be empty.
        List<CommentBean> subCommentBeans = this.getDataList(commentListResult, this.pageNumber);

        if (isrefresh && CollectionUtils.isEmpty(subCommentBeans)) {
            BaseListAdapter adapter = this.createAdapter();
            adapter.setData(new ArrayList());
            this.setListAdapter(adapter);
            this.setState(1);
            // Posted so that headerCountView's top is read after layout, when it holds a real
            // value.
            this.getListView().post(new Runnable() {
                public void run() {
                    int top = headerCountView.getTop();
                    showEmptyView(top);
                }
            });
        } else if (isrefresh && scrollToSub && headerCountView != null) {
            getListView().post(new Runnable() {
                @Override
                public void run() {
                    doScroll();
                }
            });
        }

    }

    /**
     * Scrolls the list by the count row's top offset inside the header. Example: a row 260px below
     * the header top gives scrollBy(0, 260).
     */
    private void doScroll() {
        int top = headerCountView.getTop();
        getListView().scrollBy(0, top);
    }

    /**
     * The prompt is created and added to rootLayout once. Later calls only make it visible again,
     * so headerBottom counts only on the first call.
     */
    private void showEmptyView(int headerBottom) {
        if (emptyView == null) {
            Context context = getContext();
            emptyView = new TextView(context);
            emptyView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            emptyView.setTextColor(ContextCompat.getColor(context, com.velneren.R.color.mkz_black1));
            String oriText = getString(com.midafen.novel.R.string.mkz_time_come_comment_ok);
            SpannableString spannableString = new SpannableString(oriText);
            int color;
            if (isComic) {
                color = ContextCompat.getColor(context, com.midafen.novel.R.color.mkz_red);
            } else {
                color = ContextCompat.getColor(context, com.midafen.xmtj.book.R.color.mkz_green);
            }
            // Characters from index 5 to the end get the theme colour, so the string resource must
            // be at least five characters long or setSpan throws.
            spannableString.setSpan(new ForegroundColorSpan(color),
                    5, oriText.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            emptyView.setText(spannableString);
            emptyView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (UserManager.getInstance().isVisitor()) {
                        startActivity(new Intent(getActivity(), LoginActivity.class));
                    } else {
                        MkzBaseUtils.showSoftInput(editText);
                    }
                }
            });
            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            lp.gravity = Gravity.CENTER_HORIZONTAL;
            // Example: a count row at 400px on a density-3 screen gives a top margin of 400 + 210
            // = 610px.
            lp.topMargin = headerBottom + DisplayUtils.dip2px(context, 70f);
            rootLayout.addView(emptyView, lp);
        } else {
            emptyView.setVisibility(View.VISIBLE);
        }
    }


    @Override
    public void onDetach() {
        // Cleared so that no late send result calls into a host that has detached.
        super.onDetach();
        callback = null;
    }

    /**
     * Any exception, such as having no activity or no emoji fragment yet, is swallowed. The
     * placeholder row is shown again either way.
     */
    protected void hideSoftInput() {
        try {
            InputMethodManager imm = (InputMethodManager) this.getActivity().getSystemService("input_method");
            imm.hideSoftInputFromWindow(this.emotionMainFragment.getEditTextWithClearButton().getWindowToken(), 2);
        } catch (Exception ignored) {
        }

        this.virtualLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Targets the emoji fragment's edit text, not the bar's editText, and swallows any exception.
     */
    private void showSoftInput() {
        try {
            InputMethodManager imm = (InputMethodManager) this.getActivity().getSystemService("input_method");
            imm.showSoftInput(this.emotionMainFragment.getEditTextWithClearButton(), 1);
        } catch (Exception ignored) {
        }

    }

    /**
     * 初始化 评论详情header
     */
    private void initHeaderView(View mHeader) {

        // The header reads commentBean once. Later reply-count changes are pushed into these views
        // by updateReplyComment, and like changes by updateLikeView.
        ImageView userImg = (ImageView) mHeader.findViewById(com.caldatec.google.R.id.user_avatar);
        TextView userName = (TextView) mHeader.findViewById(com.caldatec.google.R.id.user_name);
        ImageView userFlag = (ImageView) mHeader.findViewById(com.caldatec.google.R.id.user_flag);
        ImageView commentImage = (ImageView) mHeader.findViewById(com.caldatec.google.R.id.comment_image);
        FrameLayout rlCommentImgFl = (FrameLayout) mHeader.findViewById(com.caldatec.google.R.id.comment_image_fl);
        TextView ivGif = (TextView) mHeader.findViewById(com.caldatec.google.R.id.comment_txt);
        ImageView imageToBig = mHeader.findViewById(com.caldatec.google.R.id.image_to_big);
        TextView time = (TextView) mHeader.findViewById(com.caldatec.google.R.id.comment_time);
        TextView content = (TextView) mHeader.findViewById(com.caldatec.google.R.id.comment_content);
        userImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        userName.setOnClickListener(this);
        userName.setTag(commentBean);
        userName.setText(commentBean.getUserName());

        // The avatar URL gets a size suffix and is drawn as a circle 28dp across.
        ImageQualityUtil.loadCircleImage(getContext(),
                ImageQualityUtil.getQualityUrl(commentBean.getAvatar(), "!avatar-100"),
                userImg, DisplayUtils.dip2px(getContext(), 28f));

        ImageView userV = (ImageView) mHeader.findViewById(com.caldatec.google.R.id.user_v);

        // When both flags are set, the author badge wins over the official one.
        if (commentBean.isIdentify()) {
            userV.setImageResource(com.caldatec.google.R.drawable.mkz_ic_author_v);
            userV.setVisibility(View.VISIBLE);
        } else if (commentBean.isOfficial()) {
            userV.setImageResource(com.caldatec.google.R.drawable.mkz_ic_official_headimg);
            userV.setVisibility(View.VISIBLE);
        } else {
            userV.setVisibility(View.GONE);
        }

        if (!commentBean.isAuthor()) {
            if (commentBean.isAuthor()) {
                userFlag.setImageResource(com.caldatec.google.R.drawable.mkz_comment_list_author);
                userFlag.setVisibility(View.VISIBLE);
            } else if (commentBean.isOfficial()) {
                userFlag.setImageResource(com.caldatec.google.R.drawable.mkz_comment_list_official);
                userFlag.setVisibility(View.VISIBLE);
            } else if (commentBean.isVip()) {
                userFlag.setImageResource(com.velneren.R.drawable.mkz_ic_me_name_vip2);
                userFlag.setVisibility(View.VISIBLE);
            } else {
                userFlag.setVisibility(View.GONE);
            }
        }

        // The button's icon and colour follow the comment's own like state and the isComic
        // palette.
        if (commentBean.isMyLike()) {
            if (isComic) {
                this.likeCountTextView.setCompoundDrawablesWithIntrinsicBounds(com.caldatec.google.R.drawable.mkz_ic_comment_like_on, 0, 0, 0);
                this.likeCountTextView.setTextColor(ContextCompat.getColor(getActivity(), com.midafen.novel.R.color.mkz_red));
            } else {
                this.likeCountTextView.setCompoundDrawablesWithIntrinsicBounds(com.caldatec.google.R.drawable.mkz_ic_novel_comment_like_on, 0, 0, 0);
                this.likeCountTextView.setTextColor(ContextCompat.getColor(getActivity(), com.velneren.R.color.mkz_color_green));
            }
        } else {
            this.likeCountTextView.setCompoundDrawablesWithIntrinsicBounds(com.caldatec.google.R.drawable.mkz_ic_comment_like_off, 0, 0, 0);
            this.likeCountTextView.setTextColor(ContextCompat.getColor(getActivity(), com.midafen.novel.R.color.mkz_gray7));
        }
        this.likeCountTextView.setVisibility(View.VISIBLE);
        this.likeCountTextView.setOnClickListener(this);

        // A count of zero or less shows blank text instead of "0".
        if (commentBean.getLikeCount() > 0) {
            likeCountTextView.setText(String.valueOf(commentBean.getLikeCount()));
        } else {
            likeCountTextView.setText("");
        }

        headerReplyCountView = (TextView) mHeader.findViewById(com.caldatec.google.R.id.reply_count);
        headerReplyCountView.setText(String.valueOf(commentBean.getReplyCount()));
        headerReplyCountView.setOnClickListener(this);
        // Filled and given a click listener but hidden. updateReplyComment still keeps its text
        // current.
        headerReplyCountView.setVisibility(View.GONE);


        // Width is fixed at 200dp and height follows the aspect ratio, capped at 250dp, and the
        // enlarge badge shows when the cap applies. Example at density 2: a 400x1000 image gives
        // 400px width and 1000px height, which is over 500, so the badge shows and the height
        // becomes 500px.
        if (TextUtils.isEmpty(commentBean.getImage())) {
            rlCommentImgFl.setVisibility(View.GONE);
        } else {
            rlCommentImgFl.setVisibility(View.VISIBLE);
            int[] ints = ImageQualityUtil.getImageSize(commentBean.getImage());
            // When either stored dimension is 0, the image view keeps its layout size and no badge
            // state is set.
            if (ints[0] != 0 && ints[1] != 0) {
                float layoutWidth = DisplayUtils.dip2px(getActivity(), 200f);
                float p = (float) ints[1] / (float) ints[0];
                float layoutHeight = layoutWidth * p;
                if (layoutHeight > DisplayUtils.dip2px(getActivity(), 250f)) {
                    imageToBig.setVisibility(View.VISIBLE);
                } else {
                    imageToBig.setVisibility(View.GONE);
                }
                if (layoutHeight > DisplayUtils.dip2px(getActivity(), 250f)) {
                    layoutHeight = DisplayUtils.dip2px(getActivity(), 250f);
                }
                ViewGroup.LayoutParams layoutParams = commentImage.getLayoutParams();
                layoutParams.width = (int) layoutWidth;
                layoutParams.height = (int) layoutHeight;
                commentImage.setLayoutParams(layoutParams);
            }

            // The GIF label depends only on a lowercase ".gif" ending of the URL.
            if (commentBean.getImage().endsWith(".gif")) {
                ivGif.setVisibility(View.VISIBLE);
            } else {
                ivGif.setVisibility(View.GONE);
            }
            ImageQualityUtil.loadImage(getActivity(),
                    ImageQualityUtil.getQualityUrl(commentBean.getImage(), "!cover-400-x"),
                    com.velneren.R.drawable.default_comment_bg, commentImage);
        }

        // createTime is in seconds and is multiplied by 1000 for the formatter, which works in
        // milliseconds.
        time.setText(MkzTimeUtils.buildSimpleDateFormat("yyyy-MM-dd HH:mm")
                .format(Long.valueOf(commentBean.getCreateTime() * 1000L)));

        // Face codes are turned into HTML image tags, and FaceImageGetter supplies their drawables
        // into this TextView.
        FaceImageGetter faceImageGetter = new FaceImageGetter(glide, content);
        content.setText(Html.fromHtml(FaceUtils.getInstance().replaceHtml(commentBean.getContent()),
                faceImageGetter, null));

        headerCountView = (TextView) mHeader.findViewById(com.caldatec.google.R.id.header_reply_count);
        // The header and sticky texts are two string resources followed by the count in
        // parentheses. updateReplyComment builds the same format, so both must change together.
        headerCountView.setText(String.format(getString(com.midafen.novel.R.string.mkz_category_all) + getString(com.midafen.novel.R.string.mkz_comment) + " (%d)", commentBean.getReplyCount()));
        topCountView.setText(String.format(getString(com.midafen.novel.R.string.mkz_category_all) + getString(com.midafen.novel.R.string.mkz_comment) + " (%d)", commentBean.getReplyCount()));


    }

    /**
     * Paging rule: later pages and signed-out users get only the network result. For a signed-in
     * user's first page, the locally saved replies are read alongside. When the header comment
     * reports zero replies, the network call is skipped and an empty result with count 0 stands in
     * for it. When local replies exist, a new result is built from the local replies whose reply id
     * is not on the network page, followed by the network page, with the same count. Otherwise the
     * result passes through unchanged.
     */
    protected Observable<CommentListResult> getCommentObservable(final int page, int pageSize) {
        final Map<String, String> params = new HashMap();
        params.put("comic_id", this.objectId);
        params.put("comment_id", this.commentBean.getCommentId());
        // Stands in for the network page when the header reports no replies: an empty list with
        // count 0.
        Observable firstObservable = Observable.fromCallable(new Callable<CommentListResult>() {
            public CommentListResult call() {
                ArrayList data = new ArrayList();
                return new CommentListResult(data, 0);
            }
        });
        Context context = this.getContext();
        // Without a stored uid or sign the request is still built, using "0" and an empty sign.
        String uid = TextUtils.isEmpty(UserManager.getUserUid()) ? "0" : UserManager.getUserUid();
        String sign = TextUtils.isEmpty(UserManager.getUserSign()) ? "" : UserManager.getUserSign();
        Observable netObservable = CommentCall.obtain().getCommentReplyList(uid, sign, this.objectId, this.commentBean.getCommentId(), page, pageSize, this.type);
        // Only the first page of a signed-in user is merged with saved replies. Later pages and
        // visitors get the network page alone.
        if (page > 1) {
            return netObservable;
        } else if (UserManager.getInstance().isVisitor()) {
            return netObservable;
        } else {
            final Observable dbObservable = Observable.fromCallable(new Callable<List<CommentBean>>() {
                public List<CommentBean> call() {
                    return CommentDbUtils.getSubComment(UserManager.getInstance().getUid(), CommentReplyListFragment.this.objectId, CommentReplyListFragment.this.commentBean.getCommentId());
                }
            });
            return this.commentBean.getReplyCount() > 0 ? Observable.zip(netObservable, dbObservable, new Func2<CommentListResult, List<CommentBean>, CommentListResult>() {
                public CommentListResult call(CommentListResult commentListResult, List<CommentBean> dbComments) {
                    if (CollectionUtils.isEmpty(dbComments)) {
                        return commentListResult;
                    } else {
                        List netComments = commentListResult.getDataList(page);
                        ArrayList newComments = new ArrayList();
                        // Saved replies come first and the network page follows. Example: saved
                        // [A, B] and network [B, C] give [A, B, C]. The total keeps the network
                        // count and does not add the extra saved rows.
                        addSavedReplies(newComments, dbComments, netComments);
                        newComments.addAll(netComments);
                        return new CommentListResult(newComments, commentListResult.getCount());
                    }
                }
            }) : Observable.zip(firstObservable, dbObservable, new Func2<CommentListResult, List<CommentBean>, CommentListResult>() {
                public CommentListResult call(CommentListResult commentListResult, List<CommentBean> dbComments) {
                    if (CollectionUtils.isEmpty(dbComments)) {
                        return commentListResult;
                    } else {
                        List netComments = commentListResult.getDataList(page);
                        ArrayList newComments = new ArrayList();
                        addSavedReplies(newComments, dbComments, netComments);
                        newComments.addAll(netComments);
                        return new CommentListResult(newComments, commentListResult.getCount());
                    }
                }
            });
        }

    }

    /**
     * Adds the saved replies whose reply id is not on the network page, as CommentListFragment
     * merges its local comments.
     */
    private static void addSavedReplies(List newComments, List<CommentBean> dbComments, List netComments) {
        // Compares every saved reply against every network row, O(n·m). TextUtils.equals is
        // null-safe, so two replies with null reply ids count as a match.
        for (CommentBean dbComment : dbComments) {
            boolean onNetPage = false;
            for (Object netComment : netComments) {
                onNetPage |= TextUtils.equals(dbComment.getCommentReplyId(), ((CommentBean) netComment).getCommentReplyId());
            }
            if (!onNetPage) {
                newComments.add(dbComment);
            }
        }
    }

    /**
     * Left empty. The empty first page is handled in loadSuccess through showEmptyView.
     */
    protected void uiReactOnEmpty() {
    }

    /**
     * Fast double taps are dropped. Text of one or two characters is rejected with a toast, while
     * empty text is passed on to addReplyComment. After any send, the empty prompt is made
     * invisible whatever the result.
     */
    protected void clickSendComment() {
        if (ViewClickUtils.isFastDoubleClick()) {
            return;
        }
        String content = this.editText.getText().toString();
        // Example: "ab" shows the toast and returns, while "" and "abc" both go on to
        // addReplyComment.
        if (StringUtils.isNotEmpty(content) && content.length() < 3) {
            MkzDialogUtils.showToast(CommentReplyListFragment.this.getContext(), "客官,最少发布3个字哦～", false);
            return;
        }
        this.addReplyComment(this.commentBean.getCommentId(), content);
        if (this.emptyView != null) {
            this.emptyView.setVisibility(View.INVISIBLE);
        }

    }

    protected void updateLikeView(Throwable e, boolean like) {
        // The header like button and list-row likes share this path. They are told apart by which
        // view was stored in clickLikeView before the request. For the header, the count and icon
        // change locally by one. For a row, the adapter is updated. Both happen only when there
        // was no error. The clicked view is re-enabled in both cases.
        if (this.likeCountTextView == this.clickLikeView && e == null) {
            // isLike changes only on a successful header like, so the next tap sends the opposite
            // request.
            this.isLike = like;
            if (this.isLike) {
                ++this.likeCount;
                this.likeCountTextView.setText(String.valueOf(this.likeCount));
                if (isComic) {
                    this.likeCountTextView.setCompoundDrawablesWithIntrinsicBounds(com.caldatec.google.R.drawable.mkz_ic_comment_like_on, 0, 0, 0);
                    this.likeCountTextView.setTextColor(ContextCompat.getColor(getActivity(), com.midafen.novel.R.color.mkz_red));
                } else {
                    this.likeCountTextView.setCompoundDrawablesWithIntrinsicBounds(com.caldatec.google.R.drawable.mkz_ic_novel_comment_like_on, 0, 0, 0);
                    this.likeCountTextView.setTextColor(ContextCompat.getColor(getActivity(), com.velneren.R.color.mkz_color_green));
                }

            } else {
                // Example: unliking at a count of 1 leaves 0, which shows as blank text.
                --this.likeCount;
                if (this.likeCount > 0) {
                    this.likeCountTextView.setText("" + this.likeCount);
                } else {
                    this.likeCountTextView.setText("");
                }
                this.likeCountTextView.setCompoundDrawablesWithIntrinsicBounds(com.caldatec.google.R.drawable.mkz_ic_comment_like_off, 0, 0, 0);
                this.likeCountTextView.setTextColor(ContextCompat.getColor(getActivity(), com.midafen.novel.R.color.mkz_gray7));
            }

            this.clickLikeView.setEnabled(true);
        } else {
            if (this.clickLikeView != null) {
                this.clickLikeView.setEnabled(true);
            }

            // Updates the row at the position stored when it was tapped.
            if (e == null && getAdapter() instanceof CommentReplyListAdapter) {
                ((CommentReplyListAdapter) getAdapter()).updateLikeStatus(clickLikePosition, like);

            }

        }
    }

    /**
     * Acts only when there was no error. On success it clears the input, fills the returned reply
     * from the local user profile, raises the reply count by one in every count view, adds the
     * reply to the adapter, tells the host and saves the reply locally. A failed result only shows
     * its message.
     */
    protected void updateReplyComment(Throwable e, CommentAddResult result, String content) {
        if (e == null) {
            if (result.isSuccess()) {
                MkzDialogUtils.showToast(this.getContext(), result.getMessage(), false);
                // Both edit texts are cleared, because the emoji fragment's text is mirrored into
                // editText through the fragment callback.
                this.editText.setText("");
                this.emotionMainFragment.getEditTextWithClearButton().setText("");
                UserManager userManager = UserManager.getInstance();
                // The returned reply is completed with the current user's uid, nickname (or
                // username when the nickname is empty), avatar, VIP flag and the typed content,
                // and linked to the header comment's id.
                CommentBean extraCommentBean = result.getData();
                extraCommentBean.setUid(userManager.getUid());
                String userName = userManager.getUserInfo().getNickname();
                if (TextUtils.isEmpty(userName)) {
                    userName = userManager.getUserInfo().getUsername();
                }

                extraCommentBean.setCommentId(this.commentBean.getCommentId());
                extraCommentBean.setUsername(userName);
                extraCommentBean.setAvatar(userManager.getUserInfo().getAvatar());
                extraCommentBean.setContent(content);
                extraCommentBean.setIsVip(userManager.isVip());
                this.commentBean.setReplyCount(this.commentBean.getReplyCount() + 1);

                if (this.headerReplyCountView != null) {
                    this.headerReplyCountView.setText(String.valueOf(this.commentBean.getReplyCount()));
                }

                if (this.headerCountView != null) {
                    this.headerCountView.setText(String.format(getString(com.midafen.novel.R.string.mkz_category_all) + getString(com.midafen.novel.R.string.mkz_comment) + " (%d)", this.commentBean.getReplyCount()));
                }
                if (this.topCountView != null) {
                    this.topCountView.setText(String.format(getString(com.midafen.novel.R.string.mkz_category_all) + getString(com.midafen.novel.R.string.mkz_comment) + " (%d)", this.commentBean.getReplyCount()));
                }

                // The row is added and the host notified only when the list uses the reply
                // adapter.
                if (getAdapter() instanceof CommentReplyListAdapter) {
                    ((CommentReplyListAdapter) getAdapter()).updateExtraComment(extraCommentBean);
                    if (this.callback != null) {
                        this.callback.updateListCount(this.commentBean.getReplyCount());
                    }
                }
                // The local copy is what getCommentObservable merges into the first page until the
                // network page carries the same reply id.
                CommentDbUtils.saveAsync(userManager.getUid(), this.objectId, extraCommentBean);
            } else {
                MkzDialogUtils.showToast(this.getContext(), result.getMessage(), false);
            }

        }
    }

    /**
     * Reflects the header's local like changes made in updateLikeView.
     */
    public int getLikeCount() {
        return this.likeCount;
    }

    /**
     * Returns null when the adapter is not a CommentReplyListAdapter.
     */
    public List<CommentBean> getExtraCommentList() {
        List commentBeans = null;
        if (getAdapter() instanceof CommentReplyListAdapter) {
            commentBeans = ((CommentReplyListAdapter) getAdapter()).getExtraData();
        }
        return commentBeans;
    }

    /**
     * Also called from loadSuccess on an empty refresh, so each new adapter gets its own like and
     * report listeners.
     */
    protected BaseListAdapter<CommentBean> createAdapter() {
        final CommentReplyListAdapter commentReplyListAdapter = new CommentReplyListAdapter(getContext(), glide, objectId, true, type, isComic);
        commentReplyListAdapter.setCommentLikeListener(new CommentReplyListAdapter.CommentLikeListener() {
            public void onClick(View view, int position, CommentBean commentBean) {
                clickLikePosition = position;
                clickLikeView = view;
                if (UserManager.getInstance().isLogin()) {
                    // The bean is looked up by position in the adapter, and the one passed to the
                    // listener is not used.
                    commentBean = commentReplyListAdapter.getItem(position);
                    changeLikeComment(commentBean.isMyLike(), commentBean.getCommentReplyId());
                } else {
                    // Login is started through the activity for this row path, unlike the header
                    // path, which starts it from the fragment.
                    getActivity().startActivityForResult(new Intent(getActivity(), LoginActivity.class), REQUEST_LIKE_CODE_LOGIN);
                }

            }
        });
        commentReplyListAdapter.setCommentReportListener(new CommentReplyListAdapter.CommentReportListner() {
            @Override
            public void onClick(View view, int position, CommentBean commentBean) {
                // "0" marks a reply row, as documented on the three-argument reportComment.
                reportComment(commentBean, view, "0");
            }
        });
        return commentReplyListAdapter;
    }

    /**
     * Any scroll state change hides the keyboard and brings the placeholder row back.
     */
    protected void onScrollStateChanged(AbsListView view, int scrollState) {
        super.onScrollStateChanged(view, scrollState);
        this.hideSoftInput();
    }

    /**
     * Two independent checks run: first the image and report views, then the like and reply-count
     * views.
     */
    public void onClick(final View v) {
        if (v.getId() == com.caldatec.google.R.id.comment_image) {
            Intent mIntent = new Intent(getActivity(), ViewPicActivity.class);
            mIntent.putExtra("url", commentBean.getImage());
            // The viewer scales up from the tapped view's centre. Example: a 400x300 view starts
            // from (200, 150) with size 0.
            ActivityOptionsCompat options = ActivityOptionsCompat.makeScaleUpAnimation(v, v.getWidth() / 2, v.getHeight() / 2, 0, 0);
            ActivityCompat.startActivity(getActivity(), mIntent, options.toBundle());
        } else if (v.getId() == com.caldatec.google.R.id.iv_list_report) {
            // "1" marks the header comment, and the popup is anchored on the header's report icon.
            reportComment(commentBean, commentIvReport, "1");
        } else {
            boolean isBean = v.getTag() instanceof CommentBean;
        }

        // Header like: a logged-in user toggles it based on isLike. Otherwise login is started
        // from the fragment, so the result reaches onActivityResult here.
        if (v.getId() == com.caldatec.google.R.id.like_count) {
            this.clickLikeView = v;
            if (UserManager.getInstance().isLogin()) {
                super.changeLikeComment(this.isLike, this.commentBean.getCommentId());
            } else {
                this.startActivityForResult(new Intent(this.getContext(), LoginActivity.class), REQUEST_LIKE_CODE_LOGIN);
            }
        } else if (v.getId() == com.caldatec.google.R.id.reply_count) {
            // Opens the keyboard on the emoji fragment's edit text.
            this.showSoftInput();
        }


    }

    /**
     * Row taps reach this override with the row's reply id, while header taps call the base
     * class's version. An isLike of true sends a cancel and false sends an add. Requests run on
     * the io scheduler, results arrive on the main thread, and avoidStateLoss is composed in.
     */
    protected void changeLikeComment(boolean isLike, String commentReplyId) {

        UserManager userManager = UserManager.getInstance();
        final Observable<BaseResult> observable;
        if (isLike) {
            observable = CommentCall.obtain().cancelCommentReplyLike(userManager.getUid(), userManager.getSign(), this.objectId, this.commentBean.getCommentId(), commentReplyId, this.type);
            observable.compose(avoidStateLoss())
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Action1<BaseResult>() {
                        @Override
                        public void call(BaseResult baseResult) {
                            if (baseResult.isSuccess()) {
                                updateLikeView(null, false);
                                MkzDialogUtils.showToast(getContext(), baseResult.getMessage(), false);
                            }
                        }
                    }, new Action1<Throwable>() {
                        @Override
                        public void call(Throwable throwable) {
                            // On error, updateLikeView gets the throwable, so it only re-enables
                            // the clicked view, and a failure toast follows.
                            updateLikeView(throwable, false);
                            MkzDialogUtils.showToast(getContext(), com.midafen.novel.R.string.mkz_comment_cancel_like_failure, false);
                        }
                    });

        } else {
            observable = CommentCall.obtain().addCommentReplyLike(userManager.getUid(), userManager.getSign(), this.objectId, this.commentBean.getCommentId(), commentReplyId, this.type);
            observable.compose(avoidStateLoss())
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Action1<BaseResult>() {
                        @Override
                        public void call(BaseResult baseResult) {
                            // A result with code "199" is treated the same as success.
                            if (baseResult.isSuccess() || "199".equals(baseResult.getCode())) {
                                updateLikeView(null, true);
                                MkzDialogUtils.showToast(getContext(), baseResult.getMessage(), false);
                            }
                        }
                    }, new Action1<Throwable>() {
                        @Override
                        public void call(Throwable throwable) {
                            updateLikeView(throwable, true);
                            MkzDialogUtils.showToast(getContext(), com.midafen.novel.R.string.mkz_comment_submit_like_failure, false);
                        }
                    });

        }
    }

    /**
     * The emoji fragment receives the palette flag and binding flags and is bound to the list
     * frame. It is then placed into the fl_emotionview_main container.
     */
    public void initEmotionMainFragment(View mIBFullScreenLayout) {
        Bundle bundle = new Bundle();
        bundle.putBoolean("comment_is_comic", isComic);
        bundle.putBoolean("bind_to_edittext", true);
        bundle.putBoolean("hide bar's editText and btn", false);
        emotionMainFragment = (EmotionMainFragment) EmotionMainFragment.newInstance(EmotionMainFragment.class, bundle);
        emotionMainFragment.bindToContentView(mIBFullScreenLayout);
        FragmentManager supportFragmentManager = getFragmentManager();
        FragmentTransaction transaction = supportFragmentManager.beginTransaction();
        // Added to the back stack, so a back press first pops this transaction.
        transaction.replace(com.caldatec.google.R.id.fl_emotionview_main, emotionMainFragment);
        transaction.addToBackStack(null);
        transaction.commit();
        // The callback mirrors the fragment's text and hint into editText, routes its send button
        // to clickSendComment, and routes a login request to the login screen.
        emotionMainFragment.setFragmentCallBack(new FragmentCallBack() {
            @Override
            public void isCollected(boolean bool) {

            }

            @Override
            public void editTextCallBack(String text) {
                editText.setText(text);
            }

            @Override
            public void editTexthint(String hint) {
                editText.setHint(hint);
            }

            @Override
            public void addCommentSuccess(CommentBean commentBean) {

            }


            @Override
            public void btnCallBack() {
                clickSendComment();
            }

            @Override
            public void goLogin() {
                hideSoftInput();
                startActivity(new Intent(getActivity(), LoginActivity.class));
            }

            @Override
            public void scrollToComment() {

            }

        });
    }

    /**
     * 收到消息后处理事件
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMainEvent(EventBusMsgBean baseEvent) {
        // Code 203 handles report-popup outcomes. Every other code is ignored.
        if (baseEvent != null) {
            if (baseEvent.getCode() == 203) {
                // A message bean equal to "1" closes the whole activity.
                if(baseEvent.getMsgBean()!=null&&baseEvent.getMsgBean().equals("1")){
                    getActivity().finish();
                }else {
                    // Otherwise the event's message must equal the pending comment's id before
                    // that exact object is removed from the adapter and the list refreshed.
                    if(mCurrentCommentBean!=null&&StringUtils.isNotEmpty(baseEvent.getMsg())){
                        if(mCurrentCommentBean.getCommentId().equals(baseEvent.getMsg())){
                            getAdapter().getData().remove(mCurrentCommentBean);
                            getAdapter().notifyDataSetChanged();
                            mCurrentCommentBean =null;
                         }
                    }
                }
            }
        }

    }

    @Override
    public void onDestroyView() {
        // Unregistered before the view goes away, so no event reaches a list that is being
        // destroyed.
        EventBus.getDefault().unregister(this);
        super.onDestroyView();
    }


    /**
     * The host receives the new total reply count after each successful send, through
     * updateReplyComment.
     */
    public interface Callback {
        void updateListCount(int count);
    }
}
