/*
 * Connects to Play Billing once and, after a successful setup, fetches product details and the
 * owned purchases. Details go into m_skuDetails, which the buy methods and price getters read.
 * Purchases from a query or a finished purchase flow go through handlePurchases. It acknowledges
 * pro and non-consumable purchases, hands consumables to the core before consuming them, and keeps
 * m_ownedPro, whose emptiness decides isPro. The core hears of a pro change through updatePro and
 * updateFireBaseAppType only when isPro flips.
 */
package com.bririmex.core;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Payments through Play Billing: the pro products, the offer, Play Pass and the custom IAPs the engine
 * registers. The app counts as paid only while Play Billing reports a PURCHASED pro product.
 */
public class ASPaymentManager implements PurchasesUpdatedListener {
	static final String TAG = "PaymentManager";

	// The pro products; SKU_PRO is the one getPro buys.
	static final String SKU_PRO = "pro";
	static final String SKU_PRO_SALE = "pro_sale";
	/**
	 * Only these two are compared by cheapestPro; isProSku also counts the Play Pass and offer
	 * products as pro.
	 */
	static final List<String> PRO_SKUS = Arrays.asList(SKU_PRO, SKU_PRO_SALE);
	// The pro owned through Play Pass.
	static final String SKU_PLAY_PASS = "pro_playpass";
	// The offer unlocks the pro at its own price.
	static final String SKU_OFFER = "pro_offer";

	// Custom IAP id -> is consumable, registered by the engine before or after init.
	static final Map<String, Boolean> m_customIAPs = new ConcurrentHashMap<>();

	ASCore m_core;
	BillingClient m_billingClient = null;
	/**
	 * Product id to details from successful queries; a product missing here can not be bought, as
	 * buy logs and returns on null.
	 */
	final Map<String, SkuDetails> m_skuDetails = new ConcurrentHashMap<>();
	// Pro products Play Billing reported as PURCHASED; nothing else fills it.
	final Set<String> m_ownedPro = ConcurrentHashMap.newKeySet();

	public ASPaymentManager(ASCore core) {
		m_core = core;
	}

	/**
	 * Stores the core on every call but builds the client only once, so a second init keeps the
	 * existing connection.
	 */
	public void init(ASCore core) {
		m_core = core;
		if (m_billingClient != null)
			return;
		try {
			m_billingClient = BillingClient.newBuilder(core.context()).setListener(this).enablePendingPurchases().build();
			// Setup answers later; until the client is ready, isConnected is false and every query
			// and buy returns without doing anything.
			m_billingClient.startConnection(new BillingClientStateListener() {
				@Override
				public void onBillingSetupFinished(BillingResult result) {
					if (result.getResponseCode() != BillingClient.BillingResponseCode.OK) {
						ASCore.log(TAG, "Billing unavailable: " + result.getResponseCode() + " " + result.getDebugMessage());
						return;
					}
					ArrayList<String> skus = new ArrayList<>(PRO_SKUS);
					skus.add(SKU_OFFER);
					// Custom IAPs registered before the client was ready are fetched here, since
					// addCustomIAP's own query returns while not connected.
					skus.addAll(m_customIAPs.keySet());
					querySkuDetails(skus);
					queryPurchases();
				}

				@Override
				public void onBillingServiceDisconnected() {
					ASCore.log(TAG, "Billing service disconnected");
				}
			});
		} catch (Exception e) {
			ASCore.sendBug(e);
		}
	}

	public static void addCustomIAP(String id, boolean isConsumable) {
		// The id is registered even without a core; the query below only happens once a payment
		// manager exists and its client is ready.
		m_customIAPs.put(id, isConsumable);
		if (ASCore.core != null && ASCore.core.paymentManager() != null)
			ASCore.core.paymentManager().querySkuDetails(Arrays.asList(id));
	}

	boolean isConnected() {
		return m_billingClient != null && m_billingClient.isReady();
	}

