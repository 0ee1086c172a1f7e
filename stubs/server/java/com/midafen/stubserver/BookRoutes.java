/*
 * Registers the booklist routes, which read and change the state arrays "booklists",
 * "book_collections" and "uploads" in place. List routes take the shared booklists (status 1, or
 * no status), sort them by collect_count or view_count, highest first, when asked, then page them
 * and turn each into the fields the client reads through bean; "count" is the total before paging.
 * Detail and count requests show a private booklist only to its owner, and only the detail path
 * adds one to view_count. Editing comics, deleting and sharing go through own, which needs the
 * signed-in user to be the booklist's owner. A new booklist gets the next id above the current
 * highest (501 when no id is higher than 500) and starts private. Sharing needs at least one
 * comic. Collecting adds a row only if the user has not collected that booklist yet, and raises
 * collect_count. Cancelling removes the row and lowers collect_count, never below zero.
 */
package com.midafen.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Arrays;
import java.util.List;

import static com.midafen.stubserver.ComicRoutes.str;

/**
 * Booklist routes (book host, paths under "/book/"): booklists live in state "booklists"
 * ({book_id, uid, title, description, cover, comic_ids, status, collect_count, view_count}; status 0 =
 * private, 1 = shared; seeded lists without a status are shared), the users' collected booklists in
 * "book_collections" {uid, book_id}. BookListResult and BookComicListResult are BaseResults, so
 * their list and count sit beside the code; BookDetailResult and CreatBookResult read "data".
 */
final class BookRoutes {

    private BookRoutes() {
    }

