/*
 * Sends the player to rating, sharing, social and more-games pages through ACTION_VIEW or
 * ACTION_SEND intents, and decides when to ask for a rating. init must run first, because it
 * replaces the static package name and title that every link is built from and prepares the in-app
 * review. pollRate routes Google Play builds to the in-app review in ASSocialMediaRate. For other
 * stores it counts polls in a persisted setting and shows ASRateDialog at most once a day. Most
 * openers try an app-specific intent first and fall back to a browser page when starting it
 * throws.
 */
package com.bririmex.core;

import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;

/**
 * Opens the store, social and share pages for the store selected by ASCore.core.system(): ANDROID
 * uses Google Play, AMAZON, HUAWEI and SAMSUNG their own stores, and any other value falls back
 * to generic Android web pages.
 */
public class ASSocialMedia {
    static final String TAG="AS SocialMedia";
    /**
     * Defaults used until init overwrites them with the real package name and application label.
     */
    static String APP_PNAME="com.bririmex.core";
    static String APP_TITLE="this app";
    private static final int POLLS_UNTIL_RATE = 15;
    /**
     * dontShowRateAgain stores this as the poll counter. pollRate treats any counter at or below
     * it as disabled and returns before incrementing, so the value never climbs back.
     */
    private static final int RATING_DISABLED = -10000;

    ASSocialMediaRate m_googleRate = new ASSocialMediaRate();

    static void dontShowRateAgain() {
        ASCore.saveSetting("social_media_start_counts", RATING_DISABLED);
    }

    public static String getShareText() {
        String info="";

        // Non-Play stores append a sys query tag to the generic link.
        if (ASCore.core.system() == ASCore.HUAWEI) {
            info="&sys=hu";
        } else if (ASCore.core.system() == ASCore.AMAZON) {
            info="&sys=amz";
        } else if (ASCore.core.system() == ASCore.SAMSUNG) {
            info="&sys=sa";
        } else {
            // google play
            final int lastPoint = APP_PNAME.lastIndexOf(".");
            if (lastPoint >= 0) {
                String subdomain = APP_PNAME.substring(lastPoint+1);

                if (subdomain.length() > 0) {
                    return "Try " + APP_TITLE + " from #NorthStudio : https://"+subdomain+".northstudio.example";
                }
            }
        }
        return "Try " + APP_TITLE + " from #NorthStudio : https://northstudio.example/?id="+APP_PNAME +info;
    }

