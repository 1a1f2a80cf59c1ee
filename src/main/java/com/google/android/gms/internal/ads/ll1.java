/*
 * Connects a unit to a listener set and a tracker. It registers three listeners that run on the
 * stored executor, hands the unit to the tracker, then routes two named unit messages to the
 * tracker's b() and a() calls.
 */
package com.google.android.gms.internal.ads;

import java.util.concurrent.Executor;

public final class ll1 {

   private final Executor a;
   private final wc1 c;
   private final fx0 b;

   public final void a(tm0 unit) {
      // A null unit is ignored, so no listeners or message handlers are registered.
      if(unit == null) {
         return;
      }

      this.c.x0(unit.S());
      this.c.r0(new hl1(unit), this.a);
      this.c.r0(new il1(unit), this.a);
      this.c.r0(this.b, this.a);
      this.b.e(unit);
      unit.Z0("/trackActiveViewUnit", (source, params) -> {
         this.b.b();
      });
      unit.Z0("/untrackActiveViewUnit", (source, params) -> {
         this.b.a();
      });
   }

   ll1(Executor executor, fx0 tracker, wc1 listeners) {
      this.a = executor;
      this.c = listeners;
      this.b = tracker;
   }
}
