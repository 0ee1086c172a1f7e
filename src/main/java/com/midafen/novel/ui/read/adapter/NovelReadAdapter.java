/*
 * Renders the reader's pages in a RecyclerView and routes taps on paid-chapter controls to a
 * listener. getCommonItemViewType sorts each NovelPage into a pay wall, sold-out notice,
 * end-of-book page or ordinary text page, and the matching create and bind methods fill the row.
 * Ordinary text pages are built by the abstract methods a subclass supplies. Pay and sold-out rows
 * keep their NovelChapter in view tags, which onClick reads back to tell the listener which
 * chapter to buy, unlock or report. Reader settings are read once in the constructor, and end-page
 * data must be given through setReadEndData before the end row binds.
 */
package com.midafen.novel.ui.read.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.midafen.novel.R;
import com.midafen.novel.bean.NovelPage;
import com.midafen.novel.bean.NovelRelatedRecomBean;
import com.midafen.novel.manager.NovelInfoManager;
import com.midafen.novel.ui.local.ReadSettingManager;
import com.midafen.novel.ui.read.ThemeManager;
import com.midafen.novel.ui.read.interfaces.OnPagerLoaderChapterListener;
import com.midafen.novel.ui.read.page.PageStyle;
import com.midafen.novel.ui.read.view.NovelReadEndViews;
import com.solmetec.library.ad.factory.adload.AdLoadSource;
import com.solmetec.library.base.BaseApplication;
import com.solmetec.library.base.BaseLibConfig;
import com.solmetec.library.base.adapter.BaseRecyclerViewAdapter;
import com.solmetec.library.greendao_bean.NovelBean;
import com.solmetec.library.greendao_bean.NovelIntroBean;
import com.solmetec.library.greendao_bean.dependbean.NovelChapter;
import com.solmetec.library.utils.BaseDisPlayUtils;
import com.solmetec.library.utils.BaseUserManager;
import com.solmetec.library.utils.MkzDialogUtils;

import java.util.ArrayList;
import java.util.List;

public abstract class NovelReadAdapter extends BaseRecyclerViewAdapter<NovelPage, BaseRecyclerViewAdapter.MkzViewHolder> implements View.OnClickListener {
    /**
     * The three type ids must differ from whatever the base adapter's getCommonItemViewType
     * returns for ordinary text pages, or the two kinds of row would share holders.
     */
    private final int TYPE_FEED_PAY = 4;
    private final int TYPE_SLODOUT = 3;
    private final int TYPE_END  = 5;
    protected LayoutInflater layoutInflater;
    int mFontSize;
    boolean isNovelCollect;
    NovelReadEndViews.NovelReadEndCallBack mNovelReadEndCallBack;
    NovelBean mNovelBean;
    AdLoadSource adLoadSource;
    PageStyle pageStyle;
    boolean isAutoBuy;
    List<NovelRelatedRecomBean> mRecomData;
    NovelIntroBean mNovelIntroBean;
    private Context mContext;
    /**
     * Font size and page style are read from ReadSettingManager only here, so pay and end rows
     * keep these values until the fields are changed again.
     */
    public  NovelReadAdapter(List<NovelPage> list,Context context){
        super(list);
        mFontSize= ReadSettingManager.getInstance().getTextSize();
        pageStyle=ReadSettingManager.getInstance().getPageStyle();
        isAutoBuy=false;
        mRecomData=new ArrayList<>();
        mContext=context;
    }

    /**
     * Stores the values that bindEndView hands to NovelReadEndViews; it does not refresh any rows,
     * so call it before the end page binds or refresh the adapter afterwards.
     */
    public void setReadEndData(boolean isNovelCollect,List<NovelRelatedRecomBean> mRecomData,NovelIntroBean mNovelIntroBean,NovelReadEndViews.NovelReadEndCallBack mNovelReadEndCallBack){
        this.isNovelCollect=isNovelCollect;
        this.mRecomData=mRecomData;
        this.mNovelIntroBean=mNovelIntroBean;
        this.mNovelReadEndCallBack=mNovelReadEndCallBack;
    }

