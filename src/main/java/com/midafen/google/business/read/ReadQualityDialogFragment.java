/*
 * Bottom dialog where the user picks an image quality, either for reading or for caching depending
 * on the factory used. On view creation it loads the stored quality for that type, finds its index
 * among the ImageQuality values and hands that index to the adapter as the selection. Tapping a
 * row moves the selection and closes the dialog. Only when the pick differs from the stored
 * quality is it saved to the matching setting and the Callback found on attach notified.
 */
package com.midafen.google.business.read;

import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.midafen.google.base.fragment.BaseDialogFragment;
import com.caldatec.google.R;
import com.solmetec.library.base.adapter.BaseRecyclerViewAdapter;
import com.solmetec.library.utils.ImageQualityUtil.ImageQuality;

import java.util.Arrays;
import java.util.List;

/**
 * 阅读/缓存图片质量选择弹框
 */
public class ReadQualityDialogFragment extends BaseDialogFragment implements View.OnClickListener {
    private static final String ARG_TYPE = "type";
    private static final int TYPE_READ = 1;//阅读
    private static final int TYPE_CACHE = 2;//缓存

    private int type;//弹框类型：1、阅读 2、缓存

    private QualityAdapter qualityAdapter;
    private ImageQuality myQuality;     //原来选中的质量
    private ImageQuality checkedQuality;//当前选中的质量

    private Callback callback;

