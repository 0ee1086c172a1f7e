/*
 * Renders account records of any AccountRecord subtype in one shared row layout, and subclasses
 * only fix the record type. Each row shows the record's type text and amount, plus its creation
 * time followed by its content. A top divider marks only the first row.
 */
package com.midafen.google.business.user.account;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.midafen.google.bean.record.AccountRecord;
import com.caldatec.google.R;
import com.solmetec.library.base.adapter.BaseListAdapter;
import com.solmetec.library.utils.MkzTimeUtils;

import java.text.SimpleDateFormat;

public abstract class RecordListAdapter<T extends AccountRecord> extends BaseListAdapter<T> {
    /**
     * One formatter is built per adapter and reused for every row.
     */
    private SimpleDateFormat dateFormat = MkzTimeUtils.buildSimpleDateFormat("yyyy.MM.dd HH:mm");

    public RecordListAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Holder holder;
        if (null == convertView) {
            convertView = inflater.inflate(R.layout.mkz_layout_account_record_item, parent, false);
            holder = new Holder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }
        // The divider is set on both paths because rows are recycled; only the row at position 0
        // shows it.
        holder.topDivider.setVisibility(position == 0 ? View.VISIBLE : View.GONE);
        final AccountRecord record = getItem(position);
        holder.contentTextView.setText(record.getShowType());
        holder.valueTextView.setText(record.getShowAmount());
        // createTime is in seconds and is scaled in long arithmetic. For example, 60 becomes 60000
        // ms, one minute after the epoch; it is formatted, then followed by a space and the
        // content text.
        holder.timeTextView.setText(dateFormat.format(record.getCreateTime() * 1000L) + " " + record.getContent());
        return convertView;
    }

    /**
     * Being static, the holder keeps no reference to the adapter. One is built per inflated row
     * and stored on its tag.
     */
    private static class Holder {
        final TextView valueTextView;
        final ImageView valueTagImageView;
        final TextView contentTextView;
        final TextView timeTextView;
        final View topDivider;

        Holder(View convertView) {
            valueTextView = convertView.findViewById(R.id.value);
            valueTagImageView = convertView.findViewById(R.id.value_tag);
            contentTextView = convertView.findViewById(com.github.R.id.content);
            timeTextView = convertView.findViewById(com.github.R.id.time);
            topDivider = convertView.findViewById(R.id.top_divider);
        }
    }
}
