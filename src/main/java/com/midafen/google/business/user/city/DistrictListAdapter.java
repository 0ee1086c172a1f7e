/*
 * Binds each City in the list to the shared city row layout, showing its name. A holder in each
 * row's view tag lets recycled rows skip the id lookup. There is only one row type, so every
 * convertView can be reused as is.
 */
package com.midafen.google.business.user.city;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.midafen.google.bean.city.City;
import com.caldatec.google.R;
import com.solmetec.library.base.adapter.BaseListAdapter;

import java.util.List;

public class DistrictListAdapter extends BaseListAdapter<City> {

    public DistrictListAdapter(Context context, List<City> data) {
        super(context, data);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        CityHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.mkz_layout_city_list_item, parent, false);
            holder = new CityHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (CityHolder) convertView.getTag();
        }
        City city = getItem(position);
        holder.cityTextView.setText(city.getName());
        return convertView;
    }

    private final class CityHolder {
        final TextView cityTextView;

        CityHolder(View itemView) {
            // The row layout's own divider is hidden because DistrictListActivity sets ListView
            // dividers, and showing both would draw two lines.
            itemView.findViewById(R.id.divider).setVisibility(View.GONE);
            cityTextView = (TextView) itemView.findViewById(com.github.R.id.text);
        }
    }

}