    static void openFacebook() {
        try {
            // getPackageInfo throws NameNotFoundException when the app is absent, which sends
            // control to the browser fallback.
            ASCore.core.context().getPackageManager().getPackageInfo("com.facebook.katana", 0);
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("fb://profile/NorthStudio"));
            ASCore.core.context().startActivity(intent);
        } catch (Exception e) {
            try {
                Intent browseIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.facebook.com/NorthStudio"));
                ASCore.core.context().startActivity(browseIntent);
            } catch (Exception e2) {
            }
        }
    }

    static void openInstagram() {
        Intent intent;
        try {
            Uri uri = Uri.parse("http://instagram.com/_u/northstudio");
            intent = new Intent(Intent.ACTION_VIEW, uri);
            // Restricting the intent to the Instagram app makes startActivity throw when that app
            // cannot handle it, which triggers the browser fallback below.
            intent.setPackage("com.instagram.android");
        }
        catch (Exception e)
        {
            ASCore.sendBug(e);
            return;
        }
        try {
            ASCore.core.context().startActivity(intent);
        }
        catch (Exception eIntent)
        {
            try {
                intent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://instagram.com/northstudio"));
                ASCore.core.context().startActivity(intent);
            }
            catch (Exception e)
            {

            }
        }
    }

    static void openRate() {
        if (ASCore.core == null) {
            return;
        }

        try {
            // Tracking failures are swallowed so they never block the store from opening.
            ASCore.setTrackEvent(ASCore.CATEGORY_SOCIAL_MEDIA, ASCore.ACTION_RATE, "", 0);
        } catch (Exception ee) {
        }

        try {
            // google play
            if (ASCore.core.system() == ASCore.ANDROID) {
                try {
                    // If the market intent fails, the failure is reported and the web rating page
                    // is opened instead.
                    Intent browseIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + APP_PNAME));
                    ASCore.core.context().startActivity(browseIntent);
                    return;
                } catch (Exception e) {
                    ASCore.sendBug(e);
                }
                android.net.Uri marketUri = Uri.parse("https://northstudio.example/rate.php?id=" + APP_PNAME + "&sys=android");
                Intent browseIntent = new Intent(Intent.ACTION_VIEW, marketUri);
                ASCore.core.context().startActivity(browseIntent);
                return;

            }
            // samsung
            if (ASCore.core.system() == ASCore.SAMSUNG) {
                String id = APP_PNAME;

                // The store app is tried first and its web page second. Errors here are only
                // logged, and the code below runs in every case.
                try {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("samsungapps://ProductDetail/" + id));
                    ASCore.core.context().startActivity(intent);

                } catch (Exception anfe) {

                    try {
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.samsungapps.com/appquery/appDetail.as?appId=" + id));
                        ASCore.core.context().startActivity(intent);
                    } catch (Exception anfe22) {
                        ASCore.logE(TAG, "rate games on samsung error");
                    }
                }
                // the rating page is opened as well
                android.net.Uri marketUri = Uri.parse("https://northstudio.example/rate.php?id=" + APP_PNAME + "&sys=samsung");
                Intent browseIntent = new Intent(Intent.ACTION_VIEW, marketUri);
                ASCore.core.context().startActivity(browseIntent);
                return;
            }


            // huawei
            if (ASCore.core.system() == ASCore.HUAWEI) {
                android.net.Uri marketUri = Uri.parse("https://northstudio.example/rate.php?id=" + APP_PNAME + "&sys=huawei");
                Intent browseIntent = new Intent(Intent.ACTION_VIEW, marketUri);
                ASCore.core.context().startActivity(browseIntent);
                return;
            }

            // amazon
            if (ASCore.core.system() == ASCore.AMAZON) {
                String id = APP_PNAME;
                try {
                    // Only a successful launch of the store app returns early; otherwise the web
                    // rating page opens.
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("amzn://apps/android?p=" + id));
                    ASCore.core.context().startActivity(intent);
                    return;
                } catch (Exception anfe) {
                }
                android.net.Uri marketUri = Uri.parse("https://northstudio.example/rate.php?id=" + APP_PNAME + "&sys=amazon");
                Intent browseIntent = new Intent(Intent.ACTION_VIEW, marketUri);
                ASCore.core.context().startActivity(browseIntent);
                return;
            }


            // default android
            android.net.Uri marketUri = Uri.parse("https://northstudio.example/rate.php?id=" + APP_PNAME + "&sys=android");
            Intent browseIntent = new Intent(Intent.ACTION_VIEW, marketUri);
            ASCore.core.context().startActivity(browseIntent);

        } catch (Exception e) {
            ASCore.sendBug(e);
            ASCore.logE(TAG, "error while rating");
        }
    }

    static void openTwitter() {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("twitter://user?screen_name=NorthStudio"));
            ASCore.core.context().startActivity(intent);
        } catch (Exception e) {
            try {
                Intent browseIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://twitter.com/NorthStudio"));
                ASCore.core.context().startActivity(browseIntent);
            } catch (Exception e2) {
            }
        }
    }

    static void openYouTube() {
        try {
            Intent intent = new Intent(android.content.Intent.ACTION_VIEW);
            intent.setData(Uri.parse("https://www.youtube.com/c/NorthStudio"));
            ASCore.core.context().startActivity(intent);
        } catch (Exception e) {
            ASCore.sendBug(e);
        }
    }

    public void init() {
        // Must run before any link is built, since every method here reads these statics.
        APP_PNAME = ASCore.core.context().getApplicationContext().getPackageName();

        final PackageManager packageManager = ASCore.core.context().getPackageManager();
        ApplicationInfo applicationInfo;
        String applicationName;
        try {
            applicationInfo = packageManager.getApplicationInfo(APP_PNAME, 0);
            // getApplicationLabel returns a CharSequence, cast to String here. If the package
            // lookup throws, the previous title is kept.
            applicationName = (String) (applicationInfo != null ? packageManager.getApplicationLabel(applicationInfo) : "this game");
        } catch (final PackageManager.NameNotFoundException e) {
            applicationName = APP_TITLE;
        }
        APP_TITLE = applicationName;

        // Also starts fetching the in-app review info, so pollGoogleReview can show it later.
        m_googleRate.init();
    }

    boolean pollGoogleReview() {
        return m_googleRate.pollGoogleReview();
    }

    public boolean pollRate() {
        if (ASCore.core == null) {
            return false;
        }
        // Paid users and monkey test runs are never asked.
        if (ASCore.isPayed()) {
            return false;
        }
        if (ASCore.isMonkey()) {
            return false;
        }
        // Google play
        if (ASCore.core.system() == ASCore.ANDROID) {
            // Play builds use only the in-app review and never touch the counter.
            return pollGoogleReview();
        }
        // With nothing stored, the counter starts at POLLS_UNTIL_FIRST_RATE (at least 1) instead
        // of 0, so the first prompt comes sooner than later ones.
        int pollsUntilRate = Math.max(ASCore.getRemoteConfigValue("POLLS_UNTIL_FIRST_RATE", 5), 1);
        int i = ASCore.core.loadSetting("social_media_start_counts", pollsUntilRate);
        if (i <= RATING_DISABLED) {
            return false;
        }
        // The counter is incremented and saved before the same-day check, so polls on a day
        // already prompted still count toward the next prompt.
        i++;

        ASCore.saveSetting("social_media_start_counts", i);
        ASCore.log(TAG,"Rate dialog counter: " + i);
        final int lastDay = ASCore.core.loadSetting("social_media_rate_day", -1);
        final int curDay = ASCore.core.dayID();
        if (curDay == lastDay) {
            ASCore.log(TAG, "we already asked for rating today");
            return false;
        }
        int pollCount = Math.max(ASCore.getRemoteConfigValue("POLLS_UNTIL_RATE", POLLS_UNTIL_RATE), 0);

        // With default config the counter starts at 5 and the threshold is 15. The first poll
        // stores 6, and the tenth reaches 15 and shows the dialog. Resetting to 0 then takes 15
        // more polls, and the saved day blocks a second prompt that day.
        if (i >= pollCount) {
            ASCore.saveSetting("social_media_start_counts", 0);
            ASCore.saveSetting("social_media_rate_day", curDay);
            ASCore.log(TAG, "show rate dialog");
            if (ASCore.isPayed() == false) {
                // The dialog is posted to the UI thread, so true means a prompt was scheduled, not
                // that it was already shown.
                ASTask.runUI(this::showRateDialog);
                return true;
            }
        }

        return false;
    }

    // share with some message
    public void shareGame() {
        if (ASCore.core == null) {
            return;
        }
        try {
            Intent sharingIntent = new Intent(Intent.ACTION_SEND);

            sharingIntent.setType("text/plain");
            // FLAG_ACTIVITY_NEW_DOCUMENT opens the chooser as a separate document task.
            sharingIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_DOCUMENT);
            String sAux = ASSocialMedia.getShareText();
            sharingIntent.putExtra(Intent.EXTRA_TEXT, sAux);
            ASCore.core.context().startActivity(Intent.createChooser(sharingIntent, "Share"));
        } catch (Exception e) {
            ASCore.logE(TAG, "share error");
            try {
                // If no share target can be started, a web share page for this package is opened
                // instead.
                Intent browseIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://northstudio.example/share.php?id=" + APP_PNAME));
                ASCore.core.context().startActivity(browseIntent);
            } catch (Exception e2) {
                ASCore.sendBug(e2);
                ASCore.logE(TAG, "share default android error");
            }
        }
    }

    public void showMoreGames(boolean isStore, boolean isBanner) {
        if (ASCore.core == null) {
            return;
        }

        // amazon
        if (ASCore.core.system() == ASCore.AMAZON) {
            String id = APP_PNAME;
            try {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("amzn://apps/android?p=" + id + "&showAll=1"));
                ASCore.core.context().startActivity(intent);
                return;
            } catch (Exception anfe) {
                // going to web
            }
            try {
                android.net.Uri marketUri = Uri.parse("https://northstudio.example/GetPage.php?page=amazon");
                Intent browseIntent = new Intent(Intent.ACTION_VIEW, marketUri);
                ASCore.core.context().startActivity(browseIntent);
                return;
            }
            catch (Exception e)
            {
                ASCore.logE(TAG,"show more games on amazon error");
            }
            return;
        }
        // huawei
        if (ASCore.core.system() == ASCore.HUAWEI) {
            try {
                android.net.Uri marketUri = Uri.parse("https://northstudio.example/GetPage.php?page=huawei");
                Intent browseIntent = new Intent(Intent.ACTION_VIEW, marketUri);
                ASCore.core.context().startActivity(browseIntent);
                return;
            }
            catch (Exception e)
            {
                ASCore.logE(TAG,"show more games on huawei error");
            }
            return;
        }
        // samsung
        if (ASCore.core.system() == ASCore.SAMSUNG) {
            try {
                Intent browseIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("samsungapps://SellerDetail/YOUR_SELLER_ID"));
                ASCore.core.context().startActivity(browseIntent);
                return;
            } catch (Exception anfe) {
                // going to web
            }
            try {
                android.net.Uri marketUri = Uri.parse("http://www.samsungapps.com/appquery/sellerProductList.as?SellerID=YOUR_SELLER_ID");
                Intent browseIntent = new Intent(Intent.ACTION_VIEW, marketUri);
                ASCore.core.context().startActivity(browseIntent);
                return;
            }
            catch (Exception e)
            {
                ASCore.logE(TAG,"show more games on samsung error");
            }
            return;
        }

        // Builds a percent-encoded referrer for the Play listing. Dots in the package become
        // underscores; %3D and %26 decode to = and &, and %2520 is a twice-encoded space. Banner
        // wins over store: for com.bririmex.core from the store, the query is
        // &referrer=utm_source%3Dcom_bririmex_core%26utm_medium%3DStore.
        String query = "&referrer=utm_source%3D" + APP_PNAME.replace('.', '_');
        if (isBanner) {
            query += "%26utm_medium%3DBanner";
        } else if (isStore) {
            query += "%26utm_medium%3DStore";
        } else {
            query += "%26utm_medium%3DMore%2520Games";
        }

        // google play
        try {
            String id = "YOUR_DEVELOPER_ID";
            Intent browseIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/dev?id=" + id + query));
            ASCore.core.context().startActivity(browseIntent);
        } catch (Exception e) {
            try {
                // The fallback page receives the same referrer query.
                Intent browseIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://northstudio.example/GetPage.php?page=android" + query));
                ASCore.core.context().startActivity(browseIntent);
            } catch (Exception e2) {
                ASCore.sendBug(e2);
                ASCore.logE(TAG,"show more games an android error");
            }
        }
    }

    void showRateDialog() {
        if (ASCore.core == null) {
            return;
        }
        try {
            // Errors from the dialog are logged and reported instead of escaping the UI task.
            ASRateDialog.showRateDialog();
        } catch (Exception e) {
            ASCore.logE(TAG, "error while showing the rate dialog");
            ASCore.sendBug(e);
        }
    }
}
