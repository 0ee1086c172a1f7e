package com.midafen.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/**
 * Advert routes: every slot is a list in state "adverts" (an absent slot answers an empty list);
 * the start advert is the single object state "start_advert" (null: none).
 */
final class AdvertRoutes {

    private AdvertRoutes() {
    }

    static void register(final StubServer s) {
        slot(s, "home", "/base/advert/app/slide/v1/", "/base/advert/app/slide/");
        slot(s, "update", "/base/advert/app/update/v1/");
        slot(s, "novel_banner", "/base/advert/app/story/banner/v1/");
        slot(s, "novel_slide", "/base/advert/app/story/slide/v1/");
        slot(s, "vip", "/base/advert/app/vip/slide/v1/", "/base/advert/app/vip/slide/");
        slot(s, "vip_recom", "/base/advert/app/vip/recom/v1/", "/base/advert/app/vip/recom/");
        slot(s, "user_center", "/base/advert/app/user/slide/v1/");
        slot(s, "exclusive", "/base/advert/app/banner/v1/");
        slot(s, "read", "/base/advert/app/read/v1/");
        slot(s, "read_bottom", "/base/advert/app/read/bottom2/v1/", "/base/advert/app/read/bottom/v1/");
        slot(s, "funds", "/base/advert/app/funds/banner/v1/");
        slot(s, "task", "/base/advert/app/task/v1/");
        slot(s, "sign", "/base/advert/app/user/sign/v1/");
        slot(s, "novel_read", "/base/advert/app/story/read/v1/");
        slot(s, "novel_read_bottom", "/base/advert/app/story/read/bottom/v1/");
        slot(s, "novel_detail", "/base/advert/app/story/detail/v1/");
        slot(s, "start_code", "/base/advert/app/start/code/v1/");
        s.on("GET", "/base/advert/app/start/v1/", req -> StubServer.ok(s.state().get("start_advert")));
        // Rewarded videos watched in the readers: each callback is kept in state "ad_callbacks"
        // and counts for the user's read-ad task 208; the task centre's own callback is in UserPayRoutes.
        s.on("POST", "/comic/advert/callback/read/v1/", req -> adWatched(s, req));
        s.on("POST", "/story/advert/callback/read/", req -> adWatched(s, req));
        s.on("GET", "/comic/advert/read/info/", req -> adTaskInfo(s, req));
        s.on("GET", "/story/user/advert/read/info/", req -> adTaskInfo(s, req));
    }

    private static JsonObject adWatched(StubServer s, StubServer.Req req) {
        JsonObject u = s.user(req);
        if (u == null) {
            return UserPayRoutes.notLogin();
        }
        JsonObject record = new JsonObject();
        for (String key : new String[]{"uid", "comic_id", "story_id", "chapter_id", "record_id"}) {
            if (req.has(key)) {
                record.addProperty(key, req.param(key));
            }
        }
        s.list("ad_callbacks").add(record);
        JsonObject task = UserPayRoutes.find(UserPayRoutes.tasksOf(s, u), "task_id", "208");
        if (task != null) {
            task.addProperty("complete_num", String.valueOf(UserPayRoutes.num(task, "complete_num") + 1));
        }
        return StubServer.ok();
    }

    /** status "2": the read-ad task 208 is still open (MkzTaskManage.isAdTaskFinish). */
    private static JsonObject adTaskInfo(StubServer s, StubServer.Req req) {
        JsonObject u = s.user(req);
        JsonObject task = u == null ? null : UserPayRoutes.find(UserPayRoutes.tasksOf(s, u), "task_id", "208");
        JsonObject data = new JsonObject();
        data.addProperty("status", task != null && UserPayRoutes.num(task, "complete_num") < UserPayRoutes.num(task, "frequency") ? "2" : "1");
        return StubServer.ok(data);
    }

    /** Answers the adverts of one slot on the given paths. */
    static void slot(final StubServer s, final String name, String... paths) {
        for (String path : paths) {
            s.on("GET", path, req -> {
                JsonObject all = s.state().getAsJsonObject("adverts");
                JsonElement list = all.get(name);
                return StubServer.ok(list == null ? new JsonArray() : list);
            });
        }
    }
}
