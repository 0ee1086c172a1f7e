/*
 * Runs a full-screen welcome pager of three image pages that turns itself every three seconds. A
 * main-thread Handler carries two messages: MSG_PAGER moves to the next page, and on the last page
 * it schedules MSG_FINISH, which closes the screen through the attached StartClosable. Each page
 * change restarts the wait. onStart and onStop remove and re-post the messages, so nothing
 * advances while the fragment is stopped. Each page is an ItemFragment that lights its own
 * indicator dot, and the last page also closes the screen on a tap.
 */
package com.midafen.google;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.solmetec.library.base.fragment.BaseRxFragment;

import java.io.Serializable;

/**
 * 欢迎页处理
 */
public class WelcomeFragment extends BaseRxFragment implements Handler.Callback {

    /**
     * Delay in milliseconds between automatic page changes, and between the last page's turn and
     * closing.
     */
    private static final long TIME = 3000;
    private ViewPager viewPager;

    private StartClosable closable;
    /**
     * Handler on the main looper with this fragment as callback; it is created in onCreate, before
     * any message is sent.
     */
    private Handler mainHandler;
    /**
     * Message ids that handleMessage tells apart: MSG_FINISH closes the screen, MSG_PAGER advances
     * a page.
     */
    private static final int MSG_FINISH = 0x10;
    private static final int MSG_PAGER = 0x20;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mainHandler = new Handler(Looper.getMainLooper(), this);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof StartClosable) {
            closable = (StartClosable) context;
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        closable = null;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Context context = getContext();
        viewPager = new ViewPager(context);
        // FragmentPagerAdapter names its page fragments after the container's id, so the
        // code-built pager needs one.
        viewPager.setId(com.caldatec.google.R.id.pager);
        // This needs an attached activity, since it changes that activity's window.
        hideBottomUImenu();
        return viewPager;
    }

    /**
     * Hides the navigation and status bars on the window's decor view. SDK 12 to 18 gets only
     * these flags; every other level also gets IMMERSIVE_STICKY, which hides bars again after they
     * are swiped in.
     */
    public void hideBottomUImenu() {
        //隐藏虚拟按键，并且全屏
        if (Build.VERSION.SDK_INT > 11 && Build.VERSION.SDK_INT < 19) { // lower api
            View v = this.getActivity().getWindow().getDecorView();
            v.setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN);
        } else {
            //for new api versions.
            View decorView = getActivity().getWindow().getDecorView();
            int uiOptions = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
            decorView.setSystemUiVisibility(uiOptions);
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initPagerData();
    }

    private void initPagerData() {
        // One page for each drawable, in this order; the array length sets the page count and
        // which page counts as last.
        WelcomeAdapter adapter = new WelcomeAdapter(getChildFragmentManager(), new int[]{com.caldatec.google.R.drawable.mkz_pic_boot_img1,
                com.caldatec.google.R.drawable.mkz_pic_boot_img2, com.caldatec.google.R.drawable.mkz_pic_boot_img3});
        viewPager.setAdapter(adapter);

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                mainHandler.removeMessages(MSG_PAGER);
                mainHandler.sendEmptyMessageDelayed(MSG_PAGER, TIME);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

        // First automatic turn, three seconds after the pager is set up.
        mainHandler.sendEmptyMessageDelayed(MSG_PAGER, TIME);
    }


    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case MSG_FINISH:
                startMain();
                break;
            case MSG_PAGER:
                showNextPager();
                break;
        }
        return false;
    }

    @Override
    public void onStart() {
        super.onStart();
        // The pager and adapter exist only once the view is built. On the first start this
        // replaces the message posted by initPagerData. A pending close is dropped, so after a
        // stop on the last page the screen closes six seconds after the restart: one turn, then
        // MSG_FINISH.
        if (viewPager != null && viewPager.getAdapter() != null) {
            mainHandler.removeMessages(MSG_PAGER);
            mainHandler.removeMessages(MSG_FINISH);
            mainHandler.sendEmptyMessageDelayed(MSG_PAGER, TIME);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Both messages are removed, so the pager does not advance or close while the fragment is
        // stopped.
        mainHandler.removeMessages(MSG_PAGER);
        mainHandler.removeMessages(MSG_FINISH);
    }

    private void startMain() {
        if (closable != null) {
            closable.close();
        }
    }


    /**
     * With three pages, starting at 0: turns at 3s and 6s bring pages 1 and 2. At 9s next is 3,
     * which is not below 3, so MSG_FINISH is posted and the screen closes at 12s. The last page
     * stays in view for about six seconds.
     */
    private void showNextPager() {
        int current = viewPager.getCurrentItem();
        PagerAdapter adapter = viewPager.getAdapter();
        int total = adapter.getCount();
        int next = current + 1;
        if (next < total) {
            viewPager.setCurrentItem(next, true);
        } else {
            mainHandler.sendEmptyMessageDelayed(MSG_FINISH, TIME);
        }
    }


    private class WelcomeAdapter extends FragmentPagerAdapter {

        int[] dataList;

        public WelcomeAdapter(FragmentManager fm, int[] dataList) {
            super(fm);
            this.dataList = dataList;
        }

        @Override
        public Fragment getItem(int position) {
            // Only the page at the last index gets the last flag, which makes it close the screen
            // on a tap.
            return ItemFragment.newInstance(dataList[position], position, position == dataList.length -1);
        }

        @Override
        public int getCount() {
            return dataList.length;
        }
    }


    /**
     * Page fragment rebuilt from its arguments: the background drawable, its index and whether it
     * is the last page.
     */
    public static class ItemFragment extends Fragment {
        private static final String ARG_DATA = "pager_data";
        private static final String ARG_POSITION = "position";
        private static final String ARG_LAST = "is_last";

        int imageId;
        int position;
        boolean isLast;
        StartClosable closable;

        public static ItemFragment newInstance(int resId, int position, boolean last) {
            ItemFragment fragment = new ItemFragment();
            Bundle bundle = new Bundle();
            bundle.putInt(ARG_DATA, resId);
            bundle.putInt(ARG_POSITION, position);
            bundle.putBoolean(ARG_LAST, last);
            fragment.setArguments(bundle);
            return fragment;
        }

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            Bundle args = getArguments();
            imageId = args.getInt(ARG_DATA);
            position = args.getInt(ARG_POSITION);
            isLast = args.getBoolean(ARG_LAST);
        }

        @Override
        public void onAttach(Context context) {
            super.onAttach(context);
            if (context instanceof StartClosable) {
                closable = (StartClosable) context;
            }
        }


        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            View view = inflater.inflate(com.caldatec.google.R.layout.mkz_welecome_item, container, false);
            return view;
        }

        @Override
        public void onViewCreated(View view, Bundle savedInstanceState) {
            RelativeLayout bg = view.findViewById(com.caldatec.google.R.id.bg_img);
            bg.setBackgroundResource(imageId);

            ViewGroup indicatorLayout = view.findViewById(com.caldatec.google.R.id.pager_indicator_layout);
            // The indicator layout must have a child for each page index; getChildAt returns null
            // past the end, and the next line would then throw.
            View indicatorView = indicatorLayout.getChildAt(position);
            indicatorView.setBackgroundResource(com.caldatec.google.R.drawable.mkz_pager_indicator_white); //设置选中
            if (isLast) {
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (closable != null) {
                            closable.close();
                        }
                    }
                });
            }
        }
    }

    /**
     * Serializable pair of int values named title and content.
     */
    private static class PagerData implements Serializable {
        int title;
        int content;

        public PagerData(int title, int content) {
            this.title = title;
            this.content = content;
        }
    }
}
