/*
 * Declares a remote interface of string, Bundle and wrapper-based calls, some returning lists,
 * maps, counts or strings. Because it extends IInterface, every implementation must also supply
 * asBinder(), which is how Android's Binder system passes the object between processes. Callers
 * see only these signatures.
 */
package com.google.android.gms.internal.ads;

import android.os.Bundle;
import android.os.IInterface;

import java.util.List;
import java.util.Map;

import com.google.android.gms.dynamic.IObjectWrapper;

public interface oo0 extends IInterface {

   List J1(String first, String second);

   void M2(String first, String second, Bundle bundle);

   void O0(String first, String second, IObjectWrapper wrapper);

   Bundle O4(Bundle bundle);

   void T(String value);

   void U(Bundle bundle);

   void Y4(String first, String second, Bundle bundle);

   long c();

   void c5(IObjectWrapper wrapper, String first, String second);

   String d();

   void d0(String value);

   String e();

   void f0(Bundle bundle);

   String g();

   String h();

   String i();

   int w(String value);

   void w0(Bundle bundle);

   Map z4(String first, String second, boolean flag);
}
