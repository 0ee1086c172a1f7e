/*
 * Translates in-app link strings into intent URIs, launches them with ACTION_VIEW, and reads
 * parameters and deep links back out of incoming intents. getUrl wraps http(s) addresses in the
 * web-page route. Other links are looked up in roterForm, whose keys are regular expressions, and
 * the numbers in their path fill the matched target template. Both start methods go through
 * getUrl. getExtra reads typed query parameters, and getDeepLink takes a "link" parameter from the
 * intent URI or, failing that, from a JSON push payload.
 */
package com.solmetec.library.utils;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.solmetec.library.base.BaseApplication;

import java.util.Map;
import java.util.TreeMap;

import org.json.JSONException;
import org.json.JSONObject;

public class RoterUtils {

    /**
     * These links are not final. The static block copies bookShelfHistory, bookShelfCollection,
     * bookShelfBuy, userMy and dailyPage into roterForm when the class loads, so reassigning them
     * later does not change routing.
     */
    public static String NOVELPAGE = "app://novel/";
    public static String bookShelfHistory = "app://user/history/";
    public static String bookShelfCollection = "app://user/collection/";
    public static String bookShelfBuy = "app://user/buy/";
    public static String userMy = "app://user/";
    public static String dailyPage = "app://daily/";
    public static String RECOMMENDPAGE = "app://recommend/";

    public static final String app_Category = "app://category/";
    public static final String fee_Category = "app://category/fee/";
    public static final String vipCategory = "app://vipCategory/";
    public static final String buyTicket = "xmtj://mkz/buyTicket";


    /**
     * Templates with %s slots are filled by String.format in argument order, e.g. NOVELREAD with
     * "5" and "9" gives novelId=5 and chapterId=9.
     */
    public static final String NOVELDIRECTORY = "xmtj://novel/directory?storyId=%s";
    public static final String NOVELCOMMENTLIST = "xmtj://comment/list?type=%s&objectId=%s";
    public static final String NOVELREAD = "xmtj://novel/read?novelId=%s&chapterId=%s";
    public static final String NOVELDETAILS = "xmtj://novel/detail?novelId=%s";
    public static final String NOVELCOMMENTREPLY = "xmtj://comment/reply?type=%s&objectId=%s&extra_comment=%s";
    public static final String NOVELCOMMENTADD = "xmtj://comment/add?type=%s&objectId=%s";
    public static final String NOVELCOMMENTVIEWPIC = "xmtj://mkz/viewPic?url=%s";
    public static final String COMMENT_REPORT = "xmtj://comment/reprot";
    public static final String MYREADTICKET = "xmtj://mkz/myreadticket?tab_index=%s&sub_tab_index=%s";
    public static final String EXCHANGE = "xmtj://mkz/exchange";
    public static final String EXCHANGE1 = "xmtj://mkz/vipExchange";
    public static final String vipPayment = "xmtj://mkz/chargeVip";
    public static final String moneyPayment = "xmtj://mkz/chargeMoney";
    public static final String TOPIC_WEBVIEW = "xmtj://mkz/topicweb?url=%s";
    public static final String TASKCENTER = "xmtj://mkz/task";
    public static final String APP_MAIN = "caldatec://home";
    public static final String APP_CENTER = "caldatec://center";
    public static final String COMICSEARCH = "xmtj://mkz/search";
    public static final String NOVELSEARCH = "xmtj://novel/search";
    public static final String APP_FEEDBACK = "xmtj://mkz/feedback?from=%s&from_detail=%s";
    public static final String APP_LOGIN = "xmtj://mkz/login";
    public static final String APP_RECOMMEND = "xmtj://mkz/recommend?extra_recommend_type=%s&id=%s&title=%s";
    public static final String APP_NOVEL_FREE="xmtj://novel/free";

