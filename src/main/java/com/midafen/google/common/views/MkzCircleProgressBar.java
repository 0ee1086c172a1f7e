/*
 * Draws a circular progress ring with a centre icon, shown in one of two states. The constructor
 * reads sizes and colours from XML attributes, falling back to dp-based defaults, then builds the
 * triangle path once from the final radius. onMeasure sizes the view to fit that ring. onDraw
 * paints a full background circle, an arc that grows clockwise from the top with
 * getProgress()/getMax(), and then either the triangle (End) or two vertical bars (Starting).
 * setStatus switches the state and triggers a redraw.
 */
package com.midafen.google.common.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.ProgressBar;

import com.caldatec.google.R;

public class MkzCircleProgressBar extends ProgressBar {
    public enum Status{
        End,Starting,
    }
    /**
     * Chooses both the ring colours and which centre shape onDraw draws. It starts as End.
     */
    private Status mStatus = Status.End;

    private int mReachedColor;
    private int mReachedHeight;
    private static final int PROGRESS_REACHED_COLOR = 0xFFFF7830;
    private static final float PROGRESS_REACHED_HEIGHT = 1.5f;

    private int mDefaultColor;
    private int mDefaultHeight;
    private static final int PROGRESS_DEFAULT_COLOR = 0xFFD3D6DA;
    private static final float PROGRESS_DEFAULT_HEIGHT = 1.5f;

    private static final int PROGRESS_RADIUS = 11;
    private int mRadius;

    private Paint mPaint;

    private int triangleLength;
    private Path mPath;

