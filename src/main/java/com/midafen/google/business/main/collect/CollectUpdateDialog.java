/*
 * Shows a bottom, full-width dialog listing collected comics that have updates, built from a
 * serialized CollectUpdateList passed in through newInstance. Once the view exists, bindData fills
 * the count text and a horizontal list, and a looping fade swaps among three banner images. The
 * close button only dismisses; the go button dismisses and asks the host activity, if it
 * implements CollectListener, to show the collection; tapping a comic dismisses and opens its
 * detail screen. The static canShow and saveShow keep the dialog to one showing per calendar day
 * by storing the day-of-year in shared preferences.
 */
package com.midafen.google.business.main.collect;

import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.midafen.google.bean.CollectUpdateList;
import com.midafen.google.business.detail.ComicDetailActivity;
import com.midafen.google.common.utils.DisplayUtils;
import com.midafen.google.common.utils.MkzUtils;
import com.caldatec.google.R;
import com.solmetec.library.base.bean.ComicBean;
import com.midafen.google.base.fragment.BaseDialogFragment;
import com.solmetec.library.utils.ImageQualityUtil;
import com.solmetec.library.utils.Ln;
import com.solmetec.library.utils.MkzTimeUtils;
import com.solmetec.library.utils.SharedPreferencesUtils;

import java.util.Calendar;
import java.util.List;

/**
 * 我的收藏 弹层
 */

public class CollectUpdateDialog extends BaseDialogFragment implements View.OnClickListener {
    /**
     * Preference key holding the day-of-year on which the dialog was last recorded as shown.
     */
    private static final String PREF_KEY_SHOW_TODAY = "mkz_collect_update_show";
    private static final String ARG_DATA = "update_list";
    private TextView numView;
    private RecyclerView recyclerView;
    private DialogDismissListener dialogDismissListener;

    int[] imageBanners = {R.drawable.mkz_ic_collect_list1, R.drawable.mkz_ic_collect_list2, R.drawable.mkz_ic_collect_list3};
    /**
     * Index into imageBanners of the image now on screen; it wraps back to 0 after the last one.
     */
    int currentImageBannerIndex = 0;
    /**
     * Flips between 0 and 1 on each repeat, telling the listener whether the banner has just faded
     * out (1) or back in (0).
     */
    int currentAlphaType = 0;
    private ImageView mCollectIvBanner;


    private CollectUpdateList data;
    private CollectListener listener;

    /**
     * Besides the comic data, the arguments carry bottom gravity, wrap-content height and
     * match-parent width for the dialog window.
     */
    public static CollectUpdateDialog newInstance(CollectUpdateList data) {
        CollectUpdateDialog dialog = new CollectUpdateDialog();
        Bundle args = new Bundle();
        args.putInt("gravity", Gravity.BOTTOM);
        args.putInt("height", ViewGroup.LayoutParams.WRAP_CONTENT);
        args.putInt("width", ViewGroup.LayoutParams.MATCH_PARENT);
        args.putSerializable(ARG_DATA, data);
        dialog.setArguments(args);
        return dialog;
    }


    public void setDialogDismissListener(DialogDismissListener dismissListener) {
        this.dialogDismissListener = dismissListener;
    }

