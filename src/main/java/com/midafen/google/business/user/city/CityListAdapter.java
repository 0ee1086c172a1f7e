/*
 * Draws one list that mixes two kinds of rows: String items become first-letter section headers,
 * and every other item is cast to City and shows its name. getItemViewType picks the row kind from
 * the item's runtime class. getView inflates the matching layout and keeps a holder in the view
 * tag, so recycled rows skip findViewById.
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

public class CityListAdapter extends BaseListAdapter<Object> {

    private static final int TYPE_CITY = 0;
    private static final int TYPE_CITY_ALPHA = 1;

    public CityListAdapter(Context context, List<Object> data) {
        super(context, data);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Because getViewTypeCount reports 2 types, the list only passes back a convertView of the
        // same type, which makes the holder casts below valid.
        if (getItemViewType(position) == TYPE_CITY) {
            CityHolder holder;
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.mkz_layout_city_list_item, parent, false);
                holder = new CityHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (CityHolder) convertView.getTag();
            }
            City city = (City)getItem(position);
            holder.cityTextView.setText(city.getName());
        } else {
            AlphaHolder holder;
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.mkz_layout_city_list_alpha_item, parent, false);
                holder = new AlphaHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (AlphaHolder) convertView.getTag();
            }
            holder.alphaTextView.setText((String)getItem(position));
        }
        return convertView;
    }

    @Override
    public int getItemViewType(int position) {
        // Any String counts as a section letter; every other object falls through to TYPE_CITY and
        // must be a City, or the cast in getView fails.
        if (getItem(position) instanceof String) {
            return TYPE_CITY_ALPHA;
        }
        return TYPE_CITY;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    private final class CityHolder {
        final TextView cityTextView;

        CityHolder(View itemView) {
            cityTextView = (TextView) itemView.findViewById(com.github.R.id.text);
        }
    }

    private final class AlphaHolder {
        final TextView alphaTextView;

        AlphaHolder(View itemView) {
            // The letter row's root view is itself the TextView, so it is cast directly instead of
            // being looked up by id.
            alphaTextView = (TextView) itemView;
        }
    }

}
