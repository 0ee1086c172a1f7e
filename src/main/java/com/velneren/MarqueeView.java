/*
 * Draws one horizontally scrolling danmaku row. Each message is a horizontal LinearLayout holding
 * an avatar and a text view, built by initMarqueeData and refilled per message by
 * loadContentViewData. The row holds one such message at a time. startScroll is called repeatedly
 * by an outside ticker and moves mainLayout from -screenWidth (just off the right edge) until
 * currentX reaches viewWidth; it then loads the next queued message and resets. setMarquee cycles
 * its list forever, while addUserQueue messages are each shown once and then removed.
 */
package com.velneren;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solmetec.library.base.BaseApplication;
import com.solmetec.library.base.BaseTalkInfo;
import com.solmetec.library.utils.BaseDisPlayUtils;
import com.solmetec.library.utils.BaseUserManager;
import com.solmetec.library.utils.ImageQualityUtil;
import com.solmetec.library.utils.Ln;

import java.util.LinkedList;
import java.util.List;

public class MarqueeView extends HorizontalScrollView {
    public static final int LEFT_TO_RIGHT = 0X0001;
    public static final int RIGHT_TO_LEFT = 0X0002;
    private TextView textMarquee;
    private ImageView headImg;
    private LinearLayout mainLayout;
    private int scrollDirection = 0X0002;
    private int currentX;
    private int viewWidth;
    /**
     * Used to pick the next message only in repeat mode; in consume-once mode the queue head is
     * always the shown message.
     */
    private int currentIndex;
    private int viewMargin = 20;
    private int screenWidth;
    private LinearLayout.LayoutParams viewParams;
    /**
     * In repeat mode the list stays intact and is cycled; otherwise its head is the message on
     * screen and is removed when it scrolls out.
     */
    private LinkedList<BaseTalkInfo> marQueueList = new LinkedList<>();
    /**
     * Start delay in milliseconds, compared by the parent against its elapsed time and zeroed once
     * passed.
     */
    public int inMilliseconds;
    private Context context;
    /**
     * Field initializers run after the super constructor, so getContext() already returns the
     * context; the avatar is a 25dp square.
     */
    private int imageWidth = BaseDisPlayUtils.dip2px(getContext(), 25);
    private boolean isRepeat = false;//是否循环展示整个marquee队列
    /**
     * Estimated pixels per character, used to size later messages without remeasuring and to pick
     * the scroll speed.
     */
    private int pointLenth;

    public MarqueeView(Context context) {
        this(context, null);
    }

