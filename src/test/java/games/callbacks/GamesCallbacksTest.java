/*
 * Checks binder glue for a games service with hand-built Parcels. A callbacks stub turns each
 * transaction code into one method call, reading arguments in wire order. A client stub answers
 * code 1001 with its parcelable. A service proxy writes each method's arguments after the service
 * token and reads Intent replies. It also checks that ActivityTracker follows the latest started
 * activity, and that the Options builder sets just the flags asked for.
 */
package games.callbacks;

import static org.junit.Assert.*;

import android.app.Activity;
import android.content.Intent;
import android.database.CursorWindow;
import android.os.BadParcelableException;
import android.os.Binder;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.data.DataHolder;

import java.lang.ref.Reference;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import entity.EntityParcel;
import ipc.GamesParcelable;

@RunWith(RobolectricTestRunner.class)
public class GamesCallbacksTest {

	static final String GAMES = "com.google.android.gms.games.internal.IGames";
	Parcel reply;

	/** Sends args (ints, strings, parcelables behind a presence int) and reads the reply's exception header. */
	boolean call(Binder to, String token, int code, Object... args) throws Exception {
		Parcel data = Parcel.obtain();
		reply = Parcel.obtain();
		data.writeInterfaceToken(token);
		for (Object a : args) {
			if (a instanceof Integer) data.writeInt((Integer) a);
			else if (a instanceof String) data.writeString((String) a);
			else { data.writeInt(1); ((Parcelable) a).writeToParcel(data, 0); }
		}
		boolean known = to.transact(code, data, reply, 0);
		if (known) reply.readException();
		return known;
	}

	/**
	 * Gives the short forms the log compares: a DataHolder as D plus its status code, a Status as
	 * S plus its code and message.
	 */
	static String s(Object o) {
		return o instanceof DataHolder ? "D" + ((DataHolder) o).getStatusCode()
				: o instanceof EntityParcel ? ((EntityParcel) o).value
				: o instanceof Status ? "S" + ((Status) o).getStatusCode() + " " + ((Status) o).getStatusMessage()
				: String.valueOf(o);
	}

	/**
	 * Only the five callbacks the test sends are logged; the others have empty bodies.
	 */
	static class Rec extends GamesCallbacksStub {
		final List<String> log = new ArrayList<>();
		/**
		 * Joins the short forms with spaces, so code 5003 with 7 and "name" logs "named 7 name".
		 */
		void r(Object... v) {
			StringBuilder b = new StringBuilder();
			for (Object o : v) b.append(s(o)).append(' ');
			log.add(b.toString().trim());
		}
		public void onNamedResult(int code, String text) { r("named", code, text); }
		public void onTwoDataLoaded(DataHolder a, DataHolder b) { r("two", a, b); }
		public void onMultiDataLoaded(DataHolder d, String t, EntityParcel a, EntityParcel b, EntityParcel c) { r("multi", d, t, a, b, c); }
		public void onStatusWithMessage(Status status, String message) { r("status", status, message); }
		public void onReset() { r("reset"); }
		public void onDataLoaded(DataHolder d) {}
		public void onDataUpdated(DataHolder d) {}
		public void onListLoaded(DataHolder d) {}
		public void onDataChanged(DataHolder d) {}
		public void onTextResult(int code, String text) {}
		public void onDataRemoved(DataHolder d) {}
		public void onDataDeleted(DataHolder d) {}
		public void onDataRefreshed(DataHolder d) {}
		public void onDataWithAttribution(DataHolder d, EntityParcel e) {}
		public void onDataSynced(DataHolder d) {}
		public void onDataCleared(DataHolder d) {}
		public void onDataSaved(DataHolder d) {}
	}

	/** No CursorWindow: Robolectric's native one crashes when parcelled. */
	static DataHolder holder(int status) {
		return new DataHolder(new String[] {"c"}, new CursorWindow[0], status, null);
	}

	@Test
	public void callbacksStubReadsTheWireOrder() throws Exception {
		Rec r = new Rec();
		String token = GAMES + "Callbacks";
		// Arguments are written in the order each stub method reads them.
		assertTrue(call(r, token, 5003, 7, "name"));
		assertTrue(call(r, token, 5005, holder(1), holder(2)));
		assertTrue(call(r, token, 12017, holder(3), "text", new EntityParcel("e1"), new EntityParcel("e2"), new EntityParcel("e3")));
		assertTrue(call(r, token, 25003, new Status(8, "busy"), "msg"));
		// 5016 reads nothing and takes no end check
		assertTrue(call(r, token, 5016, 99));
		assertFalse(call(r, token, 4999));
		// A leftover int after 5003's arguments makes the stub throw, and nothing is logged for
		// that call.
		assertThrows(BadParcelableException.class, () -> call(r, token, 5003, 1, "left", 2));
		assertEquals(List.of("named 7 name", "two D1 D2", "multi D3 text e1 e2 e3", "status S8 busy msg", "reset"), r.log);
	}

	/**
	 * The parcelable writes only "me", which the 1001 reply returns after a presence int of 1.
	 */
	final ClientWrapper client = new ClientWrapper(new GamesParcelable() {
		public int describeContents() { return 0; }
		public void writeToParcel(Parcel dest, int flags) { dest.writeString("me"); }
	});

