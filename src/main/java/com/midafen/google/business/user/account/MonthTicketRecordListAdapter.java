/*
 * Binds month ticket record rows with RecordListAdapter's display logic, adding nothing of its
 * own.
 */
package com.midafen.google.business.user.account;

import android.content.Context;

import com.midafen.google.bean.record.MonthTicketRecord;

public class MonthTicketRecordListAdapter extends RecordListAdapter<MonthTicketRecord> {
    public MonthTicketRecordListAdapter(Context context) {
        super(context);
    }
}
