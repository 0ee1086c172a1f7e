/*
 * Carries one integer count on top of the BaseResult fields; count stays 0 until it is set.
 */
package com.solmetec.library.base.bean;

/**
 * Answer holding a single count.
 */
public class CountResult extends BaseResult {

    private int count;

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }
}
