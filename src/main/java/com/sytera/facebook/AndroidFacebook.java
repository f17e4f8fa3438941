/*
 * Connects an Android activity to the Facebook SDK session for login, reading the user's name,
 * friend lists, scores, feed posts, app-request dialogs, and friend pictures that become game
 * sprites. One status callback is registered in onStart and removed in onStop. It runs the
 * optional handler on every session change and, once the session is open, pops and runs code
 * queued on onLogin, which is how sendToFriend resumes after asking for publish permission. Graph
 * requests run asynchronously, and most of their callbacks drop replies that arrive after the
 * active session has changed. Picture downloads run on their own threads and append paths to
 * filePaths, which addImage later turns into textures.
 */
package com.sytera.facebook;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Window;
import android.view.WindowManager;

import com.sytera.gdxutils.AVSprite;
import com.sytera.rage.Settings;
import com.sytera.texture.TextureManager;
import com.badlogic.gdx.graphics.Texture;
import com.facebook.FacebookException;
import com.facebook.FacebookOperationCanceledException;
import com.facebook.FacebookRequestError;
import com.facebook.HttpMethod;
import com.facebook.Request;
import com.facebook.RequestAsyncTask;
import com.facebook.Response;
import com.facebook.Session;
import com.facebook.SessionState;
import com.facebook.model.GraphObject;
import com.facebook.model.GraphUser;
import com.facebook.widget.WebDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Stack;

import org.json.JSONArray;
import org.json.JSONObject;

public class AndroidFacebook implements FacebookV3Interface {

    /**
     * Request code passed to startActivityForResult for the friend picker; onActivityResult hands
     * every result to the session whatever its code.
     */
    private static final int PICK_FRIENDS_ACTIVITY = 1;
    protected GraphUser user;
    /**
     * Publishing permission that postMessage and sendToFriend need before writing to the feed,
     * checked with isSubsetOf against the session's granted list.
     */
    private static final List<String> PERMISSIONS = Arrays
            .asList("publish_actions");
    private static final String PENDING_PUBLISH_KEY = "pendingPublishReauthorization";
    /**
     * Set by postMessage when it has to ask for publish permission; the message itself is not kept
     * for later.
     */
    private boolean pendingPublishReauthorization = false;

    /**
     * Holds this placeholder until getUserName stores the real first name.
     */
    private String userName = "NOOB";
    private final String TAG = "AndroidFacebook";
    /**
     * A single instance, so onStop removes the same object that onStart and login registered.
     */
    private final Session.StatusCallback statusCallback = new SessionStatusCallback();
    private final Activity activity;
    /**
     * Maps the key carried inside a send message to its completion callback, because a Bundle
     * cannot carry the callback itself; sendHandler removes the entry when it handles the message.
     */
    private final Map<Integer, FaceBookMessageCompletion> completers;
    /**
     * Every texture addImage loads is appended here; nothing in this class removes them.
     */
    private final ArrayList<Texture> facebookTextures;
    /**
     * Paths of friend pictures on external storage. Download threads in FacebookImageTexture
     * append to this list and addImage reads it, both while holding the list's own lock.
     */
    private final ArrayList<String> filePaths;
    private final int filesDone = 0;
    /**
     * Static, so every instance shares the last scoreboard that fetchScoreboardEntries built.
     */
    private static FacebookScore[] scores;
    /**
     * Code waiting for an open session. The status callback pops it last-in first-out, and only
     * once isLoggedIn is true.
     */
    private final Stack<LoginDelayedCode> onLogin;


    public AndroidFacebook(Activity activity) {
        this.activity = activity;
        completers = new HashMap<Integer, FaceBookMessageCompletion>();
        facebookTextures = new ArrayList<Texture>();
        filePaths = new ArrayList<String>();
        onLogin = new Stack<LoginDelayedCode>();
    }


    public void onStart() {
        // Any exception, such as the one from calling a method on a missing active session, is
        // swallowed, so this is a no-op before a session exists.
        try {
            Session.getActiveSession().addCallback(statusCallback);
        } catch (Exception e) {
        }
    }


    public void onStop() {
        try {
            Session.getActiveSession().removeCallback(statusCallback);
        } catch (Exception e) {
        }
    }


