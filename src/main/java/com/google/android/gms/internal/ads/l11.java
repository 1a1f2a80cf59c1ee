/*
 * Reports the outcome of an asynchronous result to the object that n11.b() returns: L(false) on
 * failure and L(true) on success.
 */
package com.google.android.gms.internal.ads;

final class l11 implements yg3 {

   final n11 a;

   @Override
   public final void a(Throwable throwable) {
      n11.b(this.a).L(false);
   }

   @Override
   public final void c(Object result) {
      pb0 value = (pb0) result;
      n11.b(this.a).L(true);
   }

   l11(n11 outer) {
      this.a = outer;
   }
}
