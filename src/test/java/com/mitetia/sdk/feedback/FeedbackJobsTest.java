/*
 * Runs the feedback flows end to end under Robolectric against one local StubServer that routes
 * feedback status checks and event posts; each test starts the SDK with a two-survey configuration
 * and records listener calls as strings. A flow starts from the public feedback calls; the test
 * then builds the started FeedbackActivity from the intent Android would deliver and feeds in the
 * page load, bridge calls and HTTP errors by hand. Assertions compare the exact sequence of
 * listener calls, the count of status requests and the FeedbackSurvey events left in the event
 * store. setUp clears the feedback singletons; tearDown waits for the SDK queue and cancels the
 * pending event publish before closing the server.
 */
package com.mitetia.sdk.feedback;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Looper;
import android.view.ViewGroup;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;

import com.mitetia.sdk.CoreTestSupport;
import com.mitetia.sdk.ForeSee;
import com.mitetia.sdk.ForeSeeFeedback;
import com.mitetia.sdk.ForeSeeFeedbackListener;
import com.mitetia.sdk.common.environment.BaseEnvironment.ConfigKey;
import com.mitetia.sdk.common.environment.StubUrls;
import com.mitetia.sdk.common.eventLogging.publishing.PublisherBase;
import com.mitetia.sdk.common.ingestionEventLogging.EventLogger;
import com.mitetia.sdk.common.ingestionEventLogging.model.Event;
import com.mitetia.sdk.common.ingestionEventLogging.persistence.SqlEventRepository;
import com.mitetia.sdk.common.ui.webView.WebViewContainer;
import com.mitetia.sdk.common.ui.webView.WebViewTracker;
import com.mitetia.sdk.feedback.view.FeedbackActivity;
import com.mitetia.stubs.FeedbackStatusServer;
import com.mitetia.stubs.IngestionServer;
import com.mitetia.stubs.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowStatFs;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ScheduledFuture;
import java.util.function.BooleanSupplier;

/**
 * The feedback jobs as a host app calls them after ForeSee's start, against the feedback status
 * service's stand-in (stubs/). Robolectric's WebView loads no page: the tests play the survey page
 * through the WebView client's page callbacks and the fsrTracker bridge.
 */
@RunWith(RobolectricTestRunner.class)
public class FeedbackJobsTest {

    /**
     * main has a 2 s completionPageDelay, which the submit test waits out on the main looper
     * clock; other has none. The cpp value holds a space and an ampersand so the survey URL's
     * encoding can be checked.
     */
    static final String JSON = "{\"clientId\":\"client-1\",\"customerId\":\"customer-1\","
            + "\"cppParameters\":{\"area\":\"test & more\"},"
            + "\"feedback\":{\"feedbackSurveys\":["
            + "{\"name\":\"main\",\"feedbackId\":\"fb-main\",\"completionPageDelay\":2},"
            + "{\"name\":\"other\",\"feedbackId\":\"fb-other\"}]}}";

    /** Records the listener's callbacks, one line each. */
    static class Recorder implements ForeSeeFeedbackListener {
        /**
         * Calls are added from SDK threads while the test polls the list, so a copy-on-write list
         * lets both sides use it without locking.
         */
        final List<String> calls = new CopyOnWriteArrayList<>();

        @Override public void onFeedbackPresented(String name) { calls.add("presented " + name); }
        @Override public void onFeedbackNotPresentedWithNetworkError(String name) { calls.add("notPresentedWithNetworkError " + name); }
        @Override public void onFeedbackNotPresentedWithDisabled(String name) { calls.add("notPresentedWithDisabled " + name); }
        @Override public void onFeedbackSubmitted(String name) { calls.add("submitted " + name); }
        @Override public void onFeedbackNotSubmittedWithAbort(String name) { calls.add("notSubmittedWithAbort " + name); }
        @Override public void onFeedbackNotSubmittedWithNetworkError(String name) { calls.add("notSubmittedWithNetworkError " + name); }
        @Override public void onFeedbackStatusRetrieved(String name, boolean enabled) { calls.add("status " + name + " " + enabled); }
    }

