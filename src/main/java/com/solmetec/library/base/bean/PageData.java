package com.solmetec.library.base.bean;

import java.util.List;

/**
 * One page of a paged list answer: the total count and the items of the page.
 */
public interface PageData<T> {

    int getCount();

    List<T> getDataList(int type);
}