	@Test
	public void clientStubAnswers1001WithItsClient() throws Exception {
		assertTrue(call(client, GAMES + "Client", 1001));
		assertEquals(1, reply.readInt());
		assertEquals("me", reply.readString());
		assertFalse(call(client, GAMES + "Client", 1002));
	}

	@Test
	public void serviceProxyWritesTheWireOrder() throws Exception {
		List<Parcel> sent = new ArrayList<>();
		List<Integer> codes = new ArrayList<>();
		Binder service = new Binder() {
			@Override
			protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) {
				// The request is copied from the start so the token can be checked and the rest
				// read later. Two-way calls are answered with no exception and an Intent whose
				// action is "i" plus the code.
				codes.add(code);
				Parcel copy = Parcel.obtain();
				copy.appendFrom(data, 0, data.dataSize());
				copy.setDataPosition(0);
				copy.enforceInterface(GAMES + "Service");
				sent.add(copy);
				if (reply != null) {
					reply.writeNoException();
					reply.writeInt(1);
					new Intent("i" + code).writeToParcel(reply, 0);
				}
				return true;
			}
		};
		GamesServiceProxy proxy = new GamesServiceProxy(service);
		Rec cb = new Rec();
		Bundle extras = new Bundle();
		extras.putString("k", "v");

		// Each proxy call is one transaction, so codes and sent line up with these calls in order.
		proxy.setClientCallbacks(client, 9L);
		proxy.submitScore(cb, "board", 42L, "tag");
		proxy.connectOtherClient(cb, "pkg", 3, service, extras);
		proxy.disconnect();
		assertEquals("i18001", proxy.getPlayerSearchIntent("q", 48, 2).getAction());
		assertEquals("i9003", proxy.getAchievementsIntent().getAction());
		assertEquals("i9005", proxy.getAllLeaderboardsIntent().getAction());
		assertEquals(List.of(15501, 7002, 5025, 5006, 18001, 9003, 9005), codes);

		// Each request is read back in the order the proxy wrote it. The Bundle follows a presence
		// int of 1, and disconnect sends nothing after the token.
		Parcel p = sent.get(0);
		assertSame(client, p.readStrongBinder());
		assertEquals(9L, p.readLong());
		p = sent.get(1);
		assertSame(cb, p.readStrongBinder());
		assertEquals("board", p.readString());
		assertEquals(42L, p.readLong());
		assertEquals("tag", p.readString());
		p = sent.get(2);
		assertSame(cb, p.readStrongBinder());
		assertEquals("pkg", p.readString());
		assertEquals(3, p.readInt());
		assertSame(service, p.readStrongBinder());
		assertEquals(1, p.readInt());
		assertEquals("v", Bundle.CREATOR.createFromParcel(p).getString("k"));
		assertEquals(0, sent.get(3).dataAvail());
		p = sent.get(4);
		assertEquals("q", p.readString());
		assertEquals(48, p.readInt());
		assertEquals(2, p.readInt());
	}

	@Test
	public void activityTrackerReportsStartedActivityOnceAndForgetsDestroyed() {
		ActivityTracker tracker = new ActivityTracker(RuntimeEnvironment.getApplication());
		// Registering before any activity starts lets the tracker see every start.
		tracker.register();
		List<Activity> seen = new ArrayList<>();
		ActivityListener listener = seen::add;
		tracker.addListener(listener);
		ActivityController<Activity> first = Robolectric.buildActivity(Activity.class).setup();
		assertEquals(List.of(first.get()), seen);
		ActivityController<Activity> second = Robolectric.buildActivity(Activity.class).setup();
		assertEquals(List.of(first.get(), second.get()), seen);
		// a listener added later gets the current activity at once
		List<Activity> late = new ArrayList<>();
		ActivityListener lateListener = late::add;
		// A listener added later is called at once with the current activity.
		tracker.addListener(lateListener);
		assertEquals(List.of(second.get()), late);
		// destroying an older activity keeps the newer one
		first.pause().stop().destroy();
		assertSame(second.get(), tracker.getCurrentActivity());
		second.pause().stop().destroy();
		assertNull(tracker.getCurrentActivity());
		// The fences keep both listeners strongly reachable to the end of the test, so they cannot
		// be collected midway.
		Reference.reachabilityFence(listener);
		Reference.reachabilityFence(lateListener);
	}

	@Test
	public void optionsHoldWhatWasAsked() {
		// An empty builder equals DEFAULT, and so does one given false for every option, showing
		// that the with-methods assign the value rather than only switching it on.
		assertEquals(Options.DEFAULT, Options.builder().build());
		// with-methods set the value given, false included
		assertEquals(Options.DEFAULT, Options.builder().withOptionA(false).withOptionB(false).withOptionC(false).build());
		Options ac = Options.builder().withOptionA(true).withOptionC(true).build();
		assertTrue(ac.isOptionA() && !ac.isOptionB() && ac.isOptionC());
		Options b = Options.builder().withOptionB(true).build();
		assertTrue(!b.isOptionA() && b.isOptionB() && !b.isOptionC());
		assertNotEquals(Options.DEFAULT, b);
	}
}
