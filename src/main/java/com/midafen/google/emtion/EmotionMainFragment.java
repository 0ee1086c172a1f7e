/*
 * Hosts an emoji comment bar: a text field, a send button, a delete key, and a pager of emoji
 * panels with a horizontal tab strip. onCreateView reads the arguments and wires the views through
 * initView. It then builds the EmotionKeyboard around either the bar's own field or an external
 * content view, and fills the pager and tabs in initDatas. The global emoji click handler is
 * pointed at that same field, so grid taps insert into it. Send, login and text-change events go
 * out through a FragmentCallBack that may be absent. The arguments, content view and add-pic
 * listener must be set before the view is created.
 */
package com.midafen.google.emtion;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.midafen.google.addpic.AddPicView;
import com.midafen.google.business.user.UserManager;
import com.midafen.google.common.utils.FaceUtils;
import com.caldatec.google.R;
import com.solmetec.library.base.fragment.BaseRxFragment;

import java.util.ArrayList;
import java.util.List;

public class EmotionMainFragment extends BaseRxFragment {

    private EmotionKeyboard mEmotionKeyboard;
    private NoHorizontalScrollerViewPager viewPager;
    private RecyclerView recyclerview_horizontal;

    private EditText editTextWithClearButton;
    private ImageView emotion_del;
    private HorizontalRecyclerviewAdapter horizontalRecyclerviewAdapter;

    protected Bundle args;
    List<Fragment> fragments = new ArrayList<>();
    private View contentView;
    /**
     * Read from the arguments, defaulting to true. It picks the send button's enabled colour and
     * the tab underline colour.
     */
    public boolean isComic;
    /**
     * When false, the keyboard and emoji input target contentView, which must then be an EditText.
     */
    private boolean isBindToBarEditText = true;
    /**
     * True swaps the visible bar: input_layout_ll is hidden and rl_editbar_bg is shown instead.
     */
    private boolean isHidenBarEditTextAndBtn = false;
    private LinearLayout rl_editbar_bg;
    private LinearLayout input_layout_ll;
    public final static String COMMENT_IS_COMIC = "comment_is_comic";
    public final static String BIND_TO_EDITTEXT = "bind_to_edittext";
    public final static String HIDE_BAR_EDITTEXT_AND_BTN = "hide bar's editText and btn";
    private TextView sendView;
    private AddPicView mAddPicView;
    /**
     * The selected tab index.
     */
    private int CurrentPosition = 0;
    /**
     * Invoked once from initView, so it must be set before onCreateView to receive the view.
     */
    private InitAddPicViewListener initAddPicViewListener;

    //添加图片控件初始化监听
    public interface InitAddPicViewListener{
        void getAddPicView(AddPicView addPicView);
    }

    public void setInitAddPicViewListener(InitAddPicViewListener initAddPicViewListener) {
        this.initAddPicViewListener = initAddPicViewListener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_main_emotion, container, false);
        args = getArguments();
        // getArguments must return non-null here, because getBoolean is called on its result
        // directly.
        isComic = args.getBoolean(COMMENT_IS_COMIC, true);
        isHidenBarEditTextAndBtn = args.getBoolean(HIDE_BAR_EDITTEXT_AND_BTN);
        isBindToBarEditText = args.getBoolean(BIND_TO_EDITTEXT, true);
        initView(view);
        // With the bar bound (the default), the keyboard drives the bar's field and the left
        // emotion button. Otherwise it drives contentView and the other button. bindToContent
        // receives contentView in both cases, so bindToContentView has to run first.
        mEmotionKeyboard = EmotionKeyboard.with(getActivity())
                .setEmotionView(view.findViewById(R.id.ll_emotion_layout))
                .bindToContent(contentView)
                .bindToEditText(!isBindToBarEditText ? (EditText) contentView : editTextWithClearButton)
                .bindToEmotionButton(view.findViewById(!isBindToBarEditText ? R.id.emotion_button : R.id.emotion_button_left),fragmentCallBack)
                .build();
        initListener();
        initDatas();

        // The utility is a process-wide singleton holding one target field, so the most recently
        // created fragment decides where emoji taps land.
        GlobalOnItemClickManagerUtils globalOnItemClickManager = GlobalOnItemClickManagerUtils.getInstance(getActivity());
        if (isBindToBarEditText) { // 让全局的表情adapter可以对此输入框进行操作
            globalOnItemClickManager.attachToEditText(editTextWithClearButton);
        } else {
            globalOnItemClickManager.attachToEditText((EditText) contentView);
            mEmotionKeyboard.bindToEditText((EditText) contentView);
        }