    static void register(final StubServer s) {
        // getBookList(order, page): shared booklists, most collected first when order is "1".
        s.on("GET", "/book/book/", req -> {
            JsonArray books = shared(s);
            if ("1".equals(req.param("order"))) {
                books = sortedBy(books, "collect_count");
            }
            return bookList(s, req, books);
        });
        // getRecommendBookList(page): shared booklists, most viewed first.
        s.on("GET", "/book/book/recommend/", req -> bookList(s, req, sortedBy(shared(s), "view_count")));
        // getBookDetailInfo / getBookCount(book_id): a shared booklist, or one's own.
        StubServer.Route info = req -> {
            JsonObject book = s.find("booklists", "book_id", req.param("book_id"));
            JsonObject u = s.user(req);
            if (book == null || (status(book) == 0 && (u == null || !str(u, "uid").equals(str(book, "uid"))))) {
                return StubServer.fail("404", "no such booklist");
            }
            if (!req.path.contains("count")) {
                book.addProperty("view_count", book.has("view_count") ? book.get("view_count").getAsInt() + 1 : 1);
            }
            return StubServer.ok(bean(s, book));
        };
        s.on("GET", "/book/book/info/", info);
        s.on("GET", "/book/book/count/", info);
        // getBookUserDetailInfo(book_id, uid, sign): the same, seen by a signed-in user.
        s.on("GET", "/book/user/info/", req -> {
            if (s.user(req) == null) {
                return StubServer.fail("102", "please sign in");
            }
            return info.handle(req);
        });
        // getBookComicList / getBookUserComicList(book_id, page): the comics of a booklist.
        StubServer.Route comics = req -> {
            JsonObject book = s.find("booklists", "book_id", req.param("book_id"));
            if (book == null) {
                return StubServer.fail("404", "no such booklist");
            }
            JsonArray all = new JsonArray();
            for (JsonElement id : book.getAsJsonArray("comic_ids")) {
                JsonObject c = s.find("comics", "comic_id", id.getAsString());
                if (c != null) {
                    JsonObject b = ComicRoutes.brief(c);
                    b.addProperty("author_id", ComicRoutes.authorId(c));
                    b.addProperty("view_count", (long) Double.parseDouble(str(c, "read_count").isEmpty() ? "0" : str(c, "read_count")));
                    all.add(b);
                }
            }
            JsonObject o = StubServer.ok();
            o.addProperty("count", all.size());
            o.add("list", StubServer.page(req, all));
            return o;
        };
        s.on("GET", "/book/comic/", comics);
        s.on("GET", "/book/user/comic/", comics);
        // bookUserCreate / bookUserCollect(uid, sign, page): the user's own and collected booklists.
        s.on("GET", "/book/user/create/", req -> {
            JsonObject u = s.user(req);
            return u == null ? StubServer.fail("102", "please sign in") : bookList(s, req, s.filter("booklists", "uid", str(u, "uid")));
        });
        s.on("GET", "/book/user/collection/", req -> {
            JsonObject u = s.user(req);
            if (u == null) {
                return StubServer.fail("102", "please sign in");
            }
            JsonArray books = new JsonArray();
            for (JsonElement e : s.filter("book_collections", "uid", str(u, "uid"))) {
                JsonObject b = s.find("booklists", "book_id", str(e.getAsJsonObject(), "book_id"));
                if (b != null) {
                    books.add(b);
                }
            }
            return bookList(s, req, books);
        });
        // creatBookList(title, cover, intro): a new private booklist of the user; data {id}.
        s.on("POST", "/book/book/create/", req -> {
            JsonObject u = s.user(req);
            if (u == null) {
                return StubServer.fail("102", "please sign in");
            }
            if (!req.has("title")) {
                return StubServer.fail("201", "a booklist needs a title");
            }
            int max = 500;
            for (JsonElement e : s.list("booklists")) {
                max = Math.max(max, Integer.parseInt(str(e.getAsJsonObject(), "book_id")));
            }
            JsonObject b = new JsonObject();
            b.addProperty("book_id", String.valueOf(max + 1));
            b.addProperty("uid", str(u, "uid"));
            b.addProperty("title", req.param("title"));
            b.addProperty("description", req.has("intro") ? req.param("intro") : "");
            b.addProperty("cover", req.has("cover") ? req.param("cover") : "");
            b.add("comic_ids", new JsonArray());
            b.addProperty("status", 0);
            b.addProperty("collect_count", 0);
            b.addProperty("view_count", 0);
            s.list("booklists").add(b);
            JsonObject data = new JsonObject();
            data.addProperty("id", str(b, "book_id"));
            return StubServer.ok(data);
        });
        // addBookListComic(book_id, comic_id "a,b"), bookDelectComic(book_id, comic_id "a,b"), bookDelect.
        s.on("POST", "/book/comic/add/", req -> editComics(s, req, true));
        s.on("POST", "/book/comic/delete/", req -> editComics(s, req, false));
        s.on("POST", "/book/book/delete/", req -> {
            JsonObject book = own(s, req);
            if (book == null) {
                return StubServer.fail("404", "no such booklist of yours");
            }
            s.list("booklists").remove(book);
            return StubServer.ok();
        });
        // bookAddFavorite / bookCancelFavorite(book_id).
        s.on("POST", "/book/collection/add/", req -> {
            JsonObject u = s.user(req);
            JsonObject book = s.find("booklists", "book_id", req.param("book_id"));
            if (u == null) {
                return StubServer.fail("102", "please sign in");
            }
            if (book == null) {
                return StubServer.fail("404", "no such booklist");
            }
            if (collection(s, u, str(book, "book_id")) == null) {
                JsonObject c = new JsonObject();
                c.addProperty("uid", str(u, "uid"));
                c.addProperty("book_id", str(book, "book_id"));
                s.list("book_collections").add(c);
                book.addProperty("collect_count", book.get("collect_count").getAsInt() + 1);
            }
            return StubServer.ok();
        });
        s.on("POST", "/book/collection/cancel/", req -> {
            JsonObject u = s.user(req);
            if (u == null) {
                return StubServer.fail("102", "please sign in");
            }
            JsonObject c = collection(s, u, req.param("book_id"));
            if (c != null) {
                s.list("book_collections").remove(c);
                JsonObject book = s.find("booklists", "book_id", req.param("book_id"));
                if (book != null) {
                    book.addProperty("collect_count", Math.max(0, book.get("collect_count").getAsInt() - 1));
                }
            }
            return StubServer.ok();
        });
        // shareBookList / bookShareOut(book_id): makes an own booklist with comics public;
        // bookShareCancel makes it private again.
        s.on("POST", "/book/share/commit/", req -> {
            JsonObject book = own(s, req);
            if (book == null) {
                return StubServer.fail("404", "no such booklist of yours");
            }
            if (book.getAsJsonArray("comic_ids").size() == 0) {
                return StubServer.fail("201", "add comics before sharing");
            }
            book.addProperty("status", 1);
            return StubServer.ok();
        });
        s.on("POST", "/book/share/cancel/", req -> {
            JsonObject book = own(s, req);
            if (book == null) {
                return StubServer.fail("404", "no such booklist of yours");
            }
            book.addProperty("status", 0);
            return StubServer.ok();
        });
        // uploadImage to the cover URL (booklist covers and comment pictures): the stored image's URL.
        s.on("POST", "/book/book/cover/upload/", req -> upload(s, req));
    }

