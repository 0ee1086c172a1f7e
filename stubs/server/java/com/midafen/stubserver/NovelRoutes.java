package com.midafen.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Novel routes (NovelCall host, paths under "/story/"): home lists, categories, ranks, search,
 * detail, reader (read check, content, buying), bookshelf and downloads.
 * Novels live in state "novels" (each with "chapters" holding "content"). Per user the state keeps
 * "novel_bought" (chapter ids), "novel_auto_buy" (story ids), "novel_read" (story id -> number of the
 * chapter last reported read); shelf entries are "collections" items with a "story_id".
 */
final class NovelRoutes {

    /** Read-check code of a chapter that has to be bought first. */
    static final String CODE_NEED_BUY = "102";
    /** Read-check code the app treats as sold out (NovelReadCheckBean.SLOD_OUT_CODE). */
    static final String CODE_SOLD_OUT = "105";

    /** Content keys handed out by read checks: key -> chapter id. */
    private static final Map<String, String> CONTENT_KEYS = new HashMap<>();

    private NovelRoutes() {
    }

    static void register(final StubServer s) {
        // Novel home: NovelRecomBean {count, list}.
        s.on("GET", "/story/recom/app/hot/", req -> StubServer.ok(list(req, sorted(s, "read_count"))));
        s.on("GET", "/story/recom/app/sale/", req -> StubServer.ok(list(req, s.filter("novels", "is_vip", "1"))));
        s.on("GET", "/story/recom/app/compile/", req -> StubServer.ok(list(req, sorted(s, "score"))));
        s.on("GET", "/story/recom/app/new/", req -> StubServer.ok(list(req, sorted(s, "story_id"))));
        s.on("GET", "/story/recom/search/app/", req -> StubServer.ok(list(req, sorted(s, "read_count"))));
        // getNearUpdate and getCategoryForFliter: the search filter (theme_id, finish, is_free; 0 = any).
        s.on("GET", "/story/search/filter/", req -> StubServer.ok(list(req, filtered(s, req))));

        // Categories: filter groups and themes.
        s.on("GET", "/story/config/category/", req -> StubServer.ok(filterConfig()));
        s.on("GET", "/story/config/theme/v1", req -> StubServer.ok(themes(s)));

        // Ranks: NovelRankBeanNoCountResult {count, list}, of the asked gender.
        s.on("GET", "/story/top/collection/", req -> StubServer.ok(list(req, ofGender(s, req, sorted(s, "collection_count")))));
        s.on("GET", "/story/top/popular/", req -> StubServer.ok(list(req, ofGender(s, req, sorted(s, "read_count")))));
        s.on("GET", "/story/top/gratuity", req -> StubServer.ok(list(req, ofGender(s, req, sorted(s, "play_count")))));
        s.on("GET", "/story/top/ticket/", req -> StubServer.ok(amountFrom(list(req, ofGender(s, req, sorted(s, "vote_count"))), "vote_count")));
        s.on("GET", "/story/top/sale/", req -> StubServer.ok(list(req, ofGender(s, req, sorted(s, "amount")))));

        // Search.
        s.on("GET", "/story/search/keyword/", req -> {
            String key = req.param("keyword");
            JsonArray found = new JsonArray();
            for (JsonElement e : s.list("novels")) {
                JsonObject n = e.getAsJsonObject();
                if (key != null && (contains(n, "title", key) || contains(n, "author_title", key))) {
                    found.add(searchItem(n));
                }
            }
            return StubServer.ok(StubServer.pageData(req, found));
        });
        s.on("POST", "/story/search/keyword/add/", req -> StubServer.ok());

        // Detail.
        s.on("GET", "/story/story/info/", req -> {
            JsonObject n = novel(s, req);
            return n == null ? StubServer.fail("404", "no such novel") : StubServer.ok(intro(n));
        });
        s.on("GET", "/story/author/info/", req -> {
            JsonObject author = new JsonObject();
            String id = req.param("author_id");
            int works = 0;
            String title = "";
            for (JsonElement e : s.list("novels")) {
                JsonObject n = e.getAsJsonObject();
                if (authorId(n).equals(id)) {
                    works++;
                    title = n.get("author_title").getAsString();
                }
            }
            author.addProperty("author_id", id);
            author.addProperty("title", title);
            author.addProperty("comic_count", String.valueOf(works));
            author.addProperty("avatar", StubServer.IMG + "author/" + id + ".png");
            return StubServer.ok(author);
        });
        s.on("GET", "/story/story/info/count/", req -> {
            JsonObject n = novel(s, req);
            if (n == null) {
                return StubServer.fail("404", "no such novel");
            }
            JsonObject o = new JsonObject();
            o.addProperty("vote_count", num(n, "vote_count"));
            o.addProperty("play_count", num(n, "play_count"));
            o.addProperty("comment_count", s.filter("comments", "object_id", n.get("story_id").getAsString()).size());
            return StubServer.ok(o);
        });
        // No limited-free offer: an empty object.
        s.on("GET", "/story/story/info/limit/", req -> StubServer.ok(new JsonObject()));
        s.on("GET", "/story/story/chapter/", req -> {
            JsonObject n = novel(s, req);
            if (n == null) {
                return StubServer.fail("404", "no such novel");
            }
            // Newest chapter first; the reader turns the list round.
            JsonArray chapters = n.getAsJsonArray("chapters");
            JsonArray out = new JsonArray();
            for (int i = chapters.size() - 1; i >= 0; i--) {
                JsonObject c = chapters.get(i).getAsJsonObject().deepCopy();
                c.remove("content");
                out.add(c);
            }
            return StubServer.ok(out);
        });
        s.on("GET", "/story/rengine/related/", req -> {
            String storyId = req.param("story_id");
            JsonArray others = new JsonArray();
            for (JsonElement e : sorted(s, "read_count")) {
                if (!e.getAsJsonObject().get("story_id").getAsString().equals(storyId)) {
                    others.add(e);
                }
            }
            return StubServer.ok(list(req, others));
        });
        s.on("GET", "/story/user/info/", req -> {
            JsonObject u = s.user(req);
            String storyId = req.param("story_id");
            JsonObject o = new JsonObject();
            o.addProperty("is_collection", u != null && shelfItem(s, u, storyId) != null ? "1" : "0");
            o.addProperty("is_auto_buy", u != null && has(u, "novel_auto_buy", storyId) ? "1" : "0");
            o.addProperty("vote", "0");
            o.addProperty("play", "0");
            return StubServer.ok(o);
        });
        s.on("GET", "/story/user/chapter/", req -> {
            JsonObject u = s.user(req);
            JsonObject n = novel(s, req);
            JsonArray out = new JsonArray();
            if (u != null && n != null) {
                for (JsonElement e : n.getAsJsonArray("chapters")) {
                    String chapterId = e.getAsJsonObject().get("chapter_id").getAsString();
                    if (has(u, "novel_bought", chapterId)) {
                        JsonObject b = new JsonObject();
                        b.addProperty("chapter_id", chapterId);
                        out.add(b);
                    }
                }
            }
            return StubServer.ok(out);
        });
        s.on("POST", "/story/vote/add/", req -> {
            JsonObject u = s.user(req);
            JsonObject n = novel(s, req);
            int amount = req.intParam(1, "amount");
            if (u == null) {
                return StubServer.fail("401", "please log in");
            }
            if (n == null || amount <= 0) {
                return StubServer.fail("400", "bad vote");
            }
            if (num(u, "ticket") < amount) {
                return StubServer.fail("301", "not enough monthly tickets");
            }
            u.addProperty("ticket", num(u, "ticket") - amount);
            n.addProperty("vote_count", num(n, "vote_count") + amount);
            return StubServer.ok();
        });
        s.on("GET", "/story/gift/", req -> StubServer.ok(StubServer.pageData(req, s.list("gifts"))));
        s.on("POST", "/story/gift/play/add/", req -> {
            JsonObject u = s.user(req);
            JsonObject n = novel(s, req);
            // The gift's price comes from state, times the number sent.
            JsonObject gift = s.find("gifts", "id", req.param("gift_id"));
            int cost = gift == null ? 0 : num(gift, "price") * Math.max(1, req.intParam(1, "gift_num"));
            if (u == null) {
                return StubServer.fail("401", "please log in");
            }
            if (n == null || cost <= 0) {
                return StubServer.fail("400", "bad gift");
            }
            if (num(u, "gold") < cost) {
                return StubServer.fail("301", "not enough gold");
            }
            u.addProperty("gold", num(u, "gold") - cost);
            n.addProperty("play_count", num(n, "play_count") + cost);
            return StubServer.ok();
        });

        // Reader.
        s.on("GET", "/story/chapter/info/", req -> {
            JsonObject c = chapter(s, req.param("chapter_id"));
            if (c == null) {
                return StubServer.fail("404", "no such chapter");
            }
            JsonObject o = new JsonObject();
            o.addProperty("chapter_id", c.get("chapter_id").getAsString());
            o.addProperty("title", c.get("title").getAsString());
            o.addProperty("num", c.get("number").getAsString());
            o.addProperty("about", about(c));
            return StubServer.ok(o);
        });
        s.on("GET", "/story/chapter/read/check/", req -> readCheck(s, req));
        s.on("GET", "/story/chapter/content/", req -> {
            String chapterId = CONTENT_KEYS.get(req.param("key"));
            JsonObject c = chapterId == null ? null : chapter(s, chapterId);
            if (c == null) {
                return StubServer.fail("403", "no access");
            }
            JsonObject o = new JsonObject();
            o.addProperty("content", c.get("content").getAsString());
            return StubServer.ok(o);
        });
        s.on("POST", "/story/chapter/read/add/", req -> {
            JsonObject u = s.user(req);
            JsonObject c = chapter(s, req.param("chapter_id"));
            if (u != null && c != null && req.param("story_id") != null) {
                if (!u.has("novel_read")) {
                    u.add("novel_read", new JsonObject());
                }
                u.getAsJsonObject("novel_read").addProperty(req.param("story_id"), c.get("number").getAsString());
            }
            return StubServer.ok();
        });
        s.on("POST", "/story/chapter/download/add/", req -> StubServer.ok());
        s.on("POST", "/story/chapter/buy/add/", req -> {
            JsonObject u = s.user(req);
            JsonObject c = chapter(s, req.param("chapter_id"));
            if (u == null) {
                return StubServer.fail("401", "please log in");
            }
            if (c == null) {
                return StubServer.fail("404", "no such chapter");
            }
            if (!has(u, "novel_bought", c.get("chapter_id").getAsString())) {
                int fee = fee(u, c);
                if (num(u, "gold") < fee) {
                    return StubServer.fail("301", "not enough gold");
                }
                u.addProperty("gold", num(u, "gold") - fee);
                add(u, "novel_bought", c.get("chapter_id").getAsString());
            }
            // Buy type 2 also turns auto-buy on for the novel.
            if ("2".equals(req.param("buy_type"))) {
                add(u, "novel_auto_buy", req.param("story_id"));
            }
            return StubServer.ok();
        });
        s.on("POST", "/story/chapter/exchange/add/", req -> {
            JsonObject u = s.user(req);
            JsonObject c = chapter(s, req.param("chapter_id"));
            if (u == null) {
                return StubServer.fail("401", "please log in");
            }
            if (c == null) {
                return StubServer.fail("404", "no such chapter");
            }
            if (num(u, "read_ticket") <= 0) {
                return StubServer.fail("301", "no read ticket");
            }
            u.addProperty("read_ticket", num(u, "read_ticket") - 1);
            add(u, "novel_bought", c.get("chapter_id").getAsString());
            return StubServer.ok();
        });
        s.on("POST", "/story/story/autobuy/set/", req -> {
            JsonObject u = s.user(req);
            if (u == null) {
                return StubServer.fail("401", "please log in");
            }
            String storyId = req.param("story_id");
            if ("1".equals(req.param("auto_status"))) {
                add(u, "novel_auto_buy", storyId);
            } else {
                remove(u, "novel_auto_buy", storyId);
            }
            return StubServer.ok();
        });
        s.on("GET", "/story/coupon/count/", req -> {
            JsonObject u = s.user(req);
            JsonObject o = StubServer.ok();
            o.addProperty("count", u == null ? 0 : num(u, "read_ticket"));
            return o;
        });
        s.on("GET", "/story/coupon/", req -> {
            JsonObject u = s.user(req);
            JsonArray out = new JsonArray();
            for (int i = 0; u != null && i < num(u, "read_ticket"); i++) {
                JsonObject t = new JsonObject();
                t.addProperty("coupon_id", u.get("uid").getAsString() + "-" + (i + 1));
                out.add(t);
            }
            return StubServer.ok(StubServer.page(req, out));
        });

        // Bookshelf.
        s.on("GET", "/story/collection/", req -> {
            JsonObject u = s.user(req);
            if (u == null) {
                return StubServer.fail("401", "please log in");
            }
            JsonArray out = new JsonArray();
            for (JsonElement e : s.filter("collections", "uid", u.get("uid").getAsString())) {
                JsonObject item = e.getAsJsonObject();
                JsonObject n = item.has("story_id") ? s.find("novels", "story_id", item.get("story_id").getAsString()) : null;
                if (n != null) {
                    JsonObject b = brief(n);
                    b.addProperty("chapter_number", n.get("chapter_num").getAsString());
                    b.addProperty("read_chapter_number", u.has("novel_read") ? str(u.getAsJsonObject("novel_read"), b.get("story_id").getAsString()) : "");
                    b.addProperty("is_update", item.has("update") ? item.get("update").getAsString() : "0");
                    out.add(b);
                }
            }
            return StubServer.ok(StubServer.page(req, out));
        });
        s.on("POST", "/story/collection/add/", req -> {
            JsonObject u = s.user(req);
            String storyId = req.param("story_id");
            if (u == null) {
                return StubServer.fail("401", "please log in");
            }
            if (storyId == null || s.find("novels", "story_id", storyId) == null) {
                return StubServer.fail("404", "no such novel");
            }
            if (shelfItem(s, u, storyId) == null) {
                JsonObject item = new JsonObject();
                item.addProperty("uid", u.get("uid").getAsString());
                item.addProperty("story_id", storyId);
                item.addProperty("update", "0");
                s.list("collections").add(item);
                JsonObject n = s.find("novels", "story_id", storyId);
                n.addProperty("collection_count", num(n, "collection_count") + 1);
            }
            return StubServer.ok();
        });
        s.on("POST", "/story/collection/cancel/", req -> {
            JsonObject u = s.user(req);
            if (u == null) {
                return StubServer.fail("401", "please log in");
            }
            String ids = req.param("story_ids");
            for (String storyId : ids == null ? new String[0] : ids.split(",")) {
                JsonObject item = shelfItem(s, u, storyId.trim());
                if (item != null) {
                    s.list("collections").remove(item);
                }
            }
            return StubServer.ok();
        });
        s.on("POST", "/story/story/look/set/", req -> {
            JsonObject u = s.user(req);
            JsonObject item = u == null ? null : shelfItem(s, u, req.param("story_id"));
            if (item != null) {
                item.addProperty("update", "0");
            }
            return StubServer.ok();
        });
    }