	void querySkuDetails(List<String> skus) {
		if (!isConnected())
			return;
		SkuDetailsParams params = SkuDetailsParams.newBuilder().setSkusList(skus).setType(BillingClient.SkuType.INAPP).build();
		m_billingClient.querySkuDetailsAsync(params, (result, list) -> {
			try {
				if (result.getResponseCode() != BillingClient.BillingResponseCode.OK || list == null) {
					ASCore.log(TAG, "Sku details failed: " + result.getResponseCode());
					return;
				}
				for (SkuDetails details : list) {
					String sku = details.getSku();
					m_skuDetails.put(sku, details);
					// The offer's price and each custom IAP's price go to the core, a custom one
					// also in units (1990000 micros gives 1.99); pro details are only stored.
					if (sku.equals(SKU_OFFER))
						m_core.setOfferPrice(details.getPrice());
					else if (m_customIAPs.containsKey(sku))
						m_core.customIAPavailable(sku, details.getPrice(), details.getPriceAmountMicros() / 1e6);
				}
			} catch (Exception e) {
				ASCore.sendBug(e);
			}
		});
	}

	void queryPurchases() {
		if (!isConnected())
			return;
		// A query lists everything currently owned, so handlePurchases is told it is a query and
		// may drop pro products no longer listed.
		m_billingClient.queryPurchasesAsync(BillingClient.SkuType.INAPP, (result, list) -> {
			if (result.getResponseCode() == BillingClient.BillingResponseCode.OK && list != null)
				handlePurchases(list, true);
			else
				ASCore.log(TAG, "Query purchases failed: " + result.getResponseCode());
		});
	}

	@Override
	public void onPurchasesUpdated(BillingResult result, List<Purchase> purchases) {
		// Cancelled or failed flows are only logged; the owned set stays as it was.
		if (result.getResponseCode() == BillingClient.BillingResponseCode.OK && purchases != null)
			handlePurchases(purchases, false);
		else
			ASCore.log(TAG, "Purchase not done: " + result.getResponseCode());
	}

	/**
	 * A query answers the whole state, so it replaces the owned pro products; a purchase flow only
	 * adds to them.
	 */
	void handlePurchases(List<Purchase> purchases, boolean isQuery) {
		try {
			boolean wasPro = isPro();
			Set<String> ownedPro = new HashSet<>();
			for (Purchase purchase : purchases) {
				// Pending and other non-PURCHASED states are skipped, so they neither count as pro
				// nor reach the core.
				if (purchase.getPurchaseState() != Purchase.PurchaseState.PURCHASED)
					continue;
				for (String sku : purchase.getSkus()) {
					if (isProSku(sku)) {
						ownedPro.add(sku);
						// acknowledge skips purchases already acknowledged, so a query that sees
						// the same purchase again sends nothing.
						acknowledge(purchase);
					} else if (m_customIAPs.containsKey(sku)) {
						if (m_customIAPs.get(sku)) {
							// A consumable is handed to the core with a callback; the purchase is
							// consumed, and the core told processing finished, only when the core
							// runs it.
							m_core.customIAPprocessPayment(sku, () -> consume(purchase, sku));
						} else {
							acknowledge(purchase);
							m_core.customIAPisPayed(sku);
						}
					}
					// Only purchase flows are tracked as payments; purchases a query finds at
					// start or resume are not counted again.
					if (!isQuery && (isProSku(sku) || m_customIAPs.containsKey(sku)))
						ASCore.setTrackEvent(ASCore.CATEGORY_PAYMENT, ASCore.ACTION_PAYED, sku, 0);
				}
			}
			// Example: owned {pro, pro_offer}, a query lists only pro: retainAll drops pro_offer
			// and addAll keeps pro; after a flow the set only grows.
			if (isQuery)
				m_ownedPro.retainAll(ownedPro);
			m_ownedPro.addAll(ownedPro);
			// Compared with the state before this batch, so a repeated query with the same
			// purchases tells the core nothing.
			if (wasPro != isPro()) {
				ASCore.log(TAG, "Pro changed: " + isPro());
				m_core.updatePro();
				m_core.updateFireBaseAppType();
			}
		} catch (Exception e) {
			ASCore.sendBug(e);
		}
	}

