/*
 * Binds a list of ComicBeanNoCountResult entries to a list view, where each entry's style picks
 * one of three row layouts: a single featured comic in a RecommendTopView, a row of up to three
 * cover cards, or a row of up to two wide-cover cards. getItemViewType returns the entry's style.
 * getView then inflates or reuses the matching layout through a ViewHolder kept in the view's tag,
 * and fills the cards from the entry's comic list. Card taps go to one OnFavoriteItemClickListener
 * with the row type, row position, card column and comic. setDataList replaces the rows and
 * addDataList extends them.
 */
package com.midafen.google.business.main.recommend;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.midafen.google.BaseConfig;
import com.midafen.google.bean.ComicBeanNoCountResult;
import com.midafen.google.common.utils.DisplayUtils;
import com.caldatec.google.R;
import com.solmetec.library.base.bean.ComicBean;
import com.solmetec.library.utils.CollectionUtils;
import com.solmetec.library.utils.ImageQualityUtil;

import java.util.List;

public class FavoriteAdapter extends BaseAdapter {
    private Context context;
    private Fragment fragment;
    /**
     * Row entries, each carrying its own comic list and style; getCount, getItem, getItemViewType
     * and getView all read this one list, which may be the same object the caller passed in.
     */
    private List<ComicBeanNoCountResult> comicBeanNoCountResultList;
    private LayoutInflater inflater;
    /**
     * Size handed to the image loader; set in the constructor, then overwritten on every TYPE2 or
     * TYPE3 bind, so between binds it holds whatever the last bound row set.
     */
    private int itemWidth;
    private int itemHeight;
    /**
     * Holder for style 1 rows, which show only a RecommendTopView.
     */
    public class ViewHolder1 {
        RecommendTopView recommendTopView;
    }

    /**
     * Holder for style 2 rows: three cards, each with a cover image, name, introduction and a
     * clickable container.
     */
    public class ViewHolder2 {
        ImageView imageView1;
        TextView tvName1;
        TextView tvIntroduction1;
        LinearLayout llCard1;

        ImageView imageView2;
        TextView tvName2;
        TextView tvIntroduction2;
        LinearLayout llCard2;

        ImageView imageView3;
        TextView tvName3;
        TextView tvIntroduction3;
        LinearLayout llCard3;
    }

    /**
     * Holder for style 3 rows; it reuses the style 2 layout but fills only two cards, and llCard3
     * is kept only so it can be hidden.
     */
    public class ViewHolder3 {
        ImageView imageView1;
        TextView tvName1;
        TextView tvIntroduction1;
        LinearLayout llCard1;

        ImageView imageView2;
        TextView tvName2;
        TextView tvIntroduction2;
        LinearLayout llCard2;

        LinearLayout llCard3;
    }
    /**
     * These values are compared directly with ComicBeanNoCountResult.getStyle(), which
     * getItemViewType returns unchanged.
     */
    private final int TYPE1 = 1;
    private final int TYPE2 = 2;
    private final int TYPE3 = 3;

    public FavoriteAdapter(Context context, Fragment fragment, List<ComicBeanNoCountResult> comicBeanNoCountResultList) {
        this.context = context;
        this.fragment = fragment;
        this.comicBeanNoCountResultList = comicBeanNoCountResultList;
        this.inflater = LayoutInflater.from(context);
        // Uses the same arguments as the TYPE3 bind, so the initial size matches style 3 rows
        // until a style 2 row is bound.
        int[] wh = DisplayUtils.getWHFromScreenWidth(context,15,7,2,16,9);
        itemWidth = wh[0];
        itemHeight = wh[1];
    }

    private OnFavoriteItemClickListener favoriteItemClickListener;
    public void setOnFavoriteItemClickListener(OnFavoriteItemClickListener onFavoriteItemClickListener){
        this.favoriteItemClickListener = onFavoriteItemClickListener;
    }

    /**
     * Only swaps the reference; the adapter does not notify itself, so callers must call
     * notifyDataSetChanged for the list to redraw.
     */
    public void setDataList(List<ComicBeanNoCountResult> comicBeanNoCountResultList) {
        this.comicBeanNoCountResultList = comicBeanNoCountResultList;
    }

