/*
 * Registers the comic routes, which read and change the server's shared state in place: "comics",
 * each holding "chapters" and their "pages", and per-user rows such as collections, purchases,
 * auto_buy, scores, comic_activity, read_tokens and talks. List routes sort or filter the comics,
 * then list() pages them and drops their chapters through brief, answering {count, list, style}
 * with "count" as the total before paging. A paid chapter is read in two calls, in order. The read
 * check decides with readable and fee, buys the chapter from gold when auto-buy is on, and stores
 * a random token. The content route must then get that token for any chapter that is not free.
 * Buying, voting and gifts take gold, tickets or read tickets from the user object first and then
 * record a row. Scores from 0 to 100 are accepted once per SCORE_FREQUENCY seconds for each user
 * and comic. score() averages them, or scales the seeded score by ten.
 */
package com.midafen.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

/**
 * Comic routes: home lists (daily update, recommend and rank lists), the comic-user info, collect updates.
 * Comics live in state "comics" (each with "chapters", each with "pages").
 */
final class ComicRoutes {

    private ComicRoutes() {
    }

    static void register(final StubServer s) {
        // getTodayUpdateComicList / getUpdateComicList(week_num): ComicBeanNoCountResult {count, list, style};
        // week_num and a comic's "update_week" count days from Sunday (0) as the app does. "Today" lists
        // every comic (NetworkClientTest pages through it).
        s.on("GET", "/comic/daily/today/", req -> StubServer.ok(list(req, s.list("comics"))));
        s.on("GET", "/comic/daily/week/", req -> StubServer.ok(list(req,
                s.filter("comics", "update_week", String.valueOf(req.intParam(1, "week_num"))))));
        // Recommend lists, on the comic host ("/comic/...") or, switched, on the recommend host.
        StubServer.Route fine = req -> StubServer.ok(list(req, sorted(s, "score")));
        StubServer.Route poster = req -> StubServer.ok(list(req, sorted(s, "collection_count")));
        StubServer.Route exclusive = req -> withJsonId(StubServer.ok(list(req, s.filter("comics", "is_vip", "0"))));
        StubServer.Route latest = req -> withJsonId(StubServer.ok(list(req, sorted(s, "comic_id"))));
        StubServer.Route popularVip = req -> withJsonId(StubServer.ok(list(req, vip(s, "1"))));
        StubServer.Route finishVip = req -> withJsonId(StubServer.ok(list(req, vip(s, "2"))));
        // Rank lists: ComicBeanNoCountResult, each ordered by its own measure.
        s.on("GET", "/comic/top/ascension/", req -> StubServer.ok(list(req, sorted(s, "score"))));
        s.on("GET", "/comic/top/cooperation/", req -> StubServer.ok(list(req, s.filter("comics", "copyright", "1"))));
        s.on("GET", "/comic/top/collection/", req -> StubServer.ok(list(req, sorted(s, "collection_count"))));
        s.on("GET", "/comic/top/popular/", req -> StubServer.ok(list(req, sorted(s, "read_count"))));
        s.on("GET", "/comic/top/ticket/", req -> StubServer.ok(list(req, sorted(s, "amount"))));
        s.on("GET", "/comic/top/popular/blood/", req -> StubServer.ok(list(req, s.filter("comics", "gender", "1"))));
        s.on("GET", "/comic/top/popular/love/", req -> StubServer.ok(list(req, s.filter("comics", "gender", "2"))));
        s.on("GET", "/comic/recom/search/app/", req -> StubServer.ok(list(req, sorted(s, "read_count"))));
        // getCategoryTheme: the theme list (CategoryTheme {id, title, url}).
        s.on("GET", "/comic/config/theme/", req -> StubServer.ok(s.list("themes")));
        for (String prefix : new String[]{"/comic", ""}) {
            s.on("GET", prefix + "/recom/fine/", fine);
            s.on("GET", prefix + "/recom/poster/app/", poster);
            s.on("GET", prefix + "/category/exclusive/", exclusive);
            s.on("GET", prefix + "/top/exclusive/", exclusive);
            s.on("GET", prefix + "/top/latest/", latest);
            s.on("GET", prefix + "/top/popular/vip/", popularVip);
            s.on("GET", prefix + "/top/popular/finish/vip/", finishVip);
        }
        // getFavorite: GuessYouLikeComicBeans needs a top-level jsonid and data = [ {count, list, style} ].
        s.on("GET", "/v2/homepage/personal/", req -> {
            JsonArray groups = new JsonArray();
            groups.add(list(req, sorted(s, "read_count")));
            return withJsonId(StubServer.ok(groups));
        });
        // getFindList(device_id, action): a feed of the comics; action 1 starts over, action 2 goes on
        // from where this device left off. FindBean {count, list of {id, type 101, link, cover[]}}.
        s.on("GET", "information.comiccdn.example/request/", req -> {
            String device = String.valueOf(req.param("device_id", "uid"));
            if (!s.state().has("find_cursor")) {
                s.state().add("find_cursor", new JsonObject());
            }
            JsonObject cursor = s.state().getAsJsonObject("find_cursor");
            int from = req.intParam(1, "action") == 2 && cursor.has(device) ? cursor.get(device).getAsInt() : 0;
            JsonArray comics = s.list("comics");
            JsonArray items = new JsonArray();
            for (int i = from; i < comics.size() && items.size() < 10; i++) {
                JsonObject c = comics.get(i).getAsJsonObject();
                JsonObject item = new JsonObject();
                item.addProperty("id", c.get("comic_id").getAsString());
                item.addProperty("type", 101);
                item.addProperty("style", 1);
                item.addProperty("title", c.get("title").getAsString());
                item.addProperty("link", "comic://" + c.get("comic_id").getAsString());
                JsonArray cover = new JsonArray();
                cover.add(c.get("cover"));
                item.add("cover", cover);
                item.addProperty("comment_count", String.valueOf(s.filter("comments", "object_id",
                        c.get("comic_id").getAsString()).size()));
                item.addProperty("create_time", c.get("chapters").getAsJsonArray().get(0).getAsJsonObject()
                        .get("start_time").getAsString());
                items.add(item);
            }
            cursor.addProperty(device, from + items.size());
            JsonObject o = new JsonObject();
            o.addProperty("count", comics.size());
            o.add("list", items);
            return StubServer.ok(o);
        });
        // getComicUserInfo(comic_id, uid): the user's relation to one comic.
        s.on("GET", "/comic/user/info/", req -> {
            JsonObject u = s.user(req);
            JsonObject o = new JsonObject();
            o.addProperty("is_collection", u != null && isCollected(s, u, req.param("comic_id")) ? "1" : "0");
            JsonObject auto = u == null ? null : userRow(s, "auto_buy", u, req.param("comic_id"));
            JsonObject score = u == null ? null : userRow(s, "scores", u, req.param("comic_id"));
            JsonObject collected = u == null ? null : userRow(s, "collections", u, req.param("comic_id"));
            o.addProperty("is_auto_buy", auto == null ? "0" : str(auto, "status"));
            o.addProperty("activity_value", u == null ? "0" : String.valueOf(userActivity(s, u, req.param("comic_id"))));
            o.addProperty("comic_look_time", collected != null && collected.has("comic_look_time") ? collected.get("comic_look_time").getAsLong() : 0);
            o.addProperty("scrore_value", score == null ? "0" : str(score, "value"));
            o.addProperty("score_time", score == null ? 0 : score.get("time").getAsLong());
            // ComicScoreInfo reads the same answer: the user's score, when it was given, the window.
            o.addProperty("score", score == null ? "0" : str(score, "value"));
            o.addProperty("update_time", score == null ? "0" : str(score, "time"));
            o.addProperty("frequency", String.valueOf(SCORE_FREQUENCY));
            o.addProperty("frequency_unit", "7 days");
            return StubServer.ok(o);
        });
        // getCollectUpdateList(uid, sign): CollectUpdateList {count, list} of the user's collected comics with news.
        s.on("GET", "/comic/collection/upgrade/", req -> {
            JsonObject u = s.user(req);
            if (u == null) {
                return StubServer.fail("102", "please sign in");
            }
            JsonArray comics = new JsonArray();
            for (JsonElement e : s.filter("collections", "uid", u.get("uid").getAsString())) {
                JsonObject c = e.getAsJsonObject();
                if ("1".equals(c.get("update").getAsString())) {
                    comics.add(s.find("comics", "comic_id", c.get("comic_id").getAsString()));
                }
            }
            return StubServer.ok(list(req, comics));
        });
        // addFavoriteComic(comic_id) / cancelFavoriteComic(s)(comic_ids "a,b"): the user's collections.
        s.on("POST", "/comic/collection/add/", req -> {
            JsonObject u = s.user(req);
            String comicId = req.param("comic_id");
            if (u == null) {
                return StubServer.fail("102", "please sign in");
            }
            if (s.find("comics", "comic_id", comicId) == null) {
                return StubServer.fail("404", "no such comic");
            }
            if (!isCollected(s, u, comicId)) {
                JsonObject c = new JsonObject();
                c.addProperty("uid", u.get("uid").getAsString());
                c.addProperty("comic_id", comicId);
                c.addProperty("update", "0");
                s.list("collections").add(c);
            }
            return StubServer.ok();
        });
        s.on("POST", "/comic/collection/cancel/", req -> {
            JsonObject u = s.user(req);
            if (u == null) {
                return StubServer.fail("102", "please sign in");
            }
            List<String> ids = Arrays.asList(String.valueOf(req.param("comic_ids")).split(","));
            JsonArray collections = s.list("collections");
            for (int i = collections.size() - 1; i >= 0; i--) {
                JsonObject c = collections.get(i).getAsJsonObject();
                if (c.get("uid").getAsString().equals(u.get("uid").getAsString())
                        && ids.contains(c.get("comic_id").getAsString())) {
                    collections.remove(i);
                }
            }
            return StubServer.ok();
        });
        registerDetailAndRead(s);
        registerHomeScreens(s);
    }

