/*
 * Connects the game to in-app billing through an IabHelper. onCreate builds the helper and starts
 * asynchronous setup; a successful setup queries the inventory for thirteen SKUs. The inventory
 * listener fills a price list in SKU order. For each owned SKU it records the SKU through
 * game.getBase(), turns adverts off and sets the matching pack or truck flag in Settings, then
 * saves both arrays. BuyItem starts a purchase whose listener applies the same per-SKU unlocks,
 * and onActivityResult passes activity results on to the helper. getInAppPrice reads prices back
 * by position, and onDestroy releases the helper.
 */
package com.sytera.inappbilling;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.util.Log;

import com.sytera.libgdxparts.Game;
import com.sytera.rage.Settings;

import java.util.ArrayList;

public class InAppBilling {

	// Debug tag, for logging
	static final String TAG = "In App Billing";

	// The helper object
	IabHelper mHelper;
	/**
	 * Set in onCreate; its getBase() result persists every unlock, advert setting and owned SKU
	 * recorded here.
	 */
	Game game;
	/**
	 * Created empty in onCreate and filled only by the inventory listener, so position 0 is pack2,
	 * 4 is doom and 12 is hellfire, matching skuList.
	 */
	ArrayList<String> inAppPrices;

	/**
	 * Activity that hosts the purchase flow and the alert dialogs.
	 */
	Activity inAppActivity;

	// (arbitrary) request code for the purchase flow
	static final int RC_REQUEST = 10001;

	/**
	 * Each SKU maps to one Settings slot in both listeners: pack2 to pack5 set packsUnlocked[1] to
	 * [4], and doom to hellfire set trucksOwned[1] to [9].
	 */
	private final String PACK2_SKU = "pack2";
	private final String PACK3_SKU = "pack3";
	private final String PACK4_SKU = "pack4";
	private final String PACK5_SKU = "pack5";
	private final String DOOM_SKU = "doom";
	private final String ZOMBOCALYPSE_SKU = "zombocalypse";
	private final String CLAWD_SKU = "clawd";
	private final String SHERIFF_SKU = "sheriff";
	private final String PAINTRAIN_SKU = "paintrain";
	private final String ZBOMB_SKU = "zbomb";
	private final String BONECRUSHER_SKU = "bonecrusher";
	private final String GHOSTLY_SKU = "ghostlygalleon";
	private final String HELLFIRE_SKU = "hellfire";

