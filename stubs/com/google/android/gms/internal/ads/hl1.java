package com.google.android.gms.internal.ads;

/**
 * Stand-in for one of the two ad SDK listeners that ll1 registers for an ad unit; it holds the
 * unit.
 */
final class hl1 {

   final tm0 a;

   hl1(tm0 unit) {
      this.a = unit;
   }
}
