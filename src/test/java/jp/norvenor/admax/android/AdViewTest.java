/*
 * Each test starts a local HttpServer that queues every request URI and answers with the current
 * status and body. A system property points the library at this server. The test then places an
 * AdView whose listener logs each callback as a word. Tests pump the main looper while polling the
 * queue, so both background fetches and main-thread callbacks advance. They then assert on request
 * parameters and on the order of events.
 */
package jp.norvenor.admax.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Looper;
import android.view.View;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLStreamHandler;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowWebView;

/**
 * What the ad library does, through an AdView placed in an Activity, against an ad server stand-in
 * on 127.0.0.1. The library always asks over https: the tests route https to the plain server.
 */
@RunWith(RobolectricTestRunner.class)
public class AdViewTest {

    static {
        try {
            // Returning null for every protocol except https keeps the JVM's default handlers. An
            // https URL is rebuilt as http with the same host, port and file, which includes the
            // query, and opened plainly.
            URL.setURLStreamHandlerFactory(protocol -> !"https".equals(protocol) ? null : new URLStreamHandler() {
                @Override
                protected URLConnection openConnection(URL u) throws IOException {
                    return new URL("http", u.getHost(), u.getPort(), u.getFile()).openConnection();
                }
            });
        } catch (Error alreadySet) {
            // one factory a JVM: another test sandbox set this one already.
        }
    }

    private HttpServer server;
    /**
     * Server threads add to this queue and the test thread drains it, so a blocking queue hands
     * requests across threads.
     */
    private final BlockingQueue<Uri> requests = new LinkedBlockingQueue<>();
    /**
     * These fields are volatile because the test thread writes status and body while server
     * threads read them.
     */
    private volatile int status = 200;
    private volatile String body;
    /**
     * A copy-on-write list lets the test read and compare events while callbacks add to it.
     */
    private final List<String> events = new CopyOnWriteArrayList<>();
    private Activity activity;

