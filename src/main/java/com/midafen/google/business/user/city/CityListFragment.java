/*
 * Loads provinces, flattens them into cities sorted by pinyin and grouped under first-letter
 * headers, and lets the user pick one. onViewCreated wires the list, the letter bar and a floating
 * letter overlay. loadData fetches the provinces, and updateListData builds the adapter rows plus
 * sectionNames and sectionPositions. The scroll listener and the letter bar both read those two
 * lists to show the current letter or jump to a section. Tapping a city with no children finishes
 * the host with it; otherwise DistrictListActivity is opened for a finer pick.
 */
package com.midafen.google.business.user.city;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.midafen.google.bean.city.City;
import com.midafen.google.common.retrofit.MkzRetrofit;
import com.midafen.google.common.views.QuickAlphabeticBar;
import com.solmetec.library.base.fragment.BaseDetailFragment;
import com.solmetec.library.utils.CollectionUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.TreeSet;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class CityListFragment extends BaseDetailFragment implements AdapterView.OnItemClickListener {

    private static final String ARGS_SELECTED_CITY = "args_selected_city";
    public List<String> sectionNames;
    public List<Integer> sectionPositions;
    private ListView listView;
    private QuickAlphabeticBar quickAlphabeticBar;
    private Handler handler;
    private TextView overlayTextView;
    private static final long ALPHA_OVERLAY_DELAYED = 500L;
    /**
     * Provinces with these ids appear as a single converted entry instead of being expanded into
     * their child cities.
     */
    private static final List<Integer> MUNICIPALITY_LIST = Arrays.asList(110000, 120000,
            310000, 500000, 710000, 810000, 820000);
    /**
     * Number of list header views in front of the adapter rows: 1 when a selected-city header is
     * added, otherwise 0. It is added to every section position so those match ListView positions.
     */
    private int position;// header占位

    public static CityListFragment newInstance(String city) {
        CityListFragment fragment = new CityListFragment();
        Bundle args = new Bundle();
        args.putString(ARGS_SELECTED_CITY, city);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        handler = new Handler();
    }

    @Override
    protected View createContentView(ViewGroup container) {
        return LayoutInflater.from(getContext()).inflate(
                com.caldatec.google.R.layout.mkz_fragment_city_list, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        listView = (ListView) view.findViewById(com.midafen.novel.R.id.list);
        listView.setDividerHeight(0);
        listView.setSelector(com.midafen.novel.R.color.mkz_transparent);
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // isOnScrollList is true while the list moves. The overlay is hidden only when
                // scrolling stops and the letter bar is not being held.
                isOnScrollList = scrollState != SCROLL_STATE_IDLE;
                if (!isOnScrollLetter && scrollState == SCROLL_STATE_IDLE) {
                    dismissAlphaTip();
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // While the letter bar is driving the list, scroll callbacks are ignored so the
                // overlay keeps the letter chosen on the bar.
                if (isOnScrollLetter) {
                    return;
                }
                if (listView != null && listView.getAdapter() != null) {
                    if (isOnScrollList) {
                        showAlphaTip(firstVisibleItem);
                    }
                }
            }
        });
        listView.setOnItemClickListener(this);

        quickAlphabeticBar = (QuickAlphabeticBar) view.findViewById(com.caldatec.google.R.id.quick_alpha_bar);
        quickAlphabeticBar.setTextSizeAndColor(getContext().getResources()
                .getColor(com.midafen.novel.R.color.mkz_gray4), 24);
        quickAlphabeticBar.setOnTouchingLetterChangedListener(new QuickAlphabeticBar.OnTouchingLetterChangedListener() {
            @Override
            public void onTouchingLetterChanged(int index) {
                isOnScrollLetter = true;
                // The bar's letters are sectionNames in order, so a bar index points at the
                // matching entry in sectionPositions.
                int pos = sectionPositions.get(index);
                listView.setSelection(pos);
                showAlphaTip(pos);
            }

            @Override
            public void onActionUp() {
                isOnScrollLetter = false;
                dismissAlphaTip();
            }
        });
        overlayTextView = (TextView) view.findViewById(com.caldatec.google.R.id.overlay_alpha_text);

        // The header row is added only for a non-empty selected city. If no arguments are set,
        // position keeps its default of 0.
        if (getArguments() != null) {
            String selectedCity = getArguments().getString(ARGS_SELECTED_CITY, null);
            if (!TextUtils.isEmpty(selectedCity)) {
                View headerView = LayoutInflater.from(getContext()).inflate(
                        com.caldatec.google.R.layout.mkz_layout_city_list_header, null);
                TextView selectedCityView = (TextView) headerView.findViewById(com.caldatec.google.R.id.selected_city);
                selectedCityView.setText(selectedCity);
                listView.addHeaderView(headerView);
                position = 1;
            } else {
                position = 0;
            }
        }
        sectionNames = new ArrayList<>();
        sectionPositions = new ArrayList<>();
    }

    private boolean isOnScrollLetter;
    private boolean isOnScrollList;
    /**
     * Removing any pending hide before posting restarts the 500 ms delay, so repeated stops within
     * that time hide the overlay only once.
     */
    private void dismissAlphaTip() {
        handler.removeCallbacks(mAlphaOverlayRunnable);
        handler.postDelayed(mAlphaOverlayRunnable, ALPHA_OVERLAY_DELAYED);
    }

    /**
     * Finds the first section whose row lies past the given item; the section before it is the one
     * containing that item. Example: sectionPositions [1,5,7], item 3 → i=1 → shows
     * sectionNames[0]. If i is 0, the item is above the first letter, such as the selected-city
     * header, and nothing is shown.
     */
    private void showAlphaTip(int firstVisibleItem) {
        for (int i = 0; i < sectionPositions.size(); i++) {
            if (sectionPositions.get(i) > firstVisibleItem) {
                if (i >= 1 && i < sectionNames.size() + 1) {
                    if (!TextUtils.isEmpty(sectionNames.get(i - 1))) {
                        overlayTextView.setText(sectionNames.get(i - 1));
                        overlayTextView.setVisibility(View.VISIBLE);
                    }
                }
                break;
            }
        }
    }

    private final Runnable mAlphaOverlayRunnable = new Runnable() {
        @Override
        public void run() {
            overlayTextView.setVisibility(View.GONE);
        }
    };

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Sets the starting state before the first fetch; loadData moves it on to 1, 3 or 4
        // depending on the outcome.
        setState(2);
        loadData();
    }

    @Override
    protected void clickErrorRefresh() {
        loadData();
    }

    private void loadData() {
        // The request runs on the io scheduler and results arrive on the main thread, so both
        // callbacks may touch views.
        MkzRetrofit.getInstance(getContext()).getProvinceList()
                .compose(this.<List<City>>avoidStateLoss())
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<List<City>>() {
                    @Override
                    public void call(List<City> data) {
                        if (CollectionUtils.isEmpty(data)) {
                            setState(3);
                        } else {
                            setState(1);
                            updateListData(data);
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        setState(4);
                    }
                });
    }

    private void updateListData(List<City> data) {
        List<Object> listData = new ArrayList<>();

        // Sorts by pinyin and breaks ties by id compared as text. Cities that share a pinyin but
        // differ in id both stay, while an equal pinyin and id collapse to one entry. Text
        // comparison orders "12" before "9".
        TreeSet<City> treeSet = new TreeSet<>(new Comparator<City>() {
            @Override
            public int compare(City lhs, City rhs) {
                int result = lhs.getPinyin().compareTo(rhs.getPinyin());
                if (result == 0) {
                    result = String.valueOf(lhs.getId()).compareTo(String.valueOf(rhs.getId()));
                }
                return result;
            }
        });
        for (City province : data) {
            List<City> cityList = province.getChildList();
            // A municipality's children are not added separately; only its converted single entry
            // is.
            if (MUNICIPALITY_LIST.contains(province.getId())) {
                City municipality = province.convertMunicipalityCity();
                treeSet.add(municipality);
            } else if (cityList != null) {
                for (City city : cityList) {
                    treeSet.add(city);
                }
            }
        }

        // Starts as a value that no real section letter can take, so the first city with a letter
        // always opens a section.
        String previous = " ";
        List<City> sortList = new ArrayList<>();
        int alphaCount = 0;
        int i = 0;
        for (City city : treeSet) {
            String headAlpha = TextUtils.isEmpty(city.getPinyin()) ? "" : city.getPinyin().substring(0, 1);
            // Cities with an empty pinyin get no row in the list.
            if (TextUtils.isEmpty(headAlpha)) {
                i++;
                continue;
            }
            // On a new first letter, flush the buffered cities of the previous section, then
            // record the header's ListView position: header offset + cities before it + headers
            // before it. Example: position 1, A with 3 cities, then B → A at 1+0+0=1 and B at
            // 1+3+1=5. Letters compare case-sensitively.
            if (!" ".equals(headAlpha) && !previous.equals(headAlpha)) {
                listData.addAll(sortList);
                sortList = new ArrayList<>();
                sectionNames.add(headAlpha);
                int positionHeader = position + i + alphaCount;
                sectionPositions.add(positionHeader);
                listData.add(headAlpha);
                previous = headAlpha;

                ++alphaCount;
            }
            sortList.add(city);
            ++i;
        }
        // Flushes the cities of the last section, which no following letter change would add.
        if (!CollectionUtils.isEmpty(sortList)) {
            listData.addAll(sortList);
        }
        // Extra trailing entry at the last row, so showAlphaTip can find a later position while
        // inside the final section. Example: position 1, 5 cities, 2 letters → 1+5-1+2=7.
        int positionHeader = position + treeSet.size() - 1 + alphaCount;
        sectionPositions.add(positionHeader);

        listView.setAdapter(new CityListAdapter(getContext(), listData));
        // The bar shows sectionNames in the same order as sectionPositions, so bar index i jumps
        // to sectionPositions[i].
        quickAlphabeticBar.setAlphas(sectionNames.toArray(new String[sectionNames.size()]));
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Clicks on header views are ignored. With headers added, listView.getAdapter() covers the
        // header rows too, so the raw position is passed to it unchanged.
        if (position - listView.getHeaderViewsCount() >= 0) {
            Object data = listView.getAdapter().getItem(position);
            // Letter rows are Strings and do nothing when tapped.
            if (data instanceof City) {
                City city = (City) data;
                // A city with no children is returned directly under EXTRA_DISTRICT, without
                // EXTRA_CITY_NAME. Otherwise the district screen is started from the host activity
                // so that CityListActivity.onActivityResult receives its result.
                if (CollectionUtils.isEmpty(city.getChildList())) {
                    Intent intent = new Intent();
                    intent.putExtra(DistrictListActivity.EXTRA_DISTRICT, city);
                    getActivity().setResult(Activity.RESULT_OK, intent);
                    getActivity().finish();
                } else {
                    getActivity().startActivityForResult(DistrictListActivity.genIntent(getActivity(), city),
                            CityListActivity.REQUEST_CODE_SELECT_DISTRICT);
                }
            }
        }
    }
}