    @Override
    public void onClick(View view) {
        // Views from every pay and sold-out row share this one listener, so the view id alone
        // picks the action and the tag gives the chapter.
        int id=view.getId();
        if (id==R.id.iv_close){
            if (onPagerLoaderChapterListener!=null){
                NovelChapter chapter= (NovelChapter) view.getTag();
                onPagerLoaderChapterListener.toCloseAd(chapter);
            }
        }else if (id == R.id.read_view_ad_ticket_btn){
            //阅读券看广告点击事件
            if (TextUtils.isEmpty(BaseUserManager.mUid)){
                //未登录
                if (onPagerLoaderChapterListener != null){
                    // A logged-out user who taps the ad button is sent to login before any ad
                    // check happens.
                    onPagerLoaderChapterListener.tologin("");
                }
            }else {
                //已经登录
                if (NovelInfoManager.getInstance().isAdFinish()){
                    // The toast is shown instead of starting the video ad.
                    MkzDialogUtils.showCustomToast(BaseApplication.getInstance(),BaseApplication.getInstance().getString(R.string.mkz_today_read_ad_count_is_used_up),false);
                } else if (onPagerLoaderChapterListener != null){
                    // The chapter comes from the tag that bindPayHolder set on this button at bind
                    // time.
                    NovelChapter chapter = (NovelChapter) view.getTag();
                    onPagerLoaderChapterListener.toViewVideoAd(chapter);
                }
            }
        }else if (id==R.id.auto_buy_check){
            if (onPagerLoaderChapterListener != null) {
                // The flag changes only when a listener exists, so the shown state and the
                // listener's state move together. The full refresh then rebinds every pay row so
                // each checkbox picks up the new value.
                isAutoBuy=!isAutoBuy;
                onPagerLoaderChapterListener.autoBuy(isAutoBuy);
                notifyDataSetChanged();
            }
        }else if (id==R.id.use_read_ticket_btn){
            //阅读券
            if (TextUtils.isEmpty(BaseUserManager.mUid)) {
                //未登录
                if (onPagerLoaderChapterListener != null) {
                }
            } else {
                if (onPagerLoaderChapterListener != null) {

                    NovelChapter chapter= (NovelChapter) view.getTag();
                    // A positive ticket count for this story spends a ticket; a count of zero or
                    // less asks the listener to obtain one instead.
                    if(NovelInfoManager.getInstance().getNovelReadTicketCountByStroyId(mNovelBean.getStory_id())>0) {
                        onPagerLoaderChapterListener.useReadTicketBuy(chapter);
                    }else{
                        onPagerLoaderChapterListener.toGetReadTicket(chapter);
                    }
                }
            }

        }else if (id==R.id.need_login_buy_vip){
            if (TextUtils.isEmpty(BaseUserManager.mUid)) {
                //未登录
                if (onPagerLoaderChapterListener != null) {
                }
            }else {
                // Only users who are not VIP are sent to buy VIP; for VIP users bindPayHolder also
                // makes this text unclickable.
                if (!BaseUserManager.misVip){//未开通会员跳转开通会员页面
                    if (onPagerLoaderChapterListener != null) {
                        onPagerLoaderChapterListener.dredgeVip();
                    }
                }
            }
        }else if (id==R.id.need_login){
            if (TextUtils.isEmpty(BaseUserManager.mUid)) {
                //未登录
                if (onPagerLoaderChapterListener != null) {
                }
            }else {
                NovelChapter chapter= (NovelChapter) view.getTag();
                //去购买
                if (BaseUserManager.mGoldCount >= chapter.getPrice()){
                    if (onPagerLoaderChapterListener != null) {
                        onPagerLoaderChapterListener.buyNow(chapter,mNovelBean.getStory_id(),isAutoBuy);
                    }
                }else {
                    if (onPagerLoaderChapterListener != null) {
                        onPagerLoaderChapterListener.toRecharge();
                    }
                }

            }
        } else if (id==R.id.slodout_tothter){
            if (onPagerLoaderChapterListener!=null){
                onPagerLoaderChapterListener.toHotNovel();
            }
        } else if (id==R.id.chapter_slod_out_feedback){
            if (onPagerLoaderChapterListener!=null){
                NovelChapter chapter= (NovelChapter) view.getTag();
                onPagerLoaderChapterListener.toFeedBack(chapter);
            }
        }
    }

