/*
 * Hosts a libGDX game inside an Android activity and layers a banner, positioned image adverts,
 * full-screen adverts, a splash preloader and dialogs over the game view. onCreate builds a
 * RelativeLayout whose children stack in order: the game view, the preloader, then holders for
 * dynamic, banner and full-screen adverts, so each later one draws above the earlier ones. Public
 * methods that change views only fill a Message and post it to a Handler, whose handleMessage
 * makes the change on the main thread, so the game thread can call them. Advert descriptions come
 * from a background task that reads a local store and, at most once a day, an XML feed; they end
 * up in the shared ads list, which the posting methods and the handlers both scan by slot id. The
 * open count, rating, advert opt-in and promo timing are kept in SharedPreferences.
 */
package com.sytera.activities;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;

import com.sytera.R;
import com.sytera.androidinterface.DialogMethods;
import com.sytera.games.MoreGameActivity;
import com.sytera.games.MoreGames;
import com.sytera.libgdxparts.AndroidActivityBase;
import com.sytera.libgdxparts.Game;
import com.sytera.sound.SoundPlayer;
import com.sytera.webaccess.AVDynamicAdvertManager;
import com.sytera.webaccess.BigAd;
import com.sytera.webaccess.DynamicAdData;
import com.sytera.webaccess.PromoView;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.backends.android.AndroidApplication;
import com.badlogic.gdx.backends.android.AndroidApplicationConfiguration;
import com.badlogic.gdx.files.FileHandle;
import com.google.ads.AdRequest;
import com.google.ads.AdSize;
import com.google.ads.AdView;

import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

/**
 * Subclasses supply the game, sound player, advert key, feed address and sensor choices through
 * the abstract methods. getSound, makeInApp, getGame, usesAccelerometer, usesCompas and
 * getAdWhirlKey are called from onCreate, and getDynamicLink is called from the background advert
 * load.
 */
@SuppressLint("HandlerLeak")
public abstract class GdxActivity extends AndroidApplication implements AndroidActivityBase {
    /**
     * Created by getGame in onCreate and passed to initializeForView; onPause pauses it.
     */
    protected Game game;
    /**
     * View returned by initializeForView; it is the first and therefore bottom child of layout.
     */
    protected View gameView;
    /**
     * layout is the root content view; dynamicAdHolder is a full-size overlay that receives
     * dynamic image adverts and promo views.
     */
    protected RelativeLayout layout, dynamicAdHolder;
    /**
     * Preloader overlay holding the splash and title; the show and remove preloader handlers
     * attach and detach it, guarded by showingPreLoader.
     */
    protected RelativeLayout back;
    private SoundPlayer soundPlayer;

    /**
     * Topmost overlay, centered, that holds BigAd views; removeBigAdHandler clears it.
     */
    protected LinearLayout bigAdHolder;

    /**
     * Callbacks for the most recently requested dialog. The dialog buttons read this field when
     * clicked, not when the dialog is built, so a second showDialog before a click redirects the
     * first dialog's buttons as well.
     */
    private DialogMethods currentDialog;

    /**
     * Filled by showRateQuestion with the stored count before it writes the incremented value, so
     * it holds the number of earlier calls; it stays 0 until showRateQuestion first runs.
     */
    private int opens = 0;
    /**
     * In-memory count of showLevelCompleteAdvert calls since this activity instance was created;
     * it is not persisted.
     */
    private int levelsCompleted = 0;

