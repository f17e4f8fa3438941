/*
 * Shows a short "Error Finding Opponent" toast in the activity given at construction each time it
 * runs; the GetChallengee owner is only stored.
 */
package com.sytera.multiplayer;

import android.app.Activity;
import android.widget.Toast;

class ChallengeeErrorRunnable implements Runnable {
    private final Activity context;
    final GetChallengee owner;

ChallengeeErrorRunnable(GetChallengee getChallengee, Activity activity) {
        owner = getChallengee;
        context = activity;
        }

public void run() {
        Toast.makeText( context, "Error Finding Opponent", Toast.LENGTH_SHORT).show();
        }
        }
