/*
 * Connects the game's GetJarInterface to the Getjar SDK: it builds and connects a client, launches
 * purchase screens for catalogue products and unlocks goods when vouchers are redeemed. Intents
 * with a true "getjar" extra are queued and drained on a background thread only while the client
 * is connected, so onConnected drains whatever arrived earlier. Redeem results are handled on the
 * UI thread, where a new voucher unlocks a truck or pack in Settings and SharedPreferences before
 * it is confirmed. A recoverable connection failure parks a resolution intent that the next
 * purchaseItem launches in place of a purchase.
 */
package getjar;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.sytera.androidinterface.GetJarCallback;
import com.sytera.androidinterface.GetJarInterface;
import com.sytera.getJar.GetJarConstants;
import com.sytera.libgdxparts.Game;
import com.sytera.rage.Settings;
import com.getjar.sdk.GetjarClient;
import com.getjar.sdk.GetjarConnectionCallbacks;
import com.getjar.sdk.GetjarConnectionResult;
import com.getjar.sdk.GetjarVoucherRedeemedResult;
import com.getjar.sdk.OnGetjarVoucherRedeemedListener;
import com.getjar.sdk.OnGetjarWorkFinishedListener;

import java.util.Locale;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;

import org.json.JSONObject;

public class AndroidGetJar implements GetJarInterface {

    /**
     * Tokens granted during this object's lifetime, held in memory only; a repeat result for a
     * listed token is confirmed without granting goods again.
     */
    private final ConcurrentLinkedQueue<String> _redeemedVouchers;

    /**
     * Request code for purchase screens; onActivityResult queues the returned intent only on
     * RESULT_OK.
     */
    static final int REQUEST_PURCHASE = 2;

    /**
     * Request code for the resolution screen; any result for it just makes onActivityResult
     * reconnect.
     */
    static final int REQUEST_ENSURE_USER = 1;

    /**
     * Intents waiting for a connected client, filled from the launch intent, background work and
     * purchase results.
     */
    private final LinkedBlockingQueue<GetjarIntentWrapper> _receivedIntents;

    private final Object _processIntentsLock;

    private final Game game;

    private final Activity activity;

    private final GetjarClient getjarClient;

    /**
     * One static worker thread shared by every instance, so drain tasks run one after another.
     */
    private static final ExecutorService _ExecutorService = Executors.newSingleThreadExecutor();

    /**
     * Set by onConnectionFailed; the next purchaseItem launches and clears it instead of starting
     * a purchase.
     */
    protected Intent _pendingResolutionIntent;

    /**
     * Field initializers run before this body, so both listeners exist when the builder receives
     * them. The products array is filled before anything indexes it, and the launch intent is
     * queued so a Getjar intent that started the activity is handled once connected.
     */
    public AndroidGetJar(Activity activity, Game game) {
        _receivedIntents = new LinkedBlockingQueue<GetjarIntentWrapper>();
        _processIntentsLock = new Object();
        _redeemedVouchers = new ConcurrentLinkedQueue<String>();

        this.activity = activity;
        this.game = game;

        ProductManager.setProducts();
        getjarClient = new GetjarClient.Builder(GetJarConstants.APP_TOKEN, activity, activity.getIntent(),
                backgroundListener, onConnectionListener).setAccountPickerTitle("Please pick an account to use with Getjar").create();

        enqueueGetjarIntent(activity.getIntent());

    }

    @Override
    public void onStart() {

        // Success or failure arrives through onConnectionListener, whose onConnected drains the
        // queue and replays the last purchase.
        getjarClient.connect();

    }

    private final OnGetjarWorkFinishedListener backgroundListener = new OnGetjarWorkFinishedListener() {
        @Override
        public void onWorkFinished(final Intent resultsIntent) {
            enqueueGetjarIntent(resultsIntent);
        }
    };

    /**
     * Catalogue index from the last purchaseItem call, or -1 before any; purchaseLastItem skips
     * -1.
     */
    private int lastItem = -1;

    public void purchaseLastItem() {

        if (lastItem != -1) {

            purchaseItem(lastItem);

        }

    }