    /**
     * Routes of the home screens: recommend sections, category filter, ranks, find feed and search.
     */
    static void registerHomeScreens(final StubServer s) {
        // getRankLatestList reads a bare list when it sends gender or rank_type, else {count, list}.
        s.on("GET", "/comic/top/latest/", req -> {
            JsonObject page = list(req, sorted(s, "comic_id"));
            return req.has("gender") || req.has("rank_type") ? StubServer.ok(page.get("list")) : withJsonId(StubServer.ok(page));
        });
        // getComicListByFilter: theme_id (0 = all), finish (1 ongoing, 2 completed), is_free / is_fee / is_vip,
        // order (1 hot, 2 latest, else recommended).
        s.on("GET", "/comic/search/filter/", req -> {
            String order = req.param("order");
            JsonArray all = sorted(s, "1".equals(order) ? "read_count" : "2".equals(order) ? "comic_id" : "score");
            JsonArray out = new JsonArray();
            for (JsonElement e : all) {
                JsonObject c = e.getAsJsonObject();
                String theme = req.param("theme_id");
                String finish = req.param("finish");
                boolean free = number(c, "price") == 0 && "0".equals(c.get("is_vip").getAsString());
                if ((theme == null || "0".equals(theme) || theme.equals(c.get("theme_id").getAsString()))
                        && (finish == null || finish.equals(c.get("finish").getAsString()))
                        && (!req.has("is_free") || free)
                        && (!req.has("is_fee") || number(c, "price") > 0)
                        && (!req.has("is_vip") || "1".equals(c.get("is_vip").getAsString()))) {
                    out.add(c);
                }
            }
            JsonObject page = list(req, out);
            page.remove("style");
            return StubServer.ok(page);
        });
        // getSearchResultList(keyword): comics whose title or author holds the keyword; when none does,
        // "latest" = newest comics, which the app shows as "You may like".
        s.on("GET", "/comic/search/keyword/", req -> {
            String keyword = String.valueOf(req.param("keyword")).toLowerCase();
            JsonArray found = new JsonArray();
            for (JsonElement e : s.list("comics")) {
                JsonObject c = e.getAsJsonObject();
                if (c.get("title").getAsString().toLowerCase().contains(keyword)
                        || c.get("author_title").getAsString().toLowerCase().contains(keyword)) {
                    found.add(c);
                }
            }
            JsonObject page = list(req, found);
            page.remove("style");
            JsonArray latest = new JsonArray();
            for (JsonElement e : found.size() > 0 ? new JsonArray() : StubServer.page(req, sorted(s, "comic_id"))) {
                latest.add(brief(e.getAsJsonObject()));
            }
            page.add("latest", latest);
            return StubServer.ok(page);
        });
        // addKeyword (RecordService, events host): search reports, kept in "events" as kind "keyword".
        s.on("GET", "/keyword/add/", req -> {
            JsonObject e = new JsonObject();
            e.addProperty("kind", "keyword");
            for (java.util.Map.Entry<String, String> p : req.params.entrySet()) {
                e.addProperty(p.getKey(), p.getValue());
            }
            s.list("events").add(e);
            return StubServer.ok();
        });
        // searchKeyAdd(keyword, status): counts the keyword in state "search_keywords".
        s.on("POST", "/comic/search/keyword/add/", req -> {
            JsonObject counts = s.state().has("search_keywords") ? s.state().getAsJsonObject("search_keywords") : new JsonObject();
            String keyword = String.valueOf(req.param("keyword"));
            counts.addProperty(keyword, counts.has(keyword) ? counts.get(keyword).getAsInt() + 1 : 1);
            s.state().add("search_keywords", counts);
            return StubServer.ok();
        });
    }

