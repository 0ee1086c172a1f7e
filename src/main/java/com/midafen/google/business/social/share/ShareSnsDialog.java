/*
 * Shows a dialog that lists share targets in a horizontal RecyclerView. The factory methods store
 * the Facebook flag and the gravity, height and width values as arguments, and onCreate reads the
 * flag. Once the view exists, an adapter is built from ShareUtils.getShareItems and the items are
 * sized to fill the screen width. Each item view is tagged with its position and uses this dialog
 * as its click listener, so a tap looks up the item, passes its shareMedia to the SnsCallback and
 * dismisses the dialog. The cancel button only dismisses.
 */
package com.midafen.google.business.social.share;

import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.midafen.google.BaseConfig;
import com.midafen.google.base.fragment.BaseDialogFragment;
import com.midafen.google.common.utils.DisplayUtils;
import com.caldatec.google.R;

import java.util.List;

public class ShareSnsDialog extends BaseDialogFragment implements View.OnClickListener {
    /**
     * onCreate reads this key and falls back to true when it is missing.
     */
    public static final String ARG_SHOW_FACEBOOK = "show_facebook";

    private RecyclerView recyclerView;
    private ShareAdapter shareAdapter;
    private boolean showFacebook = true;
    private SnsCallback callback;

    /**
     * The flag is stored alongside the gravity, height and width entries under the literal keys
     * "gravity", "height" and "width".
     */
    public static ShareSnsDialog newInstance(boolean showFb){
        ShareSnsDialog dialog = new ShareSnsDialog();
        Bundle bundle = new Bundle();
        bundle.putBoolean(ARG_SHOW_FACEBOOK, showFb);
        bundle.putInt("gravity", Gravity.BOTTOM);
        bundle.putInt("height", LinearLayout.LayoutParams.WRAP_CONTENT);
        bundle.putInt("width", LinearLayout.LayoutParams.MATCH_PARENT);
        dialog.setArguments(bundle);
        return dialog;
    }


