/*
 * Exercises TraceClient and TraceService together under Robolectric. Each test works against one
 * real service instance, reached either through TraceClient, which reports through a
 * ResultCallback, or through the ITraceService binder with ITraceCallback stubs. Every callback
 * appends its kind or name plus its code to the shared events list, and assertions compare that
 * list in order, so a test that runs in phases clears it between them. Client starts go through
 * the licence thread and are awaited by idling the main looper for up to five seconds. The direct
 * binder calls and request submissions are asserted right after the call, without waiting.
 */
package trace.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.os.Looper;
import android.os.Parcel;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import lib.maps.sdk.core.internal.Tracker;
import lib.maps.sdk.trace.query.model.ActionRequest;
import lib.maps.sdk.trace.query.model.RequestListener;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class TraceClientTest {
	/**
	 * Synchronized because callbacks can be added from the licence thread while awaitEvents reads
	 * the size on the test thread; awaitEvents copies the list before comparing it.
	 */
	private final List<String> events = Collections.synchronizedList(new ArrayList<String>());
	/**
	 * Keeps only each callback's code, prefixed by its kind, so that expected sequences such as
	 * FIRST_START can be written as plain strings; messages are dropped.
	 */
	private final ResultCallback recorder = new ResultCallback() {
		public void onInit(int code, String message) { events.add("init " + code); }
		public void onBound(int code, String message) { events.add("bound " + code); }
		public void onError(int code, String message) { events.add("error " + code); }
		public void onProgress(int code, String message) { events.add("progress " + code); }
		public void onFinished(int code, String message) { events.add("finished " + code); }
	};
	/** A first start: bound, tracker started, then the licence refusal pauses it. */
	private static final String[] FIRST_START = {"bound 2001", "init 2005", "init 2017", "progress 2013"};
	private Application app;
	private TraceService service;
	private ITraceService binder;

	@Before
	public void serviceForBinding() {
		app = RuntimeEnvironment.getApplication();
		service = Robolectric.setupService(TraceService.class);
		// A second handle on the service's binder, for tests that call ITraceService methods
		// without going through TraceClient.
		binder = ITraceService.Stub.asInterface(service.onBind(null));
		// Registers the service's binder for the component, so a bindService call from TraceClient
		// reaches this instance and tests can read service.tracker directly.
		shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, TraceService.class), service.onBind(null));
	}

	@Test
	public void startIsRefusedByLicenceThenStopReleasesTracker() throws Exception {
		TraceClient client = new TraceClient(app);
		// The interval of 5000 and the maximum range of 500 must show up in the tracker's config
		// after the start, as asserted below.
		client.setInterval(5000);
		client.setRange(10, 500);
		client.startTrack(new TrackInfo(1000L, 0L), recorder);
		awaitEvents(FIRST_START);
		// Captured before the second start so that assertSame can show that a restart keeps the
		// same tracker.
		Tracker tracker = service.tracker;
		assertTrue(tracker.isStarted());
		assertTrue(tracker.isPaused());
		assertEquals(1000L, tracker.getConfig().startTime);
		assertEquals(5000, tracker.getConfig().interval);
		assertEquals(500, tracker.getConfig().maxRange);

		// Cleared so that the second start's events are compared on their own: a restart reports
		// only two events, without the 2005 and progress events of the first start.
		events.clear();
		client.startTrack(new TrackInfo(2000L, 0L), recorder);
		awaitEvents("bound 2001", "init 2017");
		assertSame(tracker, service.tracker);

		// Binding with an end time of 9000 makes the service drop its tracker, and the old tracker
		// is no longer paused.
		client.bindTrack(new TrackInfo(1000L, 9000L), recorder);
		assertNull(service.tracker);
		assertFalse(tracker.isPaused());
	}

	@Test
	public void aSecondStartReportsToItsCallerAndSettersOutliveStop() throws Exception {
		// Both starts go to the same binder. The first caller's callback gets 2005 and the second
		// caller's gets 2007, so the repeated start reports only to its own caller.
		binder.start(new TrackInfo(1000L, 0L), new TraceOptions(), null, callback("first"));
		binder.start(new TrackInfo(1000L, 0L), new TraceOptions(), null, callback("second"));
		assertEquals(Arrays.asList("first 2005", "second 2007"), events);
		// The setters called after stop must still land in service.traceOptions, where buildConfig
		// merges them with trackInfo; only the interval of 1000 is checked.
		binder.stop(null, callback("stop"));
		binder.setInterval(1000);
		binder.setRange(10, 500);
		binder.setActivityType(1);
		binder.setLocationType(1);
		assertEquals(1000, TraceOptions.buildConfig(service.trackInfo, service.traceOptions).interval);
	}

	/**
	 * Records only onStart codes, tagged with the given name, so that the two starts' reports can
	 * be told apart in events.
	 */
	private ITraceCallback callback(String name) {
		return new ITraceCallback.Stub() {
			public void onStart(int code, String message) { events.add(name + " " + code); }
			public void onStop(int code, String message) { }
			public void onPause(int code, String message) { }
			public void onError(int code, String message) { }
		};
	}

	@Test
	public void distanceAndTrackIdRoundTripThroughTheBinder() throws Exception {
		// Before any start, the binder reports a distance of -1 and an empty track id.
		assertEquals(-1L, binder.getDistance());
		assertEquals("", binder.getTrackId());
		new TraceClient(app).startTrack(new TrackInfo(1000L, 0L), recorder);
		awaitEvents(FIRST_START);
		// After a start, values set through the binder come back unchanged: 1200 and t-7.
		binder.setDistance(1200L);
		binder.setTrackId("t-7");
		assertEquals(1200L, binder.getDistance());
		assertEquals("t-7", binder.getTrackId());
	}

	@Test
	public void paramsProviderMapBecomesTrackerCustomParams() throws Exception {
		TraceClient client = new TraceClient(app);
		// Once startTracking runs, the provider's map becomes the tracker's custom params as JSON;
		// the one entry here gives a single-key object.
		client.setParamsProvider(() -> Collections.singletonMap("driver", "7"));
		client.startTrack(new TrackInfo(1000L, 0L), recorder);
		awaitEvents(FIRST_START);
		binder.startTracking(null);
		assertEquals("{\"driver\":\"7\"}", service.tracker.getCustomParams());
	}

	@Test
	public void trackInfoSurvivesParcelAndRequestsGetLocalCodes() {
		TrackInfo info = new TrackInfo(1000L, 9000L);
		info.setDistance(42L);
		Parcel parcel = Parcel.obtain();
		info.writeToParcel(parcel, 0);
		// The position is reset to 0 so that createFromParcel reads from where writeToParcel began
		// rather than from the end of the written data.
		parcel.setDataPosition(0);
		TrackInfo copy = TrackInfo.CREATOR.createFromParcel(parcel);
		assertEquals(Arrays.asList(1000L, 9000L, 42L), Arrays.asList(copy.getStartTime(), copy.getEndTime(), copy.getDistance()));

		TraceClient client = new TraceClient(app);
		RequestListener listener = (code, message) -> events.add("request " + code);
		// Both listeners are answered before the assertion, with no looper idling: 3003 for the
		// action request and 3004 for the null job.
		client.submitAction(new ActionRequest(), listener);
		client.submitJob(null, listener);
		assertEquals(Arrays.asList("request 3003", "request 3004"), events);
	}

	/** Idles the main looper until the events have arrived in this order (bounded: the licence thread answers). */
	private void awaitEvents(String... expected) throws InterruptedException {
		// The loop ends once enough events have arrived or five seconds have passed. The final
		// assert then fails if any event is missing, extra or out of order.
		long deadline = System.currentTimeMillis() + 5000;
		while (events.size() < expected.length && System.currentTimeMillis() < deadline) {
			// Idling runs whatever has been posted to the main looper, so callbacks posted there
			// reach events; the sleep gives the licence thread time to reply.
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(10);
		}
		assertEquals(Arrays.asList(expected), new ArrayList<>(events));
	}
}
