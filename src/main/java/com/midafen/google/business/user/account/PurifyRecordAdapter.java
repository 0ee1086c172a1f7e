/*
 * Renders ReadTicketRecord rows with RecordListAdapter's shared row layout and binding, adding
 * nothing.
 */
package com.midafen.google.business.user.account;

import android.content.Context;

import com.midafen.google.bean.record.ReadTicketRecord;

public class PurifyRecordAdapter extends RecordListAdapter<ReadTicketRecord> {

    public PurifyRecordAdapter(Context context) {
        super(context);
    }
}