    /** A stored upload: its number and size are kept in state "uploads"; data {url}. */
    static JsonObject upload(StubServer s, StubServer.Req req) {
        if (req.body == null || req.body.length == 0) {
            return StubServer.fail("201", "no image");
        }
        JsonArray uploads = s.list("uploads");
        JsonObject up = new JsonObject();
        up.addProperty("id", uploads.size() + 1);
        up.addProperty("size", req.body.length);
        uploads.add(up);
        JsonObject data = new JsonObject();
        data.addProperty("url", StubServer.IMG + "upload/" + uploads.size() + ".png");
        return StubServer.ok(data);
    }

    private static int status(JsonObject book) {
        return book.has("status") ? book.get("status").getAsInt() : 1;
    }

    private static JsonArray shared(StubServer s) {
        JsonArray out = new JsonArray();
        for (JsonElement e : s.list("booklists")) {
            if (status(e.getAsJsonObject()) == 1) {
                out.add(e);
            }
        }
        return out;
    }

    private static JsonArray sortedBy(JsonArray books, final String field) {
        List<JsonElement> all = new java.util.ArrayList<>();
        books.forEach(all::add);
        all.sort((a, b) -> b.getAsJsonObject().get(field).getAsInt() - a.getAsJsonObject().get(field).getAsInt());
        JsonArray out = new JsonArray();
        all.forEach(out::add);
        return out;
    }

    /** A booklist as BookBean reads it. */
    private static JsonObject bean(StubServer s, JsonObject book) {
        JsonObject b = new JsonObject();
        JsonObject author = s.find("users", "uid", str(book, "uid"));
        b.addProperty("book_id", str(book, "book_id"));
        b.addProperty("author_id", str(book, "uid"));
        b.addProperty("author_title", author == null ? "" : str(author, "nickname"));
        b.addProperty("title", str(book, "title"));
        b.addProperty("intro", str(book, "description"));
        b.addProperty("feature", str(book, "description"));
        b.addProperty("cover", str(book, "cover"));
        b.addProperty("status", status(book));
        b.addProperty("comic_count", book.getAsJsonArray("comic_ids").size());
        b.addProperty("collection_count", book.get("collect_count").getAsInt());
        b.addProperty("comment_count", s.filter("comments", "object_id", str(book, "book_id")).size());
        b.addProperty("update_time", String.valueOf(System.currentTimeMillis() / 1000));
        return b;
    }

    private static JsonObject bookList(StubServer s, StubServer.Req req, JsonArray books) {
        JsonArray beans = new JsonArray();
        for (JsonElement e : StubServer.page(req, books)) {
            beans.add(bean(s, s.find("booklists", "book_id", str(e.getAsJsonObject(), "book_id"))));
        }
        JsonObject o = StubServer.ok();
        o.addProperty("count", books.size());
        o.add("list", beans);
        return o;
    }

    /** The request's booklist when it belongs to the signed-in user, else null. */
    private static JsonObject own(StubServer s, StubServer.Req req) {
        JsonObject u = s.user(req);
        JsonObject book = s.find("booklists", "book_id", req.param("book_id"));
        return u == null || book == null || !str(u, "uid").equals(str(book, "uid")) ? null : book;
    }

    private static JsonObject collection(StubServer s, JsonObject user, String bookId) {
        for (JsonElement e : s.filter("book_collections", "uid", str(user, "uid"))) {
            if (str(e.getAsJsonObject(), "book_id").equals(bookId)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    private static JsonObject editComics(StubServer s, StubServer.Req req, boolean add) {
        JsonObject book = own(s, req);
        if (book == null) {
            return StubServer.fail("404", "no such booklist of yours");
        }
        if (!req.has("comic_id")) {
            return StubServer.fail("201", "no comic given");
        }
        List<String> ids = Arrays.asList(req.param("comic_id").split(","));
        JsonArray comicIds = book.getAsJsonArray("comic_ids");
        for (String id : ids) {
            boolean present = false;
            for (int i = comicIds.size() - 1; i >= 0; i--) {
                if (comicIds.get(i).getAsString().equals(id.trim())) {
                    present = true;
                    if (!add) {
                        comicIds.remove(i);
                    }
                }
            }
            if (add && !present && s.find("comics", "comic_id", id.trim()) != null) {
                comicIds.add(id.trim());
            }
        }
        return StubServer.ok();
    }
}
