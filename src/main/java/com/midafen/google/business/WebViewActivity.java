package com.midafen.google.business;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Base64;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.midafen.google.BaseConfig;
import com.midafen.google.addpic.ViewPicActivity;
import com.midafen.google.business.social.share.ShareUtils;
import com.midafen.google.business.user.LoginActivity;
import com.midafen.google.business.user.UserManager;
import com.midafen.google.common.utils.DisplayUtils;
import com.solmetec.library.base.activity.BaseToolBarActivity;
import com.solmetec.library.base.bean.EventBusMsgBean;
import com.solmetec.library.utils.Ln;
import com.solmetec.library.utils.StringUtils;
import com.solmetec.library.utils.UriUtils;

import java.lang.reflect.Method;
import java.net.URLEncoder;
import java.util.Calendar;

import org.greenrobot.eventbus.EventBus;

/**
 * Subclasses can override setLayout, initData and doBusiness; initData and doBusiness run at the
 * end of onCreate, and any replacement layout must still hold the error view ids, because
 * initErrorView uses those lookups without null checks.
 */
public class WebViewActivity extends BaseToolBarActivity implements View.OnClickListener {

    public WebView mWebView;
    public ProgressBar progressBar;
    public WebSettings mSettings;
    private static final String MKZ_UA = "mkzapp";
    public static final String KEY_TITLE = "title";
    public static final String KEY_URL = "url";
    /**
     * When this query parameter is "0", onCreate turns on the share toolbar.
     */
    public static final String IS_SHOWSHARE = "showShare";

    private TextView reLoadTv;//重新加载txt
    private LinearLayout mErrorView;//错误页面
    /**
     * The address exactly as passed in the intent, never the parameterized form; cookies, sharing
     * and the re-sync after login all use it.
     */
    public String url;

    /**
     * Captured from the WebView defaults in setupWebSettings; setUa builds the extended agent from
     * it.
     */
    public String userAgentString;

    /**
     * Last title reported by the page; onClick shares it as both title and description, and it
     * stays null until a title arrives.
     */
    public String h5Title;
    /**
     * Set in onCreate before super.onCreate runs; getCustomToolBarLayout reads it to pick the
     * share toolbar layout.
     */
    public boolean showShare = false;
    public String shareTitle = "";
    public String sharedescribe = "Your friends are using this app to read comics,Come here soon to " +
            "read more free comics\uFF01";

    private TextView webTitle;
    /**
     * Set by the error callbacks during a load and read in onPageFinished; the retry button clears
     * it before reloading.
     */
    private boolean isError = false;

    /**
     * Encodes url and title as query parameters of a "web" URI intent; onCreate reads them back
     * through getIntent().getData().
     */
    public static Intent genIntent(String url, String title) {
        UriUtils.Builder builder = new UriUtils.Builder("web");
        builder.appendParam(KEY_URL, url);
        builder.appendParam(KEY_TITLE, title);
        return builder.toIntent();
    }

    /**
     * Same as the two-argument form; onCreate enables the share toolbar only when showShare is the
     * literal "0".
     */
    public static Intent genIntent(String url, String title, String showShare) {
        UriUtils.Builder builder = new UriUtils.Builder("web");
        builder.appendParam(KEY_URL, url);
        builder.appendParam(KEY_TITLE, title);
        builder.appendParam(IS_SHOWSHARE, showShare);
        return builder.toIntent();
    }

    /**
     * Mirrors the title into the custom title view, which is null before onCreate finds it and may
     * be absent from the default toolbar layout.
     */
    @Override
    public void setTitle(CharSequence title) {
        super.setTitle(title);
        if (webTitle != null)
            webTitle.setText(title);
    }

