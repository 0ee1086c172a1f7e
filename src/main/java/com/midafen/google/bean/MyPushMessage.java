/*
 * Models a push message. Gson maps id, type, status and update_time onto the msg_ fields, and
 * content holds extra key/value pairs.
 */
package com.midafen.google.bean;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.solmetec.library.utils.MkzDataParseUtils;

import java.util.Map;

public class MyPushMessage {
    @SerializedName("id")
    private String msg_id;
    @SerializedName("type")
    private String msg_type;
    private String read_time;
    @SerializedName("status")
    private String msg_read_status;
    @SerializedName("update_time")
    private String msg_update_time;
    private Map<String, String> content;

    public MyPushMessage() {
    }

    public boolean isRead() {
        return TextUtils.equals(read_time, "0");
    }

    public void markAsRead() {
        this.read_time = "1";
    }

    public String getId() {
        return msg_id;
    }

    public String getType() {
        return msg_type;
    }

    /**
     * Parses the update-time text as a long through MkzDataParseUtils with a default of 0.
     */
    public long getUpdateTime() {
        return MkzDataParseUtils.parseLong(msg_update_time, 0);
    }

    /**
     * Returns defValue when the key is missing or mapped to null; an empty string is returned as
     * it is.
     */
    public String getExtra(String key, String defValue) {
        String value = content.get(key);
        if (value == null) {
            return defValue;
        }
        return value;
    }
}