    /**
     * The server decides whether a chapter may be read: free chapters, bought chapters and, for
     * VIP users, VIP chapters pass; with auto-buy on and gold enough the chapter is bought here.
     * Otherwise the answer is "needs buying" (the app draws the pay page).
     */
    private static Object readCheck(StubServer s, StubServer.Req req) {
        JsonObject c = chapter(s, req.param("chapter_id"));
        if (c == null) {
            return StubServer.fail(CODE_SOLD_OUT, "chapter sold out");
        }
        String chapterId = c.get("chapter_id").getAsString();
        JsonObject u = s.user(req);
        boolean free = num(c, "price") == 0;
        boolean vipFree = u != null && "1".equals(str(c, "is_vip")) && "1".equals(str(u, "is_vip"));
        boolean bought = u != null && has(u, "novel_bought", chapterId);
        if (!free && !vipFree && !bought && u != null && has(u, "novel_auto_buy", req.param("story_id"))
                && num(u, "gold") >= fee(u, c)) {
            u.addProperty("gold", num(u, "gold") - fee(u, c));
            add(u, "novel_bought", chapterId);
            bought = true;
        }
        if (!free && !vipFree && !bought) {
            return StubServer.fail(CODE_NEED_BUY, "this chapter needs to be bought");
        }
        String key = UUID.randomUUID().toString();
        CONTENT_KEYS.put(key, chapterId);
        JsonObject o = new JsonObject();
        o.addProperty("url", "https://api.novel.example/story/chapter/content/?chapter_id=" + chapterId + "&key=" + key);
        o.addProperty("buy_status", bought ? "1" : "0");
        return StubServer.ok(o);
    }

