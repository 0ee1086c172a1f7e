package com.midafen.google.business.push;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.midafen.google.base.activity.BaseToolBarActivity;
import com.trello.rxlifecycle.android.ActivityEvent;

import rx.functions.Action1;
import rx.subjects.PublishSubject;

public class MyMessageActivity extends BaseToolBarActivity implements
        MyPushMessageListFragment.MsgReadListener,
        View.OnClickListener {

    private static final String FRAGMENT_TAG = "message_list";
    /**
     * Static and shared by every instance; a PublishSubject does not replay, so a value sent
     * before onCreate subscribes is lost.
     */
    public static final PublishSubject<Boolean> HISTORY_PUBLISH_SUBJECT = PublishSubject.create();
    private MenuItem menuItem;
    private boolean isAllMsgRead;
    private boolean showMsgRead;//显示已读完弹窗

    public static Intent genIntent(Context context) {
        return new Intent(context, MyMessageActivity.class);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(com.velneren.R.layout.mkz_activity_content);
        // The list fragment is added under FRAGMENT_TAG only here, and onClick finds it by that
        // tag, so the two must match.
        if (getIntent() != null) {
            setTitle(getString(com.midafen.novel.R.string.mkz_message_title));
            getSupportFragmentManager().beginTransaction()
                    .replace(com.github.R.id.content, new MyPushMessageListFragment(), FRAGMENT_TAG)
                    .commitAllowingStateLoss();
        }

        // The subscription ends at DESTROY, so the static subject does not keep a finished
        // activity alive. Each value overwrites the flag that onBackPressed returns.
        HISTORY_PUBLISH_SUBJECT.compose(this.<Boolean>bindUntilEvent(ActivityEvent.DESTROY)).subscribe(new Action1<Boolean>() {
            @Override
            public void call(Boolean OrderChecked) {
                isAllMsgRead = OrderChecked;
            }
        });
    }

    //是否有动态消息
    public static void setisHasMsg(boolean isAllMsgRead) {
        HISTORY_PUBLISH_SUBJECT.onNext(isAllMsgRead);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Set when messages became all read by the user while this activity was not resumed, so
        // the dialog is shown once the activity is in front again.
        if (showMsgRead) {
            showMsgReadDialog();
        }
    }

    private void showMsgReadDialog() {
        AllMsgReadDialogFragment.newReadInstance().show(getSupportFragmentManager(), "msgRead");
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(com.caldatec.google.R.menu.mkz_menu_message_status, menu);
        // The read-state callbacks dereference menuItem, so they assume the menu has already been
        // created.
        menuItem = menu.findItem(com.caldatec.google.R.id.message_status);
        menuItem.setVisible(true);
        TextView textView = (TextView) menuItem.getActionView().findViewById(com.caldatec.google.R.id.tv_status);
        textView.setTextColor(ContextCompat.getColor(this, com.midafen.novel.R.color.mkz_gray4));
        textView.setText(com.midafen.novel.R.string.mkz_all_msg_read);
        textView.setVisibility(View.VISIBLE);
        // Starts with no click handler; tapping does nothing until a callback enables it.
        menuItem.getActionView().setOnClickListener(null);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onAllMsgRead(final boolean markedManully) {
        isAllMsgRead = true;
        TextView textView = (TextView) menuItem.getActionView().findViewById(com.caldatec.google.R.id.tv_status);
        textView.setTextColor(ContextCompat.getColor(this, com.midafen.novel.R.color.mkz_gray4));
        textView.setText(com.midafen.novel.R.string.mkz_all_msg_read);
        textView.setVisibility(View.VISIBLE);
        // Reads the first lifecycle event delivered. The dialog is shown at once only if that
        // event is RESUME and the change was manual; otherwise the flag is stored for onResume.
        lifecycle().share().take(1).subscribe(new Action1<ActivityEvent>() {
            @Override
            public void call(ActivityEvent activityEvent) {
                if (activityEvent.equals(ActivityEvent.RESUME) && markedManully) {
                    showMsgReadDialog();
                } else {
                    showMsgRead = markedManully;
                }
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
            }
        });
        menuItem.getActionView().setOnClickListener(null);

    }

    @Override
    public void onAllMsgUnread() {
        isAllMsgRead = false;
        TextView textView = (TextView) menuItem.getActionView().findViewById(com.caldatec.google.R.id.tv_status);
        textView.setTextColor(ContextCompat.getColor(this, com.midafen.novel.R.color.mkz_red));
        textView.setText(com.midafen.novel.R.string.mkz_all_msg_read);
        textView.setVisibility(View.VISIBLE);
        // Tapping now starts marking every message read through the list fragment.
        menuItem.getActionView().setOnClickListener(this);
    }

    @Override
    public void onMsgPartiallyRead() {
        isAllMsgRead = false;
        TextView textView = (TextView) menuItem.getActionView().findViewById(com.caldatec.google.R.id.tv_status);
        textView.setTextColor(ContextCompat.getColor(this, com.midafen.novel.R.color.mkz_red));
        textView.setText(com.midafen.novel.R.string.mkz_all_msg_read);
        textView.setVisibility(View.VISIBLE);
        menuItem.getActionView().setOnClickListener(this);
    }

    /*
    标记所有消息为已读
     */
    @Override
    public void onClick(View view) {
        Fragment myMessageFragment = getSupportFragmentManager().findFragmentByTag(FRAGMENT_TAG);
        if (myMessageFragment != null) {
            ((MyPushMessageListFragment) myMessageFragment).markAllMsgRead();
        }
    }

    @Override
    public void onBackPressed() {
        Intent intent = new Intent();
        // The caller reads this extra under the key "isAllMsgRead".
        intent.putExtra("isAllMsgRead", isAllMsgRead);//设置是否有未读消息
        setResult(RESULT_OK, intent);
        super.onBackPressed();
    }
}
