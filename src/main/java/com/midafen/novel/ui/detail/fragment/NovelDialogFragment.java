/*
 * Presents a bottom dialog with two tabs, tickets at position 0 and rewards at position 1, each
 * backed by a child fragment that is created once and cached. The novel and the source string come
 * from the arguments written by newInstance. A source of "ticket" opens the first tab; any other
 * value, including null, opens the second. The dialog also acts as a DetailCallback: a success
 * reported to it is forwarded to the callback found in onAttach, and then the dialog is dismissed.
 */
package com.midafen.novel.ui.detail.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import com.midafen.google.base.fragment.BaseDialogFragment;
import com.midafen.novel.R;
import com.midafen.novel.bean.MkzGift;
import com.midafen.novel.ui.detail.DetailCallback;
import com.ogaclejapan.smarttablayout.SmartTabLayout;
import com.solmetec.library.base.adapter.MkzFragmentPageAdapter;
import com.solmetec.library.greendao_bean.NovelIntroBean;

public class NovelDialogFragment extends BaseDialogFragment implements DetailCallback {

    SmartTabLayout tabLayout;
    /**
     * Cache indexed by tab position and filled lazily by PagerAdapter.getItem, so each tab's
     * fragment is built at most once per dialog instance.
     */
    private Fragment[] fragmentList = new Fragment[2];
    private ViewPager viewPager;
    private PagerAdapter pagerAdapter;
    private static final String ARG_SOURCE = "source";
    private String source;
    private static final String ARG_NOVEL = "novel";
    private NovelIntroBean novelBean;

    /**
     * Resolved in onAttach; stays null if none of the three candidates implements DetailCallback.
     */
    private DetailCallback callback;
    public NovelDialogFragment() {
    }


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The parent fragment is checked before the target fragment, then the host activity (the
        // reader shows this dialog from its end page and implements DetailCallback).
        if (getParentFragment() instanceof DetailCallback) {
            callback = (DetailCallback) getParentFragment();
        } else if (getTargetFragment() instanceof DetailCallback) {
            callback = (DetailCallback) getTargetFragment();
        } else if (context instanceof DetailCallback) {
            callback = (DetailCallback) context;
        }
    }

    /**
     * Besides the novel and source, writes gravity BOTTOM, width MATCH_PARENT and height
     * WRAP_CONTENT under the keys gravity, width and height.
     */
    public static NovelDialogFragment newInstance(NovelIntroBean novelBean, String source) {
        NovelDialogFragment fragment = new NovelDialogFragment();
        Bundle args = new Bundle();
        args.putInt("gravity", Gravity.BOTTOM);
        args.putInt("height", ViewGroup.LayoutParams.WRAP_CONTENT);
        args.putInt("width", ViewGroup.LayoutParams.MATCH_PARENT);
        args.putString(ARG_SOURCE, source);
        args.putSerializable(ARG_NOVEL, novelBean);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle arguments = getArguments();
        // Arguments are read without a null check, so the dialog has to be built through
        // newInstance.
        novelBean = (NovelIntroBean) arguments.getSerializable(ARG_NOVEL);
        source = arguments.getString(ARG_SOURCE);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.mkz_dialog_novel, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        tabLayout = view.findViewById(R.id.tab_layout);
        // Tab titles are set by position and must stay in the same order as getItem: 0 is the
        // ticket fragment, 1 the reward (donate) fragment.
        tabLayout.setCustomTabView(new SmartTabLayout.TabProvider() {
            @Override
            public View createTabView(ViewGroup container, int position, androidx.viewpager.widget.PagerAdapter adapter) {
                View layout = LayoutInflater.from(getActivity()).inflate(R.layout.mkz_layout_tab, container, false);
                TextView tab = (TextView) layout.findViewById(R.id.tab_tv);
                if (position == 0) {
                    tab.setText(getString(R.string.mkz_novel_detail_ticket));
                } else if (position == 1) {
                    tab.setText(getString(R.string.mkz_novel_detail_reward));
                }
                return layout;
            }
        });
        viewPager = (ViewPager) view.findViewById(R.id.pager);
        pagerAdapter = new PagerAdapter(getChildFragmentManager());
        viewPager.setAdapter(pagerAdapter);
        // The initial tab is chosen after the pager is attached to the tab layout, so the tab
        // strip follows the selection.
        tabLayout.setViewPager(viewPager);
        if (source != null && source.equals("ticket")) {
            viewPager.setCurrentItem(0);
        } else {
            viewPager.setCurrentItem(1);
        }
    }

    private class PagerAdapter extends MkzFragmentPageAdapter {

        PagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            if (position == 0) {
                if (fragmentList[position] == null) {
                    // Child fragments receive an empty source string, not this dialog's source.
                    fragmentList[position] = NovelTicketDialogFragment.newInstance(novelBean, "");
                }
            } else if (position == 1) {
                if (fragmentList[position] == null) {
                    fragmentList[position] = NovelDonateDialogFragment.newInstance(novelBean, "");
                }
            }
            return fragmentList[position];
        }

        @Override
        public int getCount() {
            // Must match the two fragmentList slots; a larger count would index past the array.
            return 2;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            super.destroyItem(container, position, object);
        }
    }

    @Override
    public void addTicketSuccess(int ticketCount) {
        // callback is used without a null check, so onAttach must have found one; the dialog
        // closes only after forwarding.
        callback.addTicketSuccess(ticketCount);
        dismiss();
    }

    @Override
    public void addVoteSuccess(MkzGift mkzGift) {
        callback.addVoteSuccess(mkzGift);
        dismiss();
    }
}