    /** The price a user pays: VIPs pay 80 percent, rounded up, as the app shows it. */
    private static int fee(JsonObject u, JsonObject chapter) {
        int price = num(chapter, "price");
        return "1".equals(str(u, "is_vip")) ? (int) Math.ceil(price * 0.8f) : price;
    }

    /** {count, list}: one page of novels (without chapters) paged by the request. */
    static JsonObject list(StubServer.Req req, JsonArray novels) {
        JsonObject o = new JsonObject();
        o.addProperty("count", novels.size());
        JsonArray page = new JsonArray();
        for (JsonElement e : StubServer.page(req, novels)) {
            page.add(brief(e.getAsJsonObject()));
        }
        o.add("list", page);
        return o;
    }

    /** A novel as lists show it: every field but its chapters. */
    /** The rank item's amount (what the rank page shows) taken from the field the rank is ordered by. */
    private static JsonObject amountFrom(JsonObject page, String field) {
        for (JsonElement e : page.getAsJsonArray("list")) {
            e.getAsJsonObject().addProperty("amount", num(e.getAsJsonObject(), field));
        }
        return page;
    }

    static JsonObject brief(JsonObject novel) {
        JsonObject o = novel.deepCopy();
        o.remove("chapters");
        return o;
    }

    /** The detail answer: the brief plus the fields the intro page reads. */
    private static JsonObject intro(JsonObject n) {
        JsonObject o = brief(n);
        JsonArray chapters = n.getAsJsonArray("chapters");
        JsonObject last = chapters.size() == 0 ? null : chapters.get(chapters.size() - 1).getAsJsonObject();
        o.addProperty("author_id", authorId(n));
        o.addProperty("chapter_id", last == null ? "" : last.get("chapter_id").getAsString());
        o.addProperty("chapter_title", last == null ? "" : last.get("title").getAsString());
        o.addProperty("chapter_start_time", last == null ? "0" : last.get("start_time").getAsString());
        o.addProperty("chapter_count", String.valueOf(chapters.size()));
        o.addProperty("copyright_explain", "");
        o.addProperty("view_count", num(n, "read_count"));
        o.addProperty("ticketNum", num(n, "vote_count"));
        o.addProperty("is_coupon", "1");
        o.addProperty("is_ad", "0");
        o.addProperty("is_read_card", "0");
        return o;
    }