	// Listener that's called when we finish querying the items and subscriptions we own
	IabHelper.QueryInventoryFinishedListener mGotInventoryListener = new IabHelper.QueryInventoryFinishedListener() {
		// Runs after queryInventoryAsync completes; on failure no prices, flags or saves change.
		public void onQueryInventoryFinished(IabResult result, Inventory inventory) {

			if (!result.isFailure()) {
				// Prices are stored in SKU order; a missing SKU stops filling the list
				try {
					inAppPrices.add(inventory.getSkuDetails(PACK2_SKU).getPrice());
					inAppPrices.add(inventory.getSkuDetails(PACK3_SKU).getPrice());
					inAppPrices.add(inventory.getSkuDetails(PACK4_SKU).getPrice());
					inAppPrices.add(inventory.getSkuDetails(PACK5_SKU).getPrice());
					inAppPrices.add(inventory.getSkuDetails(DOOM_SKU).getPrice());
					inAppPrices.add(inventory.getSkuDetails(ZOMBOCALYPSE_SKU).getPrice());
					inAppPrices.add(inventory.getSkuDetails(CLAWD_SKU).getPrice());
					inAppPrices.add(inventory.getSkuDetails(SHERIFF_SKU).getPrice());
					inAppPrices.add(inventory.getSkuDetails(PAINTRAIN_SKU).getPrice());
					inAppPrices.add(inventory.getSkuDetails(ZBOMB_SKU).getPrice());
					inAppPrices.add(inventory.getSkuDetails(BONECRUSHER_SKU).getPrice());
					inAppPrices.add(inventory.getSkuDetails(GHOSTLY_SKU).getPrice());
					inAppPrices.add(inventory.getSkuDetails(HELLFIRE_SKU).getPrice());
				} catch (Exception e) {

				}

				// Flags are only ever set to true here, so a SKU missing from the inventory leaves
				// any earlier unlock in Settings untouched.
				if (inventory.hasPurchase(PACK2_SKU)) {
					game.getBase().saveManagedInApp(PACK2_SKU);
					game.getBase().setShouldShowAdverts(false);
					Settings.packsUnlocked[1] = true;
				}
				if (inventory.hasPurchase(PACK3_SKU)) {
					game.getBase().saveManagedInApp(PACK3_SKU);
					game.getBase().setShouldShowAdverts(false);
					Settings.packsUnlocked[2] = true;
				}
				if (inventory.hasPurchase(PACK4_SKU)) {
					game.getBase().saveManagedInApp(PACK4_SKU);
					game.getBase().setShouldShowAdverts(false);
					Settings.packsUnlocked[3] = true;
				}
				if (inventory.hasPurchase(PACK5_SKU)) {
					game.getBase().saveManagedInApp(PACK5_SKU);
					game.getBase().setShouldShowAdverts(false);
					Settings.packsUnlocked[4] = true;
				}
				if (inventory.hasPurchase(DOOM_SKU)) {
					game.getBase().saveManagedInApp(DOOM_SKU);
					game.getBase().setShouldShowAdverts(false);
					Settings.trucksOwned[1] = true;
				}
				if (inventory.hasPurchase(ZOMBOCALYPSE_SKU)) {
					game.getBase().saveManagedInApp(ZOMBOCALYPSE_SKU);
					game.getBase().setShouldShowAdverts(false);
					Settings.trucksOwned[2] = true;
				}
				if (inventory.hasPurchase(CLAWD_SKU)) {
					game.getBase().saveManagedInApp(CLAWD_SKU);
					game.getBase().setShouldShowAdverts(false);
					Settings.trucksOwned[3] = true;
				}
				if (inventory.hasPurchase(SHERIFF_SKU)) {
					game.getBase().saveManagedInApp(SHERIFF_SKU);
					game.getBase().setShouldShowAdverts(false);
					Settings.trucksOwned[4] = true;
				}
				if (inventory.hasPurchase(PAINTRAIN_SKU)) {
					game.getBase().saveManagedInApp(PAINTRAIN_SKU);
					game.getBase().setShouldShowAdverts(false);
					Settings.trucksOwned[5] = true;
				}
				if (inventory.hasPurchase(ZBOMB_SKU)) {
					game.getBase().saveManagedInApp(ZBOMB_SKU);
					game.getBase().setShouldShowAdverts(false);
					Settings.trucksOwned[6] = true;
				}
				if (inventory.hasPurchase(BONECRUSHER_SKU)) {
					game.getBase().saveManagedInApp(BONECRUSHER_SKU);
					game.getBase().setShouldShowAdverts(false);
					Settings.trucksOwned[7] = true;
				}
				if (inventory.hasPurchase(GHOSTLY_SKU)) {
					game.getBase().saveManagedInApp(GHOSTLY_SKU);
					game.getBase().setShouldShowAdverts(false);
					Settings.trucksOwned[8] = true;
				}
				if (inventory.hasPurchase(HELLFIRE_SKU)) {
					game.getBase().saveManagedInApp(HELLFIRE_SKU);
					game.getBase().setShouldShowAdverts(false);
					Settings.trucksOwned[9] = true;
				}
				// Both arrays are saved once after all checks, even when no SKU is owned.
				game.getBase().saveTrucksOwned();
				game.getBase().savePacksUnlocked();

			}
		}
	};


