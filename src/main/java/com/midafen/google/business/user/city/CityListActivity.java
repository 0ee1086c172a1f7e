/*
 * Hosts the city-picking fragment under a toolbar and passes a district choice back to whoever
 * opened it. genIntent stores the current city name as an extra, and onCreate hands it to
 * CityListFragment. That fragment may start DistrictListActivity through this activity with
 * REQUEST_CODE_SELECT_DISTRICT. onActivityResult then forwards that result and closes this screen.
 */
package com.midafen.google.business.user.city;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.midafen.google.base.activity.BaseToolBarActivity;

public class CityListActivity extends BaseToolBarActivity {

    private static final String EXTRA_SELECTED_CITY = "extra_selected_city";
    public static final int REQUEST_CODE_SELECT_DISTRICT = 111;

    public static Intent genIntent(Context context, String selectedCity) {
        Intent intent = new Intent(context, CityListActivity.class);
        intent.putExtra(EXTRA_SELECTED_CITY, selectedCity);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(com.midafen.novel.R.string.mkz_title_city_list);
        setContentView(com.velneren.R.layout.mkz_activity_content);

        final String selectedCity = getIntent().getStringExtra(EXTRA_SELECTED_CITY);
        // Uses replace rather than add, so the content container holds only this one fragment.
        getSupportFragmentManager().beginTransaction()
                .replace(com.github.R.id.content, CityListFragment.newInstance(selectedCity))
                .commit();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful result that carries data for the district request is forwarded; a
        // cancelled district pick leaves the city list open.
        if (requestCode == REQUEST_CODE_SELECT_DISTRICT && resultCode == RESULT_OK && data != null) {
            setResult(RESULT_OK, data);
            finish();
        }
    }

    @Override
    protected int activityTheme() {
        return com.midafen.novel.R.style.MkzToolBarStyle_Gray;
    }
}
