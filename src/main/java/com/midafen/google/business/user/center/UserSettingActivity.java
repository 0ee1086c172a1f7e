/*
 * Shows the signed-in user's profile rows from the UserInfo cached in UserManager and turns each
 * row tap into a choice dialog, a child screen started for a result, or the presenter's avatar
 * flow. Every edit ends in UserCenterPresenter.updateUserInfo with a field key and a string value,
 * and the shared updateCallback marks the result and redraws all rows from UserManager again.
 * Avatar changes run as a chain of results: gallery pick (101), then a square crop (103) written
 * to the presenter's crop temp file, then an upload. A camera result (102) is handed to the
 * presenter. Phone and password screens return no data, so their result only triggers a refresh
 * and a rebind.
 */
package com.midafen.google.business.user.center;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.midafen.google.base.activity.BaseToolBarActivity;
import com.midafen.google.bean.UserInfo;
import com.midafen.google.bean.city.City;
import com.midafen.google.business.user.TitleDatePickerDialog;
import com.midafen.google.business.user.UserManager;
import com.midafen.google.business.user.center.password.ModifyPasswordActivity;
import com.midafen.google.business.user.center.password.SetPasswordActivity;
import com.midafen.google.business.user.center.phone.BindPhoneActivity;
import com.midafen.google.business.user.center.phone.VerifyPhoneActivity;
import com.midafen.google.business.user.city.CityListActivity;
import com.midafen.google.business.user.city.DistrictListActivity;
import com.midafen.google.common.utils.MkzDialogUtils;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import rx.Observable;

/**
 * 个人资料：头像、昵称、用户名、性别、生日、城市、手机与密码，修改经 UserCenterPresenter 提交。
 * Ends with RESULT_OK once anything was changed, which MineFragment, UserHomeActivity and
 * MkzTaskFragment read.
 */
public class UserSettingActivity extends BaseToolBarActivity implements UserCenterContract.View, View.OnClickListener {
    /**
     * Request codes that onActivityResult uses to tell results apart; CODE_NAME is shared by the
     * nickname and username screens, so the returned extra, not the code, decides which field is
     * sent.
     */
    private static final int CODE_PICK_IMAGE = 101;
    /** UserCenterPresenter starts the camera with 102. */
    private static final int CODE_CAPTURE = 102;
    private static final int CODE_CROP = 103;
    private static final int CODE_NAME = 104;
    private static final int CODE_CITY = 105;
    private static final int CODE_PHONE = 106;
    private static final int CODE_PASSWORD = 107;

    /**
     * Created in onCreate before any row gets a click listener, so every click path can use it.
     */
    private UserCenterPresenter presenter;
    private ImageView avatarView;
    private TextView nicknameView;
    private TextView usernameView;
    private TextView sexView;
    private TextView birthdayView;
    private TextView cityView;
    private TextView phoneView;
    private TextView passwordView;