	// Callback for when a purchase is finished
	IabHelper.OnIabPurchaseFinishedListener mPurchaseFinishedListener =
			new IabHelper.OnIabPurchaseFinishedListener() {
				// Receives the outcome of a flow started by BuyItem.
				public void onIabPurchaseFinished(IabResult result, Purchase purchase) {

					// A failed or cancelled purchase returns before any state or save is touched.
					if (result.isFailure()) {

						return;
					}

					// The SKU strings are distinct, so at most one of these branches matches a
					// given purchase.
					if (purchase.getSku().equals(PACK2_SKU)) {
						game.getBase().saveManagedInApp(PACK2_SKU);
						game.getBase().setShouldShowAdverts(false);
						Settings.packsUnlocked[1] = true;
					}
					if (purchase.getSku().equals(PACK3_SKU)) {
						game.getBase().saveManagedInApp(PACK3_SKU);
						game.getBase().setShouldShowAdverts(false);
						Settings.packsUnlocked[2] = true;
					}
					if (purchase.getSku().equals(PACK4_SKU)) {
						game.getBase().saveManagedInApp(PACK4_SKU);
						game.getBase().setShouldShowAdverts(false);
						Settings.packsUnlocked[3] = true;
					}
					if (purchase.getSku().equals(PACK5_SKU)) {
						game.getBase().saveManagedInApp(PACK5_SKU);
						game.getBase().setShouldShowAdverts(false);
						Settings.packsUnlocked[4] = true;
					}
					if (purchase.getSku().equals(DOOM_SKU)) {
						game.getBase().saveManagedInApp(DOOM_SKU);
						game.getBase().setShouldShowAdverts(false);
						Settings.trucksOwned[1] = true;
					}
					if (purchase.getSku().equals(ZOMBOCALYPSE_SKU)) {
						game.getBase().saveManagedInApp(ZOMBOCALYPSE_SKU);
						game.getBase().setShouldShowAdverts(false);
						Settings.trucksOwned[2] = true;
					}
					if (purchase.getSku().equals(CLAWD_SKU)) {
						game.getBase().saveManagedInApp(CLAWD_SKU);
						game.getBase().setShouldShowAdverts(false);
						Settings.trucksOwned[3] = true;
					}
					if (purchase.getSku().equals(SHERIFF_SKU)) {
						game.getBase().saveManagedInApp(SHERIFF_SKU);
						game.getBase().setShouldShowAdverts(false);
						Settings.trucksOwned[4] = true;
					}
					if (purchase.getSku().equals(PAINTRAIN_SKU)) {
						game.getBase().saveManagedInApp(PAINTRAIN_SKU);
						game.getBase().setShouldShowAdverts(false);
						Settings.trucksOwned[5] = true;
					}
					if (purchase.getSku().equals(ZBOMB_SKU)) {
						game.getBase().saveManagedInApp(ZBOMB_SKU);
						game.getBase().setShouldShowAdverts(false);
						Settings.trucksOwned[6] = true;
					}
					if (purchase.getSku().equals(BONECRUSHER_SKU)) {
						game.getBase().saveManagedInApp(BONECRUSHER_SKU);
						game.getBase().setShouldShowAdverts(false);
						Settings.trucksOwned[7] = true;
					}
					if (purchase.getSku().equals(GHOSTLY_SKU)) {
						game.getBase().saveManagedInApp(GHOSTLY_SKU);
						game.getBase().setShouldShowAdverts(false);
						Settings.trucksOwned[8] = true;
					}
					if (purchase.getSku().equals(HELLFIRE_SKU)) {
						game.getBase().saveManagedInApp(HELLFIRE_SKU);
						game.getBase().setShouldShowAdverts(false);
						Settings.trucksOwned[9] = true;
					}
					// Both arrays are saved whichever branch matched, and also when none did.
					game.getBase().saveTrucksOwned();
					game.getBase().savePacksUnlocked();

					// Records the purchased SKU through saveManagedInApp even when it matches none
					// of the thirteen SKUs above.
					game.getBase().saveManagedInApp(purchase.getSku());


				}
			};

