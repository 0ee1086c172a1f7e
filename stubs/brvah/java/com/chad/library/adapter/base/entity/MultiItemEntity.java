/*
 * Stand-in for BaseRecyclerViewAdapterHelper (com.github.CymChad:BaseRecyclerViewAdapterHelper),
 * which no registry here serves. Own code with only the member the app uses.
 */
package com.chad.library.adapter.base.entity;

/**
 * An item of a list with several item types.
 */
public interface MultiItemEntity {
    int getItemType();
}
