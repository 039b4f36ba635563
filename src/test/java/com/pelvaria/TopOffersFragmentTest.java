/*
 * End-to-end tests of the offers screen against StandInServer's offers and credits: which offers
 * are listed and in what order, how rows render and recycle, what a tap saves and opens, and how
 * refresh and balance updates behave. Further tests cover failed or abandoned requests. Most tests
 * launch through launch and then inspect TopOffersFragment and its ListView. Failure cases send
 * chosen requests to a local HTTP server by swapping the JVM-wide default ProxySelector, so
 * answering must always be closed.
 */
package com.pelvaria;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Build;
import android.os.Looper;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.normero.ActivityMainWallet;
import com.normero.AppHost;
import com.normero.R;
import com.ralsavia.PreferenceConnector;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.lang.reflect.Field;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.SocketAddress;
import java.net.URI;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Semaphore;
import java.util.function.Predicate;

public class TopOffersFragmentTest extends AppHost {

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Kept as a field so fragment() and the assertions reach the same activity; tests that build
     * the activity themselves assign it when they need it later.
     */
    private ActivityController<ActivityMainWallet> controller;

    /**
     * Signs in before building, since the listed offers depend on the saved wallet id and country.
     * Waiting for both an adapter and a visible list means the first offers load has finished.
     */
    private ListView launch(String walletId, String country) throws InterruptedException {
        signIn(walletId, country);
        controller = Robolectric.buildActivity(ActivityMainWallet.class).setup();
        ListView list = controller.get().findViewById(R.id.listearncredit);
        assertTrue("offers shown", waitFor(() -> list.getAdapter() != null && list.getVisibility() == View.VISIBLE));
        return list;
    }

    private TopOffersFragment fragment() {
        // The fragment sits in R.id.container, where ActivityMainWallet.onCreate adds it.
        return (TopOffersFragment) controller.get().getSupportFragmentManager().findFragmentById(R.id.container);
    }