    /**
     * No Facebook flag is stored here, so onCreate uses the default of true.
     */
    public static ShareSnsDialog newInstance(){
        ShareSnsDialog dialog = new ShareSnsDialog();
        Bundle bundle = new Bundle();
        bundle.putInt("gravity", Gravity.BOTTOM);
        bundle.putInt("height", LinearLayout.LayoutParams.WRAP_CONTENT);
        bundle.putInt("width", LinearLayout.LayoutParams.MATCH_PARENT);
        dialog.setArguments(bundle);
        return dialog;
    }



    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // The flag is read here, before any view is created, because bindSocialItem uses it to
        // build the item list.
        if(getArguments() != null){
            showFacebook = getArguments().getBoolean(ARG_SHOW_FACEBOOK, true);
        }
        super.onCreate(savedInstanceState);
        setCancelable(true);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater,
                             @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.mkz_dialog_share, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view,
                              @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        recyclerView = (RecyclerView) view.findViewById(R.id.recycler);
        View cancelView = view.findViewById(R.id.btn_cancel);
        cancelView.setOnClickListener(this);
        bindSocialItem();
    }

    /**
     * Can be left unset; a share tap then still dismisses the dialog without reporting a choice.
     */
    public void SetSnsCallback(SnsCallback callback) {
        this.callback = callback;
    }

    private void bindSocialItem(){
        Context context = getContext();
        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerView.setLayoutManager(layoutManager);
        shareAdapter = new ShareAdapter(context, ShareUtils.getShareItems(context, showFacebook));
        recyclerView.setAdapter(shareAdapter);
    }

    @Override
    public void onClick(View v) {
        // The cancel button is matched by id and share items by the Integer position tag set in
        // onBindViewHolder. A view that matches neither is ignored.
        if (v.getId() ==  R.id.btn_cancel) { // 取消
            dismissAllowingStateLoss();
        } else if (v.getTag() != null && (v.getTag() instanceof Integer)) {//share
            Integer position = (Integer) v.getTag();
            ShareUtils.ShareItem item = shareAdapter.getItem(position);
            if (callback != null) {
                callback.onChoose(item.shareMedia);
            }
            // The dialog is dismissed after the callback, whether or not a callback was set.
            dismissAllowingStateLoss();
        }
    }


    /**
     * Lays out the share items so that together they fill BaseConfig.width, with equal gaps around
     * every icon slot.
     */
    private class ShareAdapter extends RecyclerView.Adapter<ShareHolder> {

        private List<ShareUtils.ShareItem> dataList;
        private Context context;
        private final int originWidth;
        private final int itemSpacing;

        public ShareAdapter(Context context,
                            List<ShareUtils.ShareItem> shareItems) {
            dataList = shareItems;
            this.context = context;
            originWidth = DisplayUtils.dip2px(context, 75);
            // The free width is divided into size+1 gaps using integer division. For example, with
            // a width of 1080, a 200px slot and 4 items, this gives (1080-800)/5 = 56. With no
            // items the divisor is 1.
            itemSpacing = (BaseConfig.width - originWidth * shareItems.size()) / (shareItems.size() + 1);
        }

        public ShareUtils.ShareItem getItem(int position){
            return dataList.get(position);
        }

        @Override
        public ShareHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            LayoutInflater inflater = LayoutInflater.from(context);
            View itemView = inflater.inflate(R.layout.mkz_share_item, parent, false);
            return new ShareHolder(itemView);
        }

        @Override
        public void onBindViewHolder(ShareHolder holder, int position) {
            ShareUtils.ShareItem shareItem = dataList.get(position);
            holder.nameView.setText(shareItem.resName);
            holder.imageView.setImageResource(shareItem.resIcon);
            holder.itemView.setTag(position);
            holder.itemView.setOnClickListener(ShareSnsDialog.this);

            // The widths add up to the full width: first and last get slot+1.5×gap, and the middle
            // items get slot+gap. For 4 items with a gap of 56 that is 284+256+256+284 = 1080. A
            // single item gets slot+2×gap, which is also the full width.
            int itemCount = getItemCount();

            if (itemCount == 1) {
                ViewGroup.LayoutParams layoutParams = holder.itemView.getLayoutParams();
                layoutParams.width = originWidth + itemSpacing * 2;
                holder.itemView.setLayoutParams(layoutParams);


            } else {
                // An odd gap loses a pixel here because of integer division.
                int halfSpacing = itemSpacing / 2;
                if (position == 0) {
                    ViewGroup.LayoutParams layoutParams = holder.itemView.getLayoutParams();
                    layoutParams.width = originWidth + itemSpacing + halfSpacing;
                    // Half a gap of padding on the outer edge of each end item keeps its icon
                    // inside the even spacing.
                    holder.itemView.setPadding(halfSpacing, 0, 0, 0);
                    holder.itemView.setLayoutParams(layoutParams);

                } else if (position == itemCount - 1) {
                    ViewGroup.LayoutParams layoutParams = holder.itemView.getLayoutParams();
                    layoutParams.width = originWidth + itemSpacing + halfSpacing;
                    holder.itemView.setPadding(0, 0, halfSpacing, 0);
                    holder.itemView.setLayoutParams(layoutParams);

                } else {
                    ViewGroup.LayoutParams layoutParams = holder.itemView.getLayoutParams();
                    layoutParams.width = originWidth + itemSpacing;
                    holder.itemView.setLayoutParams(layoutParams);

                }

            }

        }

        @Override
        public int getItemCount() {
            return dataList.size();
        }
    }

    private static class ShareHolder extends RecyclerView.ViewHolder {
        ImageView imageView;
        TextView nameView;

        public ShareHolder(View itemView) {
            super(itemView);
            imageView = (ImageView) itemView.findViewById(com.github.R.id.image);
            nameView = (TextView) itemView.findViewById(R.id.name);
        }
    }

    /**
     * onChoose receives the shareMedia value of the tapped ShareItem.
     */
    interface SnsCallback {
        void onChoose(int snsType);
    }
}