    /**
     * Every action in onClick runs only if this is set; with no listener, taps on pay and sold-out
     * rows do nothing, apart from the ad-quota toast.
     */
    private OnPagerLoaderChapterListener onPagerLoaderChapterListener;

    public void setOnPagerLoaderChapterListener(OnPagerLoaderChapterListener onPagerLoaderChapterListener){
        this.onPagerLoaderChapterListener=onPagerLoaderChapterListener;
    }
    @Override
    protected void bindDataToItemView(MkzViewHolder holder, NovelPage item, int postition, int viewType) {
        // Sends each row to the binder that matches its type; any other type goes to the
        // subclass's text-page binder.
        if (viewType==TYPE_FEED_PAY){
            bindPayHolder(holder,item);
        }else if (viewType==TYPE_SLODOUT){
           bindSlodOutView(holder,item);
        }else if (viewType==TYPE_END){
            bindEndView(holder,item);
        }else {
            bindDataToNovelView(holder,item,postition);
        }
    }

    @Override
    public int getCommonItemViewType(int position) {
         // The checks run in a fixed order, so a page flagged both for buying and as the end shows
         // as a pay row. An example: isShowBuy true and isEnd true gives TYPE_FEED_PAY.
         NovelPage  item=getItem(position);
         if (item.isShowBuy()){
            return TYPE_FEED_PAY;
         }else if (item.isChapterSlodOut()){
             return TYPE_SLODOUT;
         }else if (item.isEnd()){
             return TYPE_END;
         }else  {
             return super.getCommonItemViewType(position);
         }
    }

    @Override
    protected MkzViewHolder onCreateCommonViewHolder(ViewGroup parent, int viewType) {
        if (viewType==TYPE_FEED_PAY){
            // Inflates through the layoutInflater field, so it must be set before the first row of
            // these types is created.
            View view=layoutInflater.inflate(R.layout.mkz_novel_read_pay_item,parent,false);
            return new  PayViewHold(view);
        }else if (viewType==TYPE_SLODOUT){
            View view=layoutInflater.inflate(R.layout.mkz_novel_read_chapter_slod_out_layout,parent,false);
            return  new SlodOutHolder(view);
        }else if (viewType==TYPE_END){
            View view=layoutInflater.inflate(R.layout.mkz_novel_read_end_item,parent,false);
            return new EndViewHold(view);
        } else {
            return onCreateNovelViewHolder(parent);
        }
    }

    /**
     * Subclasses make and fill the ordinary text-page rows, which are every type not handled
     * above.
     */
    protected abstract MkzViewHolder onCreateNovelViewHolder(ViewGroup parent);
    protected  abstract void bindDataToNovelView(MkzViewHolder holder, NovelPage item, int postition);
    protected void bindEndView(MkzViewHolder holder,NovelPage item){
        if (holder instanceof EndViewHold){
            EndViewHold viewHold= (EndViewHold) holder;
            // The end page takes the current style's background and the full height from
            // BaseLibConfig.height, so it fills one whole page.
            viewHold.novelReadEndViews.setBackColor(ContextCompat.getColor(BaseApplication.getInstance(),pageStyle.getBgColor()));
            viewHold.novelReadEndViews.getLayoutParams().height= BaseLibConfig.height;
            viewHold.novelReadEndViews.setTheme();
            viewHold.novelReadEndViews.setCollect(isNovelCollect);
            viewHold.novelReadEndViews.showCollectStatus(isNovelCollect);
            viewHold.novelReadEndViews.addRelateRecomData(mRecomData);
            viewHold.novelReadEndViews.setStatus(mNovelIntroBean);
            viewHold.novelReadEndViews.setNovelReadEndCallBack(mNovelReadEndCallBack);
        }
    }
    protected void bindSlodOutView(MkzViewHolder holder,NovelPage item){
        if(holder instanceof SlodOutHolder){
            NovelReadAdapter.SlodOutHolder slodOutHolder= (NovelReadAdapter.SlodOutHolder) holder;
            // The sold-out page is as tall as the configured height less 44dp and 36dp, the same
            // formula bindPayHolder uses.
            holder.itemView.getLayoutParams().height= BaseLibConfig.height-BaseDisPlayUtils.dip2px(44)
                    -BaseDisPlayUtils.dip2px(36);
            slodOutHolder.chapterTitle.setText(item.getTitle());
            // Tagging the feedback view with the chapter lets onClick pass it to toFeedBack; the
            // tag is reset on each bind because holders are reused.
            slodOutHolder.feedBack.setTag(item.getCurrentChapter());

        }
    }