    private Application app;
    private StubServer server;
    private final FeedbackStatusServer status = new FeedbackStatusServer();
    private final IngestionServer ingestion = new IngestionServer();
    private final Recorder listener = new Recorder();
    /**
     * The ID every logged feedback event must carry; tests on the other survey change it before
     * starting their flow.
     */
    private String feedbackId = "fb-main";

    @Before
    public void startSdk() throws Exception {
        app = RuntimeEnvironment.getApplication();
        server = new StubServer();
        // failWith returns the server itself, so the ingestion route is registered already
        // answering 503 and logged events stay in the store.
        server.route("GET", "/feedback", status).route("POST", "/ingest", ingestion.failWith(503));
        // The status base and the survey base are separate paths on one server; statusRequests
        // counts only the /feedback/ ones.
        StubUrls.point(ConfigKey.FORESEE_SDK_FEEDBACK_SERVICE_URL_BASE, server.url() + "/feedback/");
        StubUrls.point(ConfigKey.FORESEE_SDK_FEEDBACK_SURVEY_URL_BASE, server.url() + "/f/");
        StubUrls.point(ConfigKey.FORESEE_EVENT_LOGGING_URL, server.url() + "/ingest");
        // fb-other is left unserved here, which the disabled-feedback test expects to read as
        // disabled.
        status.serve("fb-main", true);
        // Tests that go offline rely on this starting state being connected.
        setNetwork(true);
        // Robolectric's disk reports no free space, which would stop the events from being stored.
        ShadowStatFs.registerStats(android.os.Environment.getDataDirectory(), 100000, 100000, 100000);

        // newProcess clears the feedback facade, so the listener is set afterwards and before the
        // start.
        newProcess();
        ForeSeeFeedback.setFeedbackListener(listener);
        ForeSee.startWithConfigurationJSON(app, JSON);
        CoreTestSupport.waitForSdk();
    }

    @After
    public void stopServer() throws Exception {
        // The SDK's queue finishes, then the events' publish (due 15 s after the last event) is
        // called off: run after this test, its failure would empty the next test's event store.
        CoreTestSupport.waitForSdk();
        // The publisher and its scheduledFuture are private fields reached by reflection; either
        // can be null, so each is checked before the cancel.
        Object publisher = field(EventLogger.class, "publisher").get(null);
        if (publisher != null) {
            ScheduledFuture<?> publish = (ScheduledFuture<?>) field(PublisherBase.class, "scheduledFuture").get(publisher);
            if (publish != null) {
                publish.cancel(true);
            }
        }
        server.close();
    }