    /**
     * Must be called from the activity's own onActivityResult so that login and permission screens
     * can finish the session; failures are dropped.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        try {
            Session.getActiveSession().onActivityResult(activity, requestCode,
                    resultCode, data);
        } catch (Exception e) {
        }
    }


    @Override
    public void login() {
        // An already opened or closed session, or no session at all, takes the else branch.
        // openActiveSession with true may show the login UI.
        Session s = Session.getActiveSession();
        if (s != null && (!s.isOpened() && !s.isClosed())) {
            // The session has been initialized but not opened, so we should
            // open it
            s.openForRead(new Session.OpenRequest(activity).setPermissions(
                    Arrays.asList("basic_info")).setCallback(statusCallback));
        } else {
            // If we don't have a valid ActiveSession we open a new one
            Session.openActiveSession(activity, true, statusCallback);
        }
    }

    /**
     * Optional callback run on every session state change, before any queued login code.
     */
    private DelayedCode handler;


    @Override
    public void setHandler(DelayedCode cd) {
        this.handler = cd;
    }

    private class SessionStatusCallback implements Session.StatusCallback {


        /**
         * Runs on every state change, failures included. Queued code runs only while the session
         * is open, so after a failed login it stays on the stack for a later change.
         */
        @Override
        public void call(Session session, SessionState state, Exception exception) {
            if (handler != null) {
                handler.codeToRun();
            }
            if (isLoggedIn()) {
                while (!onLogin.isEmpty()) {
                    LoginDelayedCode code = onLogin.pop();
                    code.codeToRun();
                }
            }



        }
    }


    /**
     * Stores the current user's profile in user, then runs cd. On an error it only logs, and a
     * reply for a session that is no longer active is dropped; in both cases cd never runs.
     */
    @Override
    public void updateMyName(final DelayedCode cd) {
        final Session session = Session.getActiveSession();
        Request me = Request.newMeRequest(session,
                new Request.GraphUserCallback() {
                    @Override
                    public void onCompleted(final GraphUser user,
                            Response response) {

                        FacebookRequestError error = response.getError();
                        if (error != null) {
                            Log.e(TAG, error.toString());
                        } else if (session == Session.getActiveSession()) {

                            AndroidFacebook.this.user = user;
                            cd.codeToRun();
                        }
                    }
                });
        Request.executeBatchAsync(me);
    }


    /**
     * Uses the same me request as updateMyName but keeps only the first name and the id. It writes
     * the id to Settings.facebookID and passes the first name to cd.codeToRun(String).
     */
    @Override
    public void getUserName(final DelayedCode cd) {
        final Session session = Session.getActiveSession();
        Request mes = Request.newMeRequest(session,
                new Request.GraphUserCallback() {
                    @Override
                    public void onCompleted(GraphUser user, Response response) {

                        FacebookRequestError error = response.getError();
                        if (error != null) {
                            Log.e(TAG, error.toString());
                        } else if (session == Session.getActiveSession()) {
                            userName = user.getFirstName();
                            Settings.facebookID = user.getId();

                            cd.codeToRun(userName);
                        }
                    }
                });
        Request.executeBatchAsync(mes);

    }


    @Override
    public void showFriendPicker() {
        // The picker's result comes back through onActivityResult with PICK_FRIENDS_ACTIVITY as
        // its request code.
        Intent intent = new Intent(activity, PickFriendsActivity.class);
        PickFriendsActivity.populateParameters(intent, null, true, true);
        activity.startActivityForResult(intent, PICK_FRIENDS_ACTIVITY);
    }

    /**
     * A Handler built with no Looper argument uses the looper of the thread that creates this
     * object. The dialog is therefore built there, whichever thread calls sendChallenge.
     */
    private final Handler sendChallengeHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            Bundle params = new Bundle();
            params.putString("message", "I just smashed 1000 zombies! Can you beat it?");

            params.putString("title", "CRUSH SOME ZOMBIES!");