        editTextWithClearButton.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Every edit is forwarded to the callback. The send button is enabled only while
                // the text is non-empty, and its enabled colour depends on isComic.
                if (fragmentCallBack != null) {
                    fragmentCallBack.editTextCallBack(s.toString());
                }
                if (TextUtils.isEmpty(s)) {
                    sendView.setEnabled(false);
                    sendView.setTextColor(getResources().getColor(com.midafen.novel.R.color.mkz_gray7));
                } else {
                    sendView.setEnabled(true);
                    if (isComic) {
                        sendView.setTextColor(getResources().getColor(com.midafen.novel.R.color.mkz_red));
                    } else {
                        sendView.setTextColor(getResources().getColor(com.midafen.xmtj.book.R.color.mkz_green));
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        editTextWithClearButton.setHint(com.midafen.novel.R.string.mkz_come_a_comment);
        if (fragmentCallBack != null) {
            fragmentCallBack.editTexthint(getString(com.midafen.novel.R.string.mkz_come_a_comment));
        }
        editTextWithClearButton.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    // On touch down, visitors are sent to login and the event is consumed by
                    // returning true, so the field's own touch handling is skipped. Signed-in
                    // users get a different hint, which is also reported to the callback.
                    if (UserManager.getInstance().isVisitor()) {
                        if (fragmentCallBack != null) {
                            fragmentCallBack.goLogin();
                        }
                        return true;
                    } else {
                        editTextWithClearButton.setHint(com.midafen.novel.R.string.mkz_istime_come_comment);
                        if (fragmentCallBack != null) {
                            fragmentCallBack.editTexthint(getString(com.midafen.novel.R.string.mkz_istime_come_comment));
                        }
                    }
                }
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    // On touch up with the emoji panel open, the content height is locked and the
                    // panel is swapped for the soft keyboard. The lock is released after 200 ms,
                    // giving the keyboard time to appear before the height is freed.
                    if (mEmotionKeyboard.mEmotionLayout.isShown()) { //close emotion when emotion layout shown
                        mEmotionKeyboard.lockContentHeight();//锁定内容高度
                        mEmotionKeyboard.hideEmotionLayout(true);//隐藏表情布局，显示软件盘
                        //软件盘显示后，释放内容高度
                        editTextWithClearButton.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                mEmotionKeyboard.unlockContentHeightDelayed();
                            }
                        }, 200L);
                    }
                }

                // Returning false lets the field go on handling the touch as usual.
                return false;
            }
        });
        sendView.setEnabled(false);
        sendView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Nothing happens without a callback. With one, the send is reported first, then
                // both the emoji panel and the keyboard are closed.
                if (fragmentCallBack != null) {
                    fragmentCallBack.btnCallBack();
                    mEmotionKeyboard.hideEmotionLayout(false);
                    mEmotionKeyboard.hideSoftInput();
                }
            }
        });
        emotion_del.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // One backspace key-down event is sent to the content view (when set) and another
                // to the bar field, and each handles it as a backspace press.
                if(contentView!=null){
                    contentView.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN,KeyEvent.KEYCODE_DEL));
                }
                editTextWithClearButton.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN,KeyEvent.KEYCODE_DEL));
            }
        });
        return view;
    }

    /**
     * 绑定内容view
     */
    public void bindToContentView(View contentView) {
        // Must be called before the view is created. onCreateView passes this view to the keyboard
        // and, when not bound to the bar, casts it to EditText.
        this.contentView = contentView;
    }


    //返回编辑框
    public EditText getEditTextWithClearButton() {
        return editTextWithClearButton;
    }
    public EmotionKeyboard getmEmotionKeyboard() {
        return mEmotionKeyboard;
    }

    /**
     * Looks up the bar's views and applies the hide-bar flag. It then hands the add-pic view to
     * the listener, but only if one is already set.
     */
    protected void initView(View view) {
        viewPager = (NoHorizontalScrollerViewPager) view.findViewById(R.id.vp_emotionview_layout);
        recyclerview_horizontal = (RecyclerView) view.findViewById(R.id.recyclerview_horizontal);
        input_layout_ll = (LinearLayout) view.findViewById(R.id.input_layout_ll);
        rl_editbar_bg = (LinearLayout) view.findViewById(R.id.rl_editbar_bg);
        editTextWithClearButton = (EditText) view.findViewById(R.id.edit);
        emotion_del = (ImageView) view.findViewById(R.id.emotion_del);
        sendView = (TextView) view.findViewById(R.id.send);

        if (isHidenBarEditTextAndBtn) {
            input_layout_ll.setVisibility(View.GONE);
            rl_editbar_bg.setVisibility(View.VISIBLE);
        } else {
            rl_editbar_bg.setVisibility(View.GONE);
            input_layout_ll.setVisibility(View.VISIBLE);
        }
        mAddPicView =  (AddPicView) view.findViewById(R.id.addpic_view);
        if (initAddPicViewListener != null){
            initAddPicViewListener.getAddPicView(mAddPicView);
        }
    }
    public AddPicView findAddPicView(){
        return mAddPicView;
    }
    /**
     * Builds one tab model per pager page. Tab 0 is the built-in set with a local icon and starts
     * selected; tab i loads the cover of show group i-1. For example, three show groups give four
     * pages and four tabs, and tab 2 shows group 1's cover.
     */
    protected void initDatas() {
        replaceFragment();
        List<ImageModel> imageModels = new ArrayList<>();
        for (int i = 0; i < fragments.size(); i++) {
            if(i==0){
                ImageModel model = new ImageModel();
                model.icon = getResources().getDrawable(R.drawable.mkz_ic_emotion_small_menu);
                model.flag = "系统表情";
                model.isSelected = true;
                imageModels.add(model);
            }else {
                ImageModel model = new ImageModel();
                model.url = ((FaceUtils.Group) FaceUtils.getInstance().getShowGroup().get(i-1)).cover;
                model.icon = getResources().getDrawable(R.drawable.mkz_ic_emoji);
                model.flag = "公司表情"+i;
                model.isSelected =false;
                imageModels.add(model);
            }
        }
        // Selection starts at tab 0.
        CurrentPosition  = 0;
        horizontalRecyclerviewAdapter = new HorizontalRecyclerviewAdapter(getActivity(), imageModels,isComic);
        // A horizontal grid with a single row, so the tabs sit side by side and scroll sideways.
        recyclerview_horizontal.setHasFixedSize(true);
        recyclerview_horizontal.setAdapter(horizontalRecyclerviewAdapter);
        recyclerview_horizontal.setLayoutManager(new GridLayoutManager(getActivity(), 1, GridLayoutManager.HORIZONTAL,false));
        horizontalRecyclerviewAdapter.setOnClickItemListener(new HorizontalRecyclerviewAdapter.OnClickItemListener() {
            @Override
            public void onItemClick(View view, int position, List<ImageModel> datas) {
                // Deselects the current tab and selects the clicked one. Only those
                // two rows are refreshed, and the pager jumps without animation.
                int lastPositon  =  CurrentPosition;
                // Example: with tab 0 selected, tapping tab 2 clears row 0, marks row 2 and
                // refreshes both. Tapping the already-selected tab clears and re-marks the same
                // row.
                datas.get(lastPositon).isSelected = false;
                CurrentPosition =  position;
                datas.get(CurrentPosition).isSelected = true;
                horizontalRecyclerviewAdapter.notifyItemChanged(lastPositon);
                horizontalRecyclerviewAdapter.notifyItemChanged(CurrentPosition);
                viewPager.setCurrentItem(position,false);
            }

            @Override
            public void onItemLongClick(View view, int position, List<ImageModel> datas) {

            }
        });

    }

    /**
     * Clears the list first so repeated calls do not stack pages, then makes one page per show
     * group plus one. Page 0 uses type one with no location; page i uses type two with location i,
     * which matches the tab index rather than the group index. A new adapter then replaces the
     * pager's.
     */
    private void replaceFragment() {
        fragments.clear();
        for (int i = 0; i < (FaceUtils.getInstance().getShowGroup().size()+1); i++) {
            Bundle bundle = new Bundle();
            if(i==0){
                bundle.putInt("EMOTION_MAP_TYPE",EmotionUtils.EMOTION_CLASSIC_TYPE_ONE);
            }else {
                bundle.putInt("EMOTION_MAP_TYPE",EmotionUtils.EMOTION_CLASSIC_TYPE_TWO);
                bundle.putInt("EMOTION_MAP_TLOCATION",i);
            }
            EmotiomComplateFragment emotionMainFragment = EmotiomComplateFragment.newInstance(EmotiomComplateFragment.class, bundle);
            fragments.add(emotionMainFragment);
        }
        NoHorizontalScrollerVPAdapter adapter = new NoHorizontalScrollerVPAdapter(getChildFragmentManager(), fragments);
        viewPager.setAdapter(adapter);
    }

    protected void initListener() {

    }

    /**
     * 隐藏键盘
     */
    public void hideSoftKeyEmotionBoard(){
        // Does nothing before onCreateView, since the keyboard is only built there.
        if(mEmotionKeyboard!=null){
            mEmotionKeyboard.hideEmotionLayout(false);
            mEmotionKeyboard.hideSoftInput();
        }
    }

    /**
     * Needs the keyboard built in onCreateView; unlike hideSoftKeyEmotionBoard, it reaches the
     * keyboard without a null check.
     */
    public boolean isInterceptBackPress(){
        return mEmotionKeyboard.interceptBackPress();
    }

    /**
     * Checked for null at each use, so it may be set or replaced at any time.
     */
    FragmentCallBack fragmentCallBack;

    public void setFragmentCallBack(FragmentCallBack fragmentCallBack) {
        this.fragmentCallBack = fragmentCallBack;
    }
}
