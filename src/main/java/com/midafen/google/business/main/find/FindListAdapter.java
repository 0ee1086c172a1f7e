/*
 * Binds feed items to list rows: getView reuses a row's Holder and hands it to parseData.
 * parseData resets every optional view, writes the comment-and-time line, puts a type icon before
 * the title, greys titles whose id_type key is in the clicked list, and then lays out one of four
 * cover styles. The clicked list is loaded from ReadSettingStore at construction and reloaded
 * whenever updateHistoryClickFindIdList is called. Image load sizes come from a 16:9 box computed
 * once in the constructor from BaseConfig.width.
 */
package com.midafen.google.business.main.find;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.midafen.google.BaseConfig;
import com.midafen.google.bean.find.FindBean;
import com.midafen.google.business.read.ReadSettingStore;
import com.midafen.google.common.utils.DisplayUtils;
import com.midafen.google.common.utils.MkzUtils;
import com.caldatec.google.R;
import com.solmetec.library.base.adapter.BaseListAdapter;
import com.solmetec.library.utils.CollectionUtils;
import com.solmetec.library.utils.DateUtils;
import com.solmetec.library.utils.ImageCenterSpan;
import com.solmetec.library.utils.ImageQualityUtil;

import java.util.List;

public class FindListAdapter extends BaseListAdapter<FindBean.ListBean> {

    private Context context;
    /**
     * Keys in "id_type" form for items already opened; rows whose key is present show a grey
     * title.
     */
    private List<String> cIdList;

    public FindListAdapter(Context context) {
        super(context);
        // Must be assigned before getWH runs, because getWH converts dp through this field.
        this.context = context;
        // One column at 16:9: e.g. for BaseConfig.width 1080 and 6dp = 18px, width is 1062 and
        // height is 9 * 1062 / 16 = 597.
        int[] wh = getWH(1, 16, 9);//普通的样式
        imageWidth = wh[0];
        imageHeight = wh[1];
        cIdList = updateHistoryClickFindIdList();
    }

    /**
     * Reloads the clicked-item keys from ReadSettingStore into this adapter; a row only picks up
     * the new list when it is next bound.
     */
    public List<String> updateHistoryClickFindIdList(){
        cIdList = ReadSettingStore.getFindIdTypeList(mContext);
        return cIdList;
    }

    private final int imageWidth;
    private final int imageHeight;

