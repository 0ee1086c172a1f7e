/*
 * Robolectric test that calls WXPayEntryActivity's pay-result callback directly and counts local
 * broadcasts of ACTION_PAY_RESULT. A cancelled answer must send no broadcast, and a paid answer
 * must send exactly one. After the paid answer the activity must also be finishing.
 */
package com.caldatec.google.wxapi;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayResp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.atomic.AtomicInteger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class WXPayEntryActivityTest {

    @Test
    public void onlyAPaidAnswerIsBroadcast() {
        // An atomic counter, because the anonymous receiver needs a final holder whose value it
        // can change.
        final AtomicInteger results = new AtomicInteger();
        WXPayEntryActivity activity = Robolectric.buildActivity(WXPayEntryActivity.class).setup().get();
        LocalBroadcastManager.getInstance(activity).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                results.incrementAndGet();
            }
        }, new IntentFilter(WXPayEntryActivity.ACTION_PAY_RESULT));

        PayResp cancelled = new PayResp();
        cancelled.errCode = BaseResp.ErrCode.ERR_USER_CANCEL;
        activity.onResp(cancelled);
        // LocalBroadcastManager delivers through a main-looper message, so the looper is drained
        // before the count is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, results.get());

        PayResp paid = new PayResp();
        paid.errCode = BaseResp.ErrCode.ERR_OK;
        activity.onResp(paid);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, results.get());
        // Checked only after the paid answer; the cancelled case asserts nothing about finishing.
        assertTrue(activity.isFinishing());
    }
}
