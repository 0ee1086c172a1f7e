package com.solmetec.library.base.bean;

/**
 * An item of a search result list; the type tells comics and novels apart.
 */
public interface SearchBean {

    int getSearchType();
}