    private WebChromeClient webChromeClient = new WebChromeClient() {

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            // Progress 100 hides the bar, and any lower value shows it with that value, so each
            // new load brings the bar back.
            if (newProgress == 100) {
                progressBar.setVisibility(View.GONE);//加载完网页进度条消失
            } else {
                progressBar.setVisibility(View.VISIBLE);
                progressBar.setProgress(newProgress);//设置进度值
            }

        }

        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);
            //接收网页标题
            h5Title = title;
            // A non-empty title in the intent takes priority, so the page title is applied only
            // when the intent data carries no title.
            Uri uri = getIntent().getData();
            if (uri != null) {
                String getTitle = uri.getQueryParameter(KEY_TITLE);
                if (!TextUtils.isEmpty(getTitle)) {
                    return;
                }
                if (title != null)
                    setTitle(title);
            }
        }

    };

    /**
     * Appends each device or app parameter only when the URL lacks it, so existing values stay.
     * For example, "…?platform=iOS" keeps platform=iOS and gains device_udid, device_name,
     * device_resolution, system_name, system_version, app_id and app_version.
     */
    private String wrapUrl(String url) {
        Uri originalUri = Uri.parse(url);
        Uri.Builder uriBuilder = Uri.parse(url).buildUpon();

        if(originalUri.getQueryParameter("device_udid") == null) {
            uriBuilder.appendQueryParameter("device_udid", BaseConfig.deviceId);
        }
        if(originalUri.getQueryParameter("device_name") == null) {
            uriBuilder.appendQueryParameter("device_name", BaseConfig.DEVICE_NAME);
        }
        if(originalUri.getQueryParameter("device_resolution") == null) {
            uriBuilder.appendQueryParameter("device_resolution", DisplayUtils.showDisplay);
        }
        if(originalUri.getQueryParameter("platform") == null) {
            uriBuilder.appendQueryParameter("platform", "Android");
        }
        if(originalUri.getQueryParameter("system_name") == null) {
            uriBuilder.appendQueryParameter("system_name", "Android");
        }
        if(originalUri.getQueryParameter("system_version") == null) {
            uriBuilder.appendQueryParameter("system_version", String.valueOf(Build.VERSION.SDK_INT));
        }
        if(originalUri.getQueryParameter("app_id") == null) {
            uriBuilder.appendQueryParameter("app_id", "104");
        }
        if(originalUri.getQueryParameter("app_version") == null) {
            uriBuilder.appendQueryParameter("app_version", BaseConfig.versionName);
        }
        return uriBuilder.toString();
    }

    private boolean needWrapUrl(String url) {
        if(url.startsWith("xmtj://mkz")) {
            return false;
        }
        return url.contains("mkz") && !url.contains("html");
    }

    private WebViewClient webViewClient = new WebViewClient() {

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            // isError reflects every error reported since it was last cleared, and is checked once
            // the load ends.
            if (isError) {
                mWebView.setVisibility(View.GONE);
                mErrorView.setVisibility(View.VISIBLE);
            } else {
                mErrorView.setVisibility(View.GONE);
                mWebView.setVisibility(View.VISIBLE);
                // Image hooks are injected only into pages that loaded without error.
                addImageClickListener(view);
            }
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Custom schemes are handed to UriUtils to open in-app screens; returning true stops
            // the WebView from trying to load them itself.
            if(url.startsWith("xmtj://mkz") || url.startsWith("app://")) {
                UriUtils.startActivityByUri(WebViewActivity.this, url);
                return true;
            }
            // Returning true cancels the original navigation, so only the parameterized URL is
            // loaded.
            if (needWrapUrl(url)) {
                view.loadUrl(wrapUrl(url));
                return true;
            }
            return super.shouldOverrideUrlLoading(view, url);
        }

        // The default implementation forwards to the String overload, so the scheme routing and
        // wrapping above also apply on API levels that call this variant.
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, final WebResourceRequest request) {
            return super.shouldOverrideUrlLoading(view, request);
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
            // Below API 23 this legacy callback marks the error; from 23 the request-based
            // overload below does it instead.
            if (Build.VERSION.SDK_INT >= 23) {
                //6.0以上的错误处理移到onReceivedError方法内
            } else {
                isError = true;
            }
        }

        @Override
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            super.onReceivedError(view, request, error);
            // Only a failure of the main document marks the page as failed, so broken images or
            // scripts still show the page.
            if (request.isForMainFrame()) {
                isError = true;
            }
        }

        @Override
        public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
            // Returning null lets the WebView load the resource itself, as the default does.
            if (url.startsWith("http") || url.startsWith("https")) {
                return super.shouldInterceptRequest(view, url);
            }
            return null;
        }
    };


    /**
     * Keeps the settings in mSettings and records the default user agent; setUa depends on both,
     * so it must run after this method.
     */
    protected void setupWebSettings(WebSettings settings) {
        mSettings = settings;
        settings.setBuiltInZoomControls(false);//隐藏缩放控件
        settings.setSupportZoom(false); //让webview不支持缩放
        settings.setSaveFormData(false);
        settings.setSavePassword(false);
        settings.setAllowFileAccess(true);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        settings.setPluginState(WebSettings.PluginState.ON);//浏览器支持flash插件
        settings.setLoadsImagesAutomatically(true);//自动加载图片
        settings.setJavaScriptEnabled(true);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        settings.setDomStorageEnabled(true);         //启用dom storage
        settings.setDatabaseEnabled(true);
        settings.setCacheMode(WebSettings.LOAD_DEFAULT);
        settings.setGeolocationEnabled(true);     //获取地理位置

        if (Build.VERSION.SDK_INT >= 16) {
            Class<?> clazz = settings.getClass();
            Method method = null;
            // Reflection calls setAllowUniversalAccessFromFileURLs(false) on API 16+, and any
            // exception is swallowed so setup carries on.
            try {
                method = clazz.getMethod("setAllowUniversalAccessFromFileURLs", boolean.class);
                if (method != null) {
                    method.invoke(settings, false);  //禁止文件URL跨源访问
                }
            } catch (Exception e) {

            }
        }

        if (Build.VERSION.SDK_INT >= 21) {
            // This setter exists only from API 21, hence the guard.
            settings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }

         if (Build.VERSION.SDK_INT > 16) {
            try {
                // Lets media start without a user tap; failures are ignored.
                settings.setMediaPlaybackRequiresUserGesture(false);
            } catch (Exception e) {

            }

        }
         userAgentString = settings.getUserAgentString();

    }


    /**
     * Registered in onCreate under the name "application", so page script calls these methods as
     * window.application.<name>.
     */
    public class JsInteration {
        @JavascriptInterface
        public void getUserInfo() {
            UserManager userManager = UserManager.getInstance();
            // A missing uid or sign opens login for result code 10001, and onActivityResult then
            // re-syncs the cookie and reloads; otherwise the cookie is refreshed for the current
            // address at once.
            if(TextUtils.isEmpty(userManager.getUid()) || TextUtils.isEmpty(userManager
                    .getSign())) {
                Intent loginIntent = new Intent(WebViewActivity.this, LoginActivity.class);
                startActivityForResult(loginIntent, 10001);
                return;
            }
                synCookies(url);
        }

        @JavascriptInterface
        public void integralShopRefreshUserInfo() {
            UserManager userManager = UserManager.getInstance();
            userManager.updateUserAllInfo(WebViewActivity.this);
        }



        @JavascriptInterface
        public void viewImage(String clickUrl, String[] allImgUrls) {
            // Only the clicked image is opened; the array of all image URLs is not used.
            viewBigImage(clickUrl);
        }

        @JavascriptInterface
        public void showShareDialog() {
            // Seconds since the epoch, not milliseconds.
            long currentTime = Calendar.getInstance().getTimeInMillis() / 1000;
            String uid = UserManager.getInstance().getUid();
            if (UserManager.getInstance().isLogin()) {
                // "currentTime=T&uid=U" is Base64 encoded without line breaks, then '/' becomes
                // "_a", '+' becomes "_b" and '=' becomes "_c", and the result is appended after
                // "#/register/?key=" in the shared link.
                String url_key = "currentTime=" + currentTime + "&uid=" + uid;
                url_key = Base64.encodeToString(url_key.getBytes(), Base64.NO_WRAP).replaceAll
                        ("/", "_a").replaceAll("\\+", "_b").replaceAll("=", "_c");
                ShareUtils.shareComic(WebViewActivity.this, "", shareTitle, sharedescribe, "", com.caldatec.google.R
                        .mipmap.mkz_pic_share_img, url + "#/register/?key=" + url_key);
            } else {
                // Not logged in: login opens without a result code, so nothing is shared after it
                // returns.
                Intent loginIntent = new Intent(WebViewActivity.this, LoginActivity.class);
                startActivity(loginIntent);
            }
        }

        @JavascriptInterface
        public void refreshCoupon(String isExchange) {
            // An empty or null value does nothing; otherwise fund info is refreshed and the value
            // is posted to EventBus subscribers in a message with code 0.
            if (!TextUtils.isEmpty(isExchange)) {
                UserManager userManager = UserManager.getInstance();
                userManager.updateFundInfo(WebViewActivity.this);
                EventBusMsgBean eventBusMsgBean = new EventBusMsgBean();
                eventBusMsgBean.setCode(0);
                eventBusMsgBean.setMsg(isExchange);
                EventBus.getDefault().post(eventBusMsgBean);
            }
        }
    }

    /**
     * Collects every img src into an array, cancels the default click, calls readImageUrl only if
     * the bridge defines it, and sets each onclick to pass the clicked src and the full array to
     * viewImage.
     */
    private void addImageClickListener(WebView webView) {
        webView.loadUrl("javascript:(function(){" +
                "var objs = document.getElementsByTagName(\"img\"); " +
                " var array=new Array(); " +
                "for(var i=0;i<objs.length;i++) " +
                "{"
                + "array[i]=objs[i].src;" +
                "objs[i].addEventListener('click',function(e){e.preventDefault();});" +
                "if(window.application.readImageUrl){window.application.readImageUrl(objs[i].src);} " +
                " objs[i].onclick=function(){  "
                + "window.application.viewImage(this.src,array);  " +
                "} " +
                "}" +
                "})()");
    }


    @Override
    protected int getCustomToolBarLayout() {
        // The share layout contains web_iv_share, which onCreate wires to onClick.
        if (showShare)
            return com.caldatec.google.R.layout.mkz_layout_share_toolbar_content;
        else
            return super.getCustomToolBarLayout();
    }

    //查看大图
    protected void viewBigImage(String bigImageUr) {
        //bigImageUr 大图url
        Intent intent = new Intent(this, ViewPicActivity.class);
        intent.putExtra("url", bigImageUr);
        intent.putExtra("urlFrom", "h5");
        startActivity(intent);
    }

    private void initErrorView() {
        // These ids must exist in the layout, because emptyTxt and reLoadTv are used without null
        // checks.
        mErrorView = (LinearLayout) findViewById(com.caldatec.google.R.id.error_view);
        TextView emptyTxt = (TextView) findViewById(com.velneren.R.id.error_txt);
        emptyTxt.setTextColor(getResources().getColor(com.velneren.R.color.mkz_gray8));
        reLoadTv = (TextView) findViewById(com.velneren.R.id.btn_action);
        reLoadTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The flag is cleared before reload so the next onPageFinished shows the page
                // again unless a new error arrives.
                isError = false;
                mErrorView.setVisibility(View.GONE);
                progressBar.setVisibility(View.VISIBLE);
                mWebView.reload();
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Uri intentUri = getIntent().getData();
        // Read before super.onCreate so that showShare is already set when the toolbar layout is
        // chosen.
        String h5Showshare = intentUri != null ? intentUri.getQueryParameter(IS_SHOWSHARE) : null;
        if (StringUtils.isNotEmpty(h5Showshare) && "0".equals(h5Showshare))
            showShare = true;

        super.onCreate(savedInstanceState);
        setContentView(setLayout());
        enableDivider(false);
        webTitle = (TextView) findViewById(com.caldatec.google.R.id.web_tv_title);
        ImageView share = (ImageView) findViewById(com.caldatec.google.R.id.web_iv_share);
        if (share != null)
            share.setOnClickListener(this);
        mWebView = (WebView) findViewById(com.midafen.novel.R.id.webview);
        progressBar = (ProgressBar) findViewById(com.caldatec.google.R.id.progress);
        WebSettings settings = mWebView.getSettings();
        setupWebSettings(settings);
        // The bridge is registered before any load, so the first page can already call it.
        mWebView.addJavascriptInterface(new JsInteration(), "application");
        mWebView.setWebChromeClient(webChromeClient);
        initErrorView();
        // Must follow setupWebSettings, which fills userAgentString and mSettings.
        setUa();

        // A missing data URI or an empty url ends the activity with RESULT_OK without loading
        // anything.
        if (intentUri != null) {
            String title = intentUri.getQueryParameter(KEY_TITLE);
            if (TextUtils.isEmpty(title))
                title = getString(com.midafen.novel.R.string.mkz_title_default);
            url = intentUri.getQueryParameter(KEY_URL);
            if (!TextUtils.isEmpty(url)) {
                setTitle(title);
                // The cookie is written for the plain address before the possibly parameterized
                // one is loaded.
                synCookies(url);
                loadUrl(mWebView, url);
            } else {
                setResult(RESULT_OK);
                finish();
            }
        } else {
            setResult(RESULT_OK);
            finish();

        }
        mWebView.setWebViewClient(webViewClient);
        initData();
        doBusiness();
    }

    @Override
    public void onBackPressed() {
        // Back steps through the WebView history first and leaves the activity only when the
        // history is empty.
        if (mWebView != null && mWebView.canGoBack()) {
            mWebView.goBack();
        } else {
            super.onBackPressed();
        }

    }

    @Override
    protected void onDestroy() {
        if (mWebView != null) {
            mWebView.destroy();
        }
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The result code is not checked; the reload happens only if a uid now exists.
        if (requestCode == 10001 && StringUtils.isNotEmpty(UserManager.getInstance().getUid())) {
            synCookies(url);
            mWebView.reload();
        }
    }

    private void loadUrl(WebView webView, String url) {
        // Shares the needWrapUrl and wrapUrl rule with shouldOverrideUrlLoading, so the first load
        // and later link clicks are parameterized alike.
        if (needWrapUrl(url)) {
            webView.loadUrl(wrapUrl(url));
        } else {
            webView.loadUrl(url);
        }
    }

    protected int setLayout() {
        return com.caldatec.google.R.layout.mkz_activity_webview;
    }

    protected void doBusiness() {
    }

    protected void initData() {
    }

    public void setUa() {
        // The "app_id" check keeps the suffix from being added twice. For example,
        // "...Safari/537.36" becomes "...Safari/537.36;app_id=104;app_version=" plus versionName.
        if (userAgentString != null && !userAgentString.contains("app_id")) {
            if (mSettings == null || userAgentString == null)
                return;
            String appId = "104", appVersion = BaseConfig.versionName;
            String newUserAgent = userAgentString + ";app_id=" + appId + ";app_version=" + appVersion;
            Ln.d("DataOpt", "webUa信息为：" + newUserAgent);
            mSettings.setUserAgentString(newUserAgent);
        }
    }

    /**
     * 同步一下cookie
     */
    public void synCookies(String url) {
        // Reads the static UserManager fields rather than getInstance(), and returns without
        // touching cookies when no uid is set.
        if(TextUtils.isEmpty(UserManager.mUid)) {
            return;
        }
        // Before API 21, CookieSyncManager must exist before cookies are written and synced.
        if (Build.VERSION.SDK_INT < 21) {
            CookieSyncManager.createInstance(this);
        }
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);
        // All session cookies are removed first, not just this one, before the login cookie is
        // written.
        if (Build.VERSION.SDK_INT < 21) {
            cookieManager.removeSessionCookie();
        } else {
            cookieManager.removeSessionCookies(null);
        }
        //uid:LoginSign
        String LoginSign = UserManager.mUid + ":" + UserManager.mSign;
        String loginSignKey = "LOGINSIGN";

        // The value is "uid:sign", URL-encoded, so uid 5 and sign ab give "LOGINSIGN=5%3Aab".
        cookieManager.setCookie(url, loginSignKey + "=" + URLEncoder.encode(LoginSign));
        // Persists the cookie: sync() before API 21, flush() after.
        if (Build.VERSION.SDK_INT < 21) {
            CookieSyncManager.getInstance().sync();
        } else {
            cookieManager.flush();
        }
    }

    @Override
    public void onClick(View view) {
        int i = view.getId();
        if (i == com.caldatec.google.R.id.web_iv_share) {
            // Shares the plain address with the launcher icon, using the page title as both title
            // and description.
            ShareUtils.shareComic(this, "", h5Title, h5Title, "", com.caldatec.google.R.mipmap.mkz_ic_launcher, url);
        }
    }
}
