/*
 * Holds a serializable list of chapter pages read from the JSON "list" key.
 */
package com.midafen.google.bean;

import com.solmetec.library.greendao_bean.dependbean.ChapterPage;

import java.io.Serializable;
import java.util.List;

public class ChapterPageList implements Serializable {
    List<ChapterPage> list;

    public List<ChapterPage> getData() {
        return list;
    }
}