    /**
     * True while back is attached to layout. createPreLoader and the two preloader handlers set
     * it, so a repeated show or remove request does nothing instead of adding the same view twice.
     */
    protected boolean showingPreLoader = false;
    /**
     * Makes showPromoAd decline its first call in each activity instance.
     */
    private boolean skippedOnce = false;
    /**
     * Handlers made with the no-argument constructor bind to the thread that constructs the
     * activity, the main thread, so every handleMessage below runs where views may be touched.
     * This one builds a non-cancelable two-button dialog from the title and body in the message
     * bundle.
     */
    private final Handler dialogHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {

            String title = msg.getData().getString("title");
            String body = msg.getData().getString("body");
            AlertDialog.Builder builder = new AlertDialog.Builder(GdxActivity.this);
            builder.setTitle(title);
            builder.setMessage(body)
                    .setCancelable(false)
                    .setNegativeButton("Ok", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            // The button labelled Ok is registered as the negative button and
                            // calls yes(); the one labelled Cancel, registered as positive, calls
                            // no().
                            currentDialog.yes();
                            dialog.cancel();
                        }
                    })
                    .setPositiveButton("Cancel", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            currentDialog.no();
                            dialog.cancel();
                        }
                    });
            AlertDialog alert = builder.create();
            alert.show();

        }
    };
    /**
     * Moves the rating dialog onto the main thread; showRateQuestion posts here only on qualifying
     * calls.
     */
    private final Handler rateHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {

            String title = msg.getData().getString("title");
            String packageString = msg.getData().getString("packageString");
            makeRate(title, packageString);

        }
    };
    /**
     * Removes the preloader only if it is attached; the flag is cleared first, so a second remove
     * request does nothing.
     */
    private final Handler removePreloaderHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {

            if (showingPreLoader) {
                showingPreLoader = false;
                layout.removeView(back);
            }

        }
    };
    /**
     * Re-attaches the preloader if it is absent. addView appends it as the last child, so a
     * re-shown preloader draws above the advert holders, unlike its first placement in
     * createPreLoader.
     */
    private final Handler showPreLoaderHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {

            if (!showingPreLoader) {
                showingPreLoader = true;
                layout.addView(back);
            }

        }
    };
    /**
     * Full-size overlay holding the banner; its gravity, set by moveAd, positions the banner.
     */
    protected RelativeLayout customAdHolder;
    /**
     * Banner created in onCreate only when canShowAdverts is true, otherwise null; it is loaded
     * there but attached to customAdHolder only by showAdvert.
     */
    protected AdView adWhirlAd;
    /**
     * verti and horiz are the gravity parts set by the move methods and OR-ed together by moveAd;
     * both start at 0, so until a move call the holder gets gravity 0.
     */
    private int verti;
    private int horiz;
    /**
     * Adverts read from the store. It stays null until the background load assigns it, which is
     * why the show and promo request methods check for null before posting.
     */
    protected ArrayList<DynamicAdData> ads;
    /**
     * Persistent advert store created in the background load; feed entries are added to it, and
     * ads is reread from it afterwards.
     */
    private AVDynamicAdvertManager adDatabase;

    /**
     * With a banner, returns its pixel height divided by the height ratio, e.g. 75 px on a
     * 720-pixel-tall screen (ratio 1.5) gives 50; a height of 0, as before layout, becomes 80.
     * Without a banner it returns 75 times the ratio, so 112 on that screen after truncation.
     */
    public int getAdvertHeight() {
        int i;
        if (adWhirlAd != null) {
            float ratio = getHeightRatio();
            i = (int) (adWhirlAd.getHeight() / ratio);

            if (i == 0)
                i = 80;
        } else {
            float ratio = getHeightRatio();
            i = (int) (75 * ratio);
        }

        return i;
    }

    /**
     * Applies the combined verti and horiz gravity to the banner holder; each move method posts
     * here after updating its own part.
     */
    private final Handler moveAd = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            customAdHolder.setGravity(verti | horiz);
        }
    };

    /**
     * Detaches the banner from its holder; any exception is swallowed.
     */
    private final Handler hideAd = new Handler() {
        @Override
        public void handleMessage(Message msg) {

            try {
                System.out.println("PAUSE SOME ADWHIRL");
                customAdHolder.removeView(adWhirlAd);

                System.out.println("FINSIHED ADWHIRL PAUSE");
            } catch (Exception e) {
            }

        }
    };
    /**
     * Attaches the banner. Adding it while it is already attached throws, because a view can have
     * only one parent, and a null banner also throws; the catch absorbs both.
     */
    private final Handler showAd = new Handler() {
        @Override
        public void handleMessage(Message msg) {

            try {
                customAdHolder.addView(adWhirlAd);
            } catch (Exception e) {
            }

        }
    };
    /**
     * Builds a BigAd for the named advert from the shared list, sized with the height ratio, and
     * adds it to the centered holder. If building or adding fails, the static showingPromo flag is
     * reset to false.
     */
    private final Handler showFullAd = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            try {
                String name = msg.getData().getString("name");
                try {
                    BigAd b = new BigAd(getApplicationContext(), bigAdHolder, getHeightRatio(), ads, name);
                    bigAdHolder.addView(b);
                } catch (Exception e) {
                    showingPromo = false;
                }
            } catch (Exception e) {

            }

        }
    };
    /**
     * Static, so every instance of the class shares it. While it is true, clicks on dynamic image
     * adverts are ignored, and showingPromo() reports it to the game.
     */
    public static boolean showingPromo = false;
    /**
     * Shows a PromoView for the first ad whose slot id matches and which is active, then stops.
     * The ImageView is built once per ad and cached in ad.img, sized to the bitmap times the
     * height ratio; if sizing fails, for example on a null bitmap, the view keeps its default
     * params. The PromoView gets the screen size, the requested position, the ratio and the
     * dynamic holder.
     */
    private final Handler showPromoHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            String slotid = msg.getData().getString("slotid");
            float xPos = msg.getData().getFloat("xPos");
            float yPos = msg.getData().getFloat("yPos");

            // No null check on ads here; showPromoAd posts only after checking that ads is
            // non-null.
            for (int i = 0; i < ads.size(); i++) {
                DynamicAdData ad = ads.get(i);

                if (ads.get(i).slotid.equals(slotid)) {
                    if (ads.get(i).getActive()) {
                        DisplayMetrics displaymetrics = new DisplayMetrics();
                        getWindowManager().getDefaultDisplay().getMetrics(
                                displaymetrics);

                        final int wt = displaymetrics.widthPixels;
                        final int ht = displaymetrics.heightPixels;
                        final float heightRatio = getHeightRatio();


                        if (ad.img == null) {
                            ImageView img = new ImageView(getApplicationContext());
                            img.setImageBitmap(ads.get(i).bm);
                            try {
                                LayoutParams params = new LayoutParams((int) (ads.get(i).bm.getWidth() * heightRatio), (int) (ads.get(i).bm.getHeight() * heightRatio));
                                img.setLayoutParams(params);

                            } catch (Exception e) {
                            }

                            ad.img = img;
                        }
                        PromoView promo = new PromoView(wt, ht, xPos, yPos, getApplicationContext(), ad, heightRatio, getApplicationContext(), dynamicAdHolder);

                        dynamicAdHolder.addView(promo);

                        break;
                    }
                }
            }
        }
    };
    /**
     * Shows the first matching active ad as a clickable ImageView in the dynamic holder. The
     * position comes from the message when both xPos and yPos are present, otherwise from the ad's
     * own x and y read from the feed.
     */
    private final Handler showAdHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            String slotid = msg.getData().getString("slotid");

            for (int i = 0; i < ads.size(); i++) {
                DynamicAdData ad = ads.get(i);
                if (ads.get(i).slotid.equals(slotid)) {
                    if (ads.get(i).getActive()) {
                        DisplayMetrics displaymetrics = new DisplayMetrics();
                        getWindowManager().getDefaultDisplay().getMetrics(
                                displaymetrics);

                        final int ht = displaymetrics.heightPixels;
                        final int wt = displaymetrics.widthPixels;
                        final float heightRatio = getHeightRatio();

                        // Captures the list index for the click listener, which rereads ads at
                        // click time and so depends on that index still pointing at this ad.
                        final int pos = i;
                        ImageView img = new ImageView(getApplicationContext());
                        img.setImageBitmap(ads.get(i).bm);
                        try {


                            if (msg.getData().containsKey("xPos") && msg.getData().containsKey("yPos")) {

                                final float xPos = msg.getData().getFloat("xPos");
                                final float yPos = msg.getData().getFloat("yPos");
                                LayoutParams params = new LayoutParams((int) (ads.get(i).bm.getWidth() * heightRatio), (int) (ads.get(i).bm.getHeight() * heightRatio));
                                // Position is a fraction of the free space: the left margin is
                                // (screen width − scaled bitmap width) × xPos, so 0 aligns the
                                // left edge and 1 the right edge. Width 800, a 100 px bitmap,
                                // ratio 1.0 and xPos 0.5 give 350.
                                params.leftMargin = (int) ((wt - (ad.bm.getWidth() * heightRatio)) * xPos);
                                params.topMargin = (int) ((ht - (ad.bm.getHeight() * heightRatio)) * yPos);
                                img.setLayoutParams(params);

                            } else {
                                LayoutParams params = new LayoutParams((int) (ads.get(i).bm.getWidth() * heightRatio), (int) (ads.get(i).bm.getHeight() * heightRatio));
                                params.leftMargin = (int) ((wt - (ad.bm.getWidth() * heightRatio)) * ad.x);
                                params.topMargin = (int) ((ht - (ad.bm.getHeight() * heightRatio)) * ad.y);
                                img.setLayoutParams(params);
                            }
                        } catch (Exception e) {
                        }

                        img.setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (!showingPromo) {
                                    if (ads.get(pos).adurl.startsWith("http://")) {
                                        Intent myIntent = new Intent(
                                                Intent.ACTION_VIEW,
                                                Uri.parse(ads.get(pos).adurl));
                                        startActivity(myIntent);
                                    } else {
                                        Log.v("GdxActivity", "opening " + ads.get(pos).adurl);
                                        Intent myIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + ads.get(pos).adurl));
                                        startActivity(myIntent);
                                    }
                                }
                            }

                        });


                        // Each show request creates a new ImageView and replaces the cached one,
                        // so removeDynamicAdHandler can reach only the most recent image of a
                        // slot.
                        ads.get(i).img = img;

                        if (img.getParent() == null) {
                            dynamicAdHolder.addView(img);
                        }

                        break;
                    }
                }
            }
        }
    };

    /**
     * Removes the image of every ad with the given slot id, but only when the dynamic holder is
     * its parent. An ad that was never shown has a null img; the resulting exception is caught per
     * item, so later entries are still checked.
     */
    private final Handler removeDynamicAdHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            String slotid = msg.getData().getString("slotid");
            for (int i = 0; i < ads.size(); i++) {
                try {
                    if (ads.get(i).slotid.equals(slotid)) {
                        if (ads.get(i).img.getParent() == dynamicAdHolder) {
                            dynamicAdHolder.removeView(ads.get(i).img);
                        }
                    }
                } catch (Exception e) {
                }
            }
        }
    };

    /**
     * Clears every view from the full-screen advert holder.
     */
    private final Handler removeBigAdHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {

            try {
                bigAdHolder.removeAllViews();
            } catch (Exception e) {
            }

        }
    };
    /**
     * Shows a one-button alert through makeAlert on the main thread.
     */
    private final Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {

            String title = msg.getData().getString("title");
            String message = msg.getData().getString("message");
            makeAlert(title, message);
        }
    };

    /**
     * Activity.runOnUiThread runs the task at once when already on the main thread and posts it
     * otherwise.
     */
    @Override
    public void runOnUi(Runnable run) {
        runOnUiThread(run);
    }

    /**
     * Opens the market app with a publisher search; startActivity throws ActivityNotFoundException
     * if no installed app handles market URIs.
     */
    @Override
    public void openMarketToOurGames() {
        Intent myIntent = new Intent(Intent.ACTION_VIEW,
                Uri.parse("market://search?q=pub:Example Studio"));
        startActivity(myIntent);
    }

    /**
     * ACTION_VIEW lets the system choose the app for the link's scheme.
     */
    @Override
    public void openLink(String link) {
        Intent myIntent = new Intent(Intent.ACTION_VIEW,
                Uri.parse(link));
        startActivity(myIntent);
    }

    /**
     * Screen height divided by 480, the scale applied to advert and title sizes; a 720-pixel-tall
     * display gives 1.5.
     */
    public float getHeightRatio() {
        Display display = getWindowManager().getDefaultDisplay();

        int height = display.getHeight();

        return height / (float) 480;
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    /**
     * Counts calls in the AVAds preferences. When the stored count before this call is 3 or 9,
     * i.e. on the fourth and tenth calls, and the user has not rated, it posts the rating dialog.
     * The incremented count is committed before the check, so every call advances it even when
     * nothing is shown.
     */
    @Override
    public void showRateQuestion(String title, String packageString) {
        SharedPreferences settings = getSharedPreferences("AVAds", Context.MODE_PRIVATE);
        opens = settings.getInt("times opened", 0);
        boolean rated = settings.getBoolean("rated", false);

        SharedPreferences.Editor editor = settings.edit();
        editor.putInt("times opened", opens + 1);
        editor.commit();

        if ((opens == 3 || opens == 9) && !rated) {
            Message m = rateHandler.obtainMessage();
            Bundle bundle = new Bundle();
            bundle.putString("title", title);
            bundle.putString("packageString", packageString);
            m.setData(bundle);
            rateHandler.sendMessage(m);
        }
    }

    /**
     * Returns the count read by the latest showRateQuestion, not the stored value, so it is 0
     * until that method runs.
     */
    @Override
    public int getNumberOfOpens() {
        return opens;
    }

    /**
     * The callbacks are stored before posting, so the buttons find them in currentDialog when the
     * dialog is clicked.
     */
    @Override
    public void showDialog(String title, String body, DialogMethods methods) {
        Message m = dialogHandler.obtainMessage();
        Bundle bundle = new Bundle();
        bundle.putString("title", title);
        bundle.putString("body", body);

        currentDialog = methods;

        m.setData(bundle);
        dialogHandler.sendMessage(m);
    }

    /**
     * Builds the rating dialog. Ok opens the market page for packageString and persists rated,
     * which stops further prompts; Cancel only dismisses, so the tenth call can ask again.
     * Exceptions from show are swallowed.
     */
    protected void makeRate(String title, final String packageString) {
        final SharedPreferences settings = getSharedPreferences("AVAds", Context.MODE_PRIVATE);

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Rate me in market");
        builder.setMessage(
                "Hello users, If you like " + title + ", please rate us. Your sustained support is the source of our improvement.")
                .setCancelable(false)
                .setNegativeButton("Ok", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        Intent myIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageString));
                        startActivity(myIntent);

                        SharedPreferences.Editor editor = settings.edit();
                        editor.putBoolean("rated", true);
                        editor.commit();
                    }
                })
                .setPositiveButton("Cancel", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                });
        AlertDialog alert = builder.create();
        try {
            alert.show();
        } catch (Exception e) {
        }

    }

    /**
     * Releases the banner if one was created.
     */
    public void onDestroy() {
        super.onDestroy();
        if (adWhirlAd != null) {
            adWhirlAd.destroy();
        }
    }

    /**
     * Persists the advert opt-in flag. onCreate reads it through canShowAdverts, so a change
     * affects whether a banner is created the next time the activity is created.
     */
    @Override
    public void setShouldShowAdverts(boolean b) {
        SharedPreferences settings = getSharedPreferences("AVAds", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putBoolean("showAds", b);
        editor.commit();
    }

    /**
     * Returns true when no value is stored, so adverts are on by default.
     */
    @Override
    public boolean canShowAdverts() {
        SharedPreferences settings = getSharedPreferences("AVAds", Context.MODE_PRIVATE);
        return settings.getBoolean("showAds", true);
    }

    /**
     * Order matters here. makeInApp and getSound run before the game is built, and the screen size
     * goes to Game before getGame. The advert load starts in the background before the view
     * exists. createPreLoader runs after the game view is added, so its overlays draw above it.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        WindowManager.LayoutParams attrs = getWindow().getAttributes();
        attrs.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
        getWindow().setAttributes(attrs);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);

        layout = new RelativeLayout(this);

        makeInApp();

        soundPlayer = getSound();

        Display display = getWindowManager().getDefaultDisplay();
        int ht = display.getHeight();
        int wt = display.getWidth();

        // Swaps so that wt is the longer side; a reported 480×800 becomes 800 wide and 480 high,
        // matching the forced landscape orientation.
        if (ht > wt) {
            int temp = ht;
            ht = wt;
            wt = temp;
        }

        Game.setScreenSize(wt,ht);

        game = getGame(soundPlayer);

        processDynamicAds();

        AndroidApplicationConfiguration config = new AndroidApplicationConfiguration();
        config.numSamples = 5;

        config.useAccelerometer = usesAccelerometer();
        config.useCompass = usesCompas();

        gameView = initializeForView(game, config);
        layout.addView(gameView);
        setContentView(layout);
        createPreLoader();

        // The banner is created and starts loading here but stays detached until showAdvert.
        if (canShowAdverts()) {
            adWhirlAd = new AdView(this, AdSize.BANNER, getAdWhirlKey());

            adWhirlAd.loadAd(new AdRequest());
        }
    }

    /**
     * Pauses the game and stops background music; soundPlayer comes from getSound in onCreate and
     * is used without a null check.
     */
    @Override
    protected void onPause() {
        super.onPause();
        if (game != null) {
            game.pause();
        }
        soundPlayer.endBGM();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Passed to AdView as the ad unit id when the banner is created.
     */
    protected abstract String getAdWhirlKey();

    protected abstract boolean useGL2();

    protected abstract SoundPlayer getSound();

    protected abstract void makeInApp();

    protected abstract Game getGame(SoundPlayer sound);

    protected abstract boolean usesCompas();

    protected abstract boolean usesAccelerometer();

    public abstract boolean isLandscape();

    /**
     * Address of the XML advert feed fetched by loadTheDynamicAdverts.
     */
    protected abstract String getDynamicLink();

    /**
     * Adds the preloader and three advert overlays to layout in this order, so bigAdHolder is
     * topmost. back holds a center-cropped splash and a horizontal row whose weighted filler
     * pushes the title image to the right.
     */
    protected void createPreLoader() {
        back = new RelativeLayout(getApplicationContext());
        layout.addView(back);

        showingPreLoader = true;
        ImageView splash = new ImageView(getApplicationContext());
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        splash.setLayoutParams(params);
        splash.setImageResource(R.drawable.splash);
        splash.setScaleType(ScaleType.CENTER_CROP);

        back.addView(splash);

        LinearLayout l = new LinearLayout(getApplicationContext());
        LinearLayout.LayoutParams matchParams = new LinearLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        l.setLayoutParams(matchParams);

        // matchParams is one object shared by l and fill, so the weight set here applies to both.
        LinearLayout fill = new LinearLayout(getApplicationContext());
        matchParams.weight = 1.0f;
        fill.setLayoutParams(matchParams);
        l.addView(fill);

        LinearLayout hold = new LinearLayout(getApplicationContext());
        hold.setLayoutParams(matchParams);
        hold.setGravity(Gravity.RIGHT);
        l.addView(hold);

        // hold gets its own params, replacing the shared ones, with a right margin of 20 scaled by
        // the ratio, e.g. 30 px at ratio 1.5.
        LinearLayout.LayoutParams holdParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        holdParams.rightMargin = (int) (20 * getHeightRatio());
        hold.setLayoutParams(holdParams);

        LinearLayout titleColumn = new LinearLayout(getApplicationContext());
        LinearLayout.LayoutParams titleColumnParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        // This bottom margin is in raw pixels and is not scaled.
        titleColumnParams.bottomMargin = 15;
        titleColumn.setLayoutParams(titleColumnParams);
        titleColumn.setOrientation(LinearLayout.VERTICAL);
        titleColumn.setGravity(Gravity.CENTER_VERTICAL);

        ImageView title = new ImageView(getApplicationContext());
        title.setImageResource(R.drawable.title);
        // The title is 271 by 71 scaled by the ratio; at 1.5 that is 406 by 106 px after
        // truncation.
        LinearLayout.LayoutParams titleParams = new LinearLayout.LayoutParams((int) (271 * getHeightRatio()), (int) (71 * getHeightRatio()));
        titleParams.bottomMargin = (int) (5 * getHeightRatio());
        title.setLayoutParams(titleParams);

        titleColumn.addView(title);

        hold.addView(titleColumn);

        back.addView(l);

        dynamicAdHolder = new RelativeLayout(getApplicationContext());
        LayoutParams dynamicParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        dynamicAdHolder.setLayoutParams(dynamicParams);
        layout.addView(dynamicAdHolder);

        customAdHolder = new RelativeLayout(getApplicationContext());
        LayoutParams customParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        customAdHolder.setLayoutParams(customParams);
        layout.addView(customAdHolder);

        bigAdHolder = new LinearLayout(getApplicationContext());
        LinearLayout.LayoutParams bigAdParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        bigAdHolder.setLayoutParams(bigAdParams);
        bigAdHolder.setGravity(Gravity.CENTER);
        layout.addView(bigAdHolder);
    }

    /**
     * The view change happens in the handler, so the game thread can call this directly.
     */
    public void removePreloader() {
        Message m = removePreloaderHandler.obtainMessage();
        removePreloaderHandler.sendMessage(m);
    }

    public void endGame() {
        finish();
    }

    @Override
    public void showPreLoader() {
        Message m = showPreLoaderHandler.obtainMessage();
        showPreLoaderHandler.sendMessage(m);
    }

    @Override
    public boolean showingPreloader() {
        return showingPreLoader;
    }

    /**
     * pos 0 gives left, 1 gives center, and any other value right; only the horizontal part
     * changes, then moveAd reapplies both parts.
     */
    public void moveAdvertHorizontally(int pos) {
        if (pos == 0)
            horiz = Gravity.LEFT;
        else if (pos == 1)
            horiz = Gravity.CENTER_HORIZONTAL;
        else
            horiz = Gravity.RIGHT;

        Message m = moveAd.obtainMessage();
        moveAd.sendMessage(m);

    }

    /**
     * pos 0 gives top, 1 gives center, and any other value bottom; the horizontal part set earlier
     * is kept.
     */
    public void moveAdvertVertically(int pos) {
        if (pos == 0)
            verti = Gravity.TOP;
        else if (pos == 1)
            verti = Gravity.CENTER_VERTICAL;
        else
            verti = Gravity.BOTTOM;

        Message m = moveAd.obtainMessage();
        moveAd.sendMessage(m);
    }

    /**
     * Writes to external storage, replacing any existing content because append is false.
     */
    @Override
    public void saveToFile(String file, String contents) {
        Gdx.files.external(file).writeString(contents, false);
    }

    /**
     * Reads the whole external file as one string; libGDX throws a GdxRuntimeException if it
     * cannot be read.
     */
    @Override
    public String getFile(String file) {
        FileHandle handle = Gdx.files.external(file);
        return handle.readString();
    }

    /**
     * Opens MoreGameActivity within this app.
     */
    public void showMoreGames() {
        Intent myIntent = new Intent(getApplicationContext(), MoreGameActivity.class);
        startActivity(myIntent);
    }

    /**
     * Posts to showAd, which attaches the banner on the main thread.
     */
    @Override
    public void showAdvert() {
        Message m = showAd.obtainMessage();
        showAd.sendMessage(m);
    }

    /**
     * Posts to hideAd, which detaches the banner on the main thread.
     */
    @Override
    public void hideAdvert() {
        Message m = hideAd.obtainMessage();
        hideAd.sendMessage(m);
    }


    @Override
    public void showFullScreenAdvert(String name) {
        Message msg = showFullAd.obtainMessage();
        // Message.getData creates an empty bundle when none is set, so the name can be put
        // straight into it.
        msg.getData().putString("name", name);
        showFullAd.sendMessage(msg);
    }

    /**
     * Increments the level count and posts a full-screen advert on every call when showTime[0] is
     * -1, otherwise when the new count equals an entry. With showTime {3, 6}, the third and sixth
     * calls show one, and a value listed twice posts two. showTime must have at least one element,
     * since index 0 is read.
     */
    @Override
    public void showLevelCompleteAdvert(String name, int[] showTime) {
        levelsCompleted++;
        if (showTime[0] == -1) {
            Message msg = showFullAd.obtainMessage();
            msg.getData().putString("name", name);
            showFullAd.sendMessage(msg);
        } else
            for (int i = 0; i < showTime.length; i++) {
                if (levelsCompleted == showTime[i]) {
                    Message msg = showFullAd.obtainMessage();
                    msg.getData().putString("name", name);
                    showFullAd.sendMessage(msg);
                }
            }
    }

    /**
     * True only when an active network exists and reports itself connected.
     */
    @Override
    public boolean isOnline() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo ni = cm.getActiveNetworkInfo();
        if (ni != null && ni.isConnected()) {
            return true;
        }
        return false;
    }

    /**
     * Runs loadTheDynamicAdverts off the main thread because it does network and storage work.
     * onPostExecute does nothing, so the handlers learn of new adverts only through the shared ads
     * list.
     */
    private class GetAds extends AsyncTask<Object, Object, Object> {

        public GetAds() {

        }

        @Override
        protected Object doInBackground(Object... params) {
            loadTheDynamicAdverts();
            return null;
        }

        @Override
        protected void onPostExecute(Object result) {


        }
    }

    /**
     * Starts the background load; it returns at once, and ads stays null until the task assigns
     * it.
     */
    protected void processDynamicAds() {

        GetAds load = new GetAds();
        load.execute();
    }

    /**
     * Reads stored adverts, refreshes them from the feed when the last update is over a day old,
     * then forces every image to load. The update time is written before the fetch, so a failed
     * fetch also waits a day. With no stored time the default 0 always triggers a fetch.
     */
    private void loadTheDynamicAdverts() {
        System.out.println("AD START");
        boolean hd = false;



        adDatabase = new AVDynamicAdvertManager(this);
        ads = adDatabase.getAds();
        SharedPreferences settings = getSharedPreferences("AVAds2", Context.MODE_PRIVATE);

        long lastUpdate = settings.getLong("last update", 0);
        long time = System.currentTimeMillis();
        // refresh the advert list at most once a day
        long updateTime = 1000 * 60 * 60 * 24;

        if (lastUpdate + updateTime < time) {
            SharedPreferences.Editor editor = settings.edit();
            editor.putLong("last update", time);
            editor.commit();

            try {

                final URL url = new URL(getDynamicLink());
                DocumentBuilder db;

                db = DocumentBuilderFactory.newInstance().newDocumentBuilder();

                // The stream is closed in the finally block whether parsing succeeds or throws.
                final InputStream feed = url.openStream();
                final Document doc;
                try {
                    doc = db.parse(new InputSource(feed));
                } finally {
                    feed.close();
                }
                doc.getDocumentElement().normalize();

                NodeList nodeList = doc.getElementsByTagName("ad");

                // Each ad element needs all eight attributes. A missing one gives a
                // NullPointerException and a bad number a NumberFormatException; either ends the
                // loop in the catch, and the entries already added stay in the store.
                for (int i = 0; i < nodeList.getLength(); i++) {
                    NamedNodeMap atts = nodeList.item(i).getAttributes();

                    int updatetime = Integer.parseInt(atts.getNamedItem("updatetime").getTextContent());

                    String slotid = atts.getNamedItem("slotid").getTextContent();

                    String adurl = atts.getNamedItem("adurl").getTextContent();

                    String imgurl = atts.getNamedItem("imgurl").getTextContent();

                    // hd is true only for the exact text "true", and active only for "1".
                    hd = (atts.getNamedItem("hd").getTextContent().equals("true"));

                    float x = Float.parseFloat(atts.getNamedItem("x").getTextContent());

                    float y = Float.parseFloat(atts.getNamedItem("y").getTextContent());

                    boolean active = atts.getNamedItem("active").getTextContent().equals("1");

                    DynamicAdData ad = new DynamicAdData(this);
                    ad.updatetime = updatetime;
                    ad.slotid = slotid;
                    ad.adurl = adurl;
                    ad.imgurl = imgurl;
                    ad.hd = hd;
                    ad.x = x;
                    ad.y = y;
                    ad.setActive(active);


                    adDatabase.addAd(ad);
                }
            } catch (Exception e) {
                System.out.println("AD FAILED ");
                e.printStackTrace();
            }

            // Reread after adding, so ads reflects the whole store, including entries kept from
            // before this fetch.
            ads = adDatabase.getAds();

        }

        // Runs whether or not a fetch happened. Loading fills bm for ads whose images load, and
        // showAd and showPromoAd report success only for those.
        for (int i = 0; i < ads.size(); i++) {
            System.out.println("AD SUCCESS");
            Log.v("GdxActivity", "loading dynamic ad image");
            ads.get(i).forceLoadImage();
        }
    }

    /**
     * True when any ad's slot id equals adLink. An exception while scanning, such as from a null
     * list or a null slot id, ends the scan and returns false.
     */
    public boolean dynamicAdExists(String adLink) {
        try {
            for (int i = 0; i < ads.size(); i++) {
                if (ads.get(i).slotid.equals(adLink)) {
                    return true;
                }
            }
        } catch (Exception e) {

        }

        return false;
    }

    /**
     * Returns nothing; the boolean from showAd is dropped.
     */
    public void showDynamicAd(String ad) {
        showAd(ad);
    }

    /**
     * Returns nothing; the boolean from the positioned showAd is dropped.
     */
    public void showDynamicAd(String ad, float xPos, float yPos) {
        showAd(ad, xPos, yPos);
    }

    /**
     * Delegates to removeAd, which posts only after ads has loaded.
     */
    public void removeDynamicAd(String ad) {
        removeAd(ad);
    }

    /**
     * Delegates to removeBigAd, which posts only once the holder exists.
     */
    public void removeBigAdvert() {
        removeBigAd();
    }

    /**
     * After the first call, allows at most one promo per PROMO_TIME milliseconds, default one
     * hour, measured from the stored LAST_PROMO. The slot must match an ad with a loaded bitmap
     * that is active. With no stored values, a call at time t succeeds and the next succeeds only
     * after t + 3600000. Returns true only when it posted.
     */
    public boolean showPromoAd(String slotid, float xPos, float yPos) {

        // the first promo request is always skipped
        if (!skippedOnce) {
            skippedOnce = true;
            return false;
        } else {

            SharedPreferences settings = getSharedPreferences("AVAds", Context.MODE_PRIVATE);

            long time = System.currentTimeMillis();

            long updateTime = settings.getLong("PROMO_TIME", 1000 * 60 * 60);

            Log.v("AVBASE", updateTime + "   PROMO_TIME");

            long lastUpdate = settings.getLong("LAST_PROMO", 0);

            if (ads != null) {

                if (time > lastUpdate + updateTime) {

                    boolean found = false;
                    for (int i = 0; i < ads.size(); i++) {
                        try {
                            if (ads.get(i).slotid.equals(slotid)) {
                                if (ads.get(i).bm != null) {
                                    if (ads.get(i).getActive()) {
                                        found = true;
                                        break;
                                    }
                                }
                            }
                        } catch (Exception e) {

                        }
                    }
                    if (found) {
                        // The time is stored before posting, so the interval restarts even if the
                        // handler later fails to show the promo.
                        SharedPreferences.Editor edit = settings.edit();
                        edit.putLong("LAST_PROMO", time);
                        edit.commit();

                        Message m = showPromoHandler.obtainMessage();
                        Bundle bundle = new Bundle();
                        bundle.putString("slotid", slotid);
                        bundle.putFloat("xPos", xPos);
                        bundle.putFloat("yPos", yPos);
                        m.setData(bundle);
                        showPromoHandler.sendMessage(m);

                        return true;

                    }
                }
            }

            return false;
        }
    }

    /**
     * Posts the show request whenever ads exists, then returns whether a matching ad has a loaded
     * bitmap. The handler also requires the ad to be active, so true does not guarantee the ad
     * appears.
     */
    protected boolean showAd(String slotid) {
        if (ads != null) {
            Message m = showAdHandler.obtainMessage();
            Bundle bundle = new Bundle();
            bundle.putString("slotid", slotid);

            m.setData(bundle);
            showAdHandler.sendMessage(m);

            for (int i = 0; i < ads.size(); i++) {
                try {
                    if (ads.get(i).slotid.equals(slotid)) {
                        if (ads.get(i).bm != null) {
                            return true;
                        }
                    }
                } catch (Exception e) {

                }
            }
        }

        return false;

    }

    /**
     * Same as the single-argument showAd, but the bundle carries a position that the handler uses
     * in place of the ad's own x and y.
     */
    protected boolean showAd(String slotid, float xPos, float yPos) {
        if (ads != null) {
            Message m = showAdHandler.obtainMessage();
            Bundle bundle = new Bundle();
            bundle.putString("slotid", slotid);
            bundle.putFloat("xPos", xPos);
            bundle.putFloat("yPos", yPos);
            m.setData(bundle);
            showAdHandler.sendMessage(m);

            for (int i = 0; i < ads.size(); i++) {
                try {
                    if (ads.get(i).slotid.equals(slotid)) {
                        if (ads.get(i).bm != null) {
                            return true;
                        }
                    }
                } catch (Exception e) {

                }
            }
        }

        return false;

    }

    /**
     * The message comes from removePreloaderHandler's obtainMessage, but sendMessage on
     * removeDynamicAdHandler makes that handler its target, so the dynamic-ad handler processes
     * it.
     */
    protected void removeAd(String slotid) {
        if (ads != null) {
            Message m = removePreloaderHandler.obtainMessage();
            Bundle bundle = new Bundle();
            bundle.putString("slotid", slotid);

            m.setData(bundle);
            removeDynamicAdHandler.sendMessage(m);
        }
    }

    /**
     * The null check skips posting before createPreLoader has built the holder.
     */
    protected void removeBigAd() {
        if (bigAdHolder != null) {
            Message m = removeBigAdHandler.obtainMessage();
            removeBigAdHandler.sendMessage(m);
        }
    }

    /**
     * Reports the static flag shared with the full-screen advert handler.
     */
    @Override
    public boolean showingPromo() {
        return showingPromo;
    }

    @Override
    public void showInterstitial() {

    }

    public void openAdvertLink(String slotid) {

        for (int i = 0; i < ads.size(); i++) {
            try {
                if (ads.get(i).slotid.equals(slotid)) {
                    if (ads.get(i).adurl != null) {
                        String link = ads.get(i).adurl;

                        if (link.startsWith("http://www.")) {


                            Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(link));
                            startActivity(browserIntent);
                        } else {
                            MoreGames.openStore(this, link);
                        }
                        return;
                    }
                }
            } catch (Exception e) {

            }
        }

        Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.games.example/android/moregames/applist/com.example.app"));
        startActivity(browserIntent);

    }

    /**
     * Posts to messageHandler, which shows the text in an alert whose only button closes it.
     */
    @Override
    public void showConfirmBox(String title, String message) {
        Message m = messageHandler.obtainMessage();
        Bundle bundle = new Bundle();
        bundle.putString("title", title);
        bundle.putString("message", message);

        m.setData(bundle);
        messageHandler.sendMessage(m);

    }

    /**
     * Builds a non-cancelable alert with one Ok button that only closes it; exceptions from show
     * are swallowed.
     */
    protected void makeAlert(String title, String message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(title);
        builder.setMessage(message)
                .setCancelable(false)
                .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                    }
                });
        AlertDialog alert = builder.create();
        try {
            alert.show();
        } catch (Exception e) {
        }
    }
}
