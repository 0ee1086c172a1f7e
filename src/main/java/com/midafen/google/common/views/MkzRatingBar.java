/*
 * Fixes a RatingBar at five stars that change in whole steps, set after super so layout attributes
 * are overridden.
 */
package com.midafen.google.common.views;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatRatingBar;

/**
 * 评分星条：5 颗星，按整颗星评分
 */
public class MkzRatingBar extends AppCompatRatingBar {

    public MkzRatingBar(Context context) {
        // Delegates with null attributes so both constructors apply the same star settings.
        this(context, null);
    }

    public MkzRatingBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setNumStars(5);
        setStepSize(1.0F);
    }
}
