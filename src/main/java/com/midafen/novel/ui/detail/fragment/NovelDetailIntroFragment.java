/*
 * Shows a novel's intro card on the detail screen: the title, a line with theme, word count and
 * status, popularity or a delisted label, the cover, a collapsible intro text and a VIP entry.
 * onCreateView must bind the views before the host calls setData. setData fills the views from a
 * NovelIntroBean, keeps the bean for updateOpenVipView and schedules the check that shows or hides
 * the expand icon. Author text arrives separately through updateAuthorInfo. As a DetailCallback,
 * the fragment receives ticket and gift results, adds them to the held NovelStatisticsBean and
 * republishes that bean through NovelInfoManager.
 */
package com.midafen.novel.ui.detail.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.midafen.novel.NovelConst;
import com.midafen.novel.R;
import com.midafen.novel.bean.AuthorInfoBean;
import com.midafen.novel.bean.MkzGift;
import com.midafen.novel.bean.NovelStatisticsBean;
import com.midafen.novel.manager.NovelInfoManager;
import com.midafen.novel.ui.detail.DetailCallback;
import com.midafen.novel.ui.detail.activity.NovelDetailActivity;
import com.solmetec.library.base.fragment.BaseRxFragment;
import com.solmetec.library.greendao_bean.NovelIntroBean;
import com.solmetec.library.utils.BaseUserManager;
import com.solmetec.library.utils.CollectionUtils;
import com.solmetec.library.utils.ImageLoadUtils;
import com.solmetec.library.utils.ImageQualityUtil;
import com.solmetec.library.utils.MkzBaseUtils;
import com.solmetec.library.utils.RoterUtils;
import com.solmetec.library.utils.StringUtils;

import java.util.List;

/**
 * 小说详情阅读简介界面
 */
public class NovelDetailIntroFragment extends BaseRxFragment implements View.OnClickListener, DetailCallback {

    /**
     * 小说基本信息
     */
    private RelativeLayout novelIntroBaseInfo;

    /**
     * 小说封面
     */
    private ImageView novelDetailIntroCover;

    /**
     * 小说人气值，为浏览量
     */
    private TextView novelDetailIntroPopularity;

    public boolean isstate = true;

    /**
     * 小说主题，连载状态，多少字
     */
    private TextView novelDetailIntroTheme;

    /**
     * 作者信息
     */
    private TextView novelDetailIntroAuthor;

    /**
     * 小说名称
     */
    private TextView novelDetailIntroTitle;

    /**
     * 开通VIP的入口
     */
    private LinearLayout llOpenVip;

    /**
     * 传递参数东西
     */
    private NovelIntroBean novelIntroBean;
    /**
     * Null until setStatistics is first called; until then the ticket and gift callbacks leave the
     * counts untouched.
     */
    private NovelStatisticsBean statistics;

    /**
     * 小说简介
     */
    private RelativeLayout introLayout;
    /**
     * 简介文本
     */
    private TextView introduction, introductionTemp;
    /**
     * 展开折叠的图标
     */
    private ImageView btnExpand;
    /**
     * 折叠按钮
     */
    private TextView btnCollapse;

    /**
     * Puts the bean into the arguments under "tag_novel_intro_bean"; the views themselves are only
     * filled when setData is called.
     */
    public static NovelDetailIntroFragment newInstance(NovelIntroBean novelIntroBean) {
        NovelDetailIntroFragment fragment = new NovelDetailIntroFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("tag_novel_intro_bean", novelIntroBean);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View inflate = inflater.inflate(R.layout.mkz_fragment_novel_detail_intro, container, false);
        novelIntroBaseInfo = (RelativeLayout) inflate.findViewById(R.id.novel_intro_base_info);
        novelDetailIntroPopularity = (TextView) inflate.findViewById(R.id.novel_detail_intro_popularity);
        novelDetailIntroTheme = (TextView) inflate.findViewById(R.id.novel_detail_intro_theme);
        novelDetailIntroAuthor = (TextView) inflate.findViewById(R.id.novel_detail_intro_author);
        novelDetailIntroTitle = (TextView) inflate.findViewById(R.id.novel_detail_intro_title);

        //详情简介部分
        introLayout = (RelativeLayout) inflate.findViewById(R.id.intro_layout);
        introduction = (TextView) inflate.findViewById(R.id.introduction);
        introductionTemp = (TextView) inflate.findViewById(R.id.introduction_temp);
        btnExpand = (ImageView) inflate.findViewById(R.id.btn_expand);
        btnCollapse = (TextView) inflate.findViewById(R.id.btn_collapse);
        // Both icons route to onClick below, which switches the intro between 3 and 50 visible
        // lines.
        btnExpand.setOnClickListener(this);
        btnCollapse.setOnClickListener(this);

        novelDetailIntroCover = (ImageView) inflate.findViewById(R.id.novel_detail_intro_cover);
        llOpenVip = inflate.findViewById(R.id.ll_open_vip);
        // The click target is wired once here; whether it is visible is decided later by
        // updateOpenVipView, once a novel is known.
        initOpenVipView();
        return inflate;
    }

