/*
 * ImageView that clips its drawing to a circle. On its first draw it builds a circular Path from
 * the measured size minus 3 pixels and keeps it for the view's lifetime. Each onDraw fills that
 * circle with a transparent paint, saves the canvas, clips it to the path and lets ImageView draw
 * inside. The canvas is then restored to its earlier save count.
 */
package com.midafen.novel.ui.read;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Path;
import android.graphics.Region;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.ImageView;

//圆形图片
public class CircleImageView extends ImageView {

    public PaintFlagsDrawFilter mPaintFlagsDrawFilter;

    Path path;
    Paint paint;

    public CircleImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public CircleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public CircleImageView(Context context) {
        super(context);
        init();
    }

    public void init() {
        // Turns on antialiasing and bitmap filtering for the clipped drawing.
        mPaintFlagsDrawFilter = new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG
                | Paint.FILTER_BITMAP_FLAG);
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setFilterBitmap(true);
        // Color 0 is fully transparent, so the drawCircle call leaves no visible fill.
        paint.setColor(0);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // w holds the height and h the width; the centre x is h/2 and the centre y is w/2. For a
        // 100×100 view, both drop to 97, giving a circle of radius 48.5 centred at (48.5, 48.5).
        float w = this.getMeasuredHeight();
        float h = this.getMeasuredWidth();
        w -= 3.0f;
        h -= 3.0f;
        if (path == null) {
            path = new Path();
            path.addCircle(h / 2, w / 2, (float) Math.min(h / 2.0, w / 2.0), Path.Direction.CCW);
            path.close();
        }

        canvas.drawCircle(h / 2, w / 2, (float) Math.min(h / 2, w / 2), paint);
        // The count is taken before save(), so restoreToCount undoes both the save and the clip.
        int sc = canvas.getSaveCount();
        canvas.save();
        canvas.setDrawFilter(mPaintFlagsDrawFilter);
        // Region.Op.REPLACE 只在 O 以下版本使用
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            canvas.clipPath(path);
        } else {
            canvas.clipPath(path, Region.Op.REPLACE);
        }
        canvas.setDrawFilter(mPaintFlagsDrawFilter);
        super.onDraw(canvas);
        canvas.restoreToCount(sc);
    }
}
