/*
 * Reports success when the returned id is non-zero, so an unset id means failure.
 */
package com.midafen.google.bean.cy;

import com.midafen.google.common.MkzConvertNoData;

public class CyCommentResult extends MkzConvertNoData<CyCommentResult> {

    private long id;

    public boolean isSuccess() {
        return id != 0;
    }
}
