/*
 * Fixes RecordListAdapter to ChargeVipRecord, reusing its shared row layout and binding unchanged.
 */
package com.midafen.google.business.user.account;

import android.content.Context;

import com.midafen.google.bean.record.ChargeVipRecord;

public class VipRecordListAdapter extends RecordListAdapter<ChargeVipRecord> {
    public VipRecordListAdapter(Context context) {
        super(context);
    }
}
