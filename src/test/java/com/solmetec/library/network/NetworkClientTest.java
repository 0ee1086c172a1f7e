/*
 * Runs MkzRetrofit calls against the StubServer that AppTestSupport starts and saves as the
 * developer host before each test. The tests cover three cases: a paged list call mapped into a
 * bean; an error envelope that reaches onError as an ApiException; and a refused write that comes
 * back as an ordinary unsuccessful result while an accepted write shows up in a later read.
 * startServer resets the server on every call after the first, so favorites added in one test do
 * not carry into the next.
 */
package com.solmetec.library.network;

import com.google.gson.JsonArray;
import com.midafen.google.bean.CollectUpdateList;
import com.midafen.google.bean.ComicBeanNoCountResult;
import com.midafen.google.bean.ComicUserInfo;
import com.midafen.google.common.retrofit.MkzRetrofit;
import com.midafen.stubserver.StubServer;
import com.midafen.testsupport.AppTestSupport;
import com.solmetec.library.base.bean.BaseResult;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import rx.observers.TestSubscriber;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class NetworkClientTest {

    private StubServer server;
    private MkzRetrofit retrofit;

    @Before
    public void setUp() throws Exception {
        server = AppTestSupport.startServer();
        retrofit = MkzRetrofit.getInstance(RuntimeEnvironment.getApplication());
    }

    @Test
    public void listCallReachesServerThroughDevHostAndIsPagedIntoBean() {
        // Page 3 with size 3 covers zero-based items 6 to 8; with ten comics, for example, the
        // expected size is min(3, 10-6)=3 and the first item is comics[6].
        ComicBeanNoCountResult page = retrofit.getTodayUpdateComicList(3, 3, null).toBlocking().first();

        JsonArray comics = server.list("comics");
        assertEquals(Math.min(3, comics.size() - 6), page.getDataList(0).size());
        assertEquals(comics.get(6).getAsJsonObject().get("title").getAsString(), page.getDataList(0).get(0).getComicName());
        // The request log holds the host, the path and the query, so this pins both paging
        // parameters as sent.
        assertTrue(server.requests().contains("GET api.comicservice.example/comic/daily/today/?page_num=3&page_size=3"));
    }

    @Test
    public void errorEnvelopeReachesOnError() {
        TestSubscriber<CollectUpdateList> subscriber = new TestSubscriber<>();
        retrofit.getCollectUpdateList("10001", "wrong-sign").subscribe(subscriber);
        // Blocks until an error or completion arrives, because the call may finish on another
        // thread.
        subscriber.awaitTerminalEvent();

        subscriber.assertError(MkzGsonResponseBodyConverter.ApiException.class);
        MkzGsonResponseBodyConverter.ApiException error =
                (MkzGsonResponseBodyConverter.ApiException) subscriber.getOnErrorEvents().get(0);
        // The code is taken from the server's envelope for the wrong sign.
        assertEquals("102", error.getCode());
    }

    @Test
    public void failedWriteComesBackAsResultAndGoodWriteIsSeenByLaterRead() {
        BaseResult refused = retrofit.addFavoriteComic("10001", "wrong-sign", "1002").toBlocking().first();
        // A refused write does not raise an error; it shows up only through isSuccess.
        assertFalse(refused.isSuccess());
        // Read before the good write as a baseline; after the reset the comic is expected not to
        // be a favorite yet.
        ComicUserInfo before = retrofit.getComicUserInfo("1002", "10001", "sign-10001").toBlocking().first();

        BaseResult added = retrofit.addFavoriteComic("10001", "sign-10001", "1002").toBlocking().first();
        ComicUserInfo after = retrofit.getComicUserInfo("1002", "10001", "sign-10001").toBlocking().first();

        assertTrue(added.isSuccess());
        assertFalse(before.isMyFavorite());
        assertTrue(after.isMyFavorite());
    }
}
