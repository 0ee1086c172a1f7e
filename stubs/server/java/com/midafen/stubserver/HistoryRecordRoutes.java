package com.midafen.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import static com.midafen.stubserver.ComicRoutes.str;

/**
 * History and tracking routes (history hosts, events host): reads live in state "history"
 * ({uid, object_id, type, chapter_id, page_id, read_time}; type 101 comics, 401 novels; seeded rows
 * that name a comic_id are comic reads), tracking events in "events".
 */
final class HistoryRecordRoutes {

    private HistoryRecordRoutes() {
    }

    static void register(final StubServer s) {
        // getHistory(uid, sign, type): the user's reads of that type, latest first.
        s.on("GET", "/history/history/", req -> {
            JsonObject u = s.user(req);
            if (u == null) {
                return StubServer.fail("102", "please sign in");
            }
            String type = req.has("type") ? req.param("type") : "101";
            java.util.List<JsonObject> rows = new java.util.ArrayList<>();
            for (JsonElement e : s.filter("history", "uid", str(u, "uid"))) {
                if (type.equals(type(e.getAsJsonObject()))) {
                    rows.add(e.getAsJsonObject());
                }
            }
            rows.sort((a, b) -> Long.compare(b.get("read_time").getAsLong(), a.get("read_time").getAsLong()));
            JsonArray out = new JsonArray();
            for (JsonObject r : rows) {
                JsonObject o = new JsonObject();
                o.addProperty("object_id", objectId(r));
                o.addProperty("type", type(r));
                o.addProperty("chapter_id", str(r, "chapter_id"));
                o.addProperty("page_id", str(r, "page_id"));
                o.addProperty("read_time", r.get("read_time").getAsLong());
                o.addProperty("status", "1");
                out.add(o);
            }
            return StubServer.ok(out);
        });
        // addReadHistory(read_time, options {comic_id|story_id, chapter_id, page_id}, type).
        s.on("POST", "/history/history/add/", req -> {
            JsonObject u = s.user(req);
            if (u == null) {
                return StubServer.fail("102", "please sign in");
            }
            JsonObject options = JsonParser.parseString(String.valueOf(req.param("options"))).getAsJsonObject();
            String id = first(options, "object_id", "comic_id", "story_id", "novel_id");
            if (id.isEmpty()) {
                return StubServer.fail("201", "no object in options");
            }
            put(s, u, id, req.has("type") ? req.param("type") : "101", str(options, "chapter_id"), str(options, "page_id"),
                    req.intParam((int) (System.currentTimeMillis() / 1000), "read_time"));
            return StubServer.ok();
        });
        // mergeReadHistory(data [{object_id, type, chapter_id, page_id, read_time}]): newer reads win.
        s.on("POST", "/history/history/merge/", req -> {
            JsonObject u = s.user(req);
            if (u == null) {
                return StubServer.fail("102", "please sign in");
            }
            for (JsonElement e : JsonParser.parseString(String.valueOf(req.param("data"))).getAsJsonArray()) {
                JsonObject m = e.getAsJsonObject();
                String id = first(m, "object_id", "comic_id", "story_id");
                long time = m.has("read_time") ? m.get("read_time").getAsLong() : 0;
                JsonObject old = find(s, u, id, type(m));
                if (!id.isEmpty() && (old == null || old.get("read_time").getAsLong() < time)) {
                    put(s, u, id, type(m), str(m, "chapter_id"), str(m, "page_id"), time);
                }
            }
            return StubServer.ok();
        });
        // deleteReadHistory(data [beans naming comic_id / story_id / object_id]).
        s.on("POST", "/history/history/delete/", req -> {
            JsonObject u = s.user(req);
            if (u == null) {
                return StubServer.fail("102", "please sign in");
            }
            for (JsonElement e : JsonParser.parseString(String.valueOf(req.param("data"))).getAsJsonArray()) {
                String id = first(e.getAsJsonObject(), "comic_id", "story_id", "object_id");
                JsonArray rows = s.list("history");
                for (int i = rows.size() - 1; i >= 0; i--) {
                    JsonObject r = rows.get(i).getAsJsonObject();
                    if (str(r, "uid").equals(str(u, "uid")) && objectId(r).equals(id)) {
                        rows.remove(i);
                    }
                }
            }
            return StubServer.ok();
        });
        // convertReadHistory(data [comic beans]): the comics with the user's read position.
        s.on("POST", "/history/history/convert/", req -> {
            JsonObject u = s.user(req);
            if (u == null) {
                return StubServer.fail("102", "please sign in");
            }
            JsonArray out = new JsonArray();
            for (JsonElement e : JsonParser.parseString(String.valueOf(req.param("data"))).getAsJsonArray()) {
                String id = first(e.getAsJsonObject(), "comic_id", "object_id");
                JsonObject c = s.find("comics", "comic_id", id);
                if (c != null) {
                    JsonObject b = ComicRoutes.brief(c);
                    JsonObject r = find(s, u, id, "101");
                    if (r != null) {
                        b.addProperty("read_chapter_id", str(r, "chapter_id"));
                        b.addProperty("read_page_id", str(r, "page_id"));
                        b.addProperty("read_time", r.get("read_time").getAsLong());
                    }
                    out.add(b);
                }
            }
            return StubServer.ok(out);
        });
        // Tracking (RecordService): comic clicks and reads, kept in "events".
        s.on("GET", "/api/comic/click", req -> event(s, req, "click"));
        s.on("GET", "/api/comic/read", req -> event(s, req, "read"));
    }

    private static String type(JsonObject row) {
        return row.has("type") ? str(row, "type") : (row.has("comic_id") ? "101" : "401");
    }

    private static String objectId(JsonObject row) {
        return first(row, "object_id", "comic_id", "story_id");
    }

    private static String first(JsonObject o, String... keys) {
        for (String k : keys) {
            if (!str(o, k).isEmpty()) {
                return str(o, k);
            }
        }
        return "";
    }

    static JsonObject find(StubServer s, JsonObject user, String id, String type) {
        for (JsonElement e : s.filter("history", "uid", str(user, "uid"))) {
            JsonObject r = e.getAsJsonObject();
            if (objectId(r).equals(id) && type(r).equals(type)) {
                return r;
            }
        }
        return null;
    }

    private static void put(StubServer s, JsonObject user, String id, String type, String chapterId, String pageId, long time) {
        JsonObject r = find(s, user, id, type);
        if (r == null) {
            r = new JsonObject();
            r.addProperty("uid", str(user, "uid"));
            s.list("history").add(r);
        }
        r.remove("comic_id");
        r.addProperty("object_id", id);
        r.addProperty("type", type);
        r.addProperty("chapter_id", chapterId);
        r.addProperty("page_id", pageId);
        r.addProperty("read_time", time);
    }

    private static JsonObject event(StubServer s, StubServer.Req req, String kind) {
        JsonObject e = new JsonObject();
        e.addProperty("kind", kind);
        for (java.util.Map.Entry<String, String> p : req.params.entrySet()) {
            e.addProperty(p.getKey(), p.getValue());
        }
        s.list("events").add(e);
        return StubServer.ok();
    }
}