    /**
     * Opens a field declared on exactly this class, private ones included; inherited fields are
     * not found by getDeclaredField.
     */
    private static Field field(Class<?> type, String name) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        return field;
    }

    /** The feedback part of a new process: no facade, no controller, no event logger yet. */
    private static void newProcess() throws Exception {
        CoreTestSupport.newProcess();
        EventLogger.reset();
        // Nulling these static instances makes the next start build a new facade and controller,
        // as in a fresh process.
        field(ForeSeeFeedback.class, "instance").set(null, null);
        field(FeedbackController.class, "instance").set(null, null);
    }

    private void setNetwork(boolean connected) {
        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A connected Wi-Fi NetworkInfo counts as online; null as the active network reads as
        // offline.
        shadowOf(connectivity).setActiveNetworkInfo(connected ? ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED) : null);
    }

    /** Runs the main looper until done holds; the SDK's own threads and the stand-in run meanwhile. */
    private static void waitFor(BooleanSupplier done) throws Exception {
        // Polls every 10 ms and fails after 10 s. Idling the main looper runs what was posted to
        // the main thread, such as listener calls and activity starts, which Robolectric runs only
        // when the looper is idled.
        long deadline = System.currentTimeMillis() + 10_000;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > deadline) {
                fail("timed out");
            }
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    private void waitForCalls(String... expected) throws Exception {
        // Waits for at least as many calls as expected, then requires the exact list, so an extra
        // or reordered call fails. Example: three recorded calls against two expected fail the
        // equality.
        waitFor(() -> listener.calls.size() >= expected.length);
        assertEquals(Arrays.asList(expected), listener.calls);
    }

    /** Waits for the survey screen that the flow starts, and opens it as Android would. */
    private ActivityController<FeedbackActivity> openedSurvey() throws Exception {
        // A one-element array lets the lambda keep the intent it found, since
        // getNextStartedActivity hands each started intent out only once; setup drives the
        // activity through create, start and resume.
        Intent[] started = new Intent[1];
        waitFor(() -> (started[0] = shadowOf(app).getNextStartedActivity()) != null);
        return Robolectric.buildActivity(FeedbackActivity.class, started[0]).setup();
    }

    private static WebView webViewOf(FeedbackActivity activity) {
        ViewGroup placeholder = activity.findViewById(R.id.FORESEE_feedback_webview_placeholder);
        // The WebView sits inside a WebViewContainer, the placeholder's first child.
        return ((WebViewContainer) placeholder.getChildAt(0)).getWebView();
    }

    /** Plays the survey page: it finished loading at the URL the screen asked for. */
    private static String pageLoaded(FeedbackActivity activity) {
        WebView webView = webViewOf(activity);
        // Reads back the URL the screen loaded and passes it to onPageFinished, as a real page
        // finishing at that URL would.
        String url = shadowOf(webView).getLastLoadedUrl();
        shadowOf(webView).getWebViewClient().onPageFinished(webView, url);
        return url;
    }

    private static WebViewTracker pageBridge(FeedbackActivity activity) {
        // The page's script talks to the SDK through the interface registered as fsrTracker;
        // calling it directly plays the survey page's own calls.
        return (WebViewTracker) shadowOf(webViewOf(activity)).getJavascriptInterface("fsrTracker");
    }

    /**
     * The feedback events the flow logged, as type and reason, in order. They are read from the
     * event store: the ingestion stand-in answers 503 here, so the store keeps them however long a
     * test takes.
     */
    private List<String> logged(int count) throws Exception {
        SqlEventRepository repository = (SqlEventRepository) EventLogger.getRepository(app);
        List<String> events = new ArrayList<>();
        // The list is rebuilt on each poll so entries from earlier reads don't pile up. Each
        // feedback event becomes its type plus its first fs_reason when present, such as
        // FeedbackSurveyNotPresented Disabled, and must carry the current feedbackId as its only
        // fs_feedbackId.
        waitFor(() -> {
            events.clear();
            for (Event event : repository.loadEvents()) {
                if (event.getEventName().toString().startsWith("FeedbackSurvey")) {
                    List<Object> reason = event.getListProperty("fs_reason");
                    assertEquals(Arrays.asList(feedbackId), event.getListProperty("fs_feedbackId"));
                    events.add(event.getEventName() + (reason == null ? "" : " " + reason.get(0)));
                }
            }
            return events.size() >= count;
        });
        return events;
    }

    private long statusRequests() {
        // Counts only status checks by their /feedback/ prefix, not survey page URLs or event
        // posts.
        return server.requests().stream().filter(r -> r.path.startsWith("/feedback/")).count();
    }

    @Test
    public void availableFeedbackNames_comeFromTheConfiguration() throws Exception {
        assertEquals(Arrays.asList("main", "other"), ForeSeeFeedback.getAvailableFeedbackNames());

        newProcess();
        // After a reset with no start there is no configuration, so no names are returned.
        assertNull(ForeSeeFeedback.getAvailableFeedbackNames());
    }

    @Test
    public void statusCheck_reachesTheListenerAsTheCheckerMapsIt() throws Exception {
        status.serve("fb-other", false);
        // Without a name the check is expected to report main, the first configured survey.
        ForeSeeFeedback.checkIfFeedbackEnabled();
        // Listener lines accumulate, so every later wait lists all earlier calls as well.
        waitForCalls("status main true");

        ForeSeeFeedback.checkIfFeedbackEnabledForName("other");
        waitForCalls("status main true", "status other false");

        status.disable("fb-main");
        ForeSeeFeedback.checkIfFeedbackEnabledForName("main");
        waitForCalls("status main true", "status other false", "status main false");

        // A 503 from the status service is reported as disabled, not as an error.
        status.failWith(503);
        ForeSeeFeedback.checkIfFeedbackEnabledForName("other");
        waitForCalls("status main true", "status other false", "status main false", "status other false");
        // Four checks so far, each expected to make exactly one request.
        assertEquals(4, statusRequests());

        // No request goes out without a network, nor for a name the configuration doesn't know.
        setNetwork(false);
        ForeSeeFeedback.checkIfFeedbackEnabledForName("main");
        // Offline and unknown-name checks still call the listener with false, while the request
        // count stays at four.
        waitForCalls("status main true", "status other false", "status main false", "status other false",
                "status main false");
        setNetwork(true);
        ForeSeeFeedback.checkIfFeedbackEnabledForName("unknown");
        waitForCalls("status main true", "status other false", "status main false", "status other false",
                "status main false", "status unknown false");
        assertEquals(4, statusRequests());

        // A 200 whose body lacks the flag counts as disabled.
        status.failWith(0).serveWithoutFlag("fb-other");
        ForeSeeFeedback.checkIfFeedbackEnabledForName("other");
        waitForCalls("status main true", "status other false", "status main false", "status other false",
                "status main false", "status unknown false", "status other false");
    }

    @Test
    public void showFeedback_opensTheSurveyWithTheCppsAndEndsSubmitted() throws Exception {
        ForeSeeFeedback.showFeedback();
        ActivityController<FeedbackActivity> survey = openedSurvey();
        // Exactly one status check comes before the survey opens.
        assertEquals(1, statusRequests());

        String url = pageLoaded(survey.get());
        // The survey URL is the survey base plus the feedback ID; the cpp value is form-encoded, a
        // space as + and & as %26.
        assertTrue(url, url.startsWith(server.url() + "/f/fb-main?"));
        assertTrue(url, url.contains("ok=false") && url.contains("area=test+%26+more"));
        waitForCalls("presented main");

        pageBridge(survey.get()).onSurveySubmitted();
        waitForCalls("presented main", "submitted main");
        // After submission the screen stays open until the 2 s completionPageDelay has passed on
        // the main looper's clock.
        assertFalse(survey.get().isFinishing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertTrue(survey.get().isFinishing());

        assertEquals(Arrays.asList("FeedbackSurveyInitiated", "FeedbackSurveyShown", "FeedbackSurveySubmitted"),
                logged(3));
    }

    @Test
    public void closeBeforeSubmitting_isAnAbort() throws Exception {
        // other is enabled here, so logged events must carry its ID.
        status.serve("fb-other", true);
        feedbackId = "fb-other";
        ForeSeeFeedback.showFeedbackForName("other");
        ActivityController<FeedbackActivity> survey = openedSurvey();
        pageLoaded(survey.get());
        waitForCalls("presented other");

        // Clicking the X button before any submission must report an abort and close the screen.
        survey.get().findViewById(R.id.FORESEE_button_x).performClick();
        waitForCalls("presented other", "notSubmittedWithAbort other");
        assertTrue(survey.get().isFinishing());
        assertEquals(Arrays.asList("FeedbackSurveyInitiated", "FeedbackSurveyShown", "FeedbackSurveyAbandoned User aborted"),
                logged(3));
    }

    @Test
    public void backOnTheFirstPage_isAnAbort() throws Exception {
        ForeSeeFeedback.showFeedback();
        ActivityController<FeedbackActivity> survey = openedSurvey();
        pageLoaded(survey.get());
        waitForCalls("presented main");

        // Back on the first page is expected to end the flow as an abort.
        survey.get().onBackPressed();
        waitForCalls("presented main", "notSubmittedWithAbort main");
        assertTrue(survey.get().isFinishing());
    }

    @Test
    public void disabledFeedback_isNotPresented() throws Exception {
        feedbackId = "fb-other";
        ForeSeeFeedback.showFeedbackForName("other");
        waitForCalls("notPresentedWithDisabled other");

        // A disabled survey must start no activity.
        assertNull(shadowOf(app).getNextStartedActivity());
        assertEquals(Arrays.asList("FeedbackSurveyInitiated", "FeedbackSurveyNotPresented Disabled"), logged(2));
    }

    @Test
    public void serverErrorBeforeTheSurveyShows_isANetworkError() throws Exception {
        status.failWith(500);
        ForeSeeFeedback.showFeedback();
        waitForCalls("notPresentedWithNetworkError main");
        // The reason carries the status service's HTTP code.
        assertEquals(Arrays.asList("FeedbackSurveyInitiated", "FeedbackSurveyNotPresented Server error code: 500"),
                logged(2));

        // Back in Idle: the next flow may start.
        status.failWith(0);
        setNetwork(false);
        ForeSeeFeedback.showFeedback();
        waitForCalls("notPresentedWithNetworkError main", "notPresentedWithNetworkError main");
    }

    @Test
    public void httpErrorOnTheShownSurvey_isANetworkErrorAndTheFlowEnds() throws Exception {
        ForeSeeFeedback.showFeedback();
        ActivityController<FeedbackActivity> survey = openedSurvey();
        String url = pageLoaded(survey.get());
        waitForCalls("presented main");

        WebView webView = webViewOf(survey.get());
        // Feeds a main-frame 503 for the loaded page into the client's HTTP-error callback.
        WebResourceRequest request = pageRequest(url);
        shadowOf(webView).getWebViewClient().onReceivedHttpError(webView, request,
                new WebResourceResponse("text/html", "UTF-8", 503, "Unavailable", new HashMap<>(), null));
        waitForCalls("presented main", "notSubmittedWithNetworkError main");
        assertTrue(survey.get().isFinishing());
        // The third logged event's reason is No network, even though an HTTP error ended the flow.
        assertEquals("FeedbackSurveyAbandoned No network", logged(3).get(2));

        // Back in Idle: the next flow starts.
        ForeSeeFeedback.showFeedback();
        // openedSurvey would time out if the ended flow had not returned to Idle.
        openedSurvey();
    }

    @Test
    public void secondShowFeedbackWhileOneRuns_isRefused() throws Exception {
        ForeSeeFeedback.showFeedback();
        ActivityController<FeedbackActivity> survey = openedSurvey();

        // The refused call makes no status request and starts no activity, and the first flow
        // still reaches presented.
        ForeSeeFeedback.showFeedbackForName("other");
        CoreTestSupport.waitForSdk();
        assertEquals(1, statusRequests());
        assertNull(shadowOf(app).getNextStartedActivity());

        pageLoaded(survey.get());
        waitForCalls("presented main");
    }

    private static WebResourceRequest pageRequest(String url) {
        // A GET for the given URL, marked as the main frame and not a redirect, used only by the
        // HTTP-error test.
        return new WebResourceRequest() {
            @Override public Uri getUrl() { return Uri.parse(url); }
            @Override public boolean isForMainFrame() { return true; }
            @Override public boolean isRedirect() { return false; }
            @Override public boolean hasGesture() { return false; }
            @Override public String getMethod() { return "GET"; }
            @Override public Map<String, String> getRequestHeaders() { return new HashMap<>(); }
        };
    }
}
