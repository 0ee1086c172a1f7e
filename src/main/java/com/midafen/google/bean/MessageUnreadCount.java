/*
 * Exposes an unread count that arrives as text and is parsed through MkzDataParseUtils.parseInt
 * with a default of 0.
 */
package com.midafen.google.bean;

import com.solmetec.library.utils.MkzDataParseUtils;

public class MessageUnreadCount {
    private String count;

    public int getCount() {
        return MkzDataParseUtils.parseInt(count, 0);
    }
}
