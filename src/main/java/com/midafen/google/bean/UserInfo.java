/*
 * Represents a user's profile and turns a server response envelope into that profile. convert
 * reads code and message; when data is present it builds a fresh UserInfo from it with Gson, and
 * otherwise it stores code and message on the receiver and returns the receiver. Flags such as
 * username_x, password_x and identify are "1"/"0" strings exposed as booleans. copyTo pushes one
 * instance's profile fields onto another.
 */
package com.midafen.google.bean;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.annotations.SerializedName;
import com.solmetec.library.base.bean.BaseResult;
import com.solmetec.library.base.bean.ConvertData;

/**
 * 用户信息类
 */

public class UserInfo extends BaseResult implements ConvertData<UserInfo> {
//    "username": "",
//    "mobile": "",
//    "nickname": "",
//    "username_x": "4",  是否可以修改用户名
//    "avatar": "",
//    "sex": "0",
//    "citycode": "",
//    "cityname": "",
//    "birthday": "",
//    "password_x": "1" 标识是否需要新建密码；  1标识需要，0标识不需要
//    "is_first_vip":1  //是否为第一次充值用户

    private String mobile;
    private String username;
    private String nickname;

    /**
     * Gson maps the JSON key username_x to this field; canModifyUserName treats only "1" as
     * permission.
     */
    @SerializedName("username_x")
    private String canModifyName;
    private String avatar;
    private String sex;

    private String citycode;
    private String cityname;
    private String birthday;
    private String password_x;
    private String identify;
    private String is_author;
    /** 是否为第一次充值用户*/
    private String is_first_vip;

    public String getIs_first_vip() {
        return is_first_vip;
    }

    public void setIs_first_vip(String is_first_vip) {
        this.is_first_vip = is_first_vip;
    }

    public UserInfo() {
    }

    /**
     * Overwrites the target's fields one by one with this object's values. is_author and anything
     * inherited from BaseResult are left untouched on the target.
     */
    public void copyTo(UserInfo info) {
        info.mobile = mobile;
        info.username = username;
        info.nickname = nickname;
        info.canModifyName = canModifyName;
        info.avatar = avatar;
        info.sex = sex;
        info.citycode = citycode;
        info.cityname = cityname;
        info.birthday = birthday;
        info.password_x = password_x;
        info.identify = identify;
        info.is_first_vip = is_first_vip;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    /**
     * Only the exact string "1" counts; "0", null or any other value gives false.
     */
    public boolean canModifyUserName() {
        return "1".equals(canModifyName);
    }

    public void setCanModifyName(String canModifyName) {
        this.canModifyName = canModifyName;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public String getCitycode() {
        return citycode;
    }

    public void setCitycode(String citycode) {
        this.citycode = citycode;
    }

    public String getCityName() {
        return cityname;
    }

    public void setCityName(String cityname) {
        this.cityname = cityname;
    }

    public String getBirthday() {
        return birthday;
    }


    /** 生日时间毫秒值*/
    public long getBirthdayTimeInMillions() {
        // birthday holds seconds. Long.parseLong throws NumberFormatException for null or
        // non-numeric text, which is swallowed, so the result stays 0. Example: "1500" gives
        // 1500000.
        long result = 0;
        try {
            result = Long.parseLong(birthday);
        } catch (NumberFormatException e) {
            //ignore
        }
       return result*1000;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    @Override
    public UserInfo convert(JsonElement jsonElement) throws Exception {
        // getAsJsonObject throws if the element is not an object. jsonObject.get returns null for
        // a missing code or message, and the next calls then fail; the method's throws Exception
        // lets these propagate.
        JsonObject jsonObject = jsonElement.getAsJsonObject();
        String code = jsonObject.get("code").getAsString();
        String message = jsonObject.get("message").getAsString();
        if (jsonObject.has("data")) {
            // A data key holding JSON null still passes has(), and getAsJsonObject then throws
            // IllegalStateException.
            JsonObject data = jsonObject.get("data").getAsJsonObject();
            // Gson builds a separate instance from data alone, so code and message must be stamped
            // on it afterwards.
            Gson gson = new Gson();
            UserInfo info = gson.fromJson(data, UserInfo.class);
            info.setMessage(message);
            info.setCode(code);
            return info;
        } else {
            // Without data, the receiver itself is returned, with only code and message updated.
            setCode(code);
            setMessage(message);
            return this;
        }
    }

    /** 是否需要新建密码*/
    public boolean needSetNewPassword() {
        return "1".equals(password_x);
    }

    public void setPasswordX(String password_x) {
        this.password_x = password_x;
    }


    public boolean isIdentify() {
        return TextUtils.equals(identify, "1");
    }

    public void setIdentify(boolean isIdentify) {
        if (isIdentify) {
            this.identify = "1";
        } else {
            this.identify = "0";
        }
    }
}
