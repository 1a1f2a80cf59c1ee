/*
 * Reports errors and crashes as form values (SYSTEM, STACK, VERSION, APP, THREAD), posted through
 * ASHttpRequest to a single crash report endpoint. Device and app details sit in static fields
 * that start as "NA" and are shared by every instance. setAppData fills them from the package info
 * and setCoreData from ASCore's platform code. Native reports and error messages use sendSync;
 * Java exceptions use send.
 */
package com.bririmex.core;

import android.app.Activity;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.Writer;

public class ASBug {
    /**
     * Built by setCoreData as store, SDK level and primary ABI joined by dashes. Example: ANDROID
     * on SDK 33 with arm64-v8a gives "A-33-arm64-v8a".
     */
    static String m_system = "NA";
    static String m_version = "NA";
    static String m_appName = "NA";

    /**
     * Static, so it can be called without an instance. The report body is "Info:" plus bugInfo, a
     * dashed separator line, then the stack trace. The thread name stays "Native" if reading it
     * throws.
     */
    public static void uncaughtExceptionInternal(
            String bugInfo,
            String stacktrace,
            boolean isNativeSigFault) {
        final String msg = "Info:" + bugInfo + "\n" +
                "-----\n" +
                stacktrace;

        String threadName = "Native";

        try {
            threadName = Thread.currentThread().getName();
        } catch (Exception e) {
            // do nothing
        }

        try {
            final com.bririmex.core.ASHttpRequest request =
                    new com.bririmex.core.ASHttpRequest();

            request.logResult();
            request.addValue("SYSTEM", m_system);
            request.addValue("STACK", msg);
            request.addValue("VERSION", m_version);
            request.addValue("APP", m_appName);
            request.addValue("THREAD", threadName);
            request.sendSync("https://crash-reports.example/CrashReport.php");
        } catch (Exception e) {
            ASCore.logE("AS Bug", "error while sending native report ");
        }
    }

    /**
     * The message itself is sent as STACK, with the current thread's name or "ERR" as THREAD.
     */
    public void sendError(String msg) {
        String threadName = "ERR";

        try {
            threadName = Thread.currentThread().getName();
        } catch (Exception e) {
            // do nothing
        }

        try {
            ASCore.logE("AS Error", msg);

            final com.bririmex.core.ASHttpRequest request =
                    new com.bririmex.core.ASHttpRequest();

            request.logResult();
            request.addValue("SYSTEM", m_system);
            request.addValue("STACK", msg);
            request.addValue("VERSION", m_version);
            request.addValue("APP", m_appName);
            request.addValue("THREAD", threadName);
            request.sendSync("https://crash-reports.example/CrashReport.php");
        } catch (Exception e) {
            ASCore.logE("AS Error", "error while sending report ");
        }
    }

    /**
     * In debug builds a toast shows first. The full stack trace is printed into a string, and if
     * that fails a fixed placeholder text is sent instead.
     */
    public void sendException(Thread t, Throwable e) {
        if (com.bririmex.core.ASCore.isDebug()) {
            com.bririmex.core.ASCore.core.showToast("Check Exception");
        }

        String threadName = "ERR";

        try {
            threadName = t.getName();
        } catch (Exception e2) {
            // do nothing
        }

        String stackTrace;

        try {
            final Writer result = new StringWriter();
            final PrintWriter printWriter = new PrintWriter(result);
            e.printStackTrace(printWriter);
            stackTrace = result.toString();
            printWriter.close();
        } catch (Exception e2) {
            stackTrace = "error while getting stacktrace";
        }

        try {
            ASCore.logE("AS Bug", stackTrace);

            final com.bririmex.core.ASHttpRequest request =
                    new com.bririmex.core.ASHttpRequest();

            request.addValue("SYSTEM", m_system);
            request.addValue("STACK", stackTrace);
            request.addValue("VERSION", m_version);
            request.addValue("APP", m_appName);
            request.addValue("THREAD", threadName);
            request.send("https://crash-reports.example/CrashReport.php");
        } catch (Exception e2) {
            // When sending fails, the trace is still written to the error log so the report is not
            // lost without trace.
            ASCore.logE("AS Bug", "error while sending report ");

            if (e2.getMessage() != null) {
                ASCore.logE("AS Bug", e2.getMessage());
            }

            ASCore.logE("ERROR STACK", stackTrace);
        }
    }

    /**
     * On any failure both the version and the app name become "ERR".
     */
    public void setAppData(Activity activity) {
        try {
            final PackageManager pm = activity.getPackageManager();
            final PackageInfo info =
                    pm.getPackageInfo(activity.getPackageName(), 0);

            m_version = String.valueOf(info.versionCode);
            m_appName = info.packageName;
        } catch (Exception e) {
            m_appName = "ERR";
            m_version = "ERR";
        }
    }

    /**
     * Known platform codes overwrite m_system, so a second call with a known code starts again
     * from a clean prefix.
     */
    public void setCoreData(ASCore core) {
        try {
            final int system = core.system();

            // Codes other than ANDROID, AMAZON, HUAWEI and SAMSUNG leave the previous value
            // unchanged ("NA" on first call); the SDK and ABI suffixes are appended anyway.
            switch (system) {
                case ASCore.ANDROID:
                    m_system = "A";
                    break;

                case ASCore.AMAZON:
                    m_system = "AMZ";
                    break;

                case ASCore.HUAWEI:
                    m_system = "HU";
                    break;

                case ASCore.SAMSUNG:
                    m_system = "SA";
                    break;
            }
        } catch (Exception e) {
            m_system = "ERR";
        }

        try {
            m_system += "-" + Build.VERSION.SDK_INT;
        } catch (Exception e) {
            m_system += "-0";
        }

        try {
            // The first entry is the device's preferred ABI. An empty array throws and gives the
            // "-x" suffix.
            final String abi = Build.SUPPORTED_ABIS[0];
            m_system += "-" + abi;
        } catch (Exception e) {
            m_system += "-x";
        }
    }
}