    // 小说tab首页
    public static final String NOVEL_CHANNEL = "xmtj://mkz/novel/channel";
    // 小说分类
    public static final String NOVEL_CATEGORY = "xmtj://mkz/novel/category";
    // 小说子分类列表
    public static final String NOVEL_CATEGORY_LIST = "xmtj://mkz/novel/category/list";
    // 小说排行榜
    public static final String NOVEL_RANK = "xmtj://mkz/novel/rank";
    // 小说书架
    public static final String NOVEL_BOOKSHELF = "xmtj://mkz/novel/bookshelf";


    /**
     * These are the JSON keys getDeepLink reads from a push payload. The n_extras value is itself
     * a JSON string that holds the link.
     */
    private static final String KEY_EXTRAS = "n_extras";
    private static final String KEY_TITLE = "n_title";
    private static final String KEY_CONTENT = "n_content";
    private static final String KEY_MSGID = "msg_id";
    private static final String KEY_WHICH_PUSH_SDK = "rom_type";

    // 以正则匹配的方式查找key
    private static Map<String, String> roterForm = new TreeMap<String, String>() {
        @Override
        public String get(Object key) {
            if (key != null && key instanceof String) {
                final String k = (String) key;
                for (String patten : keySet()) {
                    if (k.matches(patten)) {
                        key = patten;
                        break;
                    }
                }
            }
            return super.get(key);
        }
    };

    static {
        //漫画
        roterForm.put("app://\\d+/", "mkzread://detail?id=%s");
        // These patterns only check the shape of the numeric ids. getUrl pulls the numbers out of
        // the path itself, in order, to fill the %s slots.
        roterForm.put("app://\\d+/\\d+/", "mkzread://read?id=%s&extra_chapter_id=%s");
        //小说
        roterForm.put("app://story/\\d+/", "xmtj://novel/detail?novelId=%s");
        roterForm.put("app://story/\\d+/\\d+/", "xmtj://novel/read?novelId=%s&chapterId=%s");
        roterForm.put("app://vip/payment/", vipPayment);
        roterForm.put("app://gold/payment/", moneyPayment);
        roterForm.put("app://user/exchange/",EXCHANGE1);
        // The card routes open the same ticket screen and differ only in tab_index 0 to 3, with
        // sub_tab_index 0. These targets are already formatted, so getUrl's later format call
        // leaves them unchanged.
        roterForm.put("app://user/card/coupon/", String.format(MYREADTICKET, "0", "0"));
        roterForm.put("app://user/card/discount/", String.format(MYREADTICKET, "1", "0"));
        roterForm.put("app://user/card/read_card/", String.format(MYREADTICKET, "2", "0"));
        roterForm.put("app://user/card/purify/", String.format(MYREADTICKET, "3", "0"));
        // The task type is added as a type query parameter on the task center route.
        roterForm.put("app://user/task/daily/", TASKCENTER + "?type=" + "daily");
        roterForm.put("app://user/task/novice/", TASKCENTER + "?type=" + "novice");
        roterForm.put("app://user/task/top/", TASKCENTER + "?type=" + "top");

        // Bookshelf, user, daily and category links open the home route with the original link as
        // its link parameter, which getDeepLink reads back through getExtra.
        roterForm.put(bookShelfHistory, APP_MAIN + "?link=" + bookShelfHistory);
        roterForm.put(bookShelfCollection, APP_MAIN + "?link=" + bookShelfCollection);
        roterForm.put(bookShelfBuy, APP_MAIN + "?link=" + bookShelfBuy);
        roterForm.put(userMy, APP_MAIN + "?link=" + userMy);
        roterForm.put(dailyPage, APP_MAIN + "?link=" + dailyPage);
        // Feedback is formatted with from=501 and an empty from_detail, then index=1 is appended.
        roterForm.put("app://user/feedback/", String.format(APP_FEEDBACK, "501", "") + "&index=1");

        // The invite activity link opens the invite web page with showShare=0.
        roterForm.put("app://activity/invite/", "xmtj://mkz/inviteweb?url=https://m.comics.example/topic/invite/&showShare=0");
        roterForm.put("xmtj://mkz/web?url=https://m.caldatec.com/topic/invite", "xmtj://mkz/inviteweb?url=https://m.comics.example/topic/invite/&showShare=0");

        roterForm.put(app_Category, APP_MAIN + "?link=" + app_Category);
        roterForm.put(fee_Category, APP_MAIN + "?link=" + fee_Category);
    }