    /**
     * Installs both views through the base adapter and then refreshes everything so they appear.
     */
    public void initHeaderView(View headerView, View footerView){
        setHeaderView(headerView);
        setFooterView(footerView);
        notifyDataSetChanged();
    }

    /**
     * The click listener is attached once here when the holder is created, not on each bind.
     */
    protected class SlodOutHolder extends  MkzViewHolder{
        TextView chapterTitle;
        TextView slodOut2Other;
        TextView feedBack;
        public SlodOutHolder(View itemView){
            super(itemView);
            chapterTitle= (TextView) itemView.findViewById(R.id.chaptertitle_of_slod_out);
            slodOut2Other=(TextView) itemView.findViewById(R.id.slodout_tothter);
            feedBack= (TextView) itemView.findViewById(R.id.chapter_slod_out_feedback);
            feedBack.setOnClickListener(NovelReadAdapter.this);
            slodOut2Other.setOnClickListener(NovelReadAdapter.this);
        }
    }

    /**
     * Swaps the single page at an index in mData for a list of pages. For example [A, P, B] with
     * position 1 and [P1, P2] becomes [A, P1, P2, B]; an empty list just removes P. The index is
     * into mData, not the adapter position.
     */
    public void updateFeePage(int position,List<NovelPage> feePageList){
        mData.remove(position);
        mData.addAll(position,feePageList);
        notifyDataSetChanged();
    }

    protected class PayViewHold extends MkzViewHolder{
       LinearLayout mRoot;
       TextView mTitle;
       TextView mAbort;
       TextView mPrice;
       TextView mGoldAndTicket;
       Button mButton;
       TextView mAutoBuy;
       TextView mBuyVip;
       Button mUseTicket;
       RelativeLayout mViewAdParent;
       View mSpace;
       Button mViewAdbtn;

        /**
         * All five clickable controls share the adapter as listener; bindPayHolder sets tags on
         * three of them so their taps can name a chapter.
         */
        public PayViewHold(View itemView){
            super(itemView);
            mRoot= (LinearLayout) itemView.findViewById(R.id.read_pay_root);
            mTitle= (TextView) itemView.findViewById(R.id.chapter_title);
            mAbort= (TextView) itemView.findViewById(R.id.chapter_abort);
            mPrice= (TextView) itemView.findViewById(R.id.price);
            mGoldAndTicket= (TextView) itemView.findViewById(R.id.gold_and_ticket);
            mBuyVip= (TextView) itemView.findViewById(R.id.need_login_buy_vip);
            mButton= (Button) itemView.findViewById(R.id.need_login);
            mAutoBuy= (TextView) itemView.findViewById(R.id.auto_buy_check);
            mUseTicket= (Button) itemView.findViewById(R.id.use_read_ticket_btn);
            mViewAdParent= (RelativeLayout) itemView.findViewById(R.id.novel_read_view_ad);
            mSpace=itemView.findViewById(R.id.novel_read_space);
            mViewAdbtn= (Button) itemView.findViewById(R.id.read_view_ad_ticket_btn);
            mViewAdbtn.setOnClickListener(NovelReadAdapter.this);
            mAutoBuy.setOnClickListener(NovelReadAdapter.this);
            mUseTicket.setOnClickListener(NovelReadAdapter.this);
            mBuyVip.setOnClickListener(NovelReadAdapter.this);
            mButton.setOnClickListener(NovelReadAdapter.this);
        }
    }