    /**
     * id is recorded first so onConnected can replay it. An id outside ProductManager.products, or
     * any failure building or launching the intent, is caught and shown as a toast.
     */
    @Override
    public void purchaseItem(final int id) {
        lastItem = id;
        try {
            if (_pendingResolutionIntent != null) {
                // A connection attempt failed with a recoverable error; launch the resolution UI to retry.
                this.activity.startActivityForResult(_pendingResolutionIntent, REQUEST_ENSURE_USER);
                _pendingResolutionIntent = null;
            } else {

                // Save this product about to be purchased
                ProductManager.saveProduct(activity.getApplicationContext(), ProductManager.products[id]);

                Intent purchaseIntent = getjarClient.getPurchaseIntent(ProductManager.products[id].getID(),
                        ProductManager.products[id].getName(), ProductManager.products[id].getDesc(),
                        ProductManager.products[id].getAmount());
                this.activity.startActivityForResult(purchaseIntent, REQUEST_PURCHASE);
            }
        } catch (Exception exception) {
            game.getBase().toastMessage("Getjar error, please try again later");
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Object data) {

        Intent responseIntent = null;

        if (data instanceof Intent) {

            responseIntent = (Intent) data;

        }

        if (requestCode == REQUEST_ENSURE_USER) {

            // The resolution UI has been shown; just retry connecting.
            getjarClient.connect();

        } else if (requestCode == REQUEST_PURCHASE) {

            if (resultCode == Activity.RESULT_OK) {

                // Purchase result needs to be processed

                enqueueGetjarIntent(responseIntent);
            }

        }



    }

    /**
     * An intent is queued only if its "getjar" extra is true and an equal wrapper is not already
     * waiting, so a redelivered intent is handled once. The drain runs even when nothing was
     * added, retrying intents left over while disconnected.
     */
    private void enqueueGetjarIntent(Intent intent) {

        if (intent.getBooleanExtra("getjar", false)) {
            final GetjarIntentWrapper wrappedIntent = new GetjarIntentWrapper(intent);

            if (!_receivedIntents.contains(wrappedIntent)) {
                _receivedIntents.add(wrappedIntent);
            }

        }

        processReceivedIntents();
    }

    /**
     * While disconnected nothing happens and intents wait for onConnected. Otherwise one task
     * removes and handles intents until the queue is empty, so intents added during the run are
     * picked up by the same loop.
     */
    private void processReceivedIntents() {

        // No work to do if we are not connected.
        if (getjarClient.isConnected()) {
            _ExecutorService.execute(new Runnable() {
                @Override
                public void run() {
                    synchronized (_processIntentsLock) {

                        while (!_receivedIntents.isEmpty()) {

                            final Intent intent = _receivedIntents.remove().getIntent();

                            // Intents without a type, or with a type other than the two below, are
                            // removed and dropped.
                            final String intentType = intent.getStringExtra("getjar.intent.type");

                            if (!TextUtils.isEmpty(intentType)) {

                                if ("redeem_voucher".equals(intentType)) {

                                    final String voucherToken = intent.getStringExtra("getjar.voucher_token");

                                    final String devPayload = "A custom string typically used to identify your user and/or transaction";

                                    // The outcome arrives later in redeemListener; this loop moves
                                    // straight on to the next intent.
                                    getjarClient.redeemVoucher(voucherToken, devPayload, redeemListener);

                                } else if ("earn_notification".equals(intent.getStringExtra("getjar.intent.type"))) {

                                    resumePendingPurchase();

                                }
                            }
                        }

                    }
                }
            });
        }
    }

    /**
     * Status 0 parses the signed transaction JSON for voucher_token; an unseen token is granted,
     * recorded and confirmed in that order, a seen one only confirmed. Status 3 toasts "Voucher
     * Already Redeemed"; any other code, say 5, toasts "Redeem failed (statusCode:5)". JSON errors
     * are printed and nothing is granted.
     */
    private final OnGetjarVoucherRedeemedListener redeemListener = new OnGetjarVoucherRedeemedListener() {

        @Override
        public void onVoucherRedeemed(final int statusCode, final GetjarVoucherRedeemedResult voucherRedeemedResult) {
            activity.runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    try {
                        if (statusCode == 0) {

                            final JSONObject signedPayloadJson = new JSONObject(voucherRedeemedResult.getSignedTransactionData());

                            final String voucherToken = signedPayloadJson.getString("voucher_token");

                            if (_redeemedVouchers.contains(voucherToken)) {
                                // Ensure you take added measures to prevent duplicate in-app purchases from being provided

                                // Confirm with Getjar SDK
                                getjarClient.confirmVoucher(voucherToken);
                                final String earnText = String.format(Locale.US, "Voucher previously redeemed [%1$s]", voucherToken);

                                game.getBase().toastMessage(earnText);
                            } else {

                                provideGoodsToUser(signedPayloadJson);

                                _redeemedVouchers.add(voucherToken);

                                getjarClient.confirmVoucher(voucherToken);
                            }
                        } else {
                            String msg;
                            if (statusCode == 3) {
                                msg = "Voucher Already Redeemed";
                            } else {
                                msg = String.format(Locale.US, "Redeem failed (statusCode:%1$d)", statusCode);
                            }
                            game.getBase().toastMessage(msg);
                        }
                    } catch (Exception exception) {
                        exception.printStackTrace();
                    }
                }
            });

        }

    };

    /**
     * onConnected resumes a cached purchase, drains the queue, resets the retry count, then
     * replays lastItem. onConnectionFailed parks a resolution only when one exists; the
     * post-increment check sees 0, 1 and 2, so the fourth resolvable failure is ignored, and
     * failures without a resolution leave the count unchanged.
     */
    private final GetjarConnectionCallbacks onConnectionListener = new GetjarConnectionCallbacks() {

        private short retryCount = 0;

        private final short MAX_RETRIES = 3;

        @Override
        public void onConnected() {

            resumePendingPurchase();

            processReceivedIntents();

            retryCount = 0;

            enablePostConnectionWorkUI();

            purchaseLastItem();
        }

        private void enablePostConnectionWorkUI() {

        }

        @Override
        public void onConnectionFailed(GetjarConnectionResult result) {

            if (result.hasResolution() && retryCount++ < MAX_RETRIES) {
                _pendingResolutionIntent = result.getResolutionIntent();
                enablePostConnectionWorkUI();
            }
        }
    };

    /**
     * Catalogue index i from GetJarConstants.products maps to truck slot i + 1 while that slot
     * exists, else to packsUnlocked[i - trucksOwned.length + 2]. With four truck slots, indexes 0
     * to 2 unlock trucks 1 to 3 and index 3 unlocks pack 1. A truck unlock stores one key; a pack
     * unlock rewrites SAVE_PACKS_UNLOCKED0 to 4 from the whole array. Missing fields or bad
     * indexes are caught and printed.
     */
    private void provideGoodsToUser(JSONObject data) {

        activity.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                try {

                    String productId = data.getString("developer_product_id");

                    for (int i = 0; i < GetJarConstants.products.length; i++) {

                        if (productId.equals(GetJarConstants.products[i].ID) && i + 1 < Settings.trucksOwned.length) {

                            Settings.trucksOwned[i + 1] = true;
                            SharedPreferences settings = activity.getSharedPreferences(Settings.PREFS_NAME, 0);
                            SharedPreferences.Editor editor = settings.edit();

                            editor.putBoolean("SAVE_TRUCKS_OWNED" + (i + 1), true);

                            editor.commit();
                        } else if (productId.equals(GetJarConstants.products[i].ID)) {
                            Settings.packsUnlocked[(i - Settings.trucksOwned.length) + 2] = true;

                            SharedPreferences settings = activity.getSharedPreferences(Settings.PREFS_NAME, 0);
                            SharedPreferences.Editor editor = settings.edit();

                            for (int j = 0; j < 5; j++) {

                                editor.putBoolean("SAVE_PACKS_UNLOCKED" + j, Settings.packsUnlocked[j]);
                            }

                            editor.commit();

                        }

                    }

                } catch (Exception exception) {

                    exception.printStackTrace();
                }

            }

        });

    }

    /**
     * Deletes the cache after launching so the same product is not relaunched on the next
     * connection or earn notification; does nothing when no product is cached or it fails to
     * decode.
     */
    private void resumePendingPurchase() {

        ProductManager.MyProduct savedProduct = ProductManager.getSavedProduct(activity);

        if (savedProduct != null) {
            Intent purchaseIntent = getjarClient.getPurchaseIntent(savedProduct.getID(), savedProduct.getName(),
                    savedProduct.getDesc(), savedProduct.getAmount());
            activity.startActivityForResult(purchaseIntent, REQUEST_PURCHASE);

            /* Delete saved product now that we are using it */
            ProductManager.deleteSavedProduct(activity.getApplicationContext());
        }
    }

    /**
     * Adds one to the counter under isa in PURCHASESGETJAR, starting from 0 when absent.
     */
    private void saveInApp(String isa) {

        SharedPreferences share = activity.getSharedPreferences("PURCHASESGETJAR", Context.MODE_PRIVATE);
        int current = share.getInt(isa, 0);

        SharedPreferences.Editor edit = share.edit();
        edit.putInt(isa, current + 1);
        edit.commit();
    }

    /**
     * Reads the counter saveInApp keeps; 0 for a key never stored.
     */
    @Override
    public int getAmountPurchased(String isa) {
        SharedPreferences share = activity.getSharedPreferences("PURCHASESGETJAR", Context.MODE_PRIVATE);
        int current = share.getInt(isa, 0);

        return current;

    }

    /**
     * Preferences file holding the per-product licence flags used by ProductManager.
     */
    public static final String SHARED_PREFS = "getjarsharedprefsname";

    private GetJarCallback callback;
    @Override
    public void setCallback(GetJarCallback callback) {
        this.callback = callback;
    }
}
