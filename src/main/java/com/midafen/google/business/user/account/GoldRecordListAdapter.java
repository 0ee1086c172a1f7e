/*
 * Binds gold record rows by reusing RecordListAdapter's display logic unchanged.
 */
package com.midafen.google.business.user.account;

import android.content.Context;

import com.midafen.google.bean.record.GoldRecord;

public class GoldRecordListAdapter extends RecordListAdapter<GoldRecord> {
    public GoldRecordListAdapter(Context context) {
        super(context);
    }
}