    /**
     * The two factories differ only in the type entry. The gravity, height and width entries are
     * not read in this class.
     */
    public static ReadQualityDialogFragment newReadInstance() {
        ReadQualityDialogFragment fragment = new ReadQualityDialogFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_TYPE, TYPE_READ);
        args.putInt("gravity", Gravity.BOTTOM);
        args.putInt("height", WindowManager.LayoutParams.WRAP_CONTENT);
        args.putInt("width", WindowManager.LayoutParams.MATCH_PARENT);
        fragment.setArguments(args);
        return fragment;
    }

    public static ReadQualityDialogFragment newCacheInstance() {
        ReadQualityDialogFragment fragment = new ReadQualityDialogFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_TYPE, TYPE_CACHE);
        args.putInt("gravity", Gravity.BOTTOM);
        args.putInt("height", WindowManager.LayoutParams.WRAP_CONTENT);
        args.putInt("width", WindowManager.LayoutParams.MATCH_PARENT);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle arguments = getArguments();
        // Missing arguments, or a missing type key, fall back to the reading type.
        if (arguments != null) {
            type = arguments.getInt(ARG_TYPE, TYPE_READ);
        } else {
            type = TYPE_READ;
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
            // The callback is looked up in order: hosting context, then parent fragment, then
            // target fragment, and the first match wins. With no match the callback stays null,
            // and a changed quality is saved without notifying anyone.
            if (context instanceof Callback){
                callback = (Callback) context;
            } else if (getParentFragment() instanceof Callback){
                callback = (Callback) getParentFragment();
            } else if (getTargetFragment() instanceof Callback){
                callback = (Callback) getTargetFragment();
            }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared so the detached dialog keeps no link to its host.
        callback = null;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.mkz_dialog_read_quality, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        TextView tvTitle = view.findViewById(R.id.tv_title);
        if (type == TYPE_READ){
            tvTitle.setText(com.midafen.novel.R.string.mkz_select_read_quality);
        } else {
            tvTitle.setText(com.midafen.novel.R.string.mkz_select_cache_quality);
        }
        view.findViewById(R.id.btn_close).setOnClickListener(this);
        RecyclerView recyclerView = view.findViewById(R.id.quality_recycler);
        Context context = getContext();
        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        // Rows follow enum declaration order, so a row's position equals the value's ordinal.
        List<ImageQuality> qualities = Arrays.asList(ImageQuality.values());
        int position = 0;
        if (type == TYPE_READ){
            myQuality = ReadSettingStore.getReadQuality(context);
        } else {
            myQuality = ReadSettingStore.getCacheQuality(context);
        }
        // Linear search for the stored quality. If nothing matches, position ends one past the
        // last row; with three values it would be 3, and no row is drawn as selected.
        for (ImageQuality quality : qualities) {
            if (quality.equals(myQuality)){
                break;
            }
            position++;
        }
        qualityAdapter = new QualityAdapter(qualities, position);
        recyclerView.setAdapter(qualityAdapter);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_close){
            dismiss();
        } else if (v.getId() == R.id.quality_layout){
            // The position comes from the tag set in bindDataToItemView.
            int selectPos = (int) v.getTag();
            qualityAdapter.setSelection(selectPos);
            checkedQuality = qualityAdapter.getSelectedItem();
            // The dialog closes on any row tap, even when the same quality is tapped again.
            dismiss();
            // Nothing is saved and no callback runs when the pick equals the quality loaded in
            // onViewCreated.
            if (!checkedQuality.equals(myQuality)){
                if (type == TYPE_READ){
                    ReadSettingStore.saveReadQuality(getContext(), checkedQuality);
                } else {
                    ReadSettingStore.saveCacheQuality(getContext(), checkedQuality);
                }
                if (callback != null){
                    callback.onQualityChanged();
                }
            }
        }
    }

    /**
     * Caches the row's views so binding does no lookups.
     */
    private static class QualityViewHolder extends RecyclerView.ViewHolder {
        View qualityLayout;
        TextView nameView;
        TextView descView;
        ImageView selectView;

        public QualityViewHolder(View itemView) {
            super(itemView);
            qualityLayout = itemView.findViewById(R.id.quality_layout);
            nameView = itemView.findViewById(R.id.tv_name);
            descView = itemView.findViewById(R.id.tv_desc);
            selectView = itemView.findViewById(R.id.image_select);
        }
    }

    /**
     * Holds one selected position and draws that row with the checked background and visible tick.
     */
    private class QualityAdapter extends BaseRecyclerViewAdapter<ImageQuality, QualityViewHolder> {
        private int selection = 0;

        public QualityAdapter(List<ImageQuality> list, int selection) {
            super(list);
            this.selection = selection;
        }

        public ImageQuality getSelectedItem(){
            return (ImageQuality) getItem(selection);
        }

        /**
         * Only the old and new rows are notified, so at most two items rebind. Setting the current
         * position again does nothing.
         */
        public void setSelection(int position){
            if (selection != position) {
                int old = selection;
                this.selection = position;
                notifyItemChanged(old);
                notifyItemChanged(selection);
            }
        }

        @Override
        protected void bindDataToItemView(QualityViewHolder holder, ImageQuality item, int position, int viewType) {
            holder.nameView.setText(item.getName());
            // Only these three values set a description. Any other value keeps the description
            // text from the row's previous binding.
            switch (item) {
                case SD:
                    holder.descView.setText(com.midafen.novel.R.string.mkz_quality_sd_tip);
                    break;
                case HD:
                    holder.descView.setText(com.midafen.novel.R.string.mkz_quality_hd_tip);
                    break;
                case FLUENT:
                    holder.descView.setText(com.midafen.novel.R.string.mkz_quality_fluent_tip);
                    break;
            }
            if (selection == position) {
                holder.qualityLayout.setBackgroundResource(R.drawable.mkz_read_quality_bg_checked);
                holder.selectView.setVisibility(View.VISIBLE);
            } else {
                holder.qualityLayout.setBackgroundResource(R.drawable.mkz_read_quality_bg);
                holder.selectView.setVisibility(View.GONE);
            }
            // The tag and shared listener route each row tap to the fragment's onClick with its
            // position.
            holder.qualityLayout.setTag(position);
            holder.qualityLayout.setOnClickListener(ReadQualityDialogFragment.this);
        }

        @Override
        protected QualityViewHolder onCreateCommonViewHolder(ViewGroup parent, int viewType) {
            View view = ReadQualityDialogFragment.this.getLayoutInflater().inflate(R.layout.mkz_read_quality_item, parent, false);
            return new QualityViewHolder(view);
        }
    }

    /**
     * Implemented by the host activity, parent fragment or target fragment to react after a
     * changed quality has been saved.
     */
    public interface Callback{
        void onQualityChanged();
    }
}
