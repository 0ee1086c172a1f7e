/*
 * Holds a comment topic's ID, read as a long through getTopicId.
 */
package com.midafen.google.bean.cy;

import com.midafen.google.common.MkzConvertNoData;

public class CommentTopicInfo extends MkzConvertNoData<CommentTopicInfo> {

    /**
     * 话题ID
     */
    private long topic_id;

    public long getTopicId() {
        return topic_id;
    }

}
