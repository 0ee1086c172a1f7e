/*
 * Serializable comic entry used in book lists, with conversions to and from the library ComicBean.
 * Identity is comic_id alone: equals and hashCode ignore every other field, so hash-based
 * collections treat two beans with the same id as one entry.
 */
package com.midafen.xmtj.book.bean;

import com.solmetec.library.base.bean.ComicBean;
import com.solmetec.library.utils.Ln;

import java.io.Serializable;

public class BookComicBean implements Serializable {

    public String comic_id;
    public String title;
    public String cover;
    public String feature;
    public String theme_id;
    public String chapter_id;
    public String author_id;
    public String author_title;
    public String score;
    public String chapter_num; //话数
    public String finish;
    public long view_count;  //总浏览数

    /**
     * Copies only the id, name, feature, cover, chapter count and author title. theme_id, finish,
     * score, view_count, chapter_id and author_id are not carried over.
     */
    public  ComicBean covertComicBean(){
        ComicBean comicBean = new ComicBean();
        comicBean.setComicId(comic_id);
        comicBean.setComicName(title);
        comicBean.setFeature(feature);
        comicBean.setCover(cover);
        comicBean.setChapterNum(chapter_num);
        comicBean.setAuthorTitle(author_title);
        return comicBean;
    }

    /**
     * Returns null for a null input. Unlike covertComicBean, it also fills finish, theme_id and
     * view_count, so converting a ComicBean here and back drops those three values.
     */
    public static BookComicBean covertBookComicBean(ComicBean comicBean) {
        if (comicBean == null){
            return null;
        }
        BookComicBean bookComicBean = new BookComicBean();
        bookComicBean.comic_id = comicBean.getComicId();
        bookComicBean.title = comicBean.getComicName();
        bookComicBean.feature = comicBean.getFeature();
        bookComicBean.cover = comicBean.getCover();
        bookComicBean.finish = comicBean.isFinish()?"2":"1"; //2 完结，1为连载
        bookComicBean.theme_id = comicBean.getThemeId();
        bookComicBean.chapter_num = comicBean.getChapterNum();
        bookComicBean.author_title = comicBean.getAuthorName();
        bookComicBean.view_count = comicBean.getReadCount();
        return bookComicBean;
    }


    public String getComic_id() {
        return comic_id;
    }

    @Override
    public int hashCode() {
        return comic_id.hashCode();
    }

    @Override
    public boolean equals(Object o) {
        // Logs both ids on every comparison. Objects of other types fall back to Object's identity
        // check, because the class has no other superclass.
        if (o instanceof BookComicBean){
            Ln.d("更新的漫画："+this.comic_id+"=="+ ((BookComicBean) o).comic_id);
            return this.comic_id.equals(((BookComicBean) o).comic_id);
        }else {

            return super.equals(o);
        }
    }
}
