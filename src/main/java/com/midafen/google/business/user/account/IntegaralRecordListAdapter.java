/*
 * Binds integral record rows using RecordListAdapter's display logic, with no changes of its own.
 */
package com.midafen.google.business.user.account;

import android.content.Context;

import com.midafen.google.bean.record.IntegralRecord;

public class IntegaralRecordListAdapter extends RecordListAdapter<IntegralRecord> {
    public IntegaralRecordListAdapter(Context context) {
        super(context);
    }
}