    /** {count, list, style}: one page of comics (without chapters) paged by the request. */
    static JsonObject list(StubServer.Req req, JsonArray comics) {
        JsonObject o = new JsonObject();
        o.addProperty("count", comics.size());
        JsonArray page = new JsonArray();
        for (JsonElement e : StubServer.page(req, comics)) {
            page.add(brief(e.getAsJsonObject()));
        }
        o.add("list", page);
        o.addProperty("style", 1);
        return o;
    }

    /** A comic as lists show it: every field but its chapters. */
    static JsonObject brief(JsonObject comic) {
        JsonObject o = comic.deepCopy();
        o.remove("chapters");
        return o;
    }

    static boolean isCollected(StubServer s, JsonObject user, String comicId) {
        for (JsonElement e : s.filter("collections", "uid", user.get("uid").getAsString())) {
            if (e.getAsJsonObject().get("comic_id").getAsString().equals(comicId)) {
                return true;
            }
        }
        return false;
    }

    private static JsonObject withJsonId(JsonObject envelope) {
        envelope.addProperty("jsonid", String.valueOf(System.currentTimeMillis()));
        return envelope;
    }

    /** The comics by a numeric field, highest first. */
    private static JsonArray sorted(StubServer s, final String field) {
        List<JsonElement> all = new ArrayList<>();
        for (JsonElement e : s.list("comics")) {
            all.add(e);
        }
        all.sort(Comparator.comparingDouble((JsonElement e) -> number(e.getAsJsonObject(), field)).reversed());
        JsonArray out = new JsonArray();
        for (JsonElement e : all) {
            out.add(e);
        }
        return out;
    }

    /** The VIP comics of one finish state (1 ongoing, 2 completed, as ComicBean reads it). */
    private static JsonArray vip(StubServer s, String finish) {
        JsonArray out = new JsonArray();
        for (JsonElement e : s.list("comics")) {
            JsonObject c = e.getAsJsonObject();
            if ("1".equals(c.get("is_vip").getAsString()) && finish.equals(c.get("finish").getAsString())) {
                out.add(c);
            }
        }
        return out;
    }

