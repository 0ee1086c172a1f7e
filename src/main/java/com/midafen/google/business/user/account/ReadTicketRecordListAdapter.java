/*
 * Fixes RecordListAdapter to ReadTicketRecord, so these rows use its shared layout and binding.
 */
package com.midafen.google.business.user.account;

import android.content.Context;

import com.midafen.google.bean.record.ReadTicketRecord;

public class ReadTicketRecordListAdapter extends RecordListAdapter<ReadTicketRecord> {
    public ReadTicketRecordListAdapter(Context context) {
        super(context);
    }
}
