/*
 * Checks two small ad pieces with hand-made collaborators and no Android runtime. For ll1, a null
 * unit adds nothing, while a tm0 unit registers its own listeners in wc1's map, then hl1 and il1
 * wrappers holding the unit, then the tracker. It also registers two message handlers that switch
 * the tracker's flag. For l11, a result sets n11's flag and an exception clears it.
 */
package com.google.android.gms.internal.ads;

import static org.junit.Assert.*;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executor;
import java.util.function.BiConsumer;

import org.junit.Test;

public class AdsPiecesTest {

	@Test
	public void ll1RegistersListenersAndTrackingHandlers() {
		// The direct executor runs work at once. unitExecutor drops it and serves only to show
		// which executor each listener is keyed to.
		Executor executor = Runnable::run, unitExecutor = r -> {};
		Object unitListener = new Object();
		Map<String, BiConsumer<Object, Map<String, String>>> handlers = new HashMap<>();
		tm0 unit = new tm0() {
			public Map<Object, Executor> S() { return Map.of(unitListener, unitExecutor); }
			public void Z0(String message, BiConsumer<Object, Map<String, String>> handler) { handlers.put(message, handler); }
		};
		fx0 tracker = new fx0();
		wc1 listeners = new wc1();
		ll1 setup = new ll1(executor, tracker, listeners);
		setup.a(null);
		assertTrue(listeners.a.isEmpty());
		setup.a(unit);
		// Reading keys by position relies on the map iterating in insertion order.
		List<Object> keys = new ArrayList<>(listeners.a.keySet());
		assertSame(unitListener, keys.get(0));
		assertSame(unit, ((hl1) keys.get(1)).a);
		assertSame(unit, ((il1) keys.get(2)).a);
		assertSame(tracker, keys.get(3));
		assertEquals(List.of(unitExecutor, executor, executor, executor), new ArrayList<>(listeners.a.values()));
		assertSame(unit, tracker.unit);
		// The handlers stored by message name are called as the unit would, turning tracking on
		// and off.
		handlers.get("/trackActiveViewUnit").accept(unit, Map.of());
		assertTrue(tracker.tracking);
		handlers.get("/untrackActiveViewUnit").accept(unit, Map.of());
		assertFalse(tracker.tracking);
	}

	@Test
	public void l11SetsFlagFromResult() {
		n11 target = new n11();
		l11 callback = new l11(target);
		callback.c(new pb0());
		assertTrue(target.a);
		callback.a(new Exception());
		assertFalse(target.a);
	}
}
