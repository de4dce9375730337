/*
 * Drives HttpUtils against a LoopbackServer. Each test sets the server's reply body, status or
 * hold latch, sends a request, and then checks what the server recorded (method, URI, body,
 * content type, user agent) or what the handlers appended to the shared got list. The global
 * callbacks passed to HttpUtils.config in setUp write tagged strings into got, so default error
 * routing shows up there too. Asynchronous calls deliver results through the main looper, so tests
 * idle it to see them; synchronous calls have delivered by the time they return.
 */
package me.ele.omniknight.http;

import static java.util.concurrent.TimeUnit.SECONDS;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Looper;

import java.io.ByteArrayInputStream;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;

import me.ele.omniknight.http.handler.CancelableHttpUtilsProcessingHandler;
import me.ele.omniknight.http.handler.HttpResponseErrorHandler;
import me.ele.omniknight.http.handler.HandlerProxyFactory;
import me.ele.omniknight.http.handler.HttpUtilsProcessingHandler;
import me.ele.omniknight.http.handler.SimpleHttpUtilsProcessingHandler;
import me.ele.omniknight.http.handler.RunOnWorkThread;
import me.ele.omniknight.http.handler.response.EmptyResponseHandler;
import me.ele.omniknight.http.handler.response.HttpUtilsResponseHandler;
import me.ele.omniknight.http.handler.response.ObjectResponseHandler;
import me.ele.omniknight.http.handler.response.ObjectsResponseHandler;
import me.ele.omniknight.http.handler.response.OkResponseHandler;
import me.ele.omniknight.http.handler.response.StringResponseHandler;
import me.ele.omniknight.http.handler.response.ValueResponseHandler;
import me.ele.omniknight.http.handler.response.ValuesResponseHandler;
import me.ele.omniknight.http.handler.response.type.HttpUtilsResponse;
import me.ele.omniknight.http.handler.response.type.Value;
import me.ele.omniknight.http.json.annotations.JsonClass;

