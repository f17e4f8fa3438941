/*
 * Builds its screen in code: a list filling the height above a Done button, with single or
 * multiple choice taken from the launching Intent. After the layout is set, an asynchronous Graph
 * request for the friends path fills two parallel collections, the ids field and the names
 * adapter, so list row i always belongs to ids.get(i). populateParameters writes the extras that
 * onCreate reads, and when an extra is absent onCreate falls back to a title bar and single
 * choice.
 */
package com.sytera.facebook;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.SparseBooleanArray;
import android.view.View;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.facebook.Request;
import com.facebook.Response;
import com.facebook.Session;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Lists the friends of a Facebook user (the logged in user when userId is null) for picking. Done
 * returns RESULT_OK with the picked friends' ids, comma separated, in the "selection" extra.
 */
public class PickFriendsActivity extends Activity {

    /**
     * Extra keys written by populateParameters and read back by onCreate; both sides go through
     * these constants.
     */
    private static final String USER_ID = "userId";
    private static final String MULTI_SELECT = "multiSelect";
    private static final String SHOW_TITLE_BAR = "showTitleBar";

    private final ArrayList<String> ids = new ArrayList<String>();

    public static void populateParameters(Intent intent, String userId, boolean multiSelect, boolean showTitleBar) {
        intent.putExtra(USER_ID, userId);
        intent.putExtra(MULTI_SELECT, multiSelect);
        intent.putExtra(SHOW_TITLE_BAR, showTitleBar);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before setContentView, which Android requires for window features to take
        // effect.
        if (!getIntent().getBooleanExtra(SHOW_TITLE_BAR, true)) {
            requestWindowFeature(Window.FEATURE_NO_TITLE);
        }
        boolean multi = getIntent().getBooleanExtra(MULTI_SELECT, false);

        final ListView list = new ListView(this);
        final ArrayAdapter<String> names = new ArrayAdapter<String>(this, multi
                ? android.R.layout.simple_list_item_multiple_choice : android.R.layout.simple_list_item_single_choice);
        list.setChoiceMode(multi ? ListView.CHOICE_MODE_MULTIPLE : ListView.CHOICE_MODE_SINGLE);
        list.setAdapter(names);
        // Height 0 with weight 1 gives the list all the height that the Done button leaves.
        list.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));

        Button done = new Button(this);
        done.setText("Done");
        done.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                StringBuilder selection = new StringBuilder();
                SparseBooleanArray checked = list.getCheckedItemPositions();
                // Walks the loaded ids rather than the checked array, so only positions that have
                // a friend are read; e.g. ids [a, b, c] with rows 0 and 2 checked give "a,c", and
                // nothing checked or nothing loaded gives an empty string.
                for (int i = 0; i < ids.size(); i++) {
                    if (checked != null && checked.get(i)) {
                        selection.append(selection.length() > 0 ? "," : "").append(ids.get(i));
                    }
                }
                setResult(RESULT_OK, new Intent().putExtra("selection", selection.toString()));
                finish();
            }
        });

        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.addView(list);
        layout.addView(done);
        setContentView(layout);

        String userId = getIntent().getStringExtra(USER_ID);
        Request.newGraphPathRequest(Session.getActiveSession(), (userId == null ? "me" : userId) + "/friends",
                new Request.Callback() {
                    @Override
                    public void onCompleted(Response response) {
                        // On an error response nothing is added, so Done can only return an empty
                        // selection.
                        if (response.getError() != null) {
                            return;
                        }
                        try {
                            // A missing data array, or a friend without id or name, ends the loop
                            // in the catch; friends added before that point stay listed.
                            JSONArray friends = (JSONArray) response.getGraphObject().getProperty("data");
                            for (int i = 0; i < friends.length(); i++) {
                                JSONObject friend = friends.getJSONObject(i);
                                ids.add(friend.getString("id"));
                                names.add(friend.getString("name"));
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }).executeAsync();
    }
}