    /**
     * When the current list has items, the new entries are added into that same list object, so
     * the caller's original list grows too; when it is null or empty, the new list simply replaces
     * it.
     */
    public void addDataList(List<ComicBeanNoCountResult> comicBeanNoCountResultList) {
        if (CollectionUtils.isNotEmpty(this.comicBeanNoCountResultList)) {
            this.comicBeanNoCountResultList.addAll(comicBeanNoCountResultList);
        } else {
            this.comicBeanNoCountResultList = comicBeanNoCountResultList;
        }
    }

    @Override
    public int getCount() {
        // A null list counts as empty, giving zero rows.
        return CollectionUtils.isNotEmpty(comicBeanNoCountResultList) ? comicBeanNoCountResultList.size() : 0;
    }

    @Override
    public Object getItem(int i) {
        return comicBeanNoCountResultList.get(i);
    }

    @Override
    public int getViewTypeCount() {
        // BaseAdapter requires every view type to lie in 0..count-1, so a count of 4 lets the
        // style values 1, 2 and 3 serve directly as types.
        return 4;
    }

    @Override
    public long getItemId(int i) {
        // The position doubles as the id, so an id names whichever entry currently sits at that
        // index.
        return i;
    }

    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {
        Log.d("mkz_log", "Favorite Adapter getView position = " + position);
        //利用getItemViewType返回的type创建对应的item布局
        int type = getItemViewType(position);

        ViewHolder1 holder1 = null;
        ViewHolder2 holder2 = null;
        ViewHolder3 holder3 = null;
        // The list recycles a view only into a row of the same view type, so the holder in its tag
        // matches type and the casts in the else branch hold.
        if (view == null) {
            if (type == TYPE1) {
                view = inflater.inflate(R.layout.mkz_layout_favorite_style1, null, false);
                holder1 = new ViewHolder1();
                holder1.recommendTopView = view.findViewById(R.id.favorite_style1_layout);
                view.setTag(holder1);
            } else if (type == TYPE2) {
                view = inflater.inflate(R.layout.mkz_layout_favorite_style2, null, false);
                holder2 = new ViewHolder2();
                holder2.llCard1 = view.findViewById(R.id.ll_card1);
                holder2.imageView1 = view.findViewById(R.id.image1);
                holder2.tvName1 = view.findViewById(R.id.name1);
                holder2.tvIntroduction1 = view.findViewById(R.id.introduction1);
                // Cover size is computed once per inflation, and the one params object is set on
                // all three images, so they share it and stay the same size.
                int[] whCover = DisplayUtils.getWHFromScreenWidth(context,15,7,3,3,4);
                ViewGroup.LayoutParams params = holder2.imageView1.getLayoutParams();
                params.width = whCover[0];
                params.height = whCover[1];
                holder2.imageView1.setLayoutParams(params);

                holder2.llCard2 = view.findViewById(R.id.ll_card2);
                holder2.imageView2 = view.findViewById(R.id.image2);
                holder2.tvName2 = view.findViewById(R.id.name2);
                holder2.tvIntroduction2 = view.findViewById(R.id.introduction2);
                holder2.imageView2.setLayoutParams(params);

                holder2.llCard3 = view.findViewById(R.id.ll_card3);
                holder2.imageView3 = view.findViewById(R.id.image3);
                holder2.tvName3 = view.findViewById(R.id.name3);
                holder2.tvIntroduction3 = view.findViewById(R.id.introduction3);
                holder2.imageView3.setLayoutParams(params);
                view.setTag(holder2);
            } else if (type == TYPE3) {
                // Style 3 inflates the style 2 layout and resizes its images to the wide size
                // instead.
                view = inflater.inflate(R.layout.mkz_layout_favorite_style2, null, false);
                holder3 = new ViewHolder3();
                holder3.llCard1 = view.findViewById(R.id.ll_card1);
                holder3.imageView1 = view.findViewById(R.id.image1);
                holder3.tvName1 = view.findViewById(R.id.name1);
                holder3.tvIntroduction1 = view.findViewById(R.id.introduction1);
                int[] whWide = DisplayUtils.getWHFromScreenWidth(context,15,7,2,16,9);
                // As in style 2, images 1 and 2 share this single params object.
                ViewGroup.LayoutParams params = holder3.imageView1.getLayoutParams();
                params.width = whWide[0];
                params.height = whWide[1];
                holder3.imageView1.setLayoutParams(params);

                holder3.llCard2 = view.findViewById(R.id.ll_card2);
                holder3.imageView2 = view.findViewById(R.id.image2);
                holder3.tvName2 = view.findViewById(R.id.name2);
                holder3.tvIntroduction2 = view.findViewById(R.id.introduction2);
                holder3.imageView2.setLayoutParams(params);

                holder3.llCard3 = view.findViewById(R.id.ll_card3);
                // GONE rather than INVISIBLE, so the two wide cards take up the row without
                // reserving space for a third.
                holder3.llCard3.setVisibility(View.GONE);
                view.setTag(holder3);
            }
        } else {
            if (type == TYPE1) {
                holder1 = (ViewHolder1) view.getTag();
            } else if (type == TYPE2) {
                holder2 = (ViewHolder2) view.getTag();
            } else if (type == TYPE3) {
                holder3 = (ViewHolder3) view.getTag();
            }
        }

        // This row's entry; its getDataList() supplies the comics that fill the cards.
        final ComicBeanNoCountResult comicBeanNoCountResult = comicBeanNoCountResultList.get(position);

        switch(type){
            case TYPE1:
                // Style 1 shows only the first comic, so the entry's list must hold at least one
                // comic.
                final ComicBean  comicBean = comicBeanNoCountResult.getDataList().get(0);

                holder1.recommendTopView.bind(comicBean,fragment,context.getString(com.midafen.novel.R.string.mkz_exclusive),true);
                // The listener is set again on every bind so that it captures this row's position
                // and comic; the column is always 0 for this type.
                holder1.recommendTopView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if(favoriteItemClickListener != null){
                            favoriteItemClickListener.onItemClick(v, TYPE1, position,0,comicBean);
                        }
                    }
                });
                break;
            case TYPE2:
                // Same arguments as the style 2 inflation, so the requested image size matches the
                // resized views.
                int[] wh = DisplayUtils.getWHFromScreenWidth(context,15,7,3,3,4);
                itemWidth = wh[0];
                itemHeight = wh[1];
                // A card is filled only when the entry has that many comics. Cards 2 and 3 past the
                // end of the list are hidden.
                if(CollectionUtils.isNotEmpty(comicBeanNoCountResult.getDataList()) && comicBeanNoCountResult.getDataList().size()>=1){
                    final ComicBean  comicBean1 = comicBeanNoCountResult.getDataList().get(0);
                    // Each card binds its cover, name and feature, then sets a listener that
                    // reports the card's column (0, 1 or 2) together with the shared row position.
                    ImageQualityUtil.loadImage(context, comicBean1.getCover(), com.velneren.R.drawable.mkz_bg_loading_img_3_4, holder2.imageView1, itemWidth, itemHeight,false,"!cover-400-x");
                    holder2.tvName1.setText(comicBean1.getComicName());
                    holder2.tvIntroduction1.setText(comicBean1.getFeature());
                    holder2.llCard1.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if(favoriteItemClickListener != null){
                                favoriteItemClickListener.onItemClick(v, TYPE2, position,0,comicBean1);
                            }
                        }
                    });
                }
                if(CollectionUtils.isNotEmpty(comicBeanNoCountResult.getDataList()) && comicBeanNoCountResult.getDataList().size()>=2){
                    final ComicBean  comicBean2 = comicBeanNoCountResult.getDataList().get(1);
                    // Reset to VISIBLE because a recycled row may have hidden this card for an
                    // entry with fewer comics.
                    holder2.llCard2.setVisibility(View.VISIBLE);
                    ImageQualityUtil.loadImage(context, comicBean2.getCover(), com.velneren.R.drawable.mkz_bg_loading_img_3_4, holder2.imageView2, itemWidth, itemHeight,false,"!cover-200-x");
                    holder2.tvName2.setText(comicBean2.getComicName());
                    holder2.tvIntroduction2.setText(comicBean2.getFeature());
                    holder2.llCard2.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if(favoriteItemClickListener != null){
                                favoriteItemClickListener.onItemClick(v, TYPE2, position, 1,comicBean2);
                            }
                        }
                    });
                } else {
                    holder2.llCard2.setVisibility(View.INVISIBLE);
                }
                if(CollectionUtils.isNotEmpty(comicBeanNoCountResult.getDataList()) && comicBeanNoCountResult.getDataList().size()>=3){
                    final ComicBean  comicBean3 = comicBeanNoCountResult.getDataList().get(2);
                    holder2.llCard3.setVisibility(View.VISIBLE);
                    ImageQualityUtil.loadImage(context, comicBean3.getCover(), com.velneren.R.drawable.mkz_bg_loading_img_3_4, holder2.imageView3, itemWidth, itemHeight,false,"!cover-200-x");
                    holder2.tvName3.setText(comicBean3.getComicName());
                    holder2.tvIntroduction3.setText(comicBean3.getFeature());
                    holder2.llCard3.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if(favoriteItemClickListener != null){
                                favoriteItemClickListener.onItemClick(v, TYPE2, position,2,comicBean3);
                            }
                        }
                    });
                } else {
                    holder2.llCard3.setVisibility(View.INVISIBLE);
                }
                break;

            case TYPE3:
                // Wide size again, matching the style 3 inflation.
                int[] wh2 = DisplayUtils.getWHFromScreenWidth(context,15,7,2,16,9);
                itemWidth = wh2[0];
                itemHeight = wh2[1];
                if(CollectionUtils.isNotEmpty(comicBeanNoCountResult.getDataList()) && comicBeanNoCountResult.getDataList().size()>=1){
                    final ComicBean  comicBean4 = comicBeanNoCountResult.getDataList().get(0);
                    // Style 3 loads getCoverLateral rather than getCover, with a different
                    // placeholder drawable.
                    ImageQualityUtil.loadImage(context, comicBean4.getCoverLateral(), com.midafen.novel.R.drawable.mkz_bg_loading_img_16_9, holder3.imageView1, itemWidth, itemHeight
                            ,false,"!cover-600-x");
                    holder3.tvName1.setText(comicBean4.getComicName());
                    holder3.tvIntroduction1.setText(comicBean4.getFeature());
                    holder3.llCard1.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if(favoriteItemClickListener != null){
                                favoriteItemClickListener.onItemClick(v, TYPE3, position,0,comicBean4);
                            }
                        }
                    });
                }
                if(CollectionUtils.isNotEmpty(comicBeanNoCountResult.getDataList()) && comicBeanNoCountResult.getDataList().size()>=2){
                    final ComicBean  comicBean5 = comicBeanNoCountResult.getDataList().get(1);
                    holder3.llCard2.setVisibility(View.VISIBLE);
                    ImageQualityUtil.loadImage(context, comicBean5.getCoverLateral(), com.midafen.novel.R.drawable.mkz_bg_loading_img_16_9, holder3.imageView2, itemWidth, itemHeight
                            ,false,"!cover-600-x");
                    holder3.tvName2.setText(comicBean5.getComicName());
                    holder3.tvIntroduction2.setText(comicBean5.getFeature());
                    holder3.llCard2.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if(favoriteItemClickListener != null){
                                favoriteItemClickListener.onItemClick(v, TYPE3, position, 1,comicBean5);
                            }
                        }
                    });
                } else {
                    // INVISIBLE keeps card 2's space in the layout, so the single remaining card
                    // keeps its size.
                    holder3.llCard2.setVisibility(View.INVISIBLE);
                }
                break;
        }

        return view;
    }

    @Override
    public int getItemViewType(int position) {
        // getView handles only styles 1, 2 and 3, so each entry's style must be one of these.
        return comicBeanNoCountResultList.get(position).getStyle();
    }

    /**
     * Splits the screen width into colum columns with 5dp gaps and scales the height by
     * height/width; e.g. width 1080px, gap 15px, colum 2: w = (1080 - 15) / 2 = 532, and for width
     * 16, height 9 the result is 9 * 532 / 16 = 299, with both divisions truncating.
     */
    private int[] getWH(int colum, int width, int height) {
        int spac = DisplayUtils.dip2px(context, 5.0F);
        int w = (BaseConfig.width - spac * (colum - 1)) / colum;
        return new int[]{w, height * w / width};
    }

    /**
     * type is the row style, position the row index, column the card index within the row (0 to
     * 2), and comicBean the tapped comic.
     */
    public interface OnFavoriteItemClickListener{
        void onItemClick(View view,int type, int position, int column,ComicBean comicBean);
    }
}