    private void initOpenVipView() {
        llOpenVip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty mUid counts as not logged in, so the tap opens the login route instead
                // of the VIP purchase route.
                if (StringUtils.isEmpty(BaseUserManager.mUid)) {
                    RoterUtils.startActivity("xmtj://mkz/login");
                } else {
                    RoterUtils.startActivity("xmtj://mkz/chargeVip");
                }
            }
        });
    }


    /**
     * 更新开通vip会员
     */
    public void updateOpenVipView() {
        // Hidden first so that every path not reaching a VISIBLE call ends hidden. It shows only
        // for a VIP novel, and then only when the logged-in user is not VIP or, with no login,
        // when a visitor uid exists and that visitor is not VIP. A guest without a visitor uid
        // never sees it.
        llOpenVip.setVisibility(View.GONE);
        if (null == novelIntroBean || !novelIntroBean.isVip()) {
            llOpenVip.setVisibility(View.GONE);
            return;
        }

        if (StringUtils.isNotEmpty(BaseUserManager.mUid)) {//已经登录
            if (!BaseUserManager.misVip) {
                llOpenVip.setVisibility(View.VISIBLE);
            }
        } else {//未登录
            if (StringUtils.isNotEmpty(BaseUserManager.visitorUid)) {
                if (!BaseUserManager.mVisitorIsVip) {
                    llOpenVip.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    /**
     * 设置小说信息的数据
     *
     * @param novelIntroBean
     */
    public void setData(final NovelIntroBean novelIntroBean) {
        // Every view touched here is bound in onCreateView, so calling this before the view exists
        // throws; the bean is kept for updateOpenVipView.
        this.novelIntroBean = novelIntroBean;
        novelDetailIntroTitle.setText(novelIntroBean.getTitle());
        String topicName = "";
        // Example: labels [A, B] with finish "1" give "A B · <count><word label> · <serialize
        // label>". With no labels the leading "· " part is skipped, and an empty finish ends the
        // line after the last "· ".
        if (StringUtils.isNotEmpty(novelIntroBean.getTheme_id())) {
            List<String> list = NovelConst.getNovelLabel(novelIntroBean.getTheme_id());
            if (CollectionUtils.isNotEmpty(list)) {
                for (String topic : list) {
                    topicName = topicName + topic + " ";
                }
                topicName = topicName + "\u00b7" + " ";
            }
        }
        topicName = topicName + MkzBaseUtils.getShowCount(novelIntroBean.getWords()) + getText(R.string.mkz_novel_word) + " " + "\u00b7" + " ";
        if (StringUtils.isNotEmpty(novelIntroBean.getFinish())){
            // Only the exact value "1" picks the serialize label; any other non-empty value picks
            // the end label.
            if (novelIntroBean.getFinish().equals("1")) {
                topicName = topicName + getText(R.string.mkz_status_serialize);
            } else {
                topicName = topicName + getText(R.string.mkz_status_end);
            }
        }

        novelDetailIntroTheme.setText(topicName);
        // Status "1" shows the popular label with the view count; any other or empty status shows
        // the mkz_bookshelf_undercarriage text followed by "～" and swaps the background.
        if (StringUtils.isNotEmpty(novelIntroBean.getStatus()) && novelIntroBean.getStatus().equals("1")) {
            novelDetailIntroPopularity.setText(getText(R.string.mkz_rank_popular_tab) + "：" + MkzBaseUtils.getShowCount(novelIntroBean.getView_count()));
        } else {
            novelDetailIntroPopularity.setText(getText(R.string.mkz_bookshelf_undercarriage) + "～");
            novelDetailIntroPopularity.setBackground(getContext().getResources().getDrawable(R.drawable.mkz_bg_circle_5a729c));
        }
        // Uses the "!cover-200-x" quality suffix, the same 3:4 drawable for loading and failure,
        // and a corner value of 8.
        ImageLoadUtils.loadRoundCornerImage(this.novelDetailIntroCover, ImageQualityUtil.getQualityUrl(novelIntroBean.getCover(), "!cover-200-x"), R.drawable.mkz_bg_loading_img_3_4, R.drawable.mkz_bg_loading_img_3_4, null, 8);
        //指定内容
        String introString = novelIntroBean.getNotice();
        // An empty notice hides only the visible text. The measuring copy below still gets the
        // same empty text, which counts as at most 3 lines and so keeps the expand icon hidden.
        if (TextUtils.isEmpty(introString)) {
            introduction.setVisibility(View.GONE);
        } else {
            introduction.setVisibility(View.VISIBLE);
        }
        introductionTemp.setText(introString);
        introduction.setText(introString);

        // Lines are counted on introductionTemp rather than introduction, whose max lines onClick
        // switches between 3 and 50. The 500 ms delay lets layout run first, since
        // TextView.getLineCount returns 0 before the text is laid out. Example: a 7-line notice
        // shows the expand icon; a 3-line one does not.
        introductionTemp.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (introductionTemp.getLineCount() <= 3) {
                    btnExpand.setVisibility(View.GONE);
                } else {
                    btnExpand.setVisibility(View.VISIBLE);
                }
            }
        }, 500);
        // Rechecked here because the VIP entry depends on the bean just stored.
        updateOpenVipView();
    }

    /**
     * Statistics must be non-null. The bean is registered with NovelInfoManager under its novel
     * id, so the in-place changes the callbacks below make are republished by calling this again.
     */
    public void setStatistics(NovelStatisticsBean statistics) {
        this.statistics = statistics;
        NovelInfoManager.getInstance().setNovelStatisticsBean(statistics.getNovelId(), statistics);
    }

    @Override
    public void addTicketSuccess(int ticketCount) {
        if (statistics != null) {
            // Example: a vote_count of 10 and a ticketCount of 3 give 13.
            statistics.setVote_count(statistics.getVote_count() + ticketCount);
            setStatistics(statistics);
        }
    }

    @Override
    public void addVoteSuccess(MkzGift gift) {
        // Example: a play_count of 100 plus a gift price of 20 gives 120. The animation call after
        // this block runs even without statistics and requires the host activity to be
        // NovelDetailActivity.
        if (statistics != null) {
            statistics.setPlay_count(statistics.getPlay_count() + gift.getPrice());
            setStatistics(statistics);
        }
        ((NovelDetailActivity) getActivity()).showAnimal(gift);
    }

    /**
     * 更新作者栏信息
     *
     * @param beans
     */
    public void updateAuthorInfo(AuthorInfoBean beans) {
        // Only the author bean's title is shown; beans must be non-null.
        novelDetailIntroAuthor.setText(beans.getTitle());
    }

    @Override
    public void onClick(View v) {
        // Expanding allows up to 50 lines, so a longer intro is still cut. Collapsing returns to 3
        // lines, the same threshold setData uses to decide whether the expand icon appears.
        int i = v.getId();
        if (i == R.id.btn_expand) {
            btnExpand.setVisibility(View.GONE);
            btnCollapse.setVisibility(View.VISIBLE);
            introduction.setMaxLines(50);

        } else if (i == R.id.btn_collapse) {
            btnExpand.setVisibility(View.VISIBLE);
            btnCollapse.setVisibility(View.GONE);
            introduction.setMaxLines(3);

        }
    }
}
