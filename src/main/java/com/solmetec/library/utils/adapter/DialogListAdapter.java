/*
 * Feeds an AdapterView with one row per entry of items. Each row shows the text and, when picList
 * has a non-null resource at the same index, that icon; otherwise the icon is hidden. Rows are
 * reused through convertView, so every getView call sets the text and the icon state again.
 */
package com.solmetec.library.utils.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.solmetec.library.R;

import java.util.List;

/**
 * Rows of the bottom choice dialog: an icon (from picList, same index) and the item text.
 */
public class DialogListAdapter extends BaseAdapter {

    private final LayoutInflater inflater;
    private final List<String> items;
    private final List<Integer> picList;

    public DialogListAdapter(Context context, List<String> items, List<Integer> picList) {
        this.inflater = LayoutInflater.from(context);
        this.items = items;
        this.picList = picList;
    }

    @Override
    public int getCount() {
        // A null items list counts as empty, so the list shows no rows.
        return items == null ? 0 : items.size();
    }

    @Override
    public String getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position itself is the id, so ids follow positions rather than the items.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.mkz_layout_dialog_list_pic_item, parent, false);
        }
        ImageView icon = (ImageView) convertView.findViewById(R.id.icon);
        TextView text = (TextView) convertView.findViewById(R.id.text);
        text.setText(getItem(position));
        // picList may be shorter than items or hold nulls, and such rows hide the icon. Visibility
        // is set in both branches because a recycled row may still show the previous row's icon.
        if (picList != null && position < picList.size() && picList.get(position) != null) {
            icon.setVisibility(View.VISIBLE);
            icon.setImageResource(picList.get(position));
        } else {
            icon.setVisibility(View.GONE);
        }
        return convertView;
    }
}
