package com.google.android.gms.internal.ads;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.Executor;

/**
 * Stand-in for the ad SDK's set of listeners, each with the executor it runs on: x0 adds several,
 * r0 one.
 */
final class wc1 {

   final Map<Object, Executor> a = new LinkedHashMap<>();

   void r0(Object listener, Executor executor) {
      this.a.put(listener, executor);
   }

   void x0(Map<Object, Executor> listeners) {
      this.a.putAll(listeners);
   }
}
