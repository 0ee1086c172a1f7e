/*
 * Screen for fee chapters picked for download; its buy button opens the VIP purchase screen. The
 * chapter list arrives as a Serializable extra built by genIntent, and onCreate finishes the
 * activity if that extra is missing. initBuyInfo builds a map from chapter id to the price to pay.
 * The map is rebuilt when the user comes back from the purchase screen logged in and now VIP.
 */
package com.midafen.google.business.cache;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.midafen.google.base.activity.BaseToolBarActivity;
import com.midafen.google.business.pay.ChargeVipActivity;
import com.midafen.google.business.user.UserManager;
import com.caldatec.google.R;
import com.solmetec.library.greendao_bean.ChapterCacheInfo;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;

/**
 * 需要付费下载的章节，点击购买时跳转去开通会员
 */
public class BuyCacheChapterActivity extends BaseToolBarActivity implements View.OnClickListener {
    private static final String EXTRA_COMIC_NAME = "extra_comic_name";
    private static final String EXTRA_COMIC_ID = "extra_comic_id";
    private static final String EXTRA_FEE_CHAPTER_LIST = "extra_fee_chapter_list";
    private static final String EXTRA_AUTO = "extra_auto_cache";

    /**
     * Request code that onActivityResult uses to recognise the return from the purchase screen.
     */
    private static final int REQUEST_BUY_VIP = 101;


    private List<ChapterCacheInfo> feeList;
    /**
     * Maps chapter id to the price to pay; initBuyInfo replaces it on each call.
     */
    private HashMap<String, Integer> buyChapterIdList;

    /**
     * The list must be Serializable at runtime, because it is cast before being put into the
     * intent.
     */
    public static Intent genIntent(Context context, String comicName, String comicId, boolean auto, List<ChapterCacheInfo> feeList) {
        Intent intent = new Intent(context, BuyCacheChapterActivity.class);
        intent.putExtra(EXTRA_COMIC_NAME, comicName);
        intent.putExtra(EXTRA_COMIC_ID, comicId);
        intent.putExtra(EXTRA_FEE_CHAPTER_LIST, (Serializable) feeList);
        intent.putExtra(EXTRA_AUTO, auto);

        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(com.midafen.novel.R.string.mkz_title_buy_cache_chapter);
        setContentView(R.layout.mkz_activity_buy_cache_chapter);
        feeList = (List<ChapterCacheInfo>) getIntent().getSerializableExtra(EXTRA_FEE_CHAPTER_LIST);

        updateView();
    }

    private void updateView() {
        // Without the extra there is nothing to price, so the screen closes.
        if (feeList == null) {
            finish();
            return;
        }

        initBuyInfo();
    }

    /**
     * 设置付费信息
     */
    private void initBuyInfo() {
        final boolean vip = UserManager.getInstance().isVip();

        buyChapterIdList = new HashMap<>();
        for (ChapterCacheInfo cacheInfo : feeList) {
            // Free chapters are skipped. VIP users pay nothing for VIP chapters and 80% rounded up
            // for the others, e.g. price 7 gives ceil(5.6) = 6. Non-VIP users pay the full price.
            if (cacheInfo.getPrice() > 0) {
                if (vip) {
                    if (!cacheInfo.isVip()) {
                        buyChapterIdList.put(cacheInfo.getChapterId(), (int) Math.ceil(cacheInfo.getPrice() * 0.8F));
                    }
                } else {
                    buyChapterIdList.put(cacheInfo.getChapterId(), cacheInfo.getPrice());
                }
            }
        }

        ((Button) findViewById(R.id.buy)).setOnClickListener(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        switch (requestCode) {
            case REQUEST_BUY_VIP:
                final UserManager um = UserManager.getInstance();
                // Prices are recomputed only for a logged-in user who is now VIP; otherwise the
                // map stays as it was.
                if (UserManager.isLogin()) {
                    if (um.isVip()) {
                        updateView();
                    }
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.buy) {
            Intent intent = new Intent(this, ChargeVipActivity.class);
            startActivityForResult(intent, REQUEST_BUY_VIP);
        }
    }
}