    /**
     * Splits the screen width, minus a 6dp inset and (num - 1) gaps of 10dp, into num equal
     * columns, then derives the height from the w:h ratio using integer division.
     */
    private int[] getWH(int num, int w, int h) {
        int margin = DisplayUtils.dip2px(context, 10);
        int width = (BaseConfig.width - margin * (num - 1) - DisplayUtils.dip2px(context, 6)) / num;
        int height = h * width / w;
        return new int[]{width, height};
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Holder holder;
        // Rows are recycled: a row is inflated only when none is offered, and its Holder rides on
        // the view tag so later binds skip the findViewById lookups.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.mkz_layout_find_item, parent, false);
            holder = new Holder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }
        parseData(holder, mData.get(position));
        return convertView;
    }

    private void parseData(final Holder holder, final FindBean.ListBean dataBean) {
        // Recorded so the deferred style-3 check can tell whether this row has since been rebound
        // to another item.
        holder.boundBean = dataBean;
        int style = dataBean.getStyle();
        holder.findTvTitle.setMaxLines(style == 3 ? 3 : 2);
        // Recycled rows keep the previous item's visibility, so every optional view is hidden
        // first and each style re-shows only what it uses.
        holder.findIvRight.setVisibility(View.GONE);
        holder.findLlThree.setVisibility(View.GONE);
        holder.findRelativeBig.setVisibility(View.GONE);
        holder.findIvBig.setVisibility(View.GONE);
        holder.findIvPlay.setVisibility(View.GONE);
        holder.findIvTime.setVisibility(View.GONE);

        holder.findIv1.setVisibility(View.GONE);
        holder.findIv2.setVisibility(View.GONE);
        holder.findIv3.setVisibility(View.GONE);

        // comment_count must be a decimal number string; Long.parseLong throws
        // NumberFormatException otherwise.
        String commentCount = MkzUtils.getShowCount(Long.parseLong(dataBean.getComment_count()));//评论

        // A 10-character create_time is parsed as a number and formatted by DateUtils; any other
        // value is shown as received after the comment count.
        if (!TextUtils.isEmpty(dataBean.getCreate_time()) && dataBean.getCreate_time().length() == 10) {
            String currentDate = DateUtils.getMounthDayHhMm(Long.parseLong(dataBean.getCreate_time()));
            holder.findTvComment.setText(commentCount + getText(com.midafen.novel.R.string.mkz_comment) + " · " + currentDate);
        } else {
            holder.findTvComment.setText(commentCount + getText(com.midafen.novel.R.string.mkz_comment) + " · " + dataBean.getCreate_time());
        }
        // With no cover, only the title and comment line are set and all image views stay hidden.
        boolean noCover = CollectionUtils.isEmpty(dataBean.getCover());

        //根据类型显示不同的小图标
        int iconId = 0;
        // Types without a case leave iconId at 0, so the title is shown without an icon; 201, 202
        // and 301 share one drawable.
        switch (dataBean.getType()) {
            case 101:
                iconId = R.drawable.mkz_ic_news_cm;//公告
                break;
            case 102:
                iconId = R.drawable.mkz_ic_news_dm;//资讯
                break;
            case 202:
            case 201:
                iconId = R.drawable.mkz_ic_news_zx;//发现
                break;
            case 204:
                iconId = R.drawable.mkz_ic_news_sp;//视频
                break;
            case 301:
                iconId = R.drawable.mkz_ic_news_zx;//原创
                break;
        }
        //点击过的id_type 改变样式
        String currentCId = dataBean.getId() + "_" + dataBean.getType();
        if (CollectionUtils.isNotEmpty(cIdList) && cIdList.contains(currentCId)) {
            holder.findTvTitle.setTextColor(getColor(com.velneren.R.color.mkz_color_999999));
        } else {
            holder.findTvTitle.setTextColor(getColor(com.velneren.R.color.mkz_black1));
        }
        //标题
        if (iconId > 0) {
            // The two leading spaces give the icon a slot: the span replaces only the first
            // character, and the second stays as a gap before the title.
            SpannableString spannableString = new SpannableString("  " + dataBean.getTitle());
            spannableString.setSpan(new ImageCenterSpan(mContext, iconId), 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            holder.findTvTitle.setText(spannableString);
        } else {
            holder.findTvTitle.setText(dataBean.getTitle());
        }
        if (noCover) {
            // The comment line is made visible again here because a recycled style-3 row may have
            // hidden it.
            holder.findTvComment.setVisibility(View.VISIBLE);
            holder.findTvCommentTItle.setVisibility(View.GONE);
            return;
        }
        switch (style) {
            case 1:
                holder.findTvComment.setVisibility(View.VISIBLE);
                holder.findTvCommentTItle.setVisibility(View.GONE);
                break;
            case 2:
                holder.findTvComment.setVisibility(View.VISIBLE);
                holder.findTvCommentTItle.setVisibility(View.GONE);
                holder.findLlThree.setVisibility(View.VISIBLE);

                // At most three covers are shown, one per child of findLlThree at indexes 0 to 2,
                // so that layout needs an ImageView child for each cover shown.
                for (int i = 0; i < dataBean.getCover().size(); i++) {
                    if (i > 2) {
                        break;
                    }
                    String url = dataBean.getCover().get(i);
                    ImageView tempImageView = (ImageView) holder.findLlThree.getChildAt(i);
                    ViewGroup.LayoutParams layoutParams = tempImageView.getLayoutParams();
                    // Each thumbnail is one third of (width - 72) at 16:10; e.g. width 1080 gives
                    // 1008 / 3 = 336 and 10 * 336 / 16 = 210 px.
                    layoutParams.height = 10 * ((BaseConfig.width - 72) / 3) / 16;
                    tempImageView.setLayoutParams(layoutParams);
                    tempImageView.setVisibility(View.VISIBLE);
                    ImageQualityUtil.loadImage(mContext, url, R.drawable.mkz_bg_loading_img_16_10, tempImageView, imageWidth / 3, imageHeight / 3, true, "!cover-400-x");
                }

                break;
            case 3:
                // Posted so it runs after the title has been laid out and getLineCount reflects
                // the real wrap.
                holder.findTvTitle.post(new Runnable() {
                    @Override
                    public void run() {
                        // A recycled row may be rebound before this runs; the check for the old
                        // item is then dropped so it cannot move the new item's comment line.
                        if (holder.boundBean != dataBean) {
                            return;
                        }
                        int lineCount = holder.findTvTitle.getLineCount();
                        // With two lines or fewer, the comment text is copied into the comment
                        // view under the title and the bottom one is hidden; longer titles keep
                        // the bottom comment line.
                        if (lineCount <= 2) {
                            holder.findTvComment.setVisibility(View.GONE);
                            holder.findTvCommentTItle.setText(holder.findTvComment.getText().toString());
                            holder.findTvCommentTItle.setVisibility(View.VISIBLE);
                        } else {
                            holder.findTvComment.setVisibility(View.VISIBLE);
                            holder.findTvCommentTItle.setVisibility(View.GONE);
                        }
                    }
                });

                holder.findIvRight.setVisibility(View.VISIBLE);
                ViewGroup.LayoutParams layoutParams = holder.findIvRight.getLayoutParams();
                layoutParams.height = 10 * ((BaseConfig.width - 72) / 3) / 16;
                holder.findIvRight.setLayoutParams(layoutParams);

                // Only the first cover is used in this style.
                String url = dataBean.getCover().get(0);
                ImageQualityUtil.loadImage(mContext, url, R.drawable.mkz_bg_loading_img_16_10, holder.findIvRight, imageWidth / 3, imageHeight / 3, true, "!cover-400-x");

                break;
            case 4:
                holder.findTvComment.setVisibility(View.VISIBLE);
                holder.findTvCommentTItle.setVisibility(View.GONE);
                holder.findRelativeBig.setVisibility(View.VISIBLE);
                holder.findIvBig.setVisibility(View.VISIBLE);
                // Only type 204 shows the play overlay; the duration view stays hidden in every
                // case.
                if (dataBean.getType() == 204) {//视频类型显示播放
                    holder.findIvPlay.setVisibility(View.VISIBLE);
                    holder.findIvTime.setVisibility(View.GONE);//不显示
                }
                ViewGroup.LayoutParams layoutParam = holder.findIvBig.getLayoutParams();
                // Full-width 16:9 box; e.g. width 1080 gives 1020 * 9 / 16 = 573 px. This style
                // loads the image at the full imageWidth by imageHeight rather than at a third.
                layoutParam.height = (BaseConfig.width - 60) * 9 / 16;
                holder.findIvBig.setLayoutParams(layoutParam);
                String url1 = dataBean.getCover().get(0);
                ImageQualityUtil.loadImage(mContext, url1, com.midafen.novel.R.drawable.mkz_bg_loading_img_16_9, holder.findIvBig, imageWidth, imageHeight, true, "!banner-600-x");
                break;
        }
    }

    /**
     * Per-row view cache stored in the row's tag.
     */
    private class Holder {
        private TextView findTvTitle;
        private ImageView findIvRight;
        private LinearLayout findLlThree;
        private ImageView findIv1;
        private ImageView findIv2;
        private ImageView findIv3;
        private RelativeLayout findRelativeBig;
        private ImageView findIvBig;
        private ImageView findIvPlay;
        private TextView findIvTime;
        private TextView findTvComment;//评论
        private TextView findTvCommentTItle;//上面标题的评论
        /**
         * Item most recently bound to this row; the style-3 runnable compares against it by
         * reference.
         */
        private FindBean.ListBean boundBean;

        public Holder(View view) {
            findTvTitle = (TextView) view.findViewById(R.id.find_tv_title);
            findIvRight = (ImageView) view.findViewById(R.id.find_iv_right);
            findLlThree = (LinearLayout) view.findViewById(R.id.find_ll_three);
            findIv1 = (ImageView) view.findViewById(R.id.find_iv_1);
            findIv2 = (ImageView) view.findViewById(R.id.find_iv_2);
            findIv3 = (ImageView) view.findViewById(R.id.find_iv_3);
            findRelativeBig = (RelativeLayout) view.findViewById(R.id.find_relative_big);
            findIvBig = (ImageView) view.findViewById(R.id.find_iv_big);
            findIvPlay = (ImageView) view.findViewById(R.id.find_iv_play);
            findIvTime = (TextView) view.findViewById(R.id.find_iv_time);
            findTvComment = (TextView) view.findViewById(R.id.find_tv_comment);
            findTvCommentTItle = (TextView) view.findViewById(R.id.find_tv_comment_title);
        }
    }
}