    public MarqueeView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MarqueeView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        initView();
    }

    private void initView() {
        if (screenWidth == 0) {
            setFillViewport(true);//设置是否为子视图充满整个ScrollView
            if (screenWidth == 0) {
                // "window" is the value of Context.WINDOW_SERVICE; the width in pixels is read
                // once at construction.
                screenWidth = ((WindowManager) getContext().getSystemService("window")).getDefaultDisplay().getWidth();
                viewParams = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            }
            mainLayout = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.scroll_content, null);
        }
        addView(mainLayout);
        // A negative scroll shifts the content right by one screen width, so the first message
        // enters from the right edge.
        mainLayout.scrollTo(-screenWidth, 0);
    }

    public void setMarquee(List<? extends BaseTalkInfo> mStrings) {
        isRepeat = true;
        marQueueList.clear();
        // The list must be non-empty, because get(0) on an empty LinkedList throws.
        marQueueList.addAll(mStrings);
        initMarqueeData(marQueueList.get(0));
    }

    /**
     * 初始化marquee数据
     */
    private void initMarqueeData(BaseTalkInfo baseTalkInfo) {
        if (textMarquee != null) {
            // Removes the previous message container, so the row never holds more than one.
            mainLayout.removeView((View) textMarquee.getParent());
        }
        LinearLayout message = new LinearLayout(getContext());
        message.setOrientation(LinearLayout.HORIZONTAL);//设置线性布局
        message.setGravity(Gravity.CENTER_VERTICAL);
        headImg = new ImageView(getContext());

        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(imageWidth, imageWidth);
        message.addView(headImg, lp);


        textMarquee = new TextView(getContext());
        textMarquee.setSingleLine();
        textMarquee.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
        textMarquee.setShadowLayer(5f, 1f, 1f, getContext().getResources().getColor(R.color.mkz_black5));
        textMarquee.setTextColor(getContext().getResources().getColor(R.color.black));
        textMarquee.setTextColor(Color.parseColor("" + dealMarqueeColor(baseTalkInfo.getColor_type())));
        textMarquee.setPadding(BaseDisPlayUtils.dip2px(getContext(), 8), 0, BaseDisPlayUtils.dip2px(getContext(), 15), 0);
        loadContentViewData(baseTalkInfo);

        // Measuring with 0,0 (UNSPECIFIED) gives the full single-line width of the text plus its
        // padding.
        textMarquee.measure(0, 0);
        // For example 300 px text + 20 margin + 75 avatar = 395.
        viewWidth = textMarquee.getMeasuredWidth() + viewMargin + imageWidth; //获取view宽度
        // For example, 395 px over 10 characters gives 39 px per character by integer division;
        // empty content would divide by zero here.
        pointLenth = viewWidth / textMarquee.getText().toString().length();
        message.addView(textMarquee);


        mainLayout.addView(message, viewParams);
        // Resets currentX so the new message starts from its initial position.
        prepare();
    }

    /**
     * Codes "1" to "8" select fixed colours; null, empty or unknown codes fall back to white
     * "#ffffff".
     */
    public String dealMarqueeColor(String color_type) {
        String colorString = "#ffffff";
        if (TextUtils.isEmpty(color_type))
            return colorString;
        if (color_type.equals("1")) {
            colorString = "#ffffff";//白
        } else if (color_type.equals("2")) {
            colorString = "#FF4E3F";//红
        } else if (color_type.equals("3")) {
            colorString = "#FF7830";//橙红
        } else if (color_type.equals("4")) {
            colorString = "#FFBD54";//橙
        } else if (color_type.equals("5")) {
            colorString = "#54FF84";//绿
        } else if (color_type.equals("6")) {
            colorString = "#FF54B0";//粉
        } else if (color_type.equals("7")) {
            colorString = "#5499FF";//蓝
        } else if (color_type.equals("8")) {
            colorString = "#8154FF";//紫
        }
        return colorString;
    }

    /**
     * 添加marquee
     */
    public void addMarquee(List<BaseTalkInfo> strs) {
        // Needs textMarquee to exist already; only the text is swapped to the first item, and
        // viewWidth keeps its old value.
        marQueueList.addAll(strs);
        currentIndex = 0;
        textMarquee.setText(marQueueList.get(currentIndex).getContent());
    }

    /**
     * Appended silently; it appears when the rotation reaches it.
     */
    public void addMarquee(BaseTalkInfo baseTalkInfo) {
        marQueueList.add(baseTalkInfo);
    }

    public void prepare() {
        currentX = scrollDirection == LEFT_TO_RIGHT ? viewWidth : -screenWidth;
    }


    /**
     * 添加一条用户Marquee
     */
    public void addUserQueue(BaseTalkInfo info) {
        // The first user message builds the view and switches this row to showing each message
        // once.
        if (textMarquee == null) {
            isRepeat = false;
            initMarqueeData(info);
        }
        // With an empty queue, startScroll would never load this message, so it is loaded and
        // measured here directly.
        if (marQueueList.isEmpty()) {
            loadContentViewData(info);
            textMarquee.measure(0, 0);
            viewWidth = textMarquee.getMeasuredWidth() + viewMargin + imageWidth;
        }
        // Queued after loading, so the head of the queue is the message on screen, which
        // startScroll removes when it leaves.
        marQueueList.add(info);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        //不处理触摸事件
        return false;
    }


    public void startScroll() {
        // The global flag stops every row at once.
        if (BaseApplication.marqueeStop) return;
        try {
            if (marQueueList == null || marQueueList.isEmpty()) {
                return;
            }
            mainLayout.scrollTo(currentX, 0);

            int speed = 5;
            // viewWidth / pointLenth is roughly the character count, so add is count / 6 capped at
            // 2: under 6 characters move 5 px per tick, 6 to 11 move 4, and 12 or more move 3. For
            // example, 395 / (39 * 6) = 1 gives 4 px.
            int add = viewWidth / (pointLenth * 6);
            if (add > 2) {
                add = 2;
            }
            speed -= add;
            currentX += speed;//speed速度
            // The message has fully left the left edge.
            if (currentX >= viewWidth) {
                currentIndex++;
                BaseTalkInfo message = null;
                if (!isRepeat) {
                    // In consume-once mode the finished head is dropped, and the next head, if
                    // any, is shown.
                    marQueueList.removeFirst();
                    if (!marQueueList.isEmpty()) {
                        message = marQueueList.getFirst();
                    }
                } else {//重复展示
                    if (currentIndex >= marQueueList.size()) {
                        currentIndex = 0;
                    }
                    message = marQueueList.get(currentIndex);
                }
                // The context must be an Activity; otherwise this cast throws and the catch below
                // swallows the exception.
                Activity activity = (Activity) getContext();
                // Activity.isDestroyed exists only from API 17, so older versions always load the
                // next message.
                if (Build.VERSION.SDK_INT >= 17 && activity.isDestroyed()) {
                    //Activity已经销毁了
                } else {
                    if (message != null) {
                        loadContentViewData(message);
                        // Width is estimated from character count instead of remeasuring, e.g. 12
                        // characters at 39 px plus the avatar width gives 468 + imageWidth;
                        // viewMargin is not added here.
                        viewWidth = message.getContent().length() * pointLenth + imageWidth;
                    }
                }

                // Once the queue has drained, later calls return early, leaving the row parked
                // off-screen to the right.
                mainLayout.scrollTo(-screenWidth, 0);
                currentX = -screenWidth;
            }
        } catch (Exception e) {
            // Exceptions are logged and swallowed, so the shared ticker keeps running for the
            // other rows.
            Ln.e(e.getStackTrace());
        }
    }

    private void loadContentViewData(BaseTalkInfo baseTalkInfo) {
        // The default avatar is set first, so a reused ImageView never keeps the previous sender's
        // picture when the new message has no avatar.
        headImg.setImageResource(R.drawable.mkz_mine_default_avatar);

        if (baseTalkInfo.isVip()) {
            textMarquee.setTextColor(getContext().getResources().getColor(R.color.mkz_danmaku_vip));
        }
        // The current user's own messages get the highlight background at alpha 127 of 255; all
        // others have their background cleared with 0.
        if (BaseUserManager.mUid != null && BaseUserManager.mUid.equals(baseTalkInfo.getUid())) {
            textMarquee.setBackgroundResource(R.drawable.shape_bg_danmaku_user);
            textMarquee.getBackground().setAlpha(127);
        } else {
            textMarquee.setBackgroundResource(0);
        }
        // A colour that a VIP picked when sending ("2" to "8") wins over the VIP colour.
        if (!baseTalkInfo.isVip() || !"#ffffff".equals(dealMarqueeColor(baseTalkInfo.getColor_type()))) {
            textMarquee.setTextColor(Color.parseColor("" + dealMarqueeColor(baseTalkInfo.getColor_type())));
        }
        textMarquee.setText(baseTalkInfo.getContent());
        if (!TextUtils.isEmpty(baseTalkInfo.getAvatar())) {
            ImageQualityUtil.loadCircleImage(getContext(), ImageQualityUtil.getQualityUrl(baseTalkInfo.getAvatar(), "!avatar-100"), headImg, 0, R.drawable.mkz_mine_default_avatar);
        }

    }

    /**
     * 设置滚动视图左右边距默认20
     */
    public void setViewMargin(int viewMargin) {
        // Affects only widths computed after this call.
        this.viewMargin = viewMargin;
    }

    public void clearViews() {
        // Detaches mainLayout, and only initView adds it back, so the row shows nothing more after
        // this.
        removeAllViews();
    }

    /**
     * 设置滚动方向左右还是右左
     */
    public void setScrollDirection(int scrollDirection) {
        this.scrollDirection = scrollDirection;
    }
}