	boolean isProSku(String sku) {
		return PRO_SKUS.contains(sku) || sku.equals(SKU_PLAY_PASS) || sku.equals(SKU_OFFER);
	}

	void acknowledge(Purchase purchase) {
		if (purchase.isAcknowledged() || m_billingClient == null)
			return;
		AcknowledgePurchaseParams params = AcknowledgePurchaseParams.newBuilder().setPurchaseToken(purchase.getPurchaseToken()).build();
		m_billingClient.acknowledgePurchase(params, result -> ASCore.log(TAG, "Acknowledge: " + result.getResponseCode()));
	}

	void consume(Purchase purchase, String sku) {
		if (m_billingClient == null)
			return;
		ConsumeParams params = ConsumeParams.newBuilder().setPurchaseToken(purchase.getPurchaseToken()).build();
		// The core's processing is finished whatever the consume result code is.
		m_billingClient.consumeAsync(params, (result, token) -> {
			ASCore.log(TAG, "Consume " + sku + ": " + result.getResponseCode());
			m_core.customIAPprocessingFinish(sku);
		});
	}

	public boolean isPro() {
		return !m_ownedPro.isEmpty();
	}

	public boolean isPlayPass() {
		return m_ownedPro.contains(SKU_PLAY_PASS);
	}

	public boolean isProAvailable() {
		return cheapestPro() != null;
	}

	/**
	 * Lowest micros wins: with pro at 2990000 and pro_sale at 1990000 this returns pro_sale's
	 * details; null while neither has been fetched.
	 */
	SkuDetails cheapestPro() {
		SkuDetails cheapest = null;
		for (String sku : PRO_SKUS) {
			SkuDetails details = m_skuDetails.get(sku);
			if (details != null && (cheapest == null || details.getPriceAmountMicros() < cheapest.getPriceAmountMicros()))
				cheapest = details;
		}
		return cheapest;
	}

	public String getCheapestProPrice() {
		SkuDetails cheapest = cheapestPro();
		// Empty text while no pro details have arrived.
		return cheapest == null ? "" : cheapest.getPrice();
	}

	public void getPro() {
		buy(m_skuDetails.get(SKU_PRO));
	}

	public void getCheapestPro() {
		buy(cheapestPro());
	}

	public void payOffer() {
		buy(m_skuDetails.get(SKU_OFFER));
	}

	public void payCustomIAP(String id) {
		buy(m_skuDetails.get(id));
	}

	void buy(final SkuDetails details) {
		if (details == null || !isConnected()) {
			ASCore.log(TAG, "Product not available");
			return;
		}
		ASCore.setTrackEvent(ASCore.CATEGORY_PAYMENT, ASCore.ACTION_PAY, details.getSku(), 0);
		// The payment event is tracked before launching, so it counts started flows; the launch
		// runs on the UI thread with the core's context as the activity.
		ASTask.runUI(() -> {
			try {
				BillingFlowParams params = BillingFlowParams.newBuilder().setSkuDetails(details).build();
				BillingResult result = m_billingClient.launchBillingFlow(m_core.context(), params);
				ASCore.log(TAG, "Billing flow: " + result.getResponseCode());
			} catch (Exception e) {
				ASCore.sendBug(e);
			}
		});
	}

	public void resume() {
		// Reads the owned purchases afresh, so pro gained or lost while the app was away takes
		// effect.
		queryPurchases();
	}

	public void destroy() {
		if (m_billingClient != null)
			m_billingClient.endConnection();
	}
}
