/*
 * Builds plain text from a title, description and link and opens the system chooser with an
 * ACTION_SEND intent. All three shareComic overloads end in the one that joins title, description
 * and url, as does shareApp with its text and url. getShareItems only builds the list of panel
 * options, and none of the methods here act on a chosen option.
 */
package com.midafen.google.business.social.share;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.caldatec.google.R;
import com.solmetec.library.base.bean.ComicBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 分享工具：把标题、简介和链接组成文本，交给系统的 ACTION_SEND 分享面板
 */
public class ShareUtils {
    /** 分享到 Facebook */
    public static final int SNS_FACEBOOK = 1;
    /** 系统分享面板 */
    public static final int SNS_SYSTEM = 2;

    /**
     * 分享漫画，链接为应用商店地址
     */
    public static void shareComic(Activity activity, ComicBean comicBean) {
        // Without a url, the link is this app's store page, built from its package name.
        shareComic(activity, comicBean, "https://play.google.com/store/apps/details?id=" + activity.getPackageName());
    }

    /**
     * 分享漫画：标题为漫画名，简介为漫画的一句话介绍
     */
    public static void shareComic(Activity activity, ComicBean comicBean, String url) {
        shareComic(activity, comicBean.getComicId(), comicBean.getComicName(), comicBean.getFeature(),
                comicBean.getCover(), R.mipmap.mkz_ic_launcher, url);
    }

    /**
     * 分享一个链接；纯文本分享不带图片，imageUrl 和 iconRes 不会发出
     */
    public static void shareComic(Activity activity, String comicId, String title, String describe, String imageUrl,
                                  int iconRes, String url) {
        // joinLines drops empty parts, so a comic without a description shares its title and url
        // on two lines; comicId is not used.
        share(activity, title, joinLines(title, describe, url));
    }

    /**
     * 分享应用
     */
    public static void shareApp(Activity activity, String title, String text, String url) {
        share(activity, title, joinLines(text, url));
    }

    /**
     * 分享面板中的选项；showFacebook 为 false 时不含 Facebook
     */
    public static List<ShareItem> getShareItems(Context context, boolean showFacebook) {
        // Facebook comes first when shown; the system option is always added, so the list is never
        // empty.
        List<ShareItem> items = new ArrayList<>();
        if (showFacebook) {
            items.add(new ShareItem(SNS_FACEBOOK, R.string.mkz_share_facebook, R.drawable.mkz_ic_share_facebook));
        }
        items.add(new ShareItem(SNS_SYSTEM, R.string.mkz_share_more, R.drawable.mkz_ic_share_more));
        return items;
    }

    private static void share(Activity activity, String title, String text) {
        // The title goes as the subject and the joined text as the body; the chooser title comes
        // from a string resource.
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_SUBJECT, title);
        intent.putExtra(Intent.EXTRA_TEXT, text);
        activity.startActivity(Intent.createChooser(intent, activity.getString(R.string.mkz_share_to)));
    }

    /**
     * Example: the parts "Title", "" and "link" give "Title", a newline, then "link". Null or
     * empty parts are skipped, and no newline leads or trails.
     */
    private static String joinLines(String... parts) {
        StringBuilder builder = new StringBuilder();
        for (String part : parts) {
            if (TextUtils.isEmpty(part)) {
                continue;
            }
            if (builder.length() > 0) {
                builder.append('\n');
            }
            builder.append(part);
        }
        return builder.toString();
    }

    /**
     * 分享面板的一个选项
     */
    public static class ShareItem {
        /**
         * shareMedia holds SNS_FACEBOOK or SNS_SYSTEM; resName and resIcon are string and drawable
         * resource ids.
         */
        public final int shareMedia;
        public final int resName;
        public final int resIcon;

        public ShareItem(int shareMedia, int resName, int resIcon) {
            this.shareMedia = shareMedia;
            this.resName = resName;
            this.resIcon = resIcon;
        }
    }
}