    @Before
    public void startServer() throws IOException {
        // Port 0 lets the system pick a free port, and a backlog of 0 takes the system default.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            requests.add(Uri.parse(exchange.getRequestURI().toString()));
            byte[] bytes = (exchange.getRequestURI().getPath().equals("/beacon") ? "ok" : body)
                    .getBytes(StandardCharsets.UTF_8);
            // For HttpServer, -1 means no body while 0 would mean a chunked body of any length. So
            // the empty answer in errorAnswerFailedFetchAndBadJsonAreReported is sent as -1.
            exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        });
        server.start();
        System.setProperty("admax.sdk.test.domain", "127.0.0.1:" + server.getAddress().getPort());
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void stopServer() {
        // Replacing the content view detaches any AdView the test placed before the server stops.
        activity.setContentView(new View(activity));
        server.stop(0);
    }

    private String ad(int refresh, boolean fee) {
        // click_beacon points at this server's /beacon path. Tests pass refresh 1 to get a prompt
        // second request and 60 to keep refreshes out of their timing windows. times is 2, which
        // requestsShowsTheAdAndAsksAgainAfterRefresh expects as the times parameter of the next
        // request.
        return "{\"code\":200,\"ads_text\":\"<a href='https://shop.example/'>SALE</a>\",\"click_beacon\":\"http://127.0.0.1:"
                + server.getAddress().getPort() + "/beacon\",\"width\":320,\"height\":50,\"refresh\":"
                + refresh + ",\"times\":2,\"fee\":" + fee + "}";
    }

    private AdView place(String code, boolean tracking) {
        AdView view = new AdView(activity, code, tracking, true, new AdListener() {
            public void onAdFailedRequest(Exception error) { events.add("failed"); }
            public void onReceivedAd() { events.add("received"); }
            public void onClickedAd() { events.add("clicked"); }
            public void willStartAdRequest() { events.add("start"); }
            public void onShowDummyAd() { events.add("dummy"); }
            public void onClosedAd() { events.add("closed"); }
        });
        activity.setContentView(view);
        // Android tells a view in a shown window so; Robolectric's window stays GONE.
        view.dispatchWindowVisibilityChanged(View.VISIBLE);
        return view;
    }

    private static void await(BooleanSupplier done) throws InterruptedException {
        // Polls every 20 ms for up to 10 seconds, idling the main looper on each pass so callbacks
        // posted from background threads can run.
        for (long end = System.currentTimeMillis() + 10000; !done.getAsBoolean(); Thread.sleep(20)) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /**
     * Returns the first queued request within millis, or null. A null result lets a test assert
     * that nothing was asked in that window. Requests stay queued until polled, so earlier ones
     * must be drained first.
     */
    private Uri nextRequest(long millis) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Uri uri = requests.poll(20, java.util.concurrent.TimeUnit.MILLISECONDS);
            if (uri != null) return uri;
        }
        return null;
    }

    private AdWebView shown(AdView view) throws InterruptedException {
        await(() -> events.contains("received"));
        // The tag is the boxed Integer 1, and findViewWithTag compares tags with equals.
        return (AdWebView) view.findViewWithTag(1);
    }

    @Test
    public void withoutAdCodeNothingIsRequested() throws Exception {
        place(null, false);
        // The failure is checked right after place with no idling, so it must be reported at once,
        // and no request may follow within 500 ms.
        assertEquals(List.of("failed"), events);
        assertNull(nextRequest(500));
    }

    @Test
    public void requestsShowsTheAdAndAsksAgainAfterRefresh() throws Exception {
        body = ad(1, false);
        AdView view = place("CODE1", false);
        Uri first = nextRequest(5000);
        assertEquals("/as/CODE1", first.getPath());
        assertEquals("1", first.getQueryParameter("test"));
        assertEquals(activity.getPackageName(), first.getQueryParameter("package"));
        assertNotNull(first.getQueryParameter("appname"));
        assertNotNull(first.getQueryParameter("device"));
        assertNotNull(first.getQueryParameter("locale"));
        assertTrue(Integer.parseInt(first.getQueryParameter("width")) > 0);
        assertTrue(Integer.parseInt(first.getQueryParameter("height")) > 0);
        // The first request carries neither times nor tracking. times only appears after an ad has
        // supplied it, as asserted at 616.
        assertNull(first.getQueryParameter("times"));
        assertNull(first.getQueryParameter("tracking"));

        ShadowWebView web = shadowOf(shown(view));
        assertTrue(web.getLastLoadDataWithBaseURL().data.contains("SALE"));
        // The dummy event comes between the start of the request and the received ad.
        assertEquals(List.of("start", "dummy", "received"), events);

        assertEquals("2", nextRequest(5000).getQueryParameter("times"));
    }

    @Test
    public void errorAnswerFailedFetchAndBadJsonAreReported() throws Exception {
        // Each pair is status and body: an error code inside a 200 response, a 503, a body that is
        // not JSON, and a 400 with an empty body.
        String[][] answers = {
            {"200", "{\"code\":500,\"message\":\"no ad\"}"}, {"503", "down"}, {"200", "not json"}, {"400", ""},
        };
        AdView view = null;
        for (String[] answer : answers) {
            // Events are cleared each round so that await sees only this answer's failure.
            events.clear();
            status = Integer.parseInt(answer[0]);
            body = answer[1];
            if (view == null) {
                view = place("CODE2", false);
            } else {
                // a request that ended without an ad leaves the view free to ask again on its next layout
                view.requestLayout();
            }
            assertNotNull(nextRequest(5000));
            await(() -> events.contains("failed"));
            assertFalse(events.contains("received"));
        }
    }

    @Test
    public void retriesAfterThreeSecondsWhenOfflineOrOffScreen() throws Exception {
        body = ad(60, true);
        ConnectivityManager connectivity = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        android.net.NetworkInfo network = connectivity.getActiveNetworkInfo();
        // With no active network, placing the view fails without a request. Once the network is
        // restored, the retry must come more than 2 but no more than 5 seconds later.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        AdView view = place("CODE3", false);
        await(() -> events.contains("failed"));
        shadowOf(connectivity).setActiveNetworkInfo(network);
        assertNull(nextRequest(2000));
        assertNotNull(nextRequest(3000));
        shown(view);

        // The window is visible again, but the view is moved far off screen. No request may come
        // within 2 seconds, and moving it back must bring one within 3.
        view.setTranslationX(-10000);
        view.dispatchWindowVisibilityChanged(View.GONE);
        view.dispatchWindowVisibilityChanged(View.VISIBLE);
        assertNull(nextRequest(2000));
        view.setTranslationX(0);
        assertNotNull(nextRequest(3000));
    }

    @Test
    public void trackingSendsTheAdvertisingIdAndTheLocation() throws Exception {
        // Permission, an enabled GPS provider and a last known fix are set up. lat, lng and
        // geotime must then echo 25.7, 32.64 and 1234.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(25.7);
        location.setLongitude(32.64);
        location.setTime(1234);
        LocationManager locations = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(locations).setLastKnownLocation(LocationManager.GPS_PROVIDER, location);
        body = ad(60, true);
        place("CODE4", true);
        Uri request = nextRequest(5000);
        assertEquals("1", request.getQueryParameter("tracking"));
        assertTrue(request.getQueryParameter("aid").length() > 0);
        assertEquals("1", request.getQueryParameter("location"));
        assertEquals("25.7", request.getQueryParameter("lat"));
        assertEquals("32.64", request.getQueryParameter("lng"));
        assertEquals("1234", request.getQueryParameter("geotime"));

        // a listener may leave the tracker while a fix is handed round
        LocationTracker.getInstance().addListener(new LocationCallback() {
            // The test passes only if handing out the fix survives a listener that removes itself
            // during the dispatch.
            public void onLocation(Location fix) { LocationTracker.getInstance().removeListener(this); }
        });
        LocationTracker.getInstance().onLocationChanged(location);
    }

    @Test
    public void aTappedLinkFiresTheBeaconAndOpensOutside() throws Exception {
        body = ad(60, true);
        AdWebView web = shown(place("CODE5", false));
        // Drains the ad request still queued, so the next poll reads the beacon.
        nextRequest(100);
        // A true result means the library handled the link itself. It must report clicked, hit
        // /beacon and start an ACTION_VIEW Intent for the link.
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "https://shop.example/"));
        assertTrue(events.contains("clicked"));
        assertEquals("/beacon", nextRequest(5000).getPath());
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals("https://shop.example/", opened.getDataString());

        // a link that no app opens leaves the host app running
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "market://details?id=shop.example"));
    }

    @Test
    public void hiddenStopsShownAsksAgainDetachedCloses() throws Exception {
        body = ad(1, true);
        AdView view = place("CODE6", false);
        shown(view);
        // Drains the first request, so the 2-second window counts only requests made after hiding,
        // even though refresh is 1.
        nextRequest(100);
        view.dispatchWindowVisibilityChanged(View.GONE);
        assertNull(nextRequest(2000));
        view.dispatchWindowVisibilityChanged(View.VISIBLE);
        assertNotNull(nextRequest(3000));
        activity.setContentView(new View(activity));
        // Detaching the view must report closed.
        assertTrue(events.contains("closed"));
    }

    @Test
    public void hiddenOrDetachedWhileARequestIsUnderwayLeavesNothingHanging() throws Exception {
        // background work waits here until the test runs it
        List<Runnable> background = new ArrayList<>();
        // AsyncTask background work goes into the list instead of running, so exactly one entry
        // means the request is queued but not yet done.
        ShadowPausedAsyncTask.overrideExecutor(background::add);
        body = ad(60, true);
        AdView view = place("CODE7", false);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, background.size());
        // hidden and shown again while the request is on its way: the view asks anew
        view.dispatchWindowVisibilityChanged(View.GONE);
        view.dispatchWindowVisibilityChanged(View.VISIBLE);
        // The second start shows that a new request began while the first was still pending.
        assertEquals(List.of("start", "start"), events);

        // detached while the advertising id is still being read: nothing is asked afterwards
        place("CODE8", true);
        shadowOf(Looper.getMainLooper()).idle();
        activity.setContentView(new View(activity));
        background.forEach(Runnable::run);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(events.contains("received"));
    }
}
