/*
 * Shows a list of country dialing codes loaded from a bundled JSON asset, together with a strip of
 * heading labels that jump to sections of the list, and returns the tapped code to the caller.
 * readJsonData parses the asset off the main thread. For each header entry it records the entry's
 * list index, then hands the list to the adapter on the main thread and builds the jump labels
 * from those indexes. Header rows (type 0) show only their letter and do nothing when tapped.
 * Other rows show name and code, and tapping one finishes the activity with RESULT_OK and a "code"
 * extra.
 */
package com.midafen.google.business.user;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Pair;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.midafen.google.bean.CountryCodeBean;
import com.midafen.google.common.utils.DisplayUtils;
import com.caldatec.google.R;
import com.solmetec.library.base.activity.BaseToolBarActivity;
import com.solmetec.library.base.adapter.BaseAdapter;
import com.solmetec.library.utils.CollectionUtils;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import rx.Observable;
import rx.Observer;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class SelectCountryCodeActivity extends BaseToolBarActivity {

    private RecyclerView rvCountryCode;
    private LinearLayout layoutInitial;
    private LinearLayoutManager linearLayoutManager;
    private CountryCodeAdapter countryCodeAdapter;
    private List<CountryCodeBean> countryCodeBeans = new ArrayList<>();
    /**
     * Jump-label text paired with the list index of its header row. It is filled on the IO thread
     * inside readJsonData and read on the main thread afterwards.
     */
    private List<Pair<String, Integer>> initials = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mkz_activity_selectcountrycode);
        // readJsonData runs first but delivers its result through the main thread, so the adapter,
        // layout manager and layoutInitial assigned later in initData are in place before onNext
        // uses them.
        initData();
        doBusiness();
    }

    private void initData() {
        setTitle(com.midafen.novel.R.string.mkz_select_country_code);
        readJsonData();
        rvCountryCode = (RecyclerView) findViewById(R.id.rv_countryCode);
        // The adapter starts empty and receives the parsed list through setDatas once the asset
        // has been read.
        countryCodeAdapter = new CountryCodeAdapter(new ArrayList<CountryCodeBean>(), this);
        DividerItemDecoration itemDecoration = new DividerItemDecoration(this,DividerItemDecoration.VERTICAL);
        itemDecoration.setDrawable(ContextCompat.getDrawable(this,R.drawable.recycle_itemdecoration));
        rvCountryCode.addItemDecoration(itemDecoration);
        linearLayoutManager = new LinearLayoutManager(this);
        rvCountryCode.setLayoutManager(linearLayoutManager);
        rvCountryCode.setAdapter(countryCodeAdapter);
        layoutInitial = (LinearLayout)findViewById(R.id.layout_initial);
    }

    /**
     * Builds one tappable label per recorded header. Each label is 50 by 20 dp, converted to
     * pixels, and is appended to layoutInitial. Nothing is built when no headers were found.
     */
    private void initInitial() {
        if (CollectionUtils.isNotEmpty(initials)) {
            for (int i = 0; i < initials.size(); i++) {
                TextView tv = new TextView(this);
                tv.setGravity(Gravity.CENTER);
                int width = DisplayUtils.dip2px(this, 50);
                int height = DisplayUtils.dip2px(this, 20);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width, height);
                tv.setLayoutParams(params);
                tv.setText(initials.get(i).first);
                // A final copy of the loop index for the click listener. Tapping the label scrolls
                // its header to the top (offset 0). For example, with headers "A" at index 0 and
                // "B" at index 3, tapping "B" scrolls to position 3.
                final int pos = i;
                tv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        linearLayoutManager.scrollToPositionWithOffset(initials.get(pos).second, 0);
                    }
                });
                layoutInitial.addView(tv);
            }
        }
    }


    /**
     * android读取assets目录下的json文件
     */
    private void readJsonData() {
        Observable.fromCallable(new Callable<List<CountryCodeBean>>() {
            @Override
            public List<CountryCodeBean> call() throws Exception {
                List<CountryCodeBean> countrys = new ArrayList<>();
                // The whole asset is read line by line as UTF-8 into one string, keeping line
                // breaks, before Gson parses it.
                String fileName = "countryCode.json";
                InputStream inputStream = getResources().getAssets().open(fileName);
                InputStreamReader inputStreamReader=new InputStreamReader(inputStream,"UTF-8");
                BufferedReader br = new BufferedReader(inputStreamReader);
                StringBuilder builder = new StringBuilder();
                String line = null;
                while ((line = br.readLine()) != null) {
                    builder.append(line + "\n");
                }
                br.close();
                inputStreamReader.close();
                inputStream.close();
                String jsonData = builder.toString();
                // The TypeToken carries the generic List type, so Gson builds CountryCodeBean
                // elements rather than generic maps.
                List<CountryCodeBean> data = new Gson().fromJson(jsonData, new TypeToken<List<CountryCodeBean>>() {
                }.getType());
                if (CollectionUtils.isNotEmpty(data)) {
                    for (int i = 0; i < data.size(); i++) {
                        // Only type-0 entries whose name is exactly one character become jump
                        // labels. The pair keeps the entry's position i in the full list, so it
                        // matches the adapter position used when scrolling.
                        if (data.get(i).getType() == 0 && data.get(i).getName().length() == 1) {
                            Pair initial = new Pair(data.get(i).getName(), i);
                            initials.add(initial);
                        }
                    }
                }
                return data;
            }
        }).observeOn(AndroidSchedulers.mainThread()).compose(avoidStateLoss())
                .subscribeOn(Schedulers.io()).subscribe(new Observer<List<CountryCodeBean>>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
            }

            @Override
            public void onNext(List<CountryCodeBean> data) {
                // A null or empty result leaves the list empty and adds no jump labels.
                if (CollectionUtils.isNotEmpty(data)) {
                    countryCodeAdapter.setDatas(data);
                    initInitial();
                }
            }
        });
    }


    private void doBusiness() {

    }

    /**
     * Binds each CountryCodeBean into the R.layout.mkz_item_country_code row. The row's look and
     * click behaviour depend on whether the entry is a header (type 0) or a country.
     */
    class CountryCodeAdapter extends BaseAdapter<CountryCodeBean> {

        /**
         * constructor
         * @param datas 数据源
         * @param context
         */
        public CountryCodeAdapter(List<CountryCodeBean> datas, Context context) {
            super(datas, context);
        }

        @Override
        protected int setViewLayoutId() {
            return R.layout.mkz_item_country_code;
        }

        @Override
        protected void onBindViewHolder(ViewHolder holder, final CountryCodeBean countryCodeBean) {

            LinearLayout layout = (LinearLayout) holder.getView(R.id.layout);
            TextView tvName = (TextView) holder.getView(R.id.tv_name);
            TextView tvCode = (TextView) holder.getView(R.id.tv_code);

            // Both branches set visibility, background and click listener. A recycled row view
            // therefore never keeps a hidden name or a finishing click listener from an entry it
            // showed before.
            if (countryCodeBean.getType() == 0) {
                tvCode.setText(countryCodeBean.getName());
                tvName.setVisibility(View.GONE);
                layout.setBackgroundColor(getResources().getColor(com.midafen.xmtj.book.R.color.mkz_bg_my_channel));
                // Header rows get a click listener that does nothing, replacing any listener left
                // on a recycled view, so tapping a header returns no result.
                layout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                    }
                });
            } else {
                tvName.setVisibility(View.VISIBLE);
                tvName.setText(countryCodeBean.getName());
                tvCode.setText(countryCodeBean.getCode());
                layout.setBackgroundColor(getResources().getColor(com.midafen.novel.R.color.white));
                layout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The chosen dialing code goes back to the caller under the "code" key
                        // with RESULT_OK, and this screen closes.
                        Intent intent = new Intent();
                        intent.putExtra("code", countryCodeBean.getCode());
                        setResult(RESULT_OK, intent);
                        finish();
                    }
                });
            }
        }
    }


}