    private static List<String> rows(ListView list) {
        List<String> rows = new ArrayList<>();
        // Walks the adapter, not the ListView's children, so every offer counts whether laid out
        // or not; a null convertView makes getView build a fresh row each time.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            rows.add(text(row, R.id.txtname) + " | " + text(row, R.id.txtcredits));
        }
        return rows;
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    @Test
    public void offersShowCountryOffersWithoutCompletedOnesInPayoutOrder() throws Exception {
        // Rows come in ascending payout order, 20.00 before 35.00. Lower-case "us" gives the same
        // two rows that "US" gives in the refresh test.
        ListView list = launch("W1001", "us");

        // Photo Edit is credited already, Berlin Maps is for DE, Tiny Farm has no country, Old Racer is paused.
        assertEquals(Arrays.asList("Cash Runner | 20.00 Points", "Word Quest | 35.00 Points"), rows(list));
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("Install and open the app", text(row, R.id.txtdesc));
        ImageView thumbnail = row.findViewById(R.id.imageViewThumbnail);
        // getCreatedFromResId tells which resource produced the drawable; here the thumbnail shows
        // ic_launcher.
        assertEquals(R.drawable.ic_launcher, shadowOf(thumbnail.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void noCompletedCreditsHideNoneAndAnInstalledAppIsLeftOut() throws Exception {
        PackageInfo installed = new PackageInfo();
        installed.packageName = "com.example.cashrunner";
        // With cashrunner installed on the device it drops out of the list. W1002 has no completed
        // credits, so Photo Edit, hidden for W1001, appears, ordered 35.00 then 50.00.
        shadowOf(app.getPackageManager()).installPackage(installed);

        ListView list = launch("W1002", "US");

        assertEquals(Arrays.asList("Word Quest | 35.00 Points", "Photo Edit | 50.00 Points"), rows(list));

        // A second completed-list reply, as after pull to refresh, still hides none.
        fragment().onWebServiceActionComplete("{\"RESULT\":\"NO\",\"Message\":\"No completed credits\"}", "credits_complete_list");
        // Before this check, a "RESULT":"NO" reply was passed straight to the listener method
        // under "credits_complete_list", the name the fragment dispatches on; the list must stay
        // unchanged.
        assertEquals(Arrays.asList("Word Quest | 35.00 Points", "Photo Edit | 50.00 Points"), rows(list));
    }

    @Test
    public void aLaterOffersParseLeavesAnEarlierResultsOffers() {
        // init with the application must come before getGson, so the Gson is set up as the app
        // uses it.
        HasOffer.getInstance().init(app);
        Gson gson = HasOffer.getInstance().getGson();
        Data earlier = gson.fromJson("{\"response\":{\"data\":{\"1\":{\"Offer\":{\"id\":\"1\",\"ref_id\":\"com.example.a\"},"
                + "\"Country\":[],\"Thumbnail\":null}}}}", Data.class);
        // Each parsed Data must keep a list of its own: after a later parse with empty data, the
        // earlier result still has its one offer.
        gson.fromJson("{\"response\":{\"data\":{}}}", Data.class);
        assertEquals(1, earlier.getOffersDataList().size());
    }

    @Test
    public void recycledRowKeepsNoTextOfTheOfferBefore() throws Exception {
        ListView list = launch("W1001", "US");
        // A third offer with every field null, so index 2 is a blank entry.
        fragment().filteredOffersDataList.add(new OffersData());

        View row = list.getAdapter().getView(0, null, list);
        // Passing row as convertView makes the adapter reuse Cash Runner's row for the blank
        // offer. All three texts must come out empty, which joins to " |  | ".
        list.getAdapter().getView(2, row, list);

        assertEquals(" |  | ", text(row, R.id.txtname) + " | " + text(row, R.id.txtcredits) + " | " + text(row, R.id.txtdesc));
    }

    /** Sends the app's requests whose URL passes the test to a local proxy that answers status[0]; close() undoes it. */
    private static AutoCloseable answering(int[] status, Predicate<URI> routed) throws IOException {
        // Bound to loopback on any free port; every request gets status[0] with no body, since the
        // length is -1.
        HttpServer failing = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        failing.createContext("/", ex -> {
            ex.sendResponseHeaders(status[0], -1);
            ex.close();
        });
        failing.start();
        // Saved so close() can restore it; the default selector is process-wide, so every URL the
        // JVM opens meanwhile goes through the replacement.
        ProxySelector direct = ProxySelector.getDefault();
        ProxySelector.setDefault(new ProxySelector() {
            @Override
            public List<Proxy> select(URI uri) {
                // Routed URIs go to the local server, used as an HTTP proxy that answers every
                // path alike; the rest get NO_PROXY and reach StandInServer directly.
                return Collections.singletonList(routed.test(uri) ? new Proxy(Proxy.Type.HTTP, failing.getAddress()) : Proxy.NO_PROXY);
            }

            @Override
            public void connectFailed(URI uri, SocketAddress sa, IOException ioe) {
            }
        });
        // close() restores the earlier selector and then stops the server with no delay.
        return () -> {
            ProxySelector.setDefault(direct);
            failing.stop(0);
        };
    }

    @Test
    public void failedOffersRequestTellsTheUserAndAuthErrorsAreNamed() throws Exception {
        int[] status = new int[1];
        // Every URI is routed, so each of the screen's requests fails with the same code.
        try (AutoCloseable proxy = answering(status, uri -> true)) {
            for (int code : new int[] {401, 403, 500}) {
                status[0] = code;
                // Toasts and logs are reset for each code, so every round asserts only on its own
                // launch.
                ShadowToast.reset();
                ShadowLog.clear();
                signIn("W1001", "US");
                Robolectric.buildActivity(ActivityMainWallet.class).setup();
                String failedToFetch = app.getString(R.string.failed_to_fetch);
                assertTrue(waitFor(() -> failedToFetch.equals(ShadowToast.getTextOfLatestToast())));
                // For 500 the log must start with "Error : 500 ", while 401 and 403 give "Error :
                // HTTP 401 Error" and "Error : HTTP 403 Error", read under the tag
                // Utils.logVerbose uses.
                String expected = code == 500 ? "Error : 500 " : "Error : HTTP " + code + " Error";
                assertTrue(expected, ShadowLog.getLogsForTag("CashDollar").stream().anyMatch(log -> log.msg.startsWith(expected)));
            }
        }
    }

    @Test
    public void leavingWhileTheOffersRequestFailsDoesNotCrash() throws Exception {
        // The request waits until the user has left.
        Semaphore left = new Semaphore(0);
        // The selector runs on the request's thread and blocks there until the permit exists.
        // Releasing it again right after lets every later request through once the gate is open.
        try (AutoCloseable proxy = answering(new int[] {500}, uri -> {
            left.acquireUninterruptibly();
            left.release();
            return true;
        })) {
            signIn("W1001", "US");
            // The activity is created, then paused, stopped and destroyed while the request is
            // still held at the selector.
            Robolectric.buildActivity(ActivityMainWallet.class).setup().pause().stop().destroy();
            // Opening the gate now makes the request fail with 500 after the screen is gone.
            left.release();
            // Waits for Retrofit's log of the finished response, then sleeps and idles so any
            // failure callback reaches the main thread; no toast may appear afterwards.
            assertTrue(waitFor(() -> ShadowLog.getLogsForTag("Retrofit").stream().anyMatch(log -> log.msg.startsWith("<--- END HTTP"))));
            Thread.sleep(200);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertNull(ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void failedCompletedCreditsRequestStopsTheSpinnerAndTellsTheUser() throws Exception {
        // Only the completed-credits call is routed to fail; the offers call still reaches
        // StandInServer.
        try (AutoCloseable proxy = answering(new int[] {500}, uri -> uri.getPath().endsWith("/credits_complete_list"))) {
            signIn("W1001", "US");
            controller = Robolectric.buildActivity(ActivityMainWallet.class).setup();
            String failedToFetch = app.getString(R.string.failed_to_fetch);
            assertTrue(waitFor(() -> failedToFetch.equals(ShadowToast.getTextOfLatestToast())));
            // After this failure the progress bar must be GONE, not left spinning.
            assertEquals(View.GONE, controller.get().findViewById(R.id.progressBar).getVisibility());
        }
    }

    @Test
    public void pullToRefreshRereadsBalanceAndReloadsOffers() throws Exception {
        ListView list = launch("W1001", "US");
        ListAdapter before = list.getAdapter();
        // Written after launch, so only a re-read during refresh can show 77.
        PreferenceConnector.writeInteger(app, "walletpoin", 77);

        // Reaches the private mListener of SwipeRefreshLayout to call onRefresh as a pull gesture
        // would; this depends on that field's name.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(controller.get().findViewById(R.id.swipeRefreshLayout))).onRefresh();

        // The balance changes within onRefresh itself. The list changes later, once a new adapter
        // is set, hence the identity check against before.
        assertEquals("77", ((TextView) controller.get().findViewById(R.id.credit_wallet)).getText().toString());
        assertTrue(waitFor(() -> list.getAdapter() != before && list.getVisibility() == View.VISIBLE));
        assertEquals(Arrays.asList("Cash Runner | 20.00 Points", "Word Quest | 35.00 Points"), rows(list));
    }

    @Test
    public void tappingTrackedOfferSavesItAndOpensClickUrlInBrowser() throws Exception {
        ListView list = launch("W1001", "US");

        // Position and id 1 select Word Quest, the second row.
        list.performItemClick(null, 1, 1);

        // A tracked offer saves its package, id 101, payout and name; the install receiver
        // compares "pack_name_to_track_install" against installed packages.
        assertEquals("com.example.wordquest", PreferenceConnector.readString(app, "pack_name_to_track_install", ""));
        assertEquals("101", PreferenceConnector.readString(app, "app_id", ""));
        assertEquals("35.00", PreferenceConnector.readString(app, "credit_points", ""));
        assertEquals("Word Quest", PreferenceConnector.readString(app, "app_name", ""));
        Intent browser = shadowOf(controller.get()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        String url = browser.getData().toString();
        // The click URL is BASE_URL plus the offer id 101, then query parameters starting with
        // device_brand from Build.BRAND and ending with aff_sub set to the wallet id.
        assertTrue(url, url.startsWith(System.getProperty("BASE_URL") + "101&device_brand=" + Build.BRAND));
        assertTrue(url, url.endsWith("&aff_sub=W1001"));
    }

    @Test
    public void tappingNoTrackingOfferSavesTransactionAndOpensStorePage() throws Exception {
        ListView list = launch("W1001", "US");

        // Row 0 is Cash Runner, which takes the path that opens a store page.
        list.performItemClick(null, 0, 0);

        // The store page opens only after background work, so the test polls for it rather than
        // reading at once.
        assertTrue(waitFor(() -> shadowOf(controller.get()).peekNextStartedActivity() != null));
        Intent store = shadowOf(controller.get()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=com.example.cashrunner", store.getData().toString());
        // The saved trans_id must be 32 lowercase hex characters.
        assertTrue(PreferenceConnector.readString(app, "trans_id", "").matches("[0-9a-f]{32}"));
    }

    @Test
    public void leavingBeforeTheStorePageResolvesDoesNotCrash() throws Exception {
        ListView list = launch("W1001", "US");
        List<Runnable> background = new ArrayList<>();
        // AsyncTask work is queued instead of run, so the click's task can finish after the
        // activity is destroyed.
        ShadowPausedAsyncTask.overrideExecutor(background::add);

        list.performItemClick(null, 0, 0);
        controller.pause().stop().destroy();
        // The queued work runs only now; its result must not start an activity from the destroyed
        // screen.
        background.forEach(Runnable::run);
        shadowOf(Looper.getMainLooper()).idle();

        assertNull(shadowOf(controller.get()).getNextStartedActivity());
    }

    @Test
    public void sixthFailedRedirectEndsWithOopsToast() throws Exception {
        ListView list = launch("W1001", "US");
        // An id the server doesn't know, with notes "No_TRACKING", sends the tap down the path
        // that keeps retrying.
        OffersData unknown = new OffersData();
        unknown.setId("999");
        unknown.setNotes("No_TRACKING");
        unknown.setDefault_payout("0.10");
        fragment().filteredOffersDataList.add(unknown);

        // Position 2 is the added offer, after the two loaded ones.
        list.performItemClick(null, 2, 2);

        assertTrue(waitFor(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("Oops!")));
        // Six attempts each log one line starting with "params", and only then does the "Oops!"
        // toast appear.
        assertEquals(6, ShadowLog.getLogsForTag("CashDollar").stream().filter(log -> log.msg.startsWith("params")).count());
        assertNull(shadowOf(controller.get()).getNextStartedActivity());
        // trans_id is still unset when every attempt failed, and no store page opened.
        assertEquals("", PreferenceConnector.readString(app, "trans_id", ""));
    }

    @Test
    public void balanceShowsSavedPointsOnUpdateAndOnResume() throws Exception {
        launch("W1001", "US");
        TextView balance = controller.get().findViewById(R.id.credit_wallet);

        PreferenceConnector.writeInteger(app, "walletpoin", 300);
        // onUpdateView is static and takes a context, so the shown balance can be refreshed
        // without a reference to the fragment.
        TopOffersFragment.onUpdateView(app);
        assertEquals("300", balance.getText().toString());

        PreferenceConnector.writeInteger(app, "walletpoin", 400);
        // Pausing and resuming must re-read "walletpoin", so 400 shows without any other call.
        controller.pause().resume();
        assertEquals("400", balance.getText().toString());
    }
}
