package com.google.android.gms.internal.ads;

/**
 * Stand-in for the ad SDK object whose flag l11 sets. b gives the object that holds the flag (here
 * the n11 itself) and L sets it.
 */
final class n11 {

   boolean a;

   static n11 b(n11 outer) {
      return outer;
   }

   void L(boolean value) {
      this.a = value;
   }
}