	// Called when consumption is complete
	IabHelper.OnConsumeFinishedListener mConsumeFinishedListener = new IabHelper.OnConsumeFinishedListener() {
		// On success the SKU is stored with saveInApp, not saveManagedInApp; the log line runs
		// either way.
		public void onConsumeFinished(Purchase purchase, IabResult result) {

			if (result.isSuccess()) {

				game.getBase().saveInApp(purchase.getSku());


			}

			Log.d(TAG, "End consumption flow.");
		}
	};

	/**
	 * Must run before BuyItem, onActivityResult or getInAppPrice, since those use mHelper,
	 * inAppActivity and inAppPrices, which are set only here.
	 */
	public void onCreate(Activity act, Game game) {

		this.game = game;
		inAppPrices = new ArrayList<String>();
		inAppActivity = act;

		// Create the helper, passing it our context and the public key to verify signatures with
		String base64EncodedPublicKey = "YOUR_BASE64_ENCODED_PUBLIC_KEY";



		// The helper is given this key to verify purchase signatures.
		mHelper = new IabHelper(act, base64EncodedPublicKey);

		// Debug logging off
		mHelper.enableDebugLogging(false);

		// Start setup. This is asynchronous and the specified listener
		// will be called once setup completes.

		mHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
			// If setup fails, no inventory query runs, so inAppPrices stays empty and
			// getInAppPrice returns "" for every position.
			public void onIabSetupFinished(IabResult result) {

				// IAB is fully set up. Now, let's get an inventory of stuff we own.

				if (result.isSuccess()) {

					// The order of this list sets the positions the listener uses when it fills
					// inAppPrices.
					ArrayList<String> skuList;

					// better query inventory async - this way it runs in a different thread
					skuList = new ArrayList<String>();
					skuList.add(PACK2_SKU);
					skuList.add(PACK3_SKU);
					skuList.add(PACK4_SKU);
					skuList.add(PACK5_SKU);
					skuList.add(DOOM_SKU);
					skuList.add(ZOMBOCALYPSE_SKU);
					skuList.add(CLAWD_SKU);
					skuList.add(SHERIFF_SKU);
					skuList.add(PAINTRAIN_SKU);
					skuList.add(ZBOMB_SKU);
					skuList.add(BONECRUSHER_SKU);
					skuList.add(GHOSTLY_SKU);
					skuList.add(HELLFIRE_SKU);


					// Passing true asks for SKU details as well as purchases, which the listener
					// needs for getPrice.
					mHelper.queryInventoryAsync(true, skuList, mGotInventoryListener);
				}

			}
		});

	}

	/**
	 * The result arrives in mPurchaseFinishedListener, and activity results tagged with RC_REQUEST
	 * go through onActivityResult.
	 */
	public void BuyItem(String SKU) {

		mHelper.launchPurchaseFlow(inAppActivity, SKU, RC_REQUEST,
				mPurchaseFinishedListener);
	}

	/**
	 * Returns the helper's answer, so the caller can tell whether the helper handled this result.
	 */
	public boolean onActivityResult(int requestCode, int resultCode, Intent data) {

		return mHelper.handleActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Any position with no stored price, whether out of range or beyond where filling stopped,
	 * yields "" because the exception is caught. For example, pos 4 gives the doom price only when
	 * at least five prices were stored.
	 */
	public String getInAppPrice(int pos) {

		String returnString = "";
		try {
			returnString = inAppPrices.get(pos);
		} catch (Exception e) {

		}

		return returnString;

	}

	/**
	 * mHelper is cleared after dispose, so a second call does nothing; any later helper call fails
	 * until onCreate runs again.
	 */
	public void onDestroy() {
		if (mHelper != null) mHelper.dispose();
		mHelper = null;

	}

	/**
	 * Prefixes the message with "Error: " and shows it through alert.
	 */
	void complain(String message) {
		alert("Error: " + message);
	}

	void alert(String message) {
		// Needs inAppActivity, so this works only after onCreate, and it shows a one-button dialog
		// that closes when OK is tapped.
		AlertDialog.Builder bld = new AlertDialog.Builder(inAppActivity);
		bld.setMessage(message);
		bld.setNeutralButton("OK", null);
		bld.create().show();
	}


}