    /**
     * Shared by every field update; the city update wraps it. It writes nothing itself:
     * bindUserInfo rereads UserManager, so the rows show whatever UserManager holds when this
     * runs.
     */
    private final UserCenterContract.Presenter.UserUpdateCallback updateCallback = new UserCenterContract.Presenter.UserUpdateCallback() {
        @Override
        public void onSuccess(String field, String data) {
            // No data intent is attached; callers only see RESULT_OK.
            setResult(Activity.RESULT_OK);
            bindUserInfo();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(com.caldatec.google.R.string.mkz_user_setting_title);
        setContentView(com.caldatec.google.R.layout.mkz_activity_user_setting);
        presenter = new UserCenterPresenter(this, new UserCenterModel(this));
        avatarView = (ImageView) findViewById(com.caldatec.google.R.id.iv_avatar);
        nicknameView = (TextView) findViewById(com.caldatec.google.R.id.tv_nickname);
        usernameView = (TextView) findViewById(com.caldatec.google.R.id.tv_username);
        sexView = (TextView) findViewById(com.caldatec.google.R.id.tv_sex);
        birthdayView = (TextView) findViewById(com.caldatec.google.R.id.tv_birthday);
        cityView = (TextView) findViewById(com.caldatec.google.R.id.tv_city);
        phoneView = (TextView) findViewById(com.caldatec.google.R.id.tv_phone);
        passwordView = (TextView) findViewById(com.caldatec.google.R.id.tv_password);
        findViewById(com.caldatec.google.R.id.layout_avatar).setOnClickListener(this);
        findViewById(com.caldatec.google.R.id.layout_nickname).setOnClickListener(this);
        findViewById(com.caldatec.google.R.id.layout_username).setOnClickListener(this);
        findViewById(com.caldatec.google.R.id.layout_sex).setOnClickListener(this);
        findViewById(com.caldatec.google.R.id.layout_birthday).setOnClickListener(this);
        findViewById(com.caldatec.google.R.id.layout_city).setOnClickListener(this);
        findViewById(com.caldatec.google.R.id.layout_phone).setOnClickListener(this);
        findViewById(com.caldatec.google.R.id.layout_password).setOnClickListener(this);
        bindUserInfo();
    }

    /**
     * Rereads every row from UserManager's current UserInfo and overwrites all of them, so calling
     * it again after any change gives the same screen as a fresh start.
     */
    private void bindUserInfo() {
        UserInfo info = UserManager.getInstance().getUserInfo();
        // An empty avatar skips Glide, so the ImageView keeps whatever image it already had.
        if (!TextUtils.isEmpty(info.getAvatar())) {
            Glide.with(this).load(info.getAvatar()).into(avatarView);
        }
        nicknameView.setText(info.getNickname());
        usernameView.setText(info.getUsername());
        // Sex is a string code: "1" is male, "2" is female, and anything else, null included,
        // shows a blank row. This matches the which + 1 sent from the sex dialog.
        if (TextUtils.equals("1", info.getSex())) {
            sexView.setText(com.midafen.novel.R.string.mkz_male);
        } else if (TextUtils.equals("2", info.getSex())) {
            sexView.setText(com.midafen.novel.R.string.mkz_female);
        } else {
            sexView.setText("");
        }
        // A value of 0 or below means no birthday and gives an empty row. A positive value is
        // treated as milliseconds and formatted as yyyy-MM-dd in the device's default time zone.
        long birthday = info.getBirthdayTimeInMillions();
        birthdayView.setText(birthday > 0 ? new SimpleDateFormat("yyyy-MM-dd").format(new Date(birthday)) : "");
        cityView.setText(info.getCityName());
        // The same empty-mobile test in onClick picks BindPhoneActivity or VerifyPhoneActivity, so
        // the label and the screen that opens always agree.
        phoneView.setText(TextUtils.isEmpty(info.getMobile())
                ? getString(com.caldatec.google.R.string.mkz_user_setting_unbound) : info.getMobile());
        // needSetNewPassword drives both this label and onClick's choice between
        // SetPasswordActivity and ModifyPasswordActivity.
        passwordView.setText(info.needSetNewPassword()
                ? com.caldatec.google.R.string.mkz_user_setting_set_password : com.caldatec.google.R.string.mkz_user_setting_modify_password);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Read fresh on every tap, so each decision below uses the latest cached info.
        UserInfo info = UserManager.getInstance().getUserInfo();
        if (id == com.caldatec.google.R.id.layout_avatar) {
            presenter.selectAvatar();
        } else if (id == com.caldatec.google.R.id.layout_nickname) {
            startActivityForResult(ModifyUsernameActivity.genNickIntent(this, info.getNickname()), CODE_NAME);
        } else if (id == com.caldatec.google.R.id.layout_username) {
            // The server allows one username change; afterwards the row only shows it.
            if (info.canModifyUserName()) {
                startActivityForResult(ModifyUsernameActivity.genIntent(this, info.getUsername()), CODE_NAME);
            } else {
                MkzDialogUtils.showToast(this, com.caldatec.google.R.string.mkz_user_setting_username_fixed, false);
            }
        } else if (id == com.caldatec.google.R.id.layout_sex) {
            showItemChooseDialog(getResources().getStringArray(com.caldatec.google.R.array.mkz_sex_items), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // which is the 0-based index into mkz_sex_items. Adding 1 gives the stored
                    // code, so item 0 sends "1" (male) and item 1 sends "2" (female), matching
                    // bindUserInfo; the array order has to stay male, then female.
                    presenter.updateUserInfo(UserCenterPresenter.KEY_SEX, String.valueOf(which + 1), updateCallback);
                }
            });
        } else if (id == com.caldatec.google.R.id.layout_birthday) {
            showBirthdayDialog(info.getBirthdayTimeInMillions());
        } else if (id == com.caldatec.google.R.id.layout_city) {
            startActivityForResult(CityListActivity.genIntent(this, info.getCityName()), CODE_CITY);
        } else if (id == com.caldatec.google.R.id.layout_phone) {
            startActivityForResult(TextUtils.isEmpty(info.getMobile())
                    ? BindPhoneActivity.genIntent(this) : VerifyPhoneActivity.genIntent(this), CODE_PHONE);
        } else if (id == com.caldatec.google.R.id.layout_password) {
            startActivityForResult(info.needSetNewPassword()
                    ? SetPasswordActivity.genIntent(this) : ModifyPasswordActivity.genIntent(this), CODE_PASSWORD);
        }
    }

    /**
     * Opens the picker on the saved birthday, or on today when the value is 0 or below. Calendar
     * months and DatePickerDialog months are both 0-based, so the month passes through unchanged
     * in both directions.
     */
    private void showBirthdayDialog(long birthday) {
        Calendar calendar = Calendar.getInstance();
        if (birthday > 0) {
            calendar.setTimeInMillis(birthday);
        }
        TitleDatePickerDialog dialog = new TitleDatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                Calendar picked = Calendar.getInstance();
                // clear() zeroes the time-of-day fields, so the stamp is local midnight of the
                // picked day. Without it the current hour, minutes and milliseconds would end up
                // in the stored birthday.
                picked.clear();
                // After clear(), getTimeInMillis() is a whole number of seconds, so dividing by
                // 1000 for the server drops nothing.
                picked.set(year, month, dayOfMonth);
                // The server keeps the birthday in seconds (UserInfo.getBirthdayTimeInMillions).
                presenter.updateUserInfo(UserCenterPresenter.KEY_BIRTHDAY, String.valueOf(picked.getTimeInMillis() / 1000), updateCallback);
            }
        }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
        dialog.setPermanentTitle(getString(com.caldatec.google.R.string.mkz_user_setting_birthday));
        dialog.show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancel is ignored for every request code, crop included, so nothing is uploaded or
        // changed.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        // A pick result with no data or no URI is dropped; otherwise the URI goes straight into
        // the crop step.
        if (requestCode == CODE_PICK_IMAGE && data != null && data.getData() != null) {
            startPhotoZoom(data.getData());
        } else if (requestCode == CODE_CAPTURE) {
            // Nothing is read from the intent here; the presenter handles the captured image.
            presenter.dealCapturePic();
        } else if (requestCode == CODE_CROP) {
            // The crop app wrote to the file set as EXTRA_OUTPUT in startPhotoZoom, and the upload
            // reads the same getCropTempFile(), so both places must keep using that one call.
            presenter.uploadCropImage(UserCenterPresenter.getCropTempFile(), updateCallback);
        } else if (requestCode == CODE_NAME && data != null) {
            // The presence of EXTRA_USER_NAME marks a username result; any other CODE_NAME result
            // is sent as the nickname.
            if (data.hasExtra(ModifyUsernameActivity.EXTRA_USER_NAME)) {
                presenter.updateUserInfo(UserCenterPresenter.KEY_USERNAME, data.getStringExtra(ModifyUsernameActivity.EXTRA_USER_NAME), updateCallback);
            } else {
                presenter.updateUserInfo(UserCenterPresenter.KEY_NICKNAME, data.getStringExtra(ModifyUsernameActivity.EXTRA_NICKNAME), updateCallback);
            }
        } else if (requestCode == CODE_CITY && data != null) {
            // When the returned intent holds no district, nothing is sent.
            final City city = (City) data.getSerializableExtra(DistrictListActivity.EXTRA_DISTRICT);
            if (city != null) {
                String province = data.getStringExtra(DistrictListActivity.EXTRA_CITY_NAME);
                // Only the id is sent to the server; this name is kept locally. For example,
                // province "A" and city "B" give "A B", and an empty province gives just "B".
                final String cityName = TextUtils.isEmpty(province) ? city.getName() : province + " " + city.getName();
                presenter.updateUserInfo(UserCenterPresenter.KEY_CITY, String.valueOf(city.getId()), new UserCenterContract.Presenter.UserUpdateCallback() {
                    @Override
                    public void onSuccess(String field, String value) {
                        // The presenter keeps no city locally, so it is saved here.
                        UserInfo info = UserManager.getInstance().getUserInfo();
                        // value is the id string that was sent, stored as the city code next to
                        // the composed name.
                        info.setCitycode(value);
                        info.setCityName(cityName);
                        UserManager.getInstance().saveUserInfo(UserSettingActivity.this, info);
                        // This runs after saveUserInfo, so the rebind inside the shared callback
                        // already sees the new city name.
                        updateCallback.onSuccess(field, value);
                    }
                });
            }
        } else if (requestCode == CODE_PHONE || requestCode == CODE_PASSWORD) {
            // These screens return no data, so the info is refreshed through UserManager.
            // bindUserInfo runs right after that call and shows whatever UserManager holds at that
            // moment.
            setResult(Activity.RESULT_OK);
            UserManager.getInstance().updateUserInfo(this);
            bindUserInfo();
        }
    }

    @Override
    public Activity getActivity() {
        return this;
    }

    @Override
    public <T> Observable.Transformer<T, T> viewAvoidStateLoss() {
        // Hands the base activity's avoidStateLoss transformer to the presenter for its Rx
        // streams.
        return avoidStateLoss();
    }

    @Override
    public Dialog showProgressDialog(String msg, DialogInterface.OnCancelListener listener) {
        // Passes true, the same flag for every progress dialog; listener handles a cancel.
        return MkzDialogUtils.showProgressDialog(this, msg, true, listener);
    }

    @Override
    public void showItemChooseDialog(String[] items, DialogInterface.OnClickListener listener) {
        MkzDialogUtils.showItemChooseDialog(this, items, listener);
    }

    @Override
    public void pickImage() {
        // Any image type may be picked; the result comes back under CODE_PICK_IMAGE and goes on to
        // the crop step.
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setType("image/*");
        startActivityForResult(intent, CODE_PICK_IMAGE);
    }

    /**
     * Crops to a square into UserCenterPresenter.getCropTempFile(), then uploads it.
     */
    @Override
    public void startPhotoZoom(Uri uri) {
        File cropFile = UserCenterPresenter.getCropTempFile();
        // Asks for an activity that handles this crop action; resolveActivity below checks that
        // one exists before starting it.
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", "true");
        // Aspect 1:1 with a 300 x 300 output, so every avatar upload is the same square size.
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", 300);
        intent.putExtra("outputY", 300);
        // With return-data false the image is written only to the EXTRA_OUTPUT file. That is why
        // the CODE_CROP result reads the file and ignores the intent.
        intent.putExtra("return-data", false);
        intent.putExtra(android.provider.MediaStore.EXTRA_OUTPUT, Uri.fromFile(cropFile));
        // Lets the crop activity read the source URI from the picker.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        // When no app handles the crop action, a toast is shown instead of starting an activity
        // that cannot resolve.
        if (intent.resolveActivity(getPackageManager()) != null) {
            startActivityForResult(intent, CODE_CROP);
        } else {
            MkzDialogUtils.showToast(this, com.caldatec.google.R.string.mkz_user_setting_no_crop, false);
        }
    }
}
