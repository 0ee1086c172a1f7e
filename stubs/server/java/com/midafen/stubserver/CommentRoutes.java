package com.midafen.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

import static com.midafen.stubserver.ComicRoutes.str;

/**
 * Comment routes (CommentCall host, paths under "/comment/"): comments live in state "comments"
 * ({comment_id, object_id, type, uid, nickname, content, image, reply_count, like_count, create_time,
 * parent_id}; a reply has its comment's id as parent_id), likes in "comment_likes" {uid, comment_id,
 * reply_id}, reports in "reports". The app sends type 101 for comics and 401 for novels; the seed
 * writes them 1 and 2.
 */
final class CommentRoutes {

    private CommentRoutes() {
    }

    static void register(final StubServer s) {
        // getCommentList(object_id, type, order_type, page): top comments, newest first.
        s.on("GET", "/comment/comment/", req -> StubServer.ok(page(s, req, thread(s, req.param("object_id"), req.param("type"), "0"))));
        // getCommentReplyList(object_id, comment_id, page): replies, oldest first.
        s.on("GET", "/comment/comment/reply/", req -> {
            List<JsonObject> replies = thread(s, req.param("object_id"), req.param("type"), req.param("comment_id"));
            java.util.Collections.reverse(replies);
            return StubServer.ok(page(s, req, replies));
        });
        // addComment(object_id, content, image, type): CommentAddResult with the new comment.
        s.on("POST", "/comment/comment/add/", req -> {
            JsonObject u = s.user(req);
            if (u == null) {
                return StubServer.fail("102", "please sign in");
            }
            if (!req.has("content") && !req.has("image")) {
                return StubServer.fail("201", "empty comment");
            }
            JsonObject c = add(s, u, req, "0");
            c.addProperty("image", req.has("image") ? req.param("image") : "");
            return StubServer.ok(view(s, u, c));
        });
        // addReplyComment(object_id, comment_id, content, type).
        s.on("POST", "/comment/comment/reply/add/", req -> {
            JsonObject u = s.user(req);
            if (u == null) {
                return StubServer.fail("102", "please sign in");
            }
            JsonObject parent = s.find("comments", "comment_id", req.param("comment_id"));
            if (parent == null) {
                return StubServer.fail("404", "no such comment");
            }
            if (!req.has("content")) {
                return StubServer.fail("201", "empty reply");
            }
            JsonObject c = add(s, u, req, str(parent, "comment_id"));
            parent.addProperty("reply_count", parent.get("reply_count").getAsInt() + 1);
            return StubServer.ok(view(s, u, c));
        });
        // Likes of comments and of replies (a reply is a comment with a parent).
        s.on("POST", "/comment/comment/like/add/", req -> like(s, req, req.param("comment_id"), true));
        s.on("POST", "/comment/comment/like/cancel/", req -> like(s, req, req.param("comment_id"), false));
        s.on("POST", "/comment/comment/reply/like/add/", req -> like(s, req, req.param("reply_id"), true));
        s.on("POST", "/comment/comment/reply/like/cancel/", req -> like(s, req, req.param("reply_id"), false));
        // getCommentLikeList / getCommentReplyLikeList(object_id): what the user liked there.
        s.on("GET", "/comment/comment/like/", req -> likes(s, req, false));
        s.on("GET", "/comment/comment/reply/like/", req -> likes(s, req, true));
        // reportComment(uid, sign, fields) and reportCancelCommentUser(nid): kept in "reports".
        s.on("POST", "/member/report/add/", req -> report(s, req, "comment"));
        s.on("POST", "/member/report/filter/user/", req -> report(s, req, "user"));
        // uploadImage (comment pictures): the stored image's URL.
        s.on("POST", "/upload/image/", req -> BookRoutes.upload(s, req));
    }

    /** "comic" for 101/1, "novel" for 401/2, else the type itself. */
    private static String kind(String type) {
        if ("101".equals(type) || "1".equals(type)) {
            return "comic";
        }
        if ("401".equals(type) || "2".equals(type)) {
            return "novel";
        }
        return String.valueOf(type);
    }

