/*
 * Builds the panel shown after the last page of a comic in the reader. It holds a loading
 * indicator, end-of-comic status text, four action buttons and a horizontal row of recommended
 * comics. The host must call setComicData before any button is tapped, because the share, comment
 * and vote handlers read the stored ComicBean. The collection button is handed back through
 * ClickListener with type 1. Sharing, comments and voting are handled here, and voting sends
 * visitors to the login screen first. Each recommended cover opens that comic's detail screen.
 */
package com.midafen.google.business.read.views;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.midafen.google.business.detail.ComicDetailActivity;
import com.midafen.google.business.detail.comment.CommentListActivity;
import com.midafen.google.business.detail.dialog.ComicDonateDialogFragment;
import com.midafen.google.business.detail.dialog.ComicVoteDialogFragment;
import com.midafen.google.business.read.ReadActivity;
import com.midafen.google.business.social.share.ShareUtils;
import com.midafen.google.business.user.LoginActivity;
import com.midafen.google.business.user.UserManager;
import com.midafen.google.common.utils.MkzDialogUtils;
import com.midafen.google.common.utils.MkzUtils;
import com.caldatec.google.R;
import com.solmetec.library.base.adapter.BaseRecyclerViewAdapter;
import com.solmetec.library.base.bean.ComicBean;
import com.solmetec.library.utils.CollectionUtils;
import com.solmetec.library.utils.ImageQualityUtil;
import com.solmetec.library.views.MkzLoadingView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ReadFooterView extends FrameLayout implements View.OnClickListener {
    private MkzLoadingView mkzLoadingView;
    private Context mContext;
    private InterceptParentRecyclerView recyclerView;
    private TextView tvEnd;
    private TextView tvStatus;
    private ComicBean comicBean;
    private TextView collectionView;
    private ClickListener clickListener;
    private FragmentManager fragmentManager;

    public void setClickListener(ClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public ReadFooterView(Context context) {
        super(context);
        init(context);
    }

    public ReadFooterView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public ReadFooterView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * Inflates the layout into this view (attachToRoot is true), then gives the footer full width
     * and wrap-content height so it stretches across its parent. It sets up the recommendation
     * list as a horizontal LinearLayoutManager with a divider drawable between items, and wires
     * the four footer buttons to onClick.
     */
    private void init(Context context) {
        this.mContext = context;
        LayoutInflater.from(context).inflate(R.layout.mkz_layout_read_foot_loading, this, true);
        setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
        ));
        mkzLoadingView = (MkzLoadingView) findViewById(com.midafen.novel.R.id.loading_view);
        tvEnd = (TextView) findViewById(R.id.tv_end);
        tvStatus = (TextView) findViewById(R.id.tv_status);
        recyclerView = findViewById(R.id.recycler);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerView.setLayoutManager(layoutManager);
        DividerItemDecoration itemDecoration = new DividerItemDecoration(recyclerView.getContext(), layoutManager.getOrientation());
        itemDecoration.setDrawable(getResources().getDrawable(R.drawable.mkz_recycler_h_divider));
        recyclerView.addItemDecoration(itemDecoration);
        findViewById(R.id.footer_month_ticket).setOnClickListener(this);
        findViewById(R.id.footer_share).setOnClickListener(this);
        collectionView = (TextView) findViewById(R.id.footer_collection);
        collectionView.setOnClickListener(this);
        findViewById(R.id.footer_comment).setOnClickListener(this);
    }

    /**
     * Stores the comic that the share, comment and vote actions use. The FragmentManager is kept,
     * but the dialogs below take the activity's support fragment manager instead.
     */
    public void setComicData(ComicBean bean, FragmentManager fm) {
        this.comicBean = bean;
        this.fragmentManager = fm;
    }

    /**
     * Switches between two loading indicators, so exactly one of them is visible: reel mode shows
     * the plain loading view, and any other mode shows the MkzLoadingView.
     */
    public void setReadModeReel(boolean isReel) {
        if (isReel) {
            findViewById(com.midafen.novel.R.id.loading).setVisibility(VISIBLE);
            mkzLoadingView.setVisibility(GONE);
        } else {
            findViewById(com.midafen.novel.R.id.loading).setVisibility(GONE);
            mkzLoadingView.setVisibility(VISIBLE);
        }
    }

    /**
     * Swaps only the top compound drawable of the collection button and leaves its text alone.
     */
    public void setFavorite(boolean isFavorite) {
        if (isFavorite) {
            collectionView.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.mkz_ic_detail_coll_on, 0, 0);
        } else {
            collectionView.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.mkz_ic_read_collection, 0, 0);
        }
    }

    /**
     * Sets both the end text and the status text together, choosing one of two string pairs
     * depending on whether the comic has no further chapters.
     */
    public void isEnd(boolean isEnd) {
        if (isEnd) {
            tvEnd.setText(mContext.getResources().getString(com.midafen.novel.R.string.mkz_read_no_more_tip5));
            tvStatus.setText(mContext.getResources().getString(com.midafen.novel.R.string.mkz_read_no_more_tip4));
        } else {
            tvEnd.setText(mContext.getResources().getString(com.velneren.R.string.mkz_read_no_more_tip3));
            tvStatus.setText(mContext.getResources().getString(com.midafen.novel.R.string.mkz_read_no_more_tip2));
        }
    }

    /**
     * Passes the outer scrolling container to the nested horizontal list.
     */
    public void setParentRecyclerView(ViewGroup parentRecyclerview) {
        recyclerView.setParent(parentRecyclerview);
    }

    /**
     * An empty or null list hides the whole recommendation block. Any other list shows the block
     * and builds a new adapter on every call, so the items passed in replace the previous set
     * completely.
     */
    public void update(List<ComicBean> items) {
        if (CollectionUtils.isEmpty(items)) {
            findViewById(R.id.recommend_layout).setVisibility(GONE);
        } else {
            findViewById(R.id.recommend_layout).setVisibility(VISIBLE);
            recyclerView.setAdapter(new Adapter(getContext(), items));
        }
    }

    /**
     * The collection tap goes to the external listener because favouriting is handled by the host.
     * The other three buttons are handled here. Ids not listed fall through with no action.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.footer_collection:
                clickListener.onClick(v, 1);
                break;
            case R.id.footer_share:
                shareComic();
                break;
            case R.id.footer_comment:
                viewComicComment();
                break;
            case R.id.footer_month_ticket:
                voteComic();
                break;
        }
    }

    /**
     * Visitors are sent to login instead of getting the vote dialog. For logged-in users the
     * dialog is shown only when the view's context is a FragmentActivity, so with any other
     * context the tap does nothing.
     */
    private void voteComic() {
        if (UserManager.getInstance().isVisitor()) {
            login();
        } else {
            Context context = getContext();
            if (context instanceof FragmentActivity) {
                ComicVoteDialogFragment fragment = ComicVoteDialogFragment.newInstance(this.comicBean, "readEndVote");
                fragment.show(((FragmentActivity) context).getSupportFragmentManager(), "");
            }
        }
    }

    /**
     * A comic whose status is 0 shows a toast instead of opening the comment list. Any other
     * status starts the comment list for this comic id.
     */
    private void viewComicComment() {
        if (comicBean.getStatus() == 0) {
            MkzDialogUtils.showToast(mContext, com.midafen.novel.R.string.mkz_comic_down_frame_tip, false);
        } else {
            Intent intent = CommentListActivity.genIntent(mContext, comicBean.getComicId(), 0, "101", true);
            mContext.startActivity(intent);
        }
    }

    /**
     * Follows the same visitor and FragmentActivity checks as voteComic, but opens the donate
     * dialog.
     */
    private void donateComic() {
        if (UserManager.getInstance().isVisitor()) {
            login();
        } else {
            Context context = getContext();
            if (context instanceof FragmentActivity) {
                ComicDonateDialogFragment fragment = ComicDonateDialogFragment.newInstance(this.comicBean, "readEndReward");
                fragment.show(((FragmentActivity) context).getSupportFragmentManager(), "");
            }
        }
    }

    /**
     * The share sheet opens only when the context is an Activity, but the steps after it run
     * either way. The page position is saved when the host is ReadActivity.
     */
    private void shareComic() {
        Context context = getContext();
        if (context instanceof Activity) {
            ShareUtils.shareComic((Activity) context, comicBean, "https://a.app.qq.com/o/simple.jsp?pkgname=com.midafen.google");
        }
        Map<String, String> data = new HashMap<>();
        data.put("comicTitle", comicBean.getComicName());
        data.put("authorTitle", comicBean.getAuthorName());
        data.put("themeTitle", MkzUtils.getStatisticsLabel(comicBean.getLabel()));
        if (mContext instanceof ReadActivity) {
            ((ReadActivity) mContext).savePagePosition();
        }
    }

    /**
     * Recommendation adapter that uses itself as the single click listener for every row. Each row
     * carries its ComicBean as the view tag, so the click handler can find the comic without
     * looking up a position.
     */
    private static class Adapter extends BaseRecyclerViewAdapter<ComicBean, ViewHolder> implements View.OnClickListener {

        private Context context;
        private LayoutInflater layoutInflater;

        public Adapter(Context context, List<ComicBean> items) {
            super(items);
            this.context = context;
            layoutInflater = LayoutInflater.from(context);
        }

        @Override
        protected void bindDataToItemView(ViewHolder holder, ComicBean data, int groupPosition, int position) {
            // Asks for a resized cover URL and shows a loading placeholder until the image
            // arrives. The bean is set as the tag here because onClick reads it back from the tag.
            ImageQualityUtil.loadImage(context, ImageQualityUtil.getQualityUrl(data.getCover(), "!cover-200-x"), com.velneren.R.drawable.mkz_bg_loading_img_3_4, holder.imageView);
            holder.nameView.setText(data.getComicName());
            holder.itemView.setTag(data);
            holder.itemView.setOnClickListener(this);
        }

        @Override
        protected ViewHolder onCreateCommonViewHolder(ViewGroup parent, int itemViewType) {
            View itemView = layoutInflater.inflate(com.velneren.R.layout.mkz_layout_detail_recommend_item, parent, false);
            return new ViewHolder(itemView);
        }

        /**
         * Checks the tag type before casting, so a row without a ComicBean tag is ignored instead
         * of throwing.
         */
        @Override
        public void onClick(View v) {
            Object tag = v.getTag();
            if (tag instanceof ComicBean) {
                ComicBean bean = (ComicBean) tag;
                context.startActivity(ComicDetailActivity.genIntent(bean.getComicId()));
            }
        }
    }

    private static class ViewHolder extends RecyclerView.ViewHolder {

        ImageView imageView;
        TextView nameView;

        public ViewHolder(View itemView) {
            super(itemView);
            nameView = (TextView) itemView.findViewById(com.velneren.R.id.comic_name);
            imageView = (ImageView) itemView.findViewById(com.velneren.R.id.comic_img);
        }
    }

    /**
     * Opens the login screen from the view's own context.
     */
    private void login() {
        Context context = getContext();
        context.startActivity(new Intent(context, LoginActivity.class));
    }

    /**
     * Callback for footer actions that the host handles. In this class type is always 1, which
     * means the collection button.
     */
    public interface ClickListener {
        void onClick(View view, int type);
    }
}
