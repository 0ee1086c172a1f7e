/*
 * Filters advert and promotion-notice lists, copying into a caller-supplied result list only the
 * items whose time window contains the current moment and, for adverts, whose network, user-id and
 * VIP conditions also pass. matchAdvertData and matchNoticeData walk the input in order and append
 * matches without clearing result.
 */
package com.solmetec.library.utils;

import android.text.TextUtils;
import android.util.Log;

import com.solmetec.library.base.BaseApplication;
import com.solmetec.library.base.bean.PromotionNotice;
import com.solmetec.library.base.bean.ReadAdvert;

import java.util.Arrays;
import java.util.List;

public class MkzAdUtils {

    public static MkzAdUtils mkzAdUtils;

    /**
     * Lazily creates one shared instance on the first call; the class keeps no per-call state of
     * its own.
     */
    public static MkzAdUtils getInstance() {
        if (mkzAdUtils == null) {
            mkzAdUtils = new MkzAdUtils();
        }

        return mkzAdUtils;
    }

    /**
     * Both bounds are epoch seconds held as text and the test is strict: with start 100 and end
     * 200, now 150 matches while now 100 or 200 does not. Non-numeric text throws
     * NumberFormatException.
     */
    public boolean isEffectiveDate(String start_time, String end_time) {
        long curDateTime = System.currentTimeMillis() / 1000;

        long starts = Long.parseLong(start_time);
        long ends = Long.parseLong(end_time);
        if (curDateTime>starts && curDateTime < ends) {
            return true;
        }
        return false;
    }

    public boolean isMatch(ReadAdvert cartoonBuyAdvert, String adstyle) {
        boolean isNetCanUse = NetworkUtils.isNetworkAvailable(BaseApplication.getInstance());
        boolean result = false;
        // Adverts of type "2" are skipped while offline; other types ignore network state.
        if ("2".equals(cartoonBuyAdvert.getType()) && !isNetCanUse) {
            return result;
        }

        if (!adstyle.equals(cartoonBuyAdvert.getType())) {
            return result;
        }

        cartoonBuyAdvert.getCitycode().split(",");
        String[] uids = cartoonBuyAdvert.getUid().split(",");
        // The first uid entry is read as a boolean flag: "true,5,9" admits only users 5 and 9,
        // while "false,5" admits everyone except 5; an empty uid admits everyone. VIP users are
        // also excluded from adverts whose vip is not "0".
        if ((TextUtils.isEmpty(cartoonBuyAdvert.getUid())
                || (Boolean.parseBoolean(Arrays.asList(uids).get(0)) && Arrays.asList(uids).contains(BaseUserManager.mUid))
                || (!Boolean.parseBoolean(Arrays.asList(uids).get(0)) && !Arrays.asList(uids).contains(BaseUserManager.mUid)))
                && isEffectiveDate(cartoonBuyAdvert.getStart_time(), cartoonBuyAdvert.getEnd_time())
                && !(BaseUserManager.misVip && !"0".equals(cartoonBuyAdvert.getVip()))) {
            result = true;
        }
        return result;
    }

    private <T extends ReadAdvert> void matchAdvert(T cartoonBuyAdvert, List<T> result) {
        // Passing the advert's own type as adstyle makes the type comparison in isMatch always
        // pass, so only the other conditions decide.
        if (isMatch(cartoonBuyAdvert, cartoonBuyAdvert.getType())) {
            result.add(cartoonBuyAdvert);
        }
    }

    public <T extends ReadAdvert> void matchAdvertData(List<T> cartoonBuyAdverts, List<T> result) {

        for (int i = 0; i < cartoonBuyAdverts.size(); i++) {
            Log.i("mkzadUtils", "i == " + i);
            matchAdvert(cartoonBuyAdverts.get(i), result);
        }

    }

    public void matchNoticeData(List<PromotionNotice> cartoonBuyAdverts, List<PromotionNotice> result) {
        for (int i = 0; i < cartoonBuyAdverts.size(); i++) {
            Log.i("mkzadUtils", "i == " + i);
            matchNotice(cartoonBuyAdverts.get(i), result);
        }
    }

    private void matchNotice(PromotionNotice promotionNotice, List<PromotionNotice> result) {
        if (isNoticeMatch(promotionNotice)) {
            result.add(promotionNotice);
        }
    }

    public boolean isNoticeMatch(PromotionNotice promotionNotice) {
        boolean result = false;
        String start = promotionNotice.getStart_time();
        String end = promotionNotice.getEnd_time();
        if (isEffectiveDate(start, end)) {
            result = true;
        }
        return result;
    }

}
