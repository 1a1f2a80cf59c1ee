package com.google.android.gms.internal.ads;

/**
 * Stand-in for the ad SDK's callback for a result that arrives later (l11): c gets the result, a
 * the failure.
 */
interface yg3 {

   void a(Throwable throwable);

   void c(Object result);
}