    private static JsonObject searchItem(JsonObject n) {
        JsonObject o = brief(n);
        JsonArray chapters = n.getAsJsonArray("chapters");
        if (chapters.size() > 0) {
            o.addProperty("start_chapter_id", chapters.get(0).getAsJsonObject().get("chapter_id").getAsString());
            o.addProperty("chapter_id", chapters.get(chapters.size() - 1).getAsJsonObject().get("chapter_id").getAsString());
        }
        return o;
    }

    /** A trial text for the chapter: its first paragraph (shown above the buy area). */
    private static String about(JsonObject c) {
        if (c.has("about")) {
            return c.get("about").getAsString();
        }
        String content = str(c, "content");
        int end = content.indexOf('\n');
        return end < 0 ? content : content.substring(0, end);
    }

    private static String authorId(JsonObject n) {
        return "a" + Integer.toHexString(str(n, "author_title").hashCode() & 0xffff);
    }

    /** Filter groups: state and length; the theme group is added by the app. */
    private static JsonArray filterConfig() {
        JsonArray out = new JsonArray();
        out.add(group("State", "finish", new String[]{"Serialising", "Finished"}, new int[]{1, 2}));
        out.add(group("Length", "words_type", new String[]{"Short", "Long"}, new int[]{1, 2}));
        out.add(group("Price", "is_free", new String[]{"Free"}, new int[]{1}));
        return out;
    }