    /** The comments of an object and kind under one parent ("0" = top), newest first. */
    private static List<JsonObject> thread(StubServer s, String objectId, String type, String parentId) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : s.filter("comments", "object_id", String.valueOf(objectId))) {
            JsonObject c = e.getAsJsonObject();
            if ((type == null || kind(type).equals(kind(str(c, "type")))) && str(c, "parent_id").equals(parentId)) {
                out.add(c);
            }
        }
        out.sort((a, b) -> Long.compare(b.get("create_time").getAsLong(), a.get("create_time").getAsLong()));
        return out;
    }

    private static JsonObject page(StubServer s, StubServer.Req req, List<JsonObject> comments) {
        JsonObject viewer = s.user(req);
        JsonArray all = new JsonArray();
        for (JsonObject c : comments) {
            all.add(view(s, viewer, c));
        }
        return StubServer.pageData(req, all);
    }

    /** A comment as CommentBean reads it, with the viewer's like. */
    private static JsonObject view(StubServer s, JsonObject viewer, JsonObject c) {
        JsonObject o = c.deepCopy();
        JsonObject author = s.find("users", "uid", str(c, "uid"));
        o.addProperty("avatar", author == null ? "" : str(author, "avatar"));
        o.addProperty("username", author == null ? str(c, "nickname") : str(author, "nickname"));
        o.addProperty("is_vip", author == null ? "0" : str(author, "is_vip"));
        o.addProperty("like_count", str(c, "like_count"));
        o.addProperty("reply_count", str(c, "reply_count"));
        o.addProperty("create_time", str(c, "create_time"));
        if (!"0".equals(str(c, "parent_id"))) {
            o.addProperty("reply_id", str(c, "comment_id"));
            o.addProperty("comment_id", str(c, "parent_id"));
        }
        o.addProperty("isMyLike", viewer != null && liked(s, viewer, str(c, "comment_id")) != null);
        return o;
    }

    private static JsonObject add(StubServer s, JsonObject u, StubServer.Req req, String parentId) {
        int max = 0;
        for (JsonElement e : s.list("comments")) {
            max = Math.max(max, Integer.parseInt(str(e.getAsJsonObject(), "comment_id")));
        }
        JsonObject c = new JsonObject();
        c.addProperty("comment_id", String.valueOf(max + 1));
        c.addProperty("object_id", req.param("object_id"));
        c.addProperty("type", req.param("type"));
        c.addProperty("uid", str(u, "uid"));
        c.addProperty("nickname", str(u, "nickname"));
        c.addProperty("content", req.has("content") ? req.param("content") : "");
        c.addProperty("reply_count", 0);
        c.addProperty("like_count", 0);
        c.addProperty("create_time", System.currentTimeMillis() / 1000);
        c.addProperty("parent_id", parentId);
        s.list("comments").add(c);
        return c;
    }

    private static JsonObject liked(StubServer s, JsonObject user, String commentId) {
        for (JsonElement e : s.filter("comment_likes", "uid", str(user, "uid"))) {
            if (str(e.getAsJsonObject(), "comment_id").equals(commentId)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    private static JsonObject like(StubServer s, StubServer.Req req, String commentId, boolean add) {
        JsonObject u = s.user(req);
        if (u == null) {
            return StubServer.fail("102", "please sign in");
        }
        JsonObject c = s.find("comments", "comment_id", String.valueOf(commentId));
        if (c == null) {
            return StubServer.fail("404", "no such comment");
        }
        JsonObject old = liked(s, u, commentId);
        if (add && old == null) {
            JsonObject l = new JsonObject();
            l.addProperty("uid", str(u, "uid"));
            l.addProperty("comment_id", commentId);
            l.addProperty("object_id", str(c, "object_id"));
            l.addProperty("parent_id", str(c, "parent_id"));
            s.list("comment_likes").add(l);
            c.addProperty("like_count", c.get("like_count").getAsInt() + 1);
        } else if (!add && old != null) {
            s.list("comment_likes").remove(old);
            c.addProperty("like_count", Math.max(0, c.get("like_count").getAsInt() - 1));
        }
        return StubServer.ok();
    }

    private static JsonObject likes(StubServer s, StubServer.Req req, boolean replies) {
        JsonObject u = s.user(req);
        if (u == null) {
            return StubServer.fail("102", "please sign in");
        }
        JsonArray out = new JsonArray();
        for (JsonElement e : s.filter("comment_likes", "uid", str(u, "uid"))) {
            JsonObject l = e.getAsJsonObject();
            boolean isReply = !"0".equals(str(l, "parent_id"));
            if (isReply == replies && str(l, "object_id").equals(req.param("object_id"))) {
                JsonObject o = new JsonObject();
                o.addProperty("comment_id", isReply ? str(l, "parent_id") : str(l, "comment_id"));
                if (isReply) {
                    o.addProperty("reply_id", str(l, "comment_id"));
                }
                out.add(o);
            }
        }
        return StubServer.ok(out);
    }

    private static JsonObject report(StubServer s, StubServer.Req req, String what) {
        JsonObject u = s.user(req);
        if (u == null) {
            return StubServer.fail("102", "please sign in");
        }
        JsonObject r = new JsonObject();
        r.addProperty("uid", str(u, "uid"));
        r.addProperty("what", what);
        for (java.util.Map.Entry<String, String> p : req.params.entrySet()) {
            if (!"sign".equals(p.getKey())) {
                r.addProperty(p.getKey(), p.getValue());
            }
        }
        s.list("reports").add(r);
        return StubServer.ok();
    }
}