    protected class EndViewHold extends  MkzViewHolder{
            NovelReadEndViews novelReadEndViews;
            public EndViewHold(View itemView){
                super(itemView);
                novelReadEndViews= (NovelReadEndViews) itemView.findViewById(R.id.content_layout);
            }

    }

    /**
     * Rebinds the pay row from scratch every time, so the underline, text, colour and clickable
     * state of the VIP link are reset before the VIP branch changes them on a reused holder.
     */
    private void bindPayHolder(MkzViewHolder holder, NovelPage item) {
        if (holder instanceof PayViewHold) {
            PayViewHold payHolder = (PayViewHold) holder;
            payHolder.mTitle.setText(item.getTitle());
            payHolder.mRoot.setBackgroundColor(ContextCompat.getColor(BaseApplication.getInstance(),pageStyle.getBgColor()));
            holder.itemView.getLayoutParams().height= BaseLibConfig.height-BaseDisPlayUtils.dip2px(44)
                    -BaseDisPlayUtils.dip2px(36);
            payHolder.mAbort.setText(getContent(item));
            payHolder.mAbort.setTextSize(mFontSize);
            payHolder.mAbort.setLineSpacing(mFontSize, 1.2f);
            // Html.fromHtml turns the markup into styled text so the price shows enlarged and
            // coloured between the plain label and unit.
            String form="需支付：<font color='#FF7830'><big><big>"+String.valueOf(item.getPrice())+"</big></big></font> 元宝";
            payHolder.mPrice.setText(Html.fromHtml(form));
            NovelChapter chapter=item.getCurrentChapter();
            payHolder.mViewAdbtn.setTag(chapter);
            payHolder.mUseTicket.setTag(chapter);
            payHolder.mButton.setTag(chapter);
            payHolder.mBuyVip.setTextColor(ContextCompat.getColor(BaseApplication.getInstance(), ThemeManager.getCurrentThemeRes(R.color.read_dir_text_money_color)));
            payHolder.mBuyVip.setText(BaseApplication.getInstance().getString(R.string.mkz_novel_open_vip_getdiscount));
            // setFlags replaces all paint flags, so anti-aliasing is switched back on right after
            // setting the underline.
            payHolder.mBuyVip.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
            payHolder.mBuyVip.getPaint().setAntiAlias(true);
            payHolder.mBuyVip.setClickable(true);
            // The ad area and the ticket button each show only if NovelInfoManager allows them for
            // this story id.
            if (!NovelInfoManager.getInstance().isVideoAdShow(mNovelBean.getStory_id())){
                payHolder.mSpace.setVisibility(View.GONE);
                payHolder.mViewAdParent.setVisibility(View.GONE);
            }else{
                payHolder.mSpace.setVisibility(View.VISIBLE);
                payHolder.mViewAdParent.setVisibility(View.VISIBLE);
            }
          if (!NovelInfoManager.getInstance().isReadTicketShow(mNovelBean.getStory_id())){
                payHolder.mSpace.setVisibility(View.GONE);
                payHolder.mUseTicket.setVisibility(View.GONE);
            }else {
                payHolder.mSpace.setVisibility(View.VISIBLE);
                payHolder.mUseTicket.setVisibility(View.VISIBLE);
            }
            payHolder.mAutoBuy.setSelected(isAutoBuy);
            // Without a uid the balance line is swapped for a prompt to log in, and the pay button
            // keeps whatever text it last had.
            if (TextUtils.isEmpty(BaseUserManager.mUid)) {
                payHolder.mGoldAndTicket.setText(BaseApplication.getInstance().getString(R.string.mkz_novel_query_after_login));
            } else {
                int ticket=NovelInfoManager.getInstance().getNovelReadTicketCountByStroyId(mNovelBean.getStory_id());
                // Builds the balance line as coins, money label, a slash, ticket count and ticket
                // label. For example 120 coins and 3 tickets give "余额：120", the money label, "/3"
                // and the ticket label.
                String gold = String.valueOf(BaseUserManager.mGoldCount) +
                        BaseApplication.getInstance().getString( R.string.mkz_money) + "/" +ticket+
                        BaseApplication.getInstance().getString(R.string.mkz_ticket_type_read);
                payHolder.mGoldAndTicket.setText("余额：" + gold);
                // The button label compares the balance with the full page price first; the VIP
                // branch below can only switch it to pay-now.
                if (BaseUserManager.mGoldCount >= item.getPrice()) {
                    payHolder.mButton.setText(BaseApplication.getInstance().getString(R.string.mkz_pay_now));
                } else {
                    payHolder.mButton.setText(BaseApplication.getInstance().getString(R.string.mkz_novel_gold_less_tocharge));
                }
                if (BaseUserManager.misVip){
                    // VIP users see a discount of 20% of the price, truncated, and a price of 80%,
                    // rounded up. For example a price of 10 shows a discount of 2 and a price of 8
                    // to pay.
                    String discount=BaseApplication.getInstance().getString(R.string.mkz_novel_has_discounts)+(int)((double)item.getPrice()*0.2)+
                            BaseApplication.getInstance().getString(R.string.mkz_money);
                    payHolder.mBuyVip.setText(discount);
                    // Setting only the anti-alias and dither flags drops the underline, so the VIP
                    // text no longer looks like a link.
                    payHolder.mBuyVip.getPaint().setFlags(Paint.ANTI_ALIAS_FLAG | Paint.DITHER_FLAG);
                    payHolder.mBuyVip.setClickable(false);
                    payHolder.mBuyVip.setTextColor(ContextCompat.getColor(BaseApplication.getInstance(), R.color.read_dir_text_self_silver_color));
                    int vipprice=(int) Math.ceil(item.getPrice()*0.8f);
                    String form2="需支付：<font color='#FF7830'><big><big>"+String.valueOf(vipprice)+"</big></big></font> 元宝";
                    payHolder.mPrice.setText(Html.fromHtml(form2));
                    // If the balance covers the discounted price but not the full one, this turns
                    // a recharge label into pay-now.
                    if (BaseUserManager.mGoldCount >= vipprice){
                        payHolder.mButton.setText(BaseApplication.getInstance().getString(R.string.mkz_pay_now));
                    }

                }
            }

        }
    }


