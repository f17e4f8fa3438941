package com.sytera.multiplayer;

import com.sytera.rage.Settings;

public class RemoveChallenge {

	/**
	 * The delete button of a challenge panel: deletes the challenge on the server, then has the
	 * multiplayer screen load the list again.
	 */
	public void removeChallenge(AsynchronousMethods asynch, String challengeId) {
		if (DeleteChallenge.delete(challengeId, asynch)) {
			Settings.resetFacebook = true;
		}
	}
}
