/*
 * Stand-in for the marquee library com.gongwen:marqueen, which no registry here serves. Own code
 * with only the members the app calls: a ViewFlipper that flips through text items.
 */
package com.gongwen.marqueen.util;

import android.view.View;

/**
 * Told which marquee item was clicked.
 */
public interface OnItemClickListener<V extends View, E> {
    void onItemClickListener(V view, E data, int position);
}
