package com.bririmex.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.RelativeLayout;

import com.google.android.gms.ads.AdView;

import org.junit.Test;

public class ASAdManagerTest extends AppTestBase {

	/** Consent checks that finished before this test's app was opened. */
	final int m_consents = ASAdManagerPlugin.s_applyConsent;

	static View banner(ASActivity activity) {
		for (int i = 0; i < activity.layout().getChildCount(); i++)
			if (activity.layout().getChildAt(i) instanceof AdView)
				return activity.layout().getChildAt(i);
		return null;
	}

	@Test
	public void bannerIsPlacedAndShowBannerHideBannerToggleItAndTheEngineHeight() {
		waitFor("the banner to load", () -> banner(activity) != null && ASCore.core.m_adManager.isBannerAdValid());
		View ad = banner(activity);
		RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) ad.getLayoutParams();
		assertEquals(RelativeLayout.TRUE, lp.getRules()[RelativeLayout.ALIGN_PARENT_TOP]);
		assertEquals(View.GONE, ad.getVisibility());

		// at the bottom, above a 60 px bottom safe area, as a cutout change resets it
		ASCore.setBannerPos(ASCore.BOTTOM);
		ASCore.core.m_safeAreaBottom = 60;
		ASCore.core.resetBanner();
		int h = ASCore.core.m_adManager.bannerSize();
		lp = (RelativeLayout.LayoutParams) ad.getLayoutParams();
		// the adaptive banner's height, 50 dp for a screen narrower than 468 dp, not its width
		assertEquals(Math.round(50 * activity.getResources().getDisplayMetrics().density), h);
		assertEquals(h, lp.height);
		assertEquals(activity.view().getHeight() - h - 60, lp.topMargin);
		assertEquals(0, lp.getRules()[RelativeLayout.ALIGN_PARENT_BOTTOM]);

		int mark = mark();
		ASCore.showBanner();
		idle();
		assertEquals(View.VISIBLE, ad.getVisibility());
		assertEquals(h, ASCore.core.m_bannerHeight);
		// a rotation or cutout change places the shown banner again: it stays shown
		ASCore.core.resetBanner();
		idle();
		assertEquals(View.VISIBLE, ad.getVisibility());
		ASCore.hideBanner();
		idle();
		assertEquals(View.GONE, ad.getVisibility());
		assertEquals(0, ASCore.core.m_bannerHeight);
		assertEquals(java.util.List.of("setBannerHeight(" + h + ")", "setBannerHeight(" + h + ")", "setBannerHeight(0)"),
				callsSince(mark).stream().filter(c -> c.startsWith("setBannerHeight")).toList());
	}

	@Test
	public void interstitialIsShownThenFallsBackUntilTheNextOneLoads() {
		waitFor("the interstitial to load", () -> ASCore.core.m_adManager.m_fullscreen != null
				&& ASCore.core.m_adManager.m_fullscreen.m_ad != null);
		int mark = mark();
		ASCore.showInterstitail();
		waitForCall(mark, "setInterstitialFinished()");
		assertFalse(callsSince(mark).contains("hasASInterstitial()"));
		assertEquals(null, ASCore.core.m_adManager.m_fullscreen.m_ad);

		// the shown ad is used up: the engine's own interstitials are asked, then it is finished
		mark = mark();
		ASCore.showInterstitail();
		waitForCall(mark, "setInterstitialFinished()");
		assertEquals(java.util.List.of("hasASInterstitial()", "hasInAppInterstitial()", "setInterstitialFinished()"),
				callsSince(mark).stream().filter(c -> c.contains("nterstitial")).toList());
	}

	@Test
	public void consentCheckFinishesOnceAndTheDialogAsksAgain() {
		waitFor("the consent check", () -> ASAdManagerPlugin.s_applyConsent > m_consents);
		assertTrue(ASCore.hasConsentDialog());

		ASCore.showConsentDialog();
		assertFalse("the consent was reset", ASCore.hasConsentDialog());
		waitFor("the consent form again", ASCore::hasConsentDialog);
		assertEquals(m_consents + 1, ASAdManagerPlugin.s_applyConsent);
	}
}

/** The ad plugin ASAdManager looks up by name; here it counts the consent applied. */
class ASAdManagerPlugin {
	static int s_applyConsent;

	public void applyConsent() {
		s_applyConsent++;
	}
}
