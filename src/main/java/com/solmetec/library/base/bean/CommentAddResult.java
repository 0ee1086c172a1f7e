/*
 * Parses a comment-post reply with Gson, mapping its data key to the new CommentBean; convert
 * returns a fresh object and leaves this one unchanged.
 */
package com.solmetec.library.base.bean;

import com.google.gson.Gson;
import com.google.gson.JsonElement;

public class CommentAddResult extends BaseResult implements ConvertData<CommentAddResult> {
    private CommentBean data;

    public CommentBean getData() {
        return data;
    }

    @Override
    public CommentAddResult convert(JsonElement jsonElement) throws Exception {
        return new Gson().fromJson(jsonElement, CommentAddResult.class);
    }
}