    private static double number(JsonObject o, String field) {
        try {
            return o.has(field) ? Double.parseDouble(o.get(field).getAsString()) : 0;
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    // ------------------------------------------------------------ comic detail, reader, download

    /**
     * Detail (info, counts, chapters, author, fans, related, gifts, score, vote, donate), reader
     * (readCheck, content, buy, read ticket, auto-buy, danmaku, read log) and download calls.
     * State: "purchases" {uid, comic_id, chapter_id}, "auto_buy" {uid, comic_id, status},
     * "scores" {uid, comic_id, value, time}, "comic_activity" {uid, comic_id, kind, amount},
     * "read_tokens" {value, comic_id, chapter_id}, "talks" {comic_id, chapter_id, page_id, ...}.
     */
    static void registerDetailAndRead(final StubServer s) {
        // getComicDetailInfo(comic_id): ComicDetail (the comic without chapters, plus detail fields).
        s.on("GET", "/comic/comic/info/", req -> {
            JsonObject comic = s.find("comics", "comic_id", req.param("comic_id"));
            if (comic == null) {
                return StubServer.fail("404", "no such comic");
            }
            JsonObject o = brief(comic);
            o.addProperty("content", str(comic, "description"));
            o.addProperty("author_id", authorId(comic));
            o.addProperty("score", score(s, comic));
            o.addProperty("score_count", s.filter("scores", "comic_id", str(comic, "comic_id")).size());
            o.addProperty("vote", activitySum(s, str(comic, "comic_id"), "vote"));
            o.addProperty("play", activitySum(s, str(comic, "comic_id"), "play"));
            JsonArray chapters = comic.getAsJsonArray("chapters");
            if (chapters != null && chapters.size() > 0) {
                JsonObject first = chapters.get(0).getAsJsonObject();
                o.addProperty("start_time", str(first, "start_time"));
                o.addProperty("number", chapters.size());
                o.addProperty("chapter_title", str(chapters.get(chapters.size() - 1).getAsJsonObject(), "title"));
            }
            return StubServer.ok(o);
        });
        // getComicDetailCountInfo(comic_id): ComicDetailCount, on both paths the service declares.
        StubServer.Route count = req -> {
            JsonObject comic = s.find("comics", "comic_id", req.param("comic_id"));
            if (comic == null) {
                return StubServer.fail("404", "no such comic");
            }
            String comicId = str(comic, "comic_id");
            JsonObject o = new JsonObject();
            o.addProperty("score", score(s, comic));
            o.addProperty("read_count", str(comic, "read_count"));
            o.addProperty("vote", activitySum(s, comicId, "vote"));
            o.addProperty("play", activitySum(s, comicId, "play"));
            o.addProperty("score_count", s.filter("scores", "comic_id", comicId).size());
            o.addProperty("collection_count", (int) number(comic, "collection_count") + s.filter("collections", "comic_id", comicId).size());
            o.addProperty("comment_count", s.filter("comments", "object_id", comicId).size());
            o.addProperty("change_time", str(comic, "change_time"));
            return StubServer.ok(o);
        };
        s.on("GET", "/comic/comic/info/count/", count);
        s.on("GET", "/comic/detail/count/", count);
        // getChapterInfoList(comic_id): the chapters without their pages, with their page count.
        s.on("GET", "/comic/chapter/", req -> {
            JsonObject comic = s.find("comics", "comic_id", req.param("comic_id"));
            if (comic == null) {
                return StubServer.fail("404", "no such comic");
            }
            JsonArray out = new JsonArray();
            for (JsonElement e : comic.getAsJsonArray("chapters")) {
                JsonObject ch = e.getAsJsonObject().deepCopy();
                ch.addProperty("pageSize", ch.getAsJsonArray("pages").size());
                ch.remove("pages");
                out.add(ch);
            }
            return StubServer.ok(out);
        });
        // getChapterBuyList(comic_id, uid, sign): [{chapter_id}] the user bought.
        s.on("GET", "/comic/user/chapter/", req -> {
            JsonObject u = s.user(req);
            if (u == null) {
                return StubServer.fail("102", "please sign in");
            }
            JsonArray out = new JsonArray();
            for (JsonElement e : s.filter("purchases", "uid", str(u, "uid"))) {
                if (str(e.getAsJsonObject(), "comic_id").equals(req.param("comic_id"))) {
                    JsonObject b = new JsonObject();
                    b.addProperty("chapter_id", str(e.getAsJsonObject(), "chapter_id"));
                    out.add(b);
                }
            }
            return StubServer.ok(out);
        });
        // getAuthorInfo(author_id): the author of a comic and every comic under the same name.
        s.on("GET", "/comic/author/info/", req -> {
            JsonObject found = null;
            JsonArray comics = new JsonArray();
            for (JsonElement e : s.list("comics")) {
                if (authorId(e.getAsJsonObject()).equals(req.param("author_id"))) {
                    found = e.getAsJsonObject();
                }
            }
            if (found == null) {
                return StubServer.fail("404", "no such author");
            }
            for (JsonElement e : s.filter("comics", "author_title", str(found, "author_title"))) {
                comics.add(brief(e.getAsJsonObject()));
            }
            JsonObject o = new JsonObject();
            o.addProperty("uid", authorId(found));
            o.addProperty("avatar", StubServer.IMG + "author/" + authorId(found) + ".png");
            o.addProperty("title", str(found, "author_title"));
            o.addProperty("identity", "author");
            o.addProperty("comic_total", comics.size());
            o.add("comic_list", comics);
            return StubServer.ok(o);
        });
        // Fans rankings: all activity, monthly-ticket votes, gifts.
        s.on("GET", "/comic/activity/top/", req -> fans(s, req, null));
        s.on("GET", "/comic/activity/top/vote/", req -> fans(s, req, "vote"));
        s.on("GET", "/comic/activity/top/play/", req -> fans(s, req, "play"));
        // getComicRelatedList(comic_id): the other comics, same theme first.
        s.on("GET", "/comic/rengine/related/", req -> {
            JsonObject comic = s.find("comics", "comic_id", req.param("comic_id"));
            JsonArray same = new JsonArray();
            JsonArray other = new JsonArray();
            for (JsonElement e : s.list("comics")) {
                JsonObject c = e.getAsJsonObject();
                if (comic == null || str(c, "comic_id").equals(str(comic, "comic_id")) || "0".equals(str(c, "status"))) {
                    continue;
                }
                (str(c, "theme_id").equals(str(comic, "theme_id")) ? same : other).add(c);
            }
            same.addAll(other);
            return StubServer.ok(list(req, same));
        });
        // getGiftList: MkzGiftCountListResult {count, list} from state "gifts".
        s.on("GET", "/comic/gift/", req -> StubServer.ok(StubServer.pageData(req, s.list("gifts"))));
        // scoreComic(comic_id, value 0..100): once per frequency window.
        s.on("POST", "/comic/score/add/", req -> {
            JsonObject u = s.user(req);
            if (u == null) {
                return StubServer.fail("102", "please sign in");
            }
            if (s.find("comics", "comic_id", req.param("comic_id")) == null) {
                return StubServer.fail("404", "no such comic");
            }
            int value = req.intParam(-1, "value");
            if (value < 0 || value > 100) {
                return StubServer.fail("201", "bad score");
            }
            long now = System.currentTimeMillis() / 1000;
            JsonObject old = userRow(s, "scores", u, req.param("comic_id"));
            if (old != null && now < old.get("time").getAsLong() + SCORE_FREQUENCY) {
                return StubServer.fail("201", "already scored");
            }
            if (old == null) {
                old = row(u, req.param("comic_id"));
                s.list("scores").add(old);
            }
            old.addProperty("value", value);
            old.addProperty("time", now);
            return StubServer.ok();
        });
        // voteComic(comic_id, amount): spends monthly tickets.
        s.on("POST", "/comic/vote/add/", req -> spend(s, req, "ticket", "vote", req.intParam(0, "amount")));
        // donateComic(comic_id, gift_id, gift_num, amount): spends gold.
        s.on("POST", "/comic/gift/play/add/", req -> {
            if (s.find("gifts", "id", req.param("gift_id")) == null) {
                return StubServer.fail("404", "no such gift");
            }
            return spend(s, req, "gold", "play", req.intParam(0, "amount"));
        });
        // setComicLookTime(comic_id): marks the user's collection seen now.
        s.on("POST", "/comic/comic/look/set/", req -> {
            JsonObject u = s.user(req);
            if (u == null) {
                return StubServer.fail("102", "please sign in");
            }
            for (JsonElement e : s.filter("collections", "uid", str(u, "uid"))) {
                if (str(e.getAsJsonObject(), "comic_id").equals(req.param("comic_id"))) {
                    e.getAsJsonObject().addProperty("comic_look_time", System.currentTimeMillis() / 1000);
                    e.getAsJsonObject().addProperty("update", "0");
                }
            }
            return StubServer.ok();
        });

        // readCheck(chapter_id, comic_id, uid, sign): readable -> 200 with the key/value the content
        // call must carry; not readable -> 201 (pay) or 202 (VIP only). Decided by the chapter
        // (free, VIP, priced), the user's purchases, VIP state and, with auto-buy on, gold.
        s.on("GET", "/comic/chapter/read/check/", req -> {
            JsonObject comic = s.find("comics", "comic_id", req.param("comic_id"));
            JsonObject chapter = chapter(comic, req.param("chapter_id"));
            if (chapter == null) {
                return StubServer.fail("404", "no such chapter");
            }
            JsonObject u = s.user(req);
            String buyStatus = "0";
            if (!readable(s, u, comic, chapter)) {
                int fee = fee(u, chapter);
                JsonObject auto = u == null ? null : userRow(s, "auto_buy", u, str(comic, "comic_id"));
                boolean autoOn = auto != null && "1".equals(str(auto, "status"));
                if (fee > 0 && autoOn && u.get("gold").getAsInt() >= fee) {
                    u.addProperty("gold", u.get("gold").getAsInt() - fee);
                    buy(s, u, comic, chapter);
                    buyStatus = "1";
                } else if (fee > 0) {
                    return StubServer.fail("201", "chapter not bought");
                } else {
                    return StubServer.fail("202", "vip chapter");
                }
            }
            String token = Long.toHexString(Double.doubleToLongBits(Math.random()));
            JsonObject t = new JsonObject();
            t.addProperty("value", token);
            t.addProperty("comic_id", str(comic, "comic_id"));
            t.addProperty("chapter_id", str(chapter, "chapter_id"));
            s.list("read_tokens").add(t);
            JsonObject data = new JsonObject();
            data.addProperty("buy_status", buyStatus);
            data.addProperty("key", "token");
            data.addProperty("value", token);
            return StubServer.ok(data);
        });
        // getChapterContent(comic_id, chapter_id, key=value) on the auth host: the pages, for free chapters or with
        // a token readCheck gave for this chapter.
        s.on("GET", "/comic/chapter/content/", req -> {
            JsonObject comic = s.find("comics", "comic_id", req.param("comic_id"));
            JsonObject chapter = chapter(comic, req.param("chapter_id"));
            if (chapter == null) {
                return StubServer.fail("404", "no such chapter");
            }
            boolean free = "0".equals(str(chapter, "is_vip")) && number(chapter, "price") <= 0;
            boolean tokenOk = false;
            for (JsonElement e : s.filter("read_tokens", "value", String.valueOf(req.param("token")))) {
                tokenOk |= str(e.getAsJsonObject(), "chapter_id").equals(str(chapter, "chapter_id"));
            }
            if (!free && !tokenOk) {
                return StubServer.fail("201", "chapter not readable");
            }
            JsonArray out = new JsonArray();
            for (JsonElement e : chapter.getAsJsonArray("pages")) {
                JsonObject p = e.getAsJsonObject().deepCopy();
                p.addProperty("chapter_id", str(chapter, "chapter_id"));
                p.addProperty("comic_id", str(comic, "comic_id"));
                out.add(p);
            }
            return StubServer.ok(out);
        });
        // getChapterStatusInfo(comic_id, chapter_id): status is the comic's ("0" = taken down).
        s.on("GET", "/comic/chapter/info/", req -> {
            JsonObject comic = s.find("comics", "comic_id", req.param("comic_id"));
            JsonObject chapter = chapter(comic, req.param("chapter_id"));
            if (chapter == null) {
                return StubServer.fail("404", "no such chapter");
            }
            JsonObject o = new JsonObject();
            o.addProperty("title", str(chapter, "title"));
            o.addProperty("price", str(chapter, "price"));
            o.addProperty("num", str(chapter, "number"));
            o.addProperty("isVip", str(chapter, "is_vip"));
            o.addProperty("status", str(comic, "status"));
            o.addProperty("platform", "0");
            o.addProperty("is_ad", "0");
            o.addProperty("is_coupon", "1");
            return StubServer.ok(o);
        });
        // buyChapter(comic_id, chapter_id, order_fee, is_auto): the fee (VIP pays 80 %, rounded up)
        // comes out of the user's gold; is_auto=1 also turns auto-buy on.
        s.on("POST", "/comic/chapter/buy/add/", req -> {
            JsonObject u = s.user(req);
            if (u == null) {
                return StubServer.fail("102", "please sign in");
            }
            JsonObject comic = s.find("comics", "comic_id", req.param("comic_id"));
            JsonObject chapter = chapter(comic, req.param("chapter_id"));
            if (chapter == null) {
                return StubServer.fail("404", "no such chapter");
            }
            if (bought(s, u, chapter)) {
                return StubServer.ok();
            }
            int fee = fee(u, chapter);
            if (u.get("gold").getAsInt() < fee) {
                return StubServer.fail("201", "not enough gold");
            }
            u.addProperty("gold", u.get("gold").getAsInt() - fee);
            buy(s, u, comic, chapter);
            if (req.intParam(0, "is_auto") == 1) {
                setAutoBuy(s, u, str(comic, "comic_id"), "1");
            }
            return StubServer.ok();
        });
        // exchangeChapterByReadTicket(comic_id, coupon_id, chapter_id): one read ticket buys it.
        s.on("POST", "/comic/chapter/exchange/add/", req -> {
            JsonObject u = s.user(req);
            if (u == null) {
                return StubServer.fail("102", "please sign in");
            }
            JsonObject comic = s.find("comics", "comic_id", req.param("comic_id"));
            JsonObject chapter = chapter(comic, req.param("chapter_id"));
            if (chapter == null) {
                return StubServer.fail("404", "no such chapter");
            }
            if (u.get("read_ticket").getAsInt() <= 0) {
                return StubServer.fail("201", "no read ticket");
            }
            u.addProperty("read_ticket", u.get("read_ticket").getAsInt() - 1);
            buy(s, u, comic, chapter);
            return StubServer.ok();
        });
        // setAutoBuy(comic_id, auto_status "1"/"0").
        s.on("POST", "/comic/comic/autobuy/set/", req -> {
            JsonObject u = s.user(req);
            if (u == null) {
                return StubServer.fail("102", "please sign in");
            }
            setAutoBuy(s, u, req.param("comic_id"), "1".equals(req.param("auto_status")) ? "1" : "0");
            return StubServer.ok();
        });
        // addReadLog(comic_id, chapter_id): counts a chapter read.
        s.on("POST", "/comic/chapter/read/add/", req -> {
            JsonObject chapter = chapter(s.find("comics", "comic_id", req.param("comic_id")), req.param("chapter_id"));
            if (chapter == null) {
                return StubServer.fail("404", "no such chapter");
            }
            chapter.addProperty("read_count", String.valueOf((int) number(chapter, "read_count") + 1));
            return StubServer.ok();
        });
        // Danmaku: talks of one page, talk counts per page of a chapter, adding a talk.
        s.on("GET", "/comic/talk/", req -> {
            JsonArray out = new JsonArray();
            for (JsonElement e : s.filter("talks", "chapter_id", String.valueOf(req.param("chapter_id")))) {
                if (str(e.getAsJsonObject(), "page_id").equals(req.param("page_id"))) {
                    out.add(e);
                }
            }
            return StubServer.ok(StubServer.pageData(req, out));
        });
        s.on("GET", "/comic/talk/count/", req -> {
            java.util.Map<String, Integer> counts = new java.util.LinkedHashMap<>();
            for (JsonElement e : s.filter("talks", "chapter_id", String.valueOf(req.param("chapter_id")))) {
                counts.merge(str(e.getAsJsonObject(), "page_id"), 1, Integer::sum);
            }
            JsonArray out = new JsonArray();
            for (java.util.Map.Entry<String, Integer> c : counts.entrySet()) {
                JsonObject o = new JsonObject();
                o.addProperty("page_id", c.getKey());
                o.addProperty("talk_count", String.valueOf(c.getValue()));
                out.add(o);
            }
            return StubServer.ok(out);
        });
        s.on("POST", "/comic/talk/add/", req -> {
            JsonObject u = s.user(req);
            if (u == null) {
                return StubServer.fail("102", "please sign in");
            }
            if (!req.has("content")) {
                return StubServer.fail("201", "empty talk");
            }
            JsonObject t = new JsonObject();
            for (String k : new String[]{"comic_id", "chapter_id", "page_id", "content", "x", "y"}) {
                t.addProperty(k, req.param(k));
            }
            t.addProperty("uid", str(u, "uid"));
            t.addProperty("avatar", str(u, "avatar"));
            t.addProperty("is_vip", str(u, "is_vip"));
            t.addProperty("color_type", "0");
            s.list("talks").add(t);
            return StubServer.ok();
        });
        // Download: chapter sizes (bytes, from the page count) and the download log.
        s.on("GET", "/comic/chapter/size/", req -> {
            JsonObject comic = s.find("comics", "comic_id", req.param("comic_id"));
            if (comic == null) {
                return StubServer.fail("404", "no such comic");
            }
            JsonArray out = new JsonArray();
            for (JsonElement e : comic.getAsJsonArray("chapters")) {
                JsonObject o = new JsonObject();
                o.addProperty("chapter_id", str(e.getAsJsonObject(), "chapter_id"));
                o.addProperty("size", String.valueOf(e.getAsJsonObject().getAsJsonArray("pages").size() * 150 * 1024));
                out.add(o);
            }
            return StubServer.ok(out);
        });
        s.on("POST", "/comic/chapter/download/add/", req -> {
            JsonObject chapter = chapter(s.find("comics", "comic_id", req.param("comic_id")), req.param("chapter_id"));
            return chapter == null ? StubServer.fail("404", "no such chapter") : StubServer.ok();
        });
        // Bookshelf: the user's favourites (with their look time and read chapter) and bought comics.
        s.on("GET", "/comic/user/collection/", req -> {
            JsonObject u = s.user(req);
            if (u == null) {
                return StubServer.fail("102", "please sign in");
            }
            JsonArray comics = new JsonArray();
            for (JsonElement e : s.filter("collections", "uid", str(u, "uid"))) {
                JsonObject c = s.find("comics", "comic_id", str(e.getAsJsonObject(), "comic_id"));
                if (c != null) {
                    JsonObject b = brief(c);
                    b.addProperty("comic_look_time", e.getAsJsonObject().has("comic_look_time") ? e.getAsJsonObject().get("comic_look_time").getAsLong() : 0);
                    b.addProperty("is_update", str(e.getAsJsonObject(), "update"));
                    JsonObject read = HistoryRecordRoutes.find(s, u, str(c, "comic_id"), "101");
                    JsonObject chapter = read == null ? null : chapter(c, str(read, "chapter_id"));
                    if (chapter != null) {
                        b.addProperty("read_chapter_num", str(chapter, "number"));
                    }
                    comics.add(b);
                }
            }
            return StubServer.ok(StubServer.pageData(req, comics));
        });
        s.on("GET", "/user/comic/", req -> {
            JsonObject u = s.user(req);
            if (u == null) {
                return StubServer.fail("102", "please sign in");
            }
            java.util.Map<String, JsonObject> byComic = new java.util.LinkedHashMap<>();
            for (JsonElement e : s.filter("purchases", "uid", str(u, "uid"))) {
                JsonObject p = e.getAsJsonObject();
                JsonObject c = s.find("comics", "comic_id", str(p, "comic_id"));
                if (c == null) {
                    continue;
                }
                JsonObject b = byComic.get(str(c, "comic_id"));
                if (b == null) {
                    b = new JsonObject();
                    b.addProperty("comic_id", str(c, "comic_id"));
                    b.addProperty("cover", str(c, "cover"));
                    b.addProperty("title", str(c, "title"));
                    b.addProperty("author_title", str(c, "author_title"));
                    b.addProperty("chapter_count", "0");
                    JsonObject auto = userRow(s, "auto_buy", u, str(c, "comic_id"));
                    b.addProperty("auto_status", auto == null ? "0" : str(auto, "status"));
                    byComic.put(str(c, "comic_id"), b);
                }
                b.addProperty("chapter_count", String.valueOf(Integer.parseInt(str(b, "chapter_count")) + 1));
                b.addProperty("chapter_id", str(p, "chapter_id"));
                JsonObject ch = chapter(c, str(p, "chapter_id"));
                b.addProperty("chapter_title", ch == null ? "" : str(ch, "title"));
            }
            JsonArray out = new JsonArray();
            for (JsonObject b : byComic.values()) {
                out.add(b);
            }
            return StubServer.ok(StubServer.pageData(req, out));
        });
    }

    /** Seconds before a user may score the same comic again. */
    static final long SCORE_FREQUENCY = 7 * 24 * 3600;

    static String str(JsonObject o, String key) {
        return o == null || !o.has(key) || o.get(key).isJsonNull() ? "" : o.get(key).getAsString();
    }

    static String authorId(JsonObject comic) {
        return comic.has("author_id") ? str(comic, "author_id") : "9" + str(comic, "comic_id");
    }

    static JsonObject chapter(JsonObject comic, String chapterId) {
        if (comic == null || chapterId == null) {
            return null;
        }
        for (JsonElement e : comic.getAsJsonArray("chapters")) {
            if (str(e.getAsJsonObject(), "chapter_id").equals(chapterId)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    /**
     * The comic's score out of 100 as a whole number (ComicDetail parses an int and shows it /10):
     * the users' average, else the seeded one (out of 10) times ten.
     */
    static String score(StubServer s, JsonObject comic) {
        JsonArray scores = s.filter("scores", "comic_id", str(comic, "comic_id"));
        if (scores.size() == 0) {
            return String.valueOf(Math.round(number(comic, "score") * 10));
        }
        double sum = 0;
        for (JsonElement e : scores) {
            sum += e.getAsJsonObject().get("value").getAsInt();
        }
        return String.valueOf(Math.round(sum / scores.size()));
    }

    static int activitySum(StubServer s, String comicId, String kind) {
        int sum = 0;
        for (JsonElement e : s.filter("comic_activity", "comic_id", comicId)) {
            if (kind == null || kind.equals(str(e.getAsJsonObject(), "kind"))) {
                sum += e.getAsJsonObject().get("amount").getAsInt();
            }
        }
        return sum;
    }

    static JsonObject row(JsonObject user, String comicId) {
        JsonObject o = new JsonObject();
        o.addProperty("uid", str(user, "uid"));
        o.addProperty("comic_id", comicId);
        return o;
    }

    /** The row of list for this user and comic, or null. */
    static JsonObject userRow(StubServer s, String list, JsonObject user, String comicId) {
        for (JsonElement e : s.filter(list, "uid", str(user, "uid"))) {
            if (str(e.getAsJsonObject(), "comic_id").equals(comicId)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    static void setAutoBuy(StubServer s, JsonObject user, String comicId, String status) {
        JsonObject auto = userRow(s, "auto_buy", user, comicId);
        if (auto == null) {
            auto = row(user, comicId);
            s.list("auto_buy").add(auto);
        }
        auto.addProperty("status", status);
    }

    /** Ranked fans of a comic: the sum of each user's activity (of one kind when given). */
    private static JsonObject fans(StubServer s, StubServer.Req req, String kind) {
        String comicId = req.param("comic_id");
        java.util.Map<String, Integer> sums = new java.util.LinkedHashMap<>();
        for (JsonElement e : s.filter("comic_activity", "comic_id", String.valueOf(comicId))) {
            JsonObject a = e.getAsJsonObject();
            if (kind == null || kind.equals(str(a, "kind"))) {
                sums.merge(str(a, "uid"), a.get("amount").getAsInt(), Integer::sum);
            }
        }
        List<java.util.Map.Entry<String, Integer>> ranked = new ArrayList<>(sums.entrySet());
        ranked.sort((a, b) -> b.getValue() - a.getValue());
        JsonArray all = new JsonArray();
        for (java.util.Map.Entry<String, Integer> e : ranked) {
            JsonObject u = s.find("users", "uid", e.getKey());
            JsonObject f = new JsonObject();
            f.addProperty("uid", e.getKey());
            f.addProperty("username", u == null ? e.getKey() : str(u, "nickname"));
            f.addProperty("avatar", u == null ? "" : str(u, "avatar"));
            f.addProperty("active", String.valueOf(e.getValue()));
            f.addProperty("rank", String.valueOf(all.size() + 1));
            f.addProperty("is_follow", "0");
            f.addProperty("is_fans", "0");
            all.add(f);
        }
        JsonObject o = new JsonObject();
        Integer mine = req.param("uid") == null ? null : sums.get(req.param("uid"));
        o.addProperty("my_active", mine == null ? "0" : String.valueOf(mine));
        o.add("list", StubServer.page(req, all));
        return StubServer.ok(o);
    }

    /** Spends amount of the user's field (gold or ticket) on a comic, recorded as activity kind. */
    private static JsonObject spend(StubServer s, StubServer.Req req, String field, String kind, int amount) {
        JsonObject u = s.user(req);
        if (u == null) {
            return StubServer.fail("102", "please sign in");
        }
        if (s.find("comics", "comic_id", req.param("comic_id")) == null) {
            return StubServer.fail("404", "no such comic");
        }
        if (amount <= 0 || u.get(field).getAsInt() < amount) {
            return StubServer.fail("201", "not enough " + field);
        }
        u.addProperty(field, u.get(field).getAsInt() - amount);
        JsonObject a = row(u, req.param("comic_id"));
        a.addProperty("kind", kind);
        a.addProperty("amount", amount);
        s.list("comic_activity").add(a);
        return StubServer.ok();
    }

    static boolean bought(StubServer s, JsonObject user, JsonObject chapter) {
        for (JsonElement e : s.filter("purchases", "uid", str(user, "uid"))) {
            if (str(e.getAsJsonObject(), "chapter_id").equals(str(chapter, "chapter_id"))) {
                return true;
            }
        }
        return false;
    }

    private static void buy(StubServer s, JsonObject user, JsonObject comic, JsonObject chapter) {
        if (!bought(s, user, chapter)) {
            JsonObject p = row(user, str(comic, "comic_id"));
            p.addProperty("chapter_id", str(chapter, "chapter_id"));
            s.list("purchases").add(p);
        }
    }

    /** The gold a chapter costs this user: its price, 80 % rounded up for VIP users. */
    static int fee(JsonObject user, JsonObject chapter) {
        int price = (int) number(chapter, "price");
        return user != null && "1".equals(str(user, "is_vip")) ? (int) Math.ceil(price * 0.8f) : price;
    }

    /** Free, VIP chapter for a VIP user, or bought. */
    static boolean readable(StubServer s, JsonObject user, JsonObject comic, JsonObject chapter) {
        boolean vipChapter = "1".equals(str(chapter, "is_vip"));
        boolean priced = number(chapter, "price") > 0;
        if (!vipChapter && !priced) {
            return true;
        }
        if (user == null) {
            return false;
        }
        if (vipChapter && "1".equals(str(user, "is_vip"))) {
            return true;
        }
        return bought(s, user, chapter);
    }

    static int userActivity(StubServer s, JsonObject user, String comicId) {
        int sum = 0;
        for (JsonElement e : s.filter("comic_activity", "uid", str(user, "uid"))) {
            if (str(e.getAsJsonObject(), "comic_id").equals(comicId)) {
                sum += e.getAsJsonObject().get("amount").getAsInt();
            }
        }
        return sum;
    }
}
