/*
 * A filter panel that lets the user pick a sort order, a price filter, a finish status and a theme
 * label, and reports each change through a Listener. update() pushes the current state in from
 * outside and re-marks which child views are selected. Each click handler changes the state only
 * when a different option is tapped; it then hides the panel and notifies the listener. Tapping
 * the panel's own background also hides it. Theme labels are built once from MkzConst.THEME_MAP,
 * and each label carries its integer key as its tag.
 */
package com.midafen.google.business.category;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.midafen.google.common.utils.DisplayUtils;
import com.midafen.google.common.utils.MkzConst;
import com.midafen.google.common.views.MkzHorizontalScrollView;
import com.caldatec.google.R;

public class FilterView extends RelativeLayout implements View.OnClickListener {

    private Listener listener;

    private View selectedOrderView;
    private View selectedLabelView;
    private View selectedStatusView;
    private View selectedPriceView;

    /**
     * The defaults are used until update is called: "1" sorts by hot, and 0 means all for the
     * theme, finish and price filters.
     */
    private String orderType = "1";
    private int themeId = 0;
    private int finishType = 0;
    private int priceType = 0;

    public FilterView(Context context) {
        super(context);
        init(context);
    }

    public FilterView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public FilterView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    private void init(Context context) {
        // The layout is inflated with attachToRoot true, so the returned view is this panel itself
        // and findViewById on either one finds the same children.
        View view = LayoutInflater.from(context)
                .inflate(R.layout.mkz_layout_filter_view, this, true);
        view.findViewById(R.id.category_hot).setOnClickListener(this);
        view.findViewById(R.id.category_latest).setOnClickListener(this);

        view.findViewById(R.id.price_all).setOnClickListener(this);
        view.findViewById(R.id.price_free).setOnClickListener(this);
        view.findViewById(R.id.price_vip).setOnClickListener(this);

        view.findViewById(R.id.status_all).setOnClickListener(this);
        view.findViewById(R.id.status_serialize).setOnClickListener(this);
        view.findViewById(R.id.status_end).setOnClickListener(this);

        // Clicks on the panel's own area close it; the option buttons consume their own clicks
        // through their own listeners.
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                setVisibility(GONE);
            }
        });
        initLabelView();

    }

    /**
     * The position argument is used only as the horizontal scroll offset for the label strip. This
     * call is expected before any option click, because the click handlers deselect the stored
     * selected views without null checks.
     */
    public void update(int position, String orderType, int themeId, int finishType, int priceType) {
        this.orderType = orderType;
        this.themeId = themeId;
        this.finishType = finishType;
        this.priceType = priceType;
        updateOrderView();
        updatePriceView();
        updateStatusView();
        updateLabelView(position);
    }

    private void updateOrderView() {
        if (selectedOrderView != null) {
            selectedOrderView.setSelected(false);
        }
        // Any orderType other than "1" selects the latest button, matching the "2" that
        // onClickOrder writes.
        if ("1".equals(orderType)) {
            selectedOrderView = findViewById(R.id.category_hot);
        } else {
            selectedOrderView = findViewById(R.id.category_latest);
        }
        selectedOrderView.setSelected(true);
    }

    private void initLabelView() {
        LinearLayout layout = (LinearLayout) findViewById(R.id.label_layout);
        LayoutInflater inflater = LayoutInflater.from(getContext());
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT);
        params.leftMargin = DisplayUtils.dip2px(getContext(), 2.5f);
        for (int i = 0, size = MkzConst.THEME_MAP.size(); i < size; i++) {
            TextView view = (TextView) inflater.inflate(R.layout.mkz_layout_category_label_item, layout, false);
            // Each label shows the map value for its key, and the key itself goes into the tag;
            // onClick uses that Integer tag to tell labels apart from the other option buttons.
            view.setText(MkzConst.THEME_MAP.get(MkzConst.THEME_MAP.keyAt(i)));
            view.setTag(MkzConst.THEME_MAP.keyAt(i));
            view.setOnClickListener(this);
            // The first label keeps its inflated layout params, and every later label gets a 2.5dp
            // left margin as spacing.
            if (i != 0) {
                layout.addView(view, params);
            } else {
                layout.addView(view);
            }
        }
    }

    private void updateLabelView(int scrollX) {
        if (selectedLabelView != null) {
            selectedLabelView.setSelected(false);
        }
        LinearLayout layout = (LinearLayout) findViewById(R.id.label_layout);
        // Child index i matches map index i because initLabelView added the labels in this same
        // order. If no key equals themeId, no label ends up selected.
        for (int i = 0, size = MkzConst.THEME_MAP.size(); i < size; i++) {
            int type = MkzConst.THEME_MAP.keyAt(i);
            if (themeId == type) {
                selectedLabelView = layout.getChildAt(i);
                selectedLabelView.setSelected(true);
                break;
            }
        }
        MkzHorizontalScrollView scrollView = (MkzHorizontalScrollView) findViewById(R.id.label_scroll);
        scrollView.scrollTo(scrollX, 0);
    }

    private void updatePriceView() {
        if (selectedPriceView != null) {
            selectedPriceView.setSelected(false);
        }
        // Values other than 0 or 1 fall to the VIP button, which covers the value 3 that
        // onClickPrice writes for VIP.
        if (priceType == 0) {
            selectedPriceView = findViewById(R.id.price_all);
        } else if (priceType == 1) {
            selectedPriceView = findViewById(R.id.price_free);
        } else {
            selectedPriceView = findViewById(R.id.price_vip);
        }
        selectedPriceView.setSelected(true);
    }

    private void updateStatusView() {
        if (selectedStatusView != null) {
            selectedStatusView.setSelected(false);
        }
        // Any value other than 0 or 1, such as the 2 that onClickStatus writes, marks the finished
        // button.
        if (finishType == 0) {
            selectedStatusView = findViewById(R.id.status_all);
        } else if (finishType == 1) {
            selectedStatusView = findViewById(R.id.status_serialize);
        } else {
            selectedStatusView = findViewById(R.id.status_end);
        }
        selectedStatusView.setSelected(true);
    }

    @Override
    public void onClick(View v) {
        // 标签项以主题id作为tag
        if (v.getTag() instanceof Integer && selectedLabelView != v) {
            if (selectedLabelView != null) {
                selectedLabelView.setSelected(false);
            }
            v.setSelected(true);
            selectedLabelView = v;
            themeId = (Integer) v.getTag();
            setVisibility(GONE);
            if (listener != null) {
                MkzHorizontalScrollView scrollView = (MkzHorizontalScrollView) findViewById(R.id.label_scroll);
                // The label strip's current scroll offset goes with the theme, and it can later be
                // passed back to update to restore the strip's position.
                listener.onThemeChanged(scrollView.getCurrentScrollX(), themeId);
            }

            return;
        }

        switch (v.getId()) {
            case R.id.category_hot:
            case R.id.category_latest:
                onClickOrder(v);
                break;
            case R.id.status_all:
            case R.id.status_serialize:
            case R.id.status_end:
                onClickStatus(v);
                break;
            case R.id.price_all:
            case R.id.price_free:
            case R.id.price_vip:
                onClickPrice(v);
                break;
            default:
                break;
        }
    }

    private void onClickOrder(View v) {
        if (v != selectedOrderView) {
            selectedOrderView.setSelected(false);
            v.setSelected(true);
            selectedOrderView = v;

            if (v.getId() == R.id.category_hot) {
                orderType = "1";
            } else {
                orderType = "2";
            }

            setVisibility(GONE);
            if (listener != null) {
                listener.onOrderChanged(orderType);
            }

        }
    }

    private void onClickStatus(View v) {
        if (v != selectedStatusView) {
            selectedStatusView.setSelected(false);
            v.setSelected(true);
            selectedStatusView = v;

            if (v.getId() == R.id.status_all) {
                finishType = 0;
            } else if (v.getId() == R.id.status_serialize) {
                finishType = 1;
            } else {
                finishType = 2;
            }

            setVisibility(GONE);
            if (listener != null) {
                listener.onFinishTypeChanged(finishType);
            }
        }
    }

    private void onClickPrice(View v) {
        if (v != selectedPriceView) {
            selectedPriceView.setSelected(false);
            v.setSelected(true);
            selectedPriceView = v;

            if (v.getId() == R.id.price_all) {
                priceType = 0;
            } else if (v.getId() == R.id.price_free) {
                priceType = 1;
            } else {
                // VIP is stored as 3, not 2, and updatePriceView's else branch maps it back to the
                // VIP button.
                priceType = 3;
            }

            setVisibility(GONE);
            if (listener != null) {
                listener.onPriceTypeChanged(priceType);
            }
        }
    }

    /**
     * Each callback fires only after a click changes a value, and after the panel has hidden
     * itself; update never triggers them.
     */
    public interface Listener {

        void onOrderChanged(String type);

        void onThemeChanged(int currentScrollX, int type);

        void onPriceTypeChanged(int type);

        void onFinishTypeChanged(int type);
    }
}