    /**
     * Clearing the animation here stops the banner's endlessly repeating fade once the dialog goes
     * away.
     */
    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        if (null != dialogDismissListener) {
            dialogDismissListener.onDialogDismiss();
        }
        if (null != mCollectIvBanner) {
            Ln.d("动画已清除");
            mCollectIvBanner.clearAnimation();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setCancelable(true);
        // Relies on newInstance having set the arguments; a dialog built any other way has no
        // arguments to read.
        data = (CollectUpdateList) getArguments().getSerializable(ARG_DATA);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // When the host activity does not implement CollectListener, listener stays null and the
        // go button only dismisses.
        if (context instanceof CollectListener) {
            listener = (CollectListener) context;
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        listener = null;
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.mkz_dialog_collect_update, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        numView = (TextView) view.findViewById(R.id.tv_num);
        recyclerView = (RecyclerView) view.findViewById(R.id.recycler);
        mCollectIvBanner = (ImageView) view.findViewById(R.id.collect_iv_banner);
        view.findViewById(R.id.btn_go).setOnClickListener(this);
        view.findViewById(R.id.btn_close).setOnClickListener(this);

        // bindData and the animation both use the views looked up just above, so they must run
        // after those lookups.
        bindData();
        startBannerAnimal();

    }

    /**
     * Each cycle fades from 1 to 0 over 400 ms after a 3000 ms delay, and REVERSE repeat then
     * fades back in. Trace: image 0 shows for 3 s and fades out; the repeat callback sets type 1,
     * drops the delay to 0 and swaps in image 1 while it is invisible, and image 1 fades in at
     * once. The next repeat sets type 0 and restores the 3 s delay, so image 1 holds before fading
     * out to image 2, and after image 2 comes image 0 again.
     */
    private void startBannerAnimal() {
        mCollectIvBanner.setBackgroundResource(imageBanners[currentImageBannerIndex]);
        final AlphaAnimation alphaAnimation = new AlphaAnimation(1, 0);
        alphaAnimation.setDuration(400);
        alphaAnimation.setRepeatMode(Animation.REVERSE);
        alphaAnimation.setStartOffset(3000);
        alphaAnimation.setFillAfter(true);
        // With this count the animation keeps repeating until onDismiss clears it.
        alphaAnimation.setRepeatCount(Integer.MAX_VALUE);
        alphaAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
                currentAlphaType = 1 - currentAlphaType;
                if (currentAlphaType == 1) {
                    alphaAnimation.setStartOffset(0);
                    currentImageBannerIndex++;
                    if (currentImageBannerIndex >= imageBanners.length) {
                        currentImageBannerIndex = 0;
                    }
                    mCollectIvBanner.setBackgroundResource(imageBanners[currentImageBannerIndex]);
                } else {
                    alphaAnimation.setStartOffset(3000);
                }
            }
        });
        mCollectIvBanner.startAnimation(alphaAnimation);
    }

    private void bindData() {

        Context context = getContext();

        // The headline uses the count field from the data, not the size of the list shown below
        // it.
        String num = String.format("收藏的漫画有%s部更新！", String.valueOf(data.getCount()));
        numView.setText(num);

        LinearLayoutManager manager = new LinearLayoutManager(context);
        manager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerView.setLayoutManager(manager);

        final List<ComicBean> list = data.getList();
        final int offset = DisplayUtils.dip2px(context, 17.5f);
        // The first item gets the offset on both sides and every later item only on its right.
        // With three items the row reads 17.5dp, item, 17.5dp, item, 17.5dp, item, 17.5dp, so edge
        // margins and gaps are equal.
        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                int position = parent.getChildAdapterPosition(view);
                if (position == 0) {
                    outRect.set(offset, 0, offset, 0);
                } else {
                    outRect.set(0, 0, offset, 0);
                }
            }
        });
        ComicAdapter adapter = new ComicAdapter(context, list);
        recyclerView.setAdapter(adapter);
    }

    private void viewComic(ComicBean bean) {
        // The dialog is closed before the detail screen starts, so it is no longer showing when
        // the user returns.
        dismiss();
        getContext().startActivity(ComicDetailActivity.genIntent(bean.getComicId()));
    }

    @Override
    public void onClick(View v) {
        // Both buttons dismiss with state loss allowed, so a click that arrives after the state is
        // saved does not throw.
        if (v.getId() == R.id.btn_close) {
            dismissAllowingStateLoss();
        } else if (v.getId() == R.id.btn_go) {
            dismissAllowingStateLoss();
            if (null != listener) {
                listener.showMyCollect();
            }
        }
    }

    /**
     * Reads the stored day with a default of 0, which no day-of-year matches, so the dialog can
     * show when nothing has been stored yet. This only checks; the caller must call saveShow to
     * record a showing.
     */
    public static boolean canShow(Context context) {
        int day = MkzTimeUtils.getToday().get(Calendar.DAY_OF_YEAR);
        SharedPreferences p = SharedPreferencesUtils.getSharedPreferences(context);
        int lastDay = p.getInt(PREF_KEY_SHOW_TODAY, 0);
        return lastDay != day;
    }

    public static void saveShow(Context context) {
        SharedPreferences p = SharedPreferencesUtils.getSharedPreferences(context);
        int day = MkzTimeUtils.getToday().get(Calendar.DAY_OF_YEAR);
        p.edit().putInt(PREF_KEY_SHOW_TODAY, day).apply();
    }

    /**
     * Keeps a reference to the list it was given, so the item count always follows that list.
     */
    private class ComicAdapter extends RecyclerView.Adapter<CollectUpdateDialog.ComicHolder> {
        private final Context mContext;
        private final List<ComicBean> mDataList;

        public ComicAdapter(Context context, List<ComicBean> dataList) {
            mContext = context;
            mDataList = dataList;
        }

        @Override
        public CollectUpdateDialog.ComicHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(mContext).inflate(R.layout.mkz_collect_update_item, parent, false);
            return new CollectUpdateDialog.ComicHolder(view);
        }

        @Override
        public void onBindViewHolder(CollectUpdateDialog.ComicHolder holder, int position) {
            final ComicBean bean = mDataList.get(position);
            holder.nameView.setText(bean.getComicName());
            // An empty chapter number uses INVISIBLE rather than GONE, so the label's space is
            // kept and all items line up.
            if (TextUtils.isEmpty(bean.getChapterNum())) {
                holder.chapterView.setVisibility(View.INVISIBLE);
            } else {
                holder.chapterView.setVisibility(View.VISIBLE);
                holder.chapterView.setText(MkzUtils.getShowUpdateChapter(bean.getChapterNum()));
            }
            // The cover URL is given the "!cover-200-x" quality suffix, and the loading drawable
            // is shown until the image arrives.
            ImageQualityUtil.loadImage(
                    mContext,
                    ImageQualityUtil.getQualityUrl(bean.getCover(), "!cover-200-x"),
                    com.velneren.R.drawable.mkz_bg_loading_img_3_4,
                    holder.imageView
            );
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    viewComic(bean);
                }
            });
        }

        @Override
        public int getItemCount() {
            return mDataList.size();
        }
    }


    private static class ComicHolder extends RecyclerView.ViewHolder {
        final ImageView imageView;
        final TextView chapterView;
        final TextView nameView;

        public ComicHolder(View itemView) {
            super(itemView);
            imageView = (ImageView) itemView.findViewById(com.github.R.id.image);
            chapterView = (TextView) itemView.findViewById(R.id.chapter);
            nameView = (TextView) itemView.findViewById(R.id.name);
        }
    }


    /**
     * Called from onDismiss every time the dialog goes away, after the base class has handled the
     * dismissal.
     */
    public interface DialogDismissListener {
        void onDialogDismiss();
    }

    /**
     * Implemented by the host activity; onAttach picks it up and onDetach drops it.
     */
    public interface CollectListener {
        void showMyCollect();
    }


}
