package com.google.android.gms.internal.ads;

/**
 * Stand-in for the ad SDK's tracker of an ad unit (ll1): e hands it the unit, b switches tracking
 * on and a switches it off.
 */
final class fx0 {

   tm0 unit;
   boolean tracking;

   void a() {
      this.tracking = false;
   }

   void b() {
      this.tracking = true;
   }

   void e(tm0 unit) {
      this.unit = unit;
   }
}