    private static JsonObject group(String title, String filter, String[] names, int[] values) {
        JsonObject g = new JsonObject();
        g.addProperty("title", title);
        JsonArray data = new JsonArray();
        for (int i = 0; i < names.length; i++) {
            JsonObject d = new JsonObject();
            d.addProperty("title", names[i]);
            d.addProperty("filter", filter);
            d.addProperty("value", values[i]);
            d.addProperty("type", 2);
            data.add(d);
        }
        g.add("filter_data", data);
        return g;
    }

    /**
     * State "novel_themes" {male, female}, each theme with its story count (ids 1..14 male, later
     * ones female, as in the app's built-in table).
     */
    private static JsonObject themes(StubServer s) {
        JsonObject o = s.state().getAsJsonObject("novel_themes").deepCopy();
        for (String gender : new String[]{"male", "female"}) {
            for (JsonElement e : o.getAsJsonArray(gender)) {
                JsonObject l = e.getAsJsonObject();
                l.addProperty("story_count", s.filter("novels", "theme_id", l.get("id").getAsString()).size());
            }
        }
        return o;
    }

    /** The novels matching the filter params; 0 or absent means any. */
    private static JsonArray filtered(StubServer s, StubServer.Req req) {
        int theme = req.intParam(0, "theme_id");
        int finish = req.intParam(0, "finish");
        boolean onlyFree = req.intParam(0, "is_free") == 1;
        JsonArray out = new JsonArray();
        for (JsonElement e : sorted(s, "story_id")) {
            JsonObject n = e.getAsJsonObject();
            if (theme != 0 && num(n, "theme_id") != theme) {
                continue;
            }
            // finish: 1 serialising, 2 finished.
            if (finish != 0 && num(n, "finish") != finish) {
                continue;
            }
            if (onlyFree && "1".equals(str(n, "is_vip"))) {
                continue;
            }
            out.add(n);
        }
        return out;
    }

