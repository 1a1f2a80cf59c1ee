/*
 * Checks ASPaymentManager's purchase handling. It feeds onPurchasesUpdated with built billing
 * results and purchases, then reads ASCore's paid state, the ad behaviour and the engine calls.
 * manager waits until the billing client exists, and every test gets the manager through it before
 * feeding purchases. The tests cover an unpaid start, the pro and play pass products, and custom
 * in-app products.
 */
package com.bririmex.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.android.billingclient.api.BillingClient.BillingResponseCode;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;

import java.util.List;

import org.junit.Test;

public class ASPaymentManagerTest extends AppTestBase {

	/**
	 * Taken while the test object is built, so the start-up setIsPayed(false) that the first test
	 * waits for comes after it.
	 */
	final int m_start = mark();

	static BillingResult result(int code) {
		return BillingResult.newBuilder().setResponseCode(code).build();
	}

	/**
	 * Builds one unacknowledged purchase of the given product id and purchase state from its JSON
	 * form, with a fixed token and signature.
	 */
	static List<Purchase> purchase(String sku, int state) throws Exception {
		return List.of(new Purchase("{\"productId\":\"" + sku + "\",\"purchaseState\":" + state
				+ ",\"purchaseToken\":\"t\",\"acknowledged\":false}", "sig"));
	}

	ASPaymentManager manager() {
		waitFor("the payment manager", () -> ASCore.core.paymentManager().m_billingClient != null);
		return ASCore.core.paymentManager();
	}

	@Test
	public void appStartsUnpaidAndStaysUnpaidWithoutBillingOrAFinishedPurchase() throws Exception {
		ASPaymentManager pm = manager();
		waitForCall(m_start, "setIsPayed(false)");
		assertFalse(ASCore.isPayed());
		// Nothing is payable, there is no cheapest price, and none of the pay calls below may mark
		// the app paid.
		assertFalse(ASCore.isPayable());
		assertEquals("", ASCore.getCheapestPrice());
		ASCore.pay();
		ASCore.payCheapest();
		ASCore.payOffer();
		ASCore.payCustomIAP("coins");
		// A pro purchase in state 4, a canceled result and a null list must each leave the app
		// unpaid and never trigger updatePro().
		pm.onPurchasesUpdated(result(BillingResponseCode.OK), purchase(ASPaymentManager.SKU_PRO, 4));
		pm.onPurchasesUpdated(result(BillingResponseCode.USER_CANCELED), purchase(ASPaymentManager.SKU_PRO, 0));
		pm.onPurchasesUpdated(result(BillingResponseCode.OK), null);
		idle();
		assertFalse(ASCore.isPayed());
		assertFalse(callsSince(m_start).contains("updatePro()"));
	}

	@Test
	public void proPurchasePaysTheAppHidesTheBannerAndSkipsInterstitials() throws Exception {
		ASPaymentManager pm = manager();
		// The test waits for a valid banner and a loaded interstitial, so the later checks can
		// show that paying hides the banner and skips the interstitial.
		waitFor("the banner and interstitial", () -> ASCore.core.m_adManager.isBannerAdValid()
				&& ASCore.core.m_adManager.m_fullscreen != null && ASCore.core.m_adManager.m_fullscreen.m_ad != null);
		ASCore.showBanner();
		int mark = mark();
		pm.onPurchasesUpdated(result(BillingResponseCode.OK), purchase(ASPaymentManager.SKU_PRO, 0));
		assertTrue(ASCore.isPayed());
		assertFalse(ASCore.isPayable());
		assertFalse(ASCore.isPlayPassUser());
		waitForCall(mark, "updatePro()");
		idle();
		assertEquals(List.of("setIsPayed(true)", "updatePro()", "setBannerHeight(0)"),
				callsSince(mark).stream().filter(c -> c.matches("setIsPayed.*|updatePro.*|setBannerHeight.*")).distinct().toList());
		assertEquals(View.GONE, ASAdManagerTest.banner(activity).getVisibility());

		mark = mark();
		ASCore.showInterstitail();
		ASCore.showBanner();
		// For a paid app the interstitial request finishes without asking hasASInterstitial, and
		// the loaded ad is left unused.
		waitForCall(mark, "setInterstitialFinished()");
		assertFalse(callsSince(mark).contains("hasASInterstitial()"));
		assertTrue("no ad shown", ASCore.core.m_adManager.m_fullscreen.m_ad != null);
		assertEquals(View.GONE, ASAdManagerTest.banner(activity).getVisibility());

		pm.onPurchasesUpdated(result(BillingResponseCode.OK), purchase(ASPaymentManager.SKU_PLAY_PASS, 0));
		// The play pass product sets isPlayPassUser.
		assertTrue(ASCore.isPlayPassUser());
	}

	@Test
	public void customIAPsAreConsumedOrMarkedPaidWithoutPayingTheApp() throws Exception {
		ASPaymentManager pm = manager();
		// coins is added with true and level with false, which leads to different handling below.
		ASCore.addCustomIAP("coins", true);
		ASCore.addCustomIAP("level", false);
		int mark = mark();
		pm.onPurchasesUpdated(result(BillingResponseCode.OK), purchase("coins", 0));
		pm.onPurchasesUpdated(result(BillingResponseCode.OK), purchase("level", 0));
		waitForCall(mark, "customIAPisPayed(level)");
		waitForCall(mark, "customIAPprocessingFinish(coins)");
		List<String> iap = callsSince(mark).stream().filter(c -> c.startsWith("customIAP")).toList();
		// coins is processed and then finished, level is reported as paid, and that makes exactly
		// three customIAP calls. The app itself stays unpaid.
		assertEquals(3, iap.size());
		assertTrue(iap.indexOf("customIAPprocessPayment(coins)") < iap.indexOf("customIAPprocessingFinish(coins)"));
		assertFalse(ASCore.isPayed());
	}
}