    /**
     * Reports whether at least x percent of the view's area is on screen. It returns false for a
     * null, not visible, detached or zero-sized view.
     */
    public boolean isVisible(View view,int x) {
        if (null == view) {
            return false;
        }
        if (view.getVisibility() != View.VISIBLE) {
            return false;
        }
        if (view.getParent() == null){
            return false;
        }

        Rect rect = new Rect();
        if (!view.getGlobalVisibleRect(rect)) {
            return false;
        }

        // Both areas are computed as long so that multiplying by 100 or by x cannot overflow int.
        long visibleArea = (long) rect.height() * rect.width();
        long viewArea = (long) view.getHeight() * view.getWidth();
        if (viewArea <= 0) {
            return false;
        }
        // Compares visibleArea/viewArea ≥ x/100 without dividing. For example a 100×50 visible
        // part of a 100×100 view with x = 50 gives 500000 ≥ 500000, so the result is true.
        if (visibleArea * 100 >= (x * viewArea )) {
            return true;
        }
        return false;
    }
    /**
     * Joins the page's lines after its title lines with no separator, giving the text shown on the
     * pay wall. If getTitleLines is at least the number of lines, the result is empty.
     */
    public  String getContent(NovelPage page){
        StringBuilder builder=new StringBuilder();
        for (int i=page.getTitleLines();i<page.getLines().size();i++){
            String line=page.getLines().get(i);
            builder.append(line);
        }
        return builder.toString();
    }

    /**
     * Delegates directly to the base adapter, which decides between header, footer and
     * onCreateCommonViewHolder.
     */
    @Override
    public MkzViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
          return super.onCreateViewHolder(parent, viewType);
    }
}