            showDialogWithoutNotificationBar("apprequests", params);
            // Set as soon as the dialog is shown, not when the request is actually sent.
            Settings.friendInvited = true;

        }
    };


    @Override
    public void sendChallenge() {
        Message m = sendChallengeHandler.obtainMessage();
        sendChallengeHandler.sendMessage(m);
    }

    /**
     * The open dialog with its action and params. All three are cleared when the dialog completes,
     * whether it succeeded, was cancelled or failed.
     */
    private WebDialog dialog;
    private String dialogAction;
    private Bundle dialogParams;


    /**
     * Sets the fullscreen flag on the dialog's window before show, so the dialog appears over the
     * status bar.
     */
    private void showDialogWithoutNotificationBar(String action, Bundle params) {
        dialog = new WebDialog.Builder(activity, Session.getActiveSession(),
                action, params).setOnCompleteListener(
                new WebDialog.OnCompleteListener() {

                    @Override
                    public void onComplete(Bundle values, FacebookException error) {
                        if (error != null) {
                            if (error instanceof FacebookOperationCanceledException) {
                            }
                        }
                        dialog = null;
                        dialogAction = null;
                        dialogParams = null;
                    }
                }).build();
        Window dialog_window = dialog.getWindow();
        dialog_window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        dialogAction = action;
        dialogParams = params;
        dialog.show();
    }


    @Override
    public AVSprite addImage(String id) {
        AVSprite tempImg = null;
        // Download threads append to filePaths under its lock.
        synchronized (filePaths) {
            for (int i = 0; i < filePaths.size(); i++) {
                if (filePaths.get(i).equals("/zombie_trucks/" + id + ".png")) {
                    facebookTextures.add(TextureManager.loadExternalTexture(filePaths.get(i)));
                    tempImg = new AVSprite(facebookTextures.get(facebookTextures.size() - 1));
                    tempImg.setPosition(0, 0);
                }
            }
        }
        return tempImg;
    }


    /**
     * Returns at once. The thread either finds the file already stored or downloads the large
     * profile picture, and the path appears in filePaths only after the thread finishes.
     */
    @Override
    public void getImage(final String id) {
        final FacebookImageTexture fbookText = new FacebookImageTexture(activity);
        fbookText.id = id;
        fbookText.imgurl = "https://graph.facebook.com/" + id + "/"
                + "picture?type=large";
        Thread thread = new Thread(new Runnable() {

            @Override
            public void run() {
                fbookText.forceLoadImage(filePaths);
            }
        });
        thread.start();
    }


    @Override
    public void getAllFriendImages(final DelayedCode cd) {

        // The friends request is built and sent from the UI thread.
        activity.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                final Session session = Session.getActiveSession();
                Bundle params = new Bundle();
                // Asks each friend for installed and name; the loop below reads id and name from
                // each entry.
                params.putString("fields", "installed,name");
                final Request getImages = new Request(session, "me/friends",
                        params, HttpMethod.GET, new Request.Callback() {

                    @Override
                    public void onCompleted(Response response) {
                        FacebookRequestError error = response.getError();
                        if (error != null) {
                            Log.e(TAG, error.toString());
                        } else if (session == Session
                                .getActiveSession()) {
                            if (response != null) {

                                JSONArray facebookIDs = (JSONArray) response.getGraphObject()
                                        .getProperty("data");
                                scores = new FacebookScore[facebookIDs
                                        .length()];
                                // The installed-friends list is rebuilt from scratch on every
                                // successful reply.
                                Settings.facebookFriendIDs.clear();
                                for (int i = 0; i < facebookIDs.length(); i++) {
                                    boolean getImage = true;
                                    try {



                                        JSONObject datas = (JSONObject) facebookIDs.get(i);
                                        String id = (String) datas.get("id");
                                        String name = (String) datas.get("name");

                                        try {
                                            // only friends that have the app installed carry this field
                                            datas.getBoolean("installed");
                                            Settings.facebookFriendIDs.add(id);
                                        } catch (Exception e) {
                                            // getBoolean succeeds whatever the field's value, so
                                            // only the field's presence decides. Friends without
                                            // it are not listed, not reported and get no picture.
                                            getImage = false;
                                        }


                                        if (getImage) {
                                            // Reports each installed friend as id#name, for
                                            // example id 42 gives "42#" followed by the name, then
                                            // starts that friend's picture download.
                                            cd.codeToRun(id + "#" + name);
                                            getImage(id);
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                                // Sentinel that ends the list. It is sent after the loop even if
                                // some entries failed to parse, but not on an error or a stale
                                // session.
                                cd.codeToRun("1finish1");
                            }
                        }
                    }

                });
                Request.executeBatchAsync(getImages);
            }

        });
    }


    @Override
    public void fetchScoreboardEntries(final DelayedCode cd) {

        final Session session = Session.getActiveSession();
        // With no session there is no application to ask, as after a failed request.
        if (session == null) {
            cd.codeToRun();
            return;
        }
        // The application's scores of the user and the friends who play, as me/scores posts them.
        Request friends = Request.newGraphPathRequest(session, session.getApplicationId() + "/scores",
                new Request.Callback() {

                    @Override
                    public void onCompleted(Response response) {

                        FacebookRequestError error = response.getError();
                        if (error != null) {
                            Log.e(TAG, error.toString());
                        } else if (session == Session.getActiveSession()) {
                            if (response != null) {
                                JSONArray facebookIDs = (JSONArray) response.getGraphObject()
                                        .getProperty("data");
                                scores = new FacebookScore[facebookIDs
                                        .length()];
                                // An entry that fails to parse leaves a null slot in scores, so
                                // readers must skip nulls.
                                for (int i = 0; i < facebookIDs.length(); i++) {
                                    try {

                                        JSONObject datas = (JSONObject) facebookIDs.get(i);
                                        JSONObject user = datas.getJSONObject("user");
                                        String name = (String) user.get("name");
                                        int score = (Integer) datas.get(
                                                "score");

                                        scores[i] = new FacebookScore(name, score);
                                    } catch (Exception e) {
                                    }
                                }
                            }
                        }
                        // cd runs after errors and stale replies too, so the caller always hears
                        // back, but scores then still holds the previous array.
                        cd.codeToRun();
                    }
                });
        Request.executeBatchAsync(friends);
    }


    @Override
    public void postScore(final int score) {
        Bundle fbParams = new Bundle();
        fbParams.putString("score", "" + score);
        Request postScoreRequest = new Request(Session.getActiveSession(),
                "me/scores", fbParams, HttpMethod.POST, new Request.Callback() {

            @Override
            public void onCompleted(Response response) {
                FacebookRequestError error = response.getError();
                if (error != null) {
                    Log.e(TAG, "Posting Score to Facebook failed: " + error.getErrorMessage());

                } else {
                    Log.i(TAG, "Score posted successfully to Facebook");
                }
            }

        });

        Request.executeBatchAsync(postScoreRequest);
    }


    @Override
    public boolean isLoggedIn() {
        Session session = Session.getActiveSession();
        // True only for an opened session; false before any session exists.
        return session != null && session.isOpened();
    }


    @Override
    public void postMessage(String name, String caption, String description,
            String link, String image, FaceBookMessageCompletion onComplete) {
        Session s = Session.getActiveSession();
        if (s == null) {
            return;
        }
        List<String> permissions = s.getPermissions();
        if (!isSubsetOf(PERMISSIONS, permissions)) {
            pendingPublishReauthorization = true;

            Session.NewPermissionsRequest newPermissionsRequest = new Session.NewPermissionsRequest(activity, PERMISSIONS);
            s.requestNewPublishPermissions(newPermissionsRequest);

        } else {
            Message msg = sendHandler.obtainMessage();
            Bundle b = new Bundle();
            b.putString("name", name);
            b.putString("caption", caption);
            b.putString("description", description);
            b.putString("link", link);
            b.putString("picture", image);
            // Math.random()*2000 cast to int gives a key from 0 to 1999.
            int rand = (int) (Math.random() * 2000);
            completers.put(rand, onComplete);
            b.putInt("key", rand);
            msg.setData(b);
            sendHandler.sendMessage(msg);
        }
    }

    /**
     * Runs on the looper of the thread that created this object. It takes the callback out of
     * completers, then posts the five fields to me/feed through a RequestAsyncTask.
     */
    private final Handler sendHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            String name = msg.getData().getString("name");
            String caption = msg.getData().getString("caption");
            String description = msg.getData().getString("description");
            String link = msg.getData().getString("link");
            String picture = msg.getData().getString("picture");
            final int key = msg.getData().getInt("key");
            final FaceBookMessageCompletion onComplete = completers.get(key);
            completers.remove(key);

            Bundle postParams = new Bundle();
            postParams.putString("name", name);
            postParams.putString("caption", caption);
            postParams.putString("description", description);
            postParams.putString("link", link);
            postParams.putString("picture", picture);

            Request.Callback callback = new Request.Callback() {

                @Override
                public void onCompleted(Response response) {

                    // Reads the new post's id only so that a reply without one is logged; the id
                    // is not kept.
                    try {
                        GraphObject go = response.getGraphObject();
                        go.getInnerJSONObject().getString("id");
                    } catch (Exception e) {
                        Log.i(TAG, "JSON error " + e.getMessage());
                    }
                    FacebookRequestError error = response.getError();
                    if (error != null) {
                        onComplete.onError();
                        Log.i(TAG, error.getErrorMessage());
                    } else {
                        onComplete.onSuccess();
                    }
                }
            };
            Session s = Session.getActiveSession();
            Request request = new Request(s, "me/feed", postParams, HttpMethod.POST, callback);
            RequestAsyncTask task = new RequestAsyncTask(request);
            task.execute();
        }
    };


    /**
     * True when every element of subset is in superset; an empty subset gives true.
     */
    private boolean isSubsetOf(Collection<String> subset,
            Collection<String> superset) {
        for (String string : subset) {
            if (!superset.contains(string)) {
                return false;
            }
        }
        return true;
    }


    @Override
    public void sendToFriend(String message, String link, DelayedCode cd) {
        sendToFriend(message, link, cd, true);
    }


    /**
     * check=false skips the permission test. The queued retry uses it so that it does not ask for
     * permission a second time.
     */
    public void sendToFriend(final String message, final String link, final DelayedCode cd, boolean check) {

        if (check) {
            Session session = Session.getActiveSession();
            if (session == null) {
                return;
            }
            List<String> permissions = session.getPermissions();
            if (!isSubsetOf(PERMISSIONS, permissions)) {
                Session.NewPermissionsRequest newPermissionsRequest = new Session.NewPermissionsRequest(activity, PERMISSIONS);
                session.requestNewPublishPermissions(newPermissionsRequest);
                // The retry is queued for the status callback, which runs it the next time the
                // session is open.
                onLogin.push(new LoginDelayedCode() {

                    @Override
                    public void codeToRun() {
                        sendToFriend(message, link, cd,false);
                    }
                });
                return;
            }

        }
        final Bundle postParams = new Bundle();
        postParams.putString("message", message);
        postParams.putString("link", link);

        final Request.Callback c = new Request.Callback() {
            @Override
            public void onCompleted(Response response) {
                FacebookRequestError error = response.getError();
                if (error != null) {
                    HandleFacebookError(error);
                }

                // cd runs whether or not the post failed; errors are only logged.
                if (cd != null) {
                    cd.codeToRun();
                }
            }

        };

        // The request is built on the UI thread at the time it runs, using the session that is
        // active then.
        activity.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                Request batch = new Request(Session.getActiveSession(), "me/feed", postParams, HttpMethod.POST, c);
                batch.executeAsync();
            }

        });

        // Incremented as soon as the post is queued, before it succeeds, and only when
        // trucksOwned[3] is set. When the method returns early to wait for permission, the count
        // waits for the retry.
        if (Settings.trucksOwned[3]) {
            Settings.messagesPostedOnFacebook++;
        }


    }


    /**
     * Error codes 104 and 3501 are logged as warnings; any other code is logged as an error with
     * the whole error text.
     */
    private void HandleFacebookError(FacebookRequestError error) {
        switch (error.getErrorCode()) {
            case ACCESS_TOKEN_REQUIRED:
                Log.w("AVFacebook", error.getErrorMessage());
                break;
            case ACHIEVEMENT_ALREADY_EARNED:
                Log.w("AVFacebook", "Already earned achievement specified");
                break;
            default:
                Log.e("AVFacebook", "Error Occurred: " + error.toString());
        }
    }

    private final int ACCESS_TOKEN_REQUIRED = 104;
    private final int ACHIEVEMENT_ALREADY_EARNED = 3501;


}