import org.apache.http.HttpResponse;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HttpUtilsTest {

    @JsonClass("store")
    public static class Shop {
        String name;
    }

    private static final String SHOP = "{\"store\":{\"name\":\"s1\"}}";

    private LoopbackServer server;
    private Activity activity;
    /**
     * Synchronized because work-thread handlers and the test thread both write to it.
     */
    private final List<Object> got = Collections.synchronizedList(new ArrayList<>());

    @Before
    public void setUp() throws Exception {
        server = new LoopbackServer();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The config is global and reset in every test; each callback tags its entry, so the
        // default route taken shows in got.
        HttpUtils.config(new HttpUtilsConfig() {
            public void onDefaultServerError(Context context, HttpUtilsResponse response) {
                got.add("serverError:" + response.getCode());
            }

            public void onDefaultConnectionFailed(Context context, int reason) {
                got.add("connectionFailed:" + reason);
            }

            public void onDefaultHttpResponseError(Context context, HttpResponse response) {
                got.add("httpError:" + response.getStatusLine().getStatusCode());
            }

            public void onDefaultGetResponseError(Context context, HttpUtilsResponse response) {
                got.add("error:" + response.getCode());
            }

            public void onDefaultAccessTokenInvalidError(Context context, HttpUtilsResponse response) {
                got.add("accessToken:" + response.getCode());
            }
        });
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Records the shop name and whether the handler ran on the main looper, which tests use to
     * tell main-thread delivery from work-thread delivery.
     */
    private ObjectResponseHandler<Shop> shopHandler() {
        return new ObjectResponseHandler<Shop>() {
            @Override
            public void handleResponse(Context context, Shop shop) {
                got.add(shop.name);
                got.add(Looper.myLooper() == Looper.getMainLooper());
            }
        };
    }

    /**
     * Idles the main looper and sleeps 10 ms per round, up to 500 rounds, until the expected entry
     * appears.
     */
    private void idleUntil(Object expected) throws InterruptedException {
        for (int i = 0; i < 500 && !got.contains(expected); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    @Test
    public void sendsEveryMethodWithArgumentsParametersAndUserAgent() throws Exception {
        // {id} in the path becomes 42; parameters go to the query string for GET-like methods and
        // into the body for POST and PUT.
        HttpUtils utils = new HttpUtils(server.url("/shops/{id}"), activity)
                .replaceUrlArgument("id", 42).appendParameter("q", "a b").appendParameter("page", 2);
        // Each method appears as an async and a sync variant, so index i maps to methods.get(i /
        // 2); for example, i = 3 is deleteSync and expects "DELETE".
        List<Callable<HttpFutureTask>> queries = Arrays.asList(utils::get, utils::getSync,
                utils::delete, utils::deleteSync, utils::head, utils::headSync,
                utils::options, utils::optionsSync, utils::trace, utils::traceSync);
        List<String> methods = Arrays.asList("GET", "DELETE", "HEAD", "OPTIONS", "TRACE");
        for (int i = 0; i < queries.size(); i++) {
            // Waiting on the future with a timeout makes the async variants finish before the
            // server's record is checked.
            queries.get(i).call().get(10, SECONDS);
            assertEquals(methods.get(i / 2), server.method);
            // The query lists page before q, not in the order they were appended, and the space in
            // "a b" is encoded as "+".
            assertEquals("/shops/42?page=2&q=a+b", server.uri);
        }
        assertEquals(HttpUserAgent.get(activity), server.userAgent);
        // Only the prefix of the user agent is fixed; the rest comes from HttpUserAgent for this
        // context.
        assertTrue(server.userAgent.startsWith("Rajax/1 "));

        List<Callable<HttpFutureTask>> forms = Arrays.asList(utils::post, utils::postSync,
                utils::put, utils::putSync);
        for (int i = 0; i < forms.size(); i++) {
            forms.get(i).call().get(10, SECONDS);
            assertEquals(i < 2 ? "POST" : "PUT", server.method);
            assertEquals("/shops/42", server.uri);
            assertEquals("page=2&q=a+b", server.body);
            assertTrue(server.contentType.startsWith("application/x-www-form-urlencoded"));
        }

        // Adding a file switches the POST to multipart, and the ordinary parameters become their
        // own parts, so "a b" appears unencoded.
        utils.appendFile("photo", "p.txt", new ByteArrayInputStream("hello".getBytes(StandardCharsets.UTF_8)))
                .postSync();
        assertTrue(server.contentType.startsWith("multipart/form-data"));
        assertTrue(server.body.contains("name=\"photo\"; filename=\"p.txt\""));
        assertTrue(server.body.contains("hello"));
        assertTrue(server.body.contains("name=\"q\""));
        assertTrue(server.body.contains("a b"));
    }

    @Test
    public void mappedResultReachesHandlerOnMainThreadOrWorkThread() throws Exception {
        server.reply = SHOP;
        // get().get waits only for the request; the handler has not run until the main looper is
        // idled, so got is still empty first.
        new HttpUtils(server.url("/"), activity).handleResponse(shopHandler()).get().get(10, SECONDS);
        assertTrue(got.isEmpty());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList("s1", true), got);

        got.clear();
        // With @RunOnWorkThread on the handler method, delivery happens off the main looper before
        // the future completes, so no idling is needed.
        new HttpUtils(server.url("/"), activity).handleResponse(new ObjectResponseHandler<Shop>() {
            @Override
            @RunOnWorkThread
            public void handleResponse(Context context, Shop shop) {
                got.add(Looper.myLooper() == Looper.getMainLooper());
            }
        }).get().get(10, SECONDS);
        assertEquals(Arrays.asList(false), got);
    }

    /**
     * Resets got and the reply, runs a synchronous GET and returns the shared list for comparison.
     */
    private List<Object> fetch(String reply, HttpUtilsResponseHandler<?, ?> handler) {
        got.clear();
        server.reply = reply;
        new HttpUtils(server.url("/"), activity).handleResponse(handler).getSync();
        return got;
    }

    @Test
    public void handlerIsChosenByObjectTypeAndResponseCode() {
        // The handler type picks the parsing: a string handler gets the raw body, Value handlers
        // read the "value" key, OK handlers read "httpUtilsResponse", and an empty handler ignores
        // the body.
        assertEquals(Arrays.asList("{\"raw\":1}"), fetch("{\"raw\":1}", new StringResponseHandler() {
            public void handleResponse(Context context, String body) {
                got.add(body);
            }
        }));
        assertEquals(Arrays.asList("7"), fetch("{\"value\":{\"value\":\"7\"}}", new ValueResponseHandler() {
            public void handleResponse(Context context, Value value) {
                got.add(value.get());
            }
        }));
        assertEquals(Arrays.asList(2), fetch("{\"value\":[{\"value\":\"1\"},{\"value\":\"2\"}]}",
                new ValuesResponseHandler() {
                    public void handleResponse(Context context, List<Value> values) {
                        got.add(values.size());
                    }
                }));
        OkResponseHandler ok = new OkResponseHandler() {
            public void handleResponse(Context context, HttpUtilsResponse response) {
                got.add("ok");
            }
        };
        // Only code "ok" reaches the handler; "server_error" and "invalid_access_token" go to
        // their own default callbacks, and any other code goes to onDefaultGetResponseError, each
        // with the code recorded in got.
        assertEquals(Arrays.asList("ok"), fetch("{\"httpUtilsResponse\":{\"code\":\"ok\"}}", ok));
        assertEquals(Arrays.asList("serverError:server_error"),
                fetch("{\"httpUtilsResponse\":{\"code\":\"server_error\"}}", ok));
        assertEquals(Arrays.asList("accessToken:invalid_access_token"),
                fetch("{\"httpUtilsResponse\":{\"code\":\"invalid_access_token\"}}", ok));
        assertEquals(Arrays.asList("error:bad"), fetch("{\"httpUtilsResponse\":{\"code\":\"bad\"}}", ok));
        assertEquals(Arrays.asList("empty"), fetch("{\"a\":1,\"b\":2}", new EmptyResponseHandler() {
            public void handleResponse(Context context, Void nothing) {
                got.add("empty");
            }
        }));
    }

    @Test
    public void singleElementListIsUnwrappedOnlyForNonListHandlers() {
        // A one-element array under "store" is unwrapped for a single-object handler but stays a
        // list of size 1 for a list handler.
        String one = "{\"store\":[{\"name\":\"s1\"}]}";
        assertEquals(Arrays.asList("s1", true), fetch(one, shopHandler()));
        assertEquals(Arrays.asList(1), fetch(one, new ObjectsResponseHandler<Shop>() {
            public void handleResponse(Context context, List<Shop> shops) {
                got.add(shops.size());
            }
        }));
    }

    @Test
    public void nonSuccessStatusGoesToResponseErrorHandler() {
        // With a 500 status and no error handler set, the default HTTP error callback receives the
        // response and the shop handler never runs.
        server.status = 500;
        server.reply = SHOP;
        new HttpUtils(server.url("/"), activity).handleResponse(shopHandler()).getSync();
        assertEquals(Arrays.asList("httpError:500"), got);

        got.clear();
        // A request-level error handler replaces the default, so only the bare status code is
        // recorded.
        new HttpUtils(server.url("/"), activity).handleResponse(shopHandler())
                .handleHttpResponseError(new HttpResponseErrorHandler() {
                    public void onHttpResponseError(Context context, HttpResponse response) {
                        got.add(response.getStatusLine().getStatusCode());
                    }
                }).getSync();
        assertEquals(Arrays.asList(500), got);
    }

    @Test
    public void connectionFailuresReportTheirReasonBetweenStartAndFinish() throws Exception {
        HttpUtilsProcessingHandler processing = new HttpUtilsProcessingHandler() {
            public void onRequestStarted() {
                got.add("started");
            }

            public void onRequestFinished() {
                got.add("finished");
            }
        };
        // Stopping the server first makes the connection fail; the reason reported here is 1,
        // between the start and finish callbacks.
        server.stop();
        new HttpUtils(server.url("/"), activity).handleProcessing(processing).getSync();
        assertEquals(Arrays.asList("started", "connectionFailed:1", "finished"), got);

        got.clear();
        // HttpTask keeps its ConnectivityManager in a static field, set here by reflection to one
        // with no active network, and the reported reason becomes 0. The finally block puts the
        // field back to null so later tests are not affected.
        Field field = HttpTask.class.getDeclaredField("connectivityManager");
        field.setAccessible(true);
        ConnectivityManager manager = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(manager).setActiveNetworkInfo(null);
        field.set(null, manager);
        try {
            new HttpUtils(server.url("/"), activity).handleProcessing(processing).getSync();
        } finally {
            field.set(null, null);
        }
        assertEquals(Arrays.asList("started", "connectionFailed:0", "finished"), got);
    }

    @Test
    public void proxyOfAHandlerClassServesAsItsInterface() {
        // The proxy wraps the handler instance, so calls through the interface type reach the
        // subclass's override.
        HttpUtilsProcessingHandler proxy = new HandlerProxyFactory(new Sender(activity)).proxy(
                SimpleHttpUtilsProcessingHandler.class, new SimpleHttpUtilsProcessingHandler() {
                    @Override
                    public void onRequestStarted() {
                        got.add("started");
                    }
                });
        proxy.onRequestStarted();
        assertEquals(Arrays.asList("started"), got);
    }

    @Test
    public void cancelledRequestDeliversNothing() throws Exception {
        server.reply = SHOP;
        // hold makes the server wait before replying, and received signals once the request has
        // arrived, so the cancel lands while the response is pending.
        server.hold = new CountDownLatch(1);
        CancelableHttpUtilsProcessingHandler processing = new CancelableHttpUtilsProcessingHandler() {
            @Override
            public void onRequestFinished() {
                got.add("finished");
            }
        };
        HttpFutureTask task = new HttpUtils(server.url("/"), activity).handleProcessing(processing)
                .handleResponse(shopHandler()).get();
        assertTrue(server.received.await(10, SECONDS));
        // Cancelling after the request arrives and before the reply leaves the task cancelled;
        // only onRequestFinished runs, and no shop is delivered.
        processing.cancelRequest();
        server.hold.countDown();
        assertTrue(task.isCancelled());
        idleUntil("finished");
        assertEquals(Arrays.asList("finished"), got);
    }

    @Test
    public void finishedSenderDropsCallbacks() throws Exception {
        server.reply = SHOP;
        new HttpUtils(server.url("/"), activity).handleResponse(shopHandler()).get().get(10, SECONDS);
        // Finishing the activity before the main looper is idled means the pending delivery finds
        // its sender finished, so the callback is dropped.
        activity.finish();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(got.contains("s1"));
    }
}