    /**
     * The launch starts from the application context, which requires FLAG_ACTIVITY_NEW_TASK. A
     * link that resolves to an empty string starts nothing, and launch failures such as no
     * matching activity are only logged.
     */
    public static void startActivity(String url) {
        String formatUrl = getUrl(url);
        if (!TextUtils.isEmpty(formatUrl)) {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(formatUrl));
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.addCategory(Intent.CATEGORY_DEFAULT);
            try {
                BaseApplication.getInstance().startActivity(intent);
            } catch (Exception e) {
                Ln.d(e.getMessage());
            }
        }
    }

    /**
     * Unlike startActivity, this starts from the given activity and adds no NEW_TASK flag, because
     * a new task would deliver a cancelled result at once. Failures are logged and swallowed.
     */
    public static void startActivityForResult(Activity activity, String url, int requsetCode) {
        url = getUrl(url);
        if (!TextUtils.isEmpty(url)) {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            intent.addCategory(Intent.CATEGORY_DEFAULT);
            try {
                activity.startActivityForResult(intent, requsetCode);
            } catch (Exception e) {
                Ln.d(e.getMessage());
            }
        }
    }

    /**
     * Null or empty input gives an empty string, which both start methods treat as nothing to
     * launch.
     */
    public static String getUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return "";
        }
        if (url.startsWith("https:") || url.startsWith("http:")) {
            int index = url.indexOf('?');
            if (index > 0) {
                // The inner query is also appended to the outer one, so its parameters can be read
                // directly on the wrapper URI. For example, an address ending in ?a=1 becomes url=
                // the full address followed by &a=1.
                url = "xmtj://mkz/web?url=" + url + "&" + url.substring(index + 1);
            } else {
                url = "xmtj://mkz/web?url=" + url;
            }
        } else {
            // Links that match no pattern pass through unchanged, apart from the # escaping below.
            String targetPath = roterForm.get(url);
            if (StringUtils.isNotEmpty(targetPath)) {
                url = String.format(targetPath, url.replace("app://story/", "").replace("app://", "").split("/"));
            }
        }
        // # is escaped because Uri.parse would otherwise treat everything after it as a fragment
        // and cut it from the query.
        if (url.contains("#")) {
            url = url.replaceAll("#", "%23");
        }
        return url;
    }


    /**
     * 获取参数
     */
    public static <L> L getExtra(Intent intent, String key, L defaultValue) {
        Object result = null;
        try {
            Uri uri = intent.getData();
            if (uri != null) {
                // The runtime type of defaultValue picks the parser, so the default also sets the
                // result type. Types other than String, Integer, Boolean, Float and Long leave
                // result null, and the default is returned.
                if (defaultValue instanceof String) {
                    result = uri.getQueryParameter(key);
                } else if (defaultValue instanceof Integer) {
                    result = MkzDataParseUtils.parseInt(uri.getQueryParameter(key), (Integer) defaultValue);
                } else if (defaultValue instanceof Boolean) {
                    // If the parameter is absent, the default is used. "false" or "0", in any
                    // case, gives false, and any other value gives true.
                    result = uri.getBooleanQueryParameter(key, (Boolean) defaultValue);
                } else if (defaultValue instanceof Float) {
                    result = MkzDataParseUtils.parseFloat(uri.getQueryParameter(key), (Float) defaultValue);
                } else if (defaultValue instanceof Long) {
                    result = MkzDataParseUtils.parseLong(uri.getQueryParameter(key), (Long) defaultValue);
                }
                // A missing String parameter is null here and falls through to defaultValue.
                if (result != null) {
                    return (L) result;
                }
            }
        } catch (Exception e) {
            // Exceptions, e.g. from getQueryParameter on a non-hierarchical URI, are printed and
            // the default is returned.
            e.printStackTrace();
        }
        return defaultValue;
    }


    /**
     * Returns the link found, or an empty string if there is none.
     */
    public static String getDeepLink(Intent intent) {
        String link = "";
        Uri uri = intent.getData();
        if (uri != null) {
            String url = uri.toString();
            Ln.d("DataOpt", "收到推送的信息：" + url);
            // A link query parameter, such as the ones the home-route targets in roterForm carry,
            // takes priority over any push payload.
            link = getExtra(intent, "link", "");
            // Reporting happens only for the center route, and an empty link is reported as the
            // recommend page.
            if (StringUtils.isNotEmpty(url) && url.startsWith(APP_CENTER)) {
                if (TextUtils.isEmpty(link)) {
                    reportDeepLinkEvent(RECOMMENDPAGE, "1");
                } else {
                    reportDeepLinkEvent(link, "1");
                }

            }
        }


        // Without a link parameter, the data is treated as a JSON push payload: the URI string if
        // there is one, otherwise the JMessageExtra string extra.
        if (StringUtils.isEmpty(link)) {
            String data = null;
            if (uri != null) {
                data = uri.toString();
            }
            if (TextUtils.isEmpty(data) && intent.getExtras() != null) {
                data = intent.getExtras().getString("JMessageExtra");
            }
            Ln.d("msg content is " + data);
            try {
                if (StringUtils.isNotEmpty(data)) {
                    // Data that is not JSON, such as an ordinary URI, throws JSONException here
                    // and leaves link empty.
                    JSONObject jsonObject = new JSONObject(data);
                    String msgId = jsonObject.optString(KEY_MSGID);
                    // rom_type is narrowed to a byte and only names the push source in the debug
                    // log. A missing value gives 0.
                    byte wichSdk = (byte) jsonObject.optInt(KEY_WHICH_PUSH_SDK);
                    String title = jsonObject.optString(KEY_TITLE);
                    String content = jsonObject.optString(KEY_CONTENT);
                    String originExtras = jsonObject.optString(KEY_EXTRAS);

                    if (!TextUtils.isEmpty(originExtras)) {
                        JSONObject extrasJSON = new JSONObject(originExtras);
                        // getString throws if the extras JSON has no link key. That exception is
                        // caught below and link stays empty.
                        link = extrasJSON.getString("link");
                        if (!TextUtils.isEmpty(link)) {
                            reportDeepLinkEvent(link, "2");
                        }
                        Ln.d("Jpush oppo debug MainActivity oppo push JMessageExtra extras1 link: " + link);
                    }

                    String extras = "msgId:" + String.valueOf(msgId) + "\ntitle:" + String.valueOf(title) + "\ncontent:" + String.valueOf(content) + "\nextras:" + String.valueOf(originExtras) + "\nplatform:" + getPushSDKName(wichSdk);
                    Ln.d("" + extras);
                }
            } catch (JSONException e) {
                Ln.d("parse notification error");
            }
        }
        return link;
    }


    /**
     * Maps push source codes to names for logging. Codes 0 to 4 and 8 are known, and any other
     * code gets the same name as 0.
     */
    private static String getPushSDKName(int pushSDK) {
        String name;
        switch (pushSDK) {
            case 0:
                name = "jpush";
                break;
            case 1:
                name = "xiaomi";
                break;
            case 2:
                name = "huawei";
                break;
            case 3:
                name = "meizu";
                break;
            case 4:
                name = "oppo";
                break;
            case 8:
                name = "fcm";
                break;
            default:
                name = "jpush";
                break;
        }
        return name;
    }

    /**
     * 深链上报（当前为空实现）
     *
     * @param link 深链地址
     * @param from 1 推送点击、 2 推送push
     */
    private static void reportDeepLinkEvent(String link, String from) {
    }
}
