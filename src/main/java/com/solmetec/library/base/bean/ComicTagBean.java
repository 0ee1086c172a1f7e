/*
 * Pairs a comic id with its tags; two beans with the same comic_id are equal and share a hash, so
 * they collapse into one entry in hash sets and maps.
 */
package com.solmetec.library.base.bean;

import java.util.List;

public class ComicTagBean {
    private String comic_id;//漫画id
    List<ComicTag> tags;

    public String getComic_id() {
        return comic_id;
    }

    public void setComic_id(String comic_id) {
        this.comic_id = comic_id;
    }

    public List<ComicTag> getTags() {
        return tags;
    }

    public void setTags(List<ComicTag> tags) {
        this.tags = tags;
    }

    @Override
    public boolean equals(Object object) {
        if (object != null && object instanceof ComicTagBean) {
            if (comic_id.equals(((ComicTagBean) object).getComic_id())) {
                return true;
            }
        }
        // Different ids and objects of other types fall back to identity.
        return super.equals(object);
    }

    @Override
    public int hashCode() {
        return comic_id != null ? comic_id.hashCode() : super.hashCode();
    }


}