    /**
     * Rounds down toward zero by casting to int, so 1.5dp at density 2 gives 3px and at density
     * 1.5 gives 2px.
     */
    protected int dp2px(float dp)
    {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                getResources().getDisplayMetrics());
    }

    protected int sp2px(int sp)
    {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp,
                getResources().getDisplayMetrics());
    }

    public MkzCircleProgressBar(Context context) {
        this(context,null);
    }

    public MkzCircleProgressBar(Context context, AttributeSet attrs) {
        this(context,attrs,0);
    }

    /**
     * A single Paint is shared by every draw call in onDraw. Its colour, width and style are reset
     * before each shape.
     */
    private void setPaint() {
        mPaint = new Paint();
        mPaint.setAntiAlias(true);
        mPaint.setDither(true);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeCap(Paint.Cap.ROUND);
    }

    public MkzCircleProgressBar(Context context, AttributeSet attrs,
                                int defStyle) {
        super(context, attrs, defStyle);

        // These defaults are written first so each attribute read below can fall back to them.
        mReachedColor = PROGRESS_REACHED_COLOR;
        mReachedHeight = dp2px(PROGRESS_REACHED_HEIGHT);
        mDefaultColor = PROGRESS_DEFAULT_COLOR;
        mDefaultHeight = dp2px(PROGRESS_DEFAULT_HEIGHT);
        mRadius = dp2px(PROGRESS_RADIUS);

        TypedArray a = getContext().obtainStyledAttributes(attrs,
                R.styleable.MkzCircleProgressBar);
        // attribute indices: 0 radius, 1 default color, 2 default height, 3 reached color, 4 reached height
        mDefaultColor  = a.getColor(1,
                PROGRESS_DEFAULT_COLOR);
        mReachedColor  = a.getColor(3,
                PROGRESS_REACHED_COLOR);

        mDefaultHeight = (int) a.getDimension(
                2, mDefaultHeight);
        mReachedHeight = (int) a.getDimension(
                4, mReachedHeight);
        mRadius = (int) a.getDimension(
                0, mRadius);
        a.recycle();
        setPaint();

        mPath = new Path();
        // The triangle is built here from the final mRadius, so later radius changes do not
        // reshape it. Its vertical left edge is one radius long and its apex sits √3/2·r to the
        // right, making it equilateral.
        this.triangleLength = mRadius;
        // offset = r(1 − √3/4), which is about 0.567r. For example, with r = 30, offset = (60 −
        // 25.98)/2 = 17.01.
        double offset = (float) ((triangleLength * 2 - (Math.sqrt(3.0) / 2) * mRadius) / 2);
        // The extra 20% moves the triangle right, so its centroid lands near the circle centre.
        // With r = 30, A_x = 20.41, C_x = 46.39, and the centroid x is about 29.1 against a centre
        // of 30.
        float A_x = (float) (offset + offset * 0.2);
        // triangleLength / 2 is integer division, so for r = 31 the edge runs from y = 16 to y =
        // 46.
        float A_y = mRadius - triangleLength / 2;

        float B_x = A_x;
        float B_y = mRadius + triangleLength / 2;

        float C_x = (float) (A_x + (Math.sqrt(3.0) / 2) * mRadius);
        float C_y = mRadius;

        mPath.moveTo(A_x, A_y);
        mPath.lineTo(B_x, B_y);
        mPath.lineTo(C_x, C_y);
        mPath.lineTo(A_x, A_y);

    }

    /**
     * In any mode except EXACTLY, the size is forced to padding + diameter + the thicker stroke
     * and passed on as EXACTLY. With r = 33px, a 4px stroke and no padding, that gives 70px. The
     * full stroke width is added because half of it overhangs each side of the circle.
     */
    @Override
    protected synchronized void onMeasure(int widthMeasureSpec,
                                          int heightMeasureSpec) {
        int widthVal = MeasureSpec.getMode(widthMeasureSpec);
        int heightVal = MeasureSpec.getMode(heightMeasureSpec);

        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);

        int defaultProgressBarWidth = Math.max(mReachedHeight, mDefaultHeight);
        if (heightVal != MeasureSpec.EXACTLY) {
            height = getPaddingTop() +  getPaddingBottom() + mRadius * 2
                    + defaultProgressBarWidth;
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(height,
                    MeasureSpec.EXACTLY);
        }
        if (widthVal != MeasureSpec.EXACTLY) {
            width = getPaddingLeft() + getPaddingRight() + mRadius * 2
                    + defaultProgressBarWidth;
            widthMeasureSpec = MeasureSpec.makeMeasureSpec(width,
                    MeasureSpec.EXACTLY);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected synchronized void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.save();
        float halfStroke = Math.max(mReachedHeight, mDefaultHeight) / 2f;
        // The shift by half the thicker stroke keeps the outer edge of the stroke inside the
        // padding. After it, the circle's centre is at (mRadius, mRadius).
        canvas.translate(getPaddingLeft() + halfStroke, getPaddingTop() + halfStroke);
        mPaint.setStyle(Paint.Style.STROKE);
        if (mStatus == Status.End) {
            mDefaultColor = 0xFFFFE5D7;
        } else {
            mDefaultColor = 0xFFF0F0F0;
        }
        mPaint.setColor(mDefaultColor);
        mPaint.setStrokeWidth(mDefaultHeight);
        canvas.drawCircle(mRadius, mRadius, mRadius, mPaint);
        if (mStatus == Status.End) {
            mReachedColor = 0xFFFF7830;
        } else {
            mReachedColor = 0xFFB4B4B4;
        }
        mPaint.setColor(mReachedColor);
        mPaint.setStrokeWidth(mReachedHeight);

        // Progress 25 of max 100 gives 90°. Starting at −90 (twelve o'clock), the arc sweeps
        // clockwise to three o'clock.
        float sweepAngle = getProgress() * 1.0f / getMax() * 360;
        RectF oval = new RectF(0,0,mRadius * 2,mRadius * 2);
        canvas.drawArc(oval,-90,sweepAngle,false,mPaint);

        if (mStatus == Status.End) {
            // The stroke width is not reset here, so the triangle is drawn with mReachedHeight
            // from the arc.
            mPaint.setStyle(Paint.Style.STROKE);
            mPaint.setColor(Color.parseColor("#FF7830"));
            canvas.drawPath(mPath, mPaint);
        } else {
            mPaint.setStyle(Paint.Style.STROKE);
            mPaint.setStrokeWidth(dp2px(2));
            mPaint.setColor(Color.parseColor("#B4B4B4"));
            // Integer division places the bars at x = 2r/3 and 2r − 2r/3, spanning y from 2r/3 to
            // 4r/3. For r = 30, that is x = 20 and 40, from y = 20 to 40.
            canvas.drawLine(mRadius * 2 / 3, mRadius * 2 / 3,mRadius * 2 / 3, mRadius * 2 * 2 / 3,mPaint);
            canvas.drawLine(mRadius * 2 - mRadius * 2 / 3, mRadius * 2 / 3,mRadius * 2 - mRadius * 2 / 3, mRadius * 2 * 2 / 3,mPaint);
        }
        canvas.restore();
    }

    public Status getStatus() {
        return mStatus;
    }

    /**
     * invalidate() is needed so the new state's colours and icon appear without waiting for a
     * progress change.
     */
    public void setStatus(Status status) {
        this.mStatus = status;
        invalidate();
    }
}