    /** The novels of the asked gender (1 male, 2 female: by their theme in "novel_themes"); all when none is asked. */
    private static JsonArray ofGender(StubServer s, StubServer.Req req, JsonArray novels) {
        int gender = req.intParam(0, "gender");
        if (gender == 0) {
            return novels;
        }
        JsonArray themes = s.state().getAsJsonObject("novel_themes").getAsJsonArray(gender == 2 ? "female" : "male");
        JsonArray out = new JsonArray();
        for (JsonElement e : novels) {
            for (JsonElement t : themes) {
                if (num(t.getAsJsonObject(), "id") == num(e.getAsJsonObject(), "theme_id")) {
                    out.add(e);
                }
            }
        }
        return out;
    }

    private static JsonObject novel(StubServer s, StubServer.Req req) {
        String id = req.param("story_id");
        return id == null ? null : s.find("novels", "story_id", id);
    }

    private static JsonObject chapter(StubServer s, String chapterId) {
        if (chapterId == null) {
            return null;
        }
        for (JsonElement e : s.list("novels")) {
            for (JsonElement c : e.getAsJsonObject().getAsJsonArray("chapters")) {
                if (chapterId.equals(c.getAsJsonObject().get("chapter_id").getAsString())) {
                    return c.getAsJsonObject();
                }
            }
        }
        return null;
    }

    private static JsonObject shelfItem(StubServer s, JsonObject u, String storyId) {
        if (storyId == null) {
            return null;
        }
        for (JsonElement e : s.filter("collections", "uid", u.get("uid").getAsString())) {
            JsonObject item = e.getAsJsonObject();
            if (item.has("story_id") && storyId.equals(item.get("story_id").getAsString())) {
                return item;
            }
        }
        return null;
    }

    private static boolean contains(JsonObject o, String key, String part) {
        return str(o, key).toLowerCase().contains(part.toLowerCase());
    }

    private static String str(JsonObject o, String key) {
        return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : "";
    }

    private static int num(JsonObject o, String key) {
        try {
            return o.has(key) && !o.get(key).isJsonNull() ? (int) Double.parseDouble(o.get(key).getAsString()) : 0;
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static boolean has(JsonObject u, String listName, String value) {
        if (!u.has(listName) || value == null) {
            return false;
        }
        for (JsonElement e : u.getAsJsonArray(listName)) {
            if (value.equals(e.getAsString())) {
                return true;
            }
        }
        return false;
    }

    private static void add(JsonObject u, String listName, String value) {
        if (value == null || has(u, listName, value)) {
            return;
        }
        if (!u.has(listName)) {
            u.add(listName, new JsonArray());
        }
        u.getAsJsonArray(listName).add(new JsonPrimitive(value));
    }

    private static void remove(JsonObject u, String listName, String value) {
        if (!u.has(listName) || value == null) {
            return;
        }
        JsonArray a = u.getAsJsonArray(listName);
        for (int i = a.size() - 1; i >= 0; i--) {
            if (value.equals(a.get(i).getAsString())) {
                a.remove(i);
            }
        }
    }

    /** The novels by a numeric field, highest first. */
    private static JsonArray sorted(StubServer s, final String field) {
        List<JsonElement> all = new ArrayList<>();
        for (JsonElement e : s.list("novels")) {
            all.add(e);
        }
        all.sort(Comparator.comparingDouble((JsonElement e) -> {
            JsonObject o = e.getAsJsonObject();
            try {
                return o.has(field) ? Double.parseDouble(o.get(field).getAsString()) : 0;
            } catch (NumberFormatException ex) {
                return 0;
            }
        }).reversed());
        JsonArray out = new JsonArray();
        for (JsonElement e : all) {
            out.add(e);
        }
        return out;
    }
}
