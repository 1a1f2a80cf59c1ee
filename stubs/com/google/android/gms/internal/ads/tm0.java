package com.google.android.gms.internal.ads;

import java.util.Map;
import java.util.concurrent.Executor;
import java.util.function.BiConsumer;

/**
 * Stand-in for the ad SDK's ad unit that ll1 sets up: S gives its listeners, each with the executor
 * it runs on, and Z0 registers the handler of a message (its source and parameters).
 */
interface tm0 {

   Map<Object, Executor> S();

   void Z0(String message, BiConsumer<Object, Map<String, String>> handler);
}
