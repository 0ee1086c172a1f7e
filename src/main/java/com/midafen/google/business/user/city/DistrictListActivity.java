/*
 * Lists the child entries of one City and returns the one tapped. genIntent puts the parent City
 * into the intent, and onCreate reads it back as a Serializable and hands its child list to
 * DistrictListAdapter. onItemClick returns the chosen child under EXTRA_DISTRICT and the parent's
 * name under EXTRA_CITY_NAME through setResult, then finishes. CityListActivity forwards that
 * result to its own caller.
 */
package com.midafen.google.business.user.city;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.midafen.google.base.activity.BaseToolBarActivity;
import com.midafen.google.bean.city.City;

public class DistrictListActivity extends BaseToolBarActivity implements AdapterView.OnItemClickListener {

    public static final String EXTRA_DISTRICT = "extra_district";
    public static final String EXTRA_CITY_NAME = "extra_city_name";

    private static final String EXTRA_SELECTED_CITY = "extra_selected_city";
    /**
     * Parent city whose children are shown; kept so onItemClick can add its name to the result.
     */
    private City city;

    public static Intent genIntent(Context context, City city) {
        Intent intent = new Intent(context, DistrictListActivity.class);
        intent.putExtra(EXTRA_SELECTED_CITY, city);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(com.midafen.novel.R.string.mkz_title_city_list);
        setContentView(com.caldatec.google.R.layout.mkz_activity_district_list);
        ListView listView = (ListView) findViewById(com.midafen.novel.R.id.list);
        listView.setSelector(com.midafen.novel.R.color.mkz_transparent);
        listView.setDividerHeight(1);
        listView.setDivider(getResources().getDrawable(com.midafen.novel.R.drawable.mkz_bg_list_divider));
        listView.setOnItemClickListener(this);
        city = (City)getIntent().getSerializableExtra(EXTRA_SELECTED_CITY);
        // Expects the extra to be present with a child list; CityListFragment opens this screen
        // only for cities whose child list is not empty.
        listView.setAdapter(new DistrictListAdapter(this, city.getChildList()));
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // No header views are added here, so the click position indexes the adapter directly.
        if (parent.getAdapter() instanceof DistrictListAdapter) {
            DistrictListAdapter listAdapter = (DistrictListAdapter) parent.getAdapter();
            City city = listAdapter.getItem(position);
            Intent intent = new Intent();
            intent.putExtra(EXTRA_DISTRICT, city);
            // this.city is the parent passed in, not the tapped child held in the local variable.
            intent.putExtra(EXTRA_CITY_NAME, this.city.getName());
            setResult(RESULT_OK, intent);
            finish();
        }
    }

    @Override
    protected int activityTheme() {
        return com.midafen.novel.R.style.MkzToolBarStyle_Gray;
    }
}
