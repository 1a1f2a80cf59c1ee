package com.google.android.gms.internal.ads;

/**
 * Stand-in for the other of the two ad SDK listeners that ll1 registers for an ad unit; it holds
 * the unit.
 */
final class il1 {

   final tm0 a;

   il1(tm0 unit) {
      this.a = unit;
   }
}
