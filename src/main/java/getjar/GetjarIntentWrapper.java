package getjar;

import android.content.Intent;

/**
 * A queued Getjar intent. Two wrappers are equal when their intents have the same Getjar type and
 * voucher token, so the same voucher is queued only once.
 */
public class GetjarIntentWrapper {

    private final Intent intent;

    public GetjarIntentWrapper(Intent intent) {
        this.intent = intent;
    }

    public Intent getIntent() {
        return intent;
    }

    private String key() {
        return intent.getStringExtra("getjar.intent.type") + "#" + intent.getStringExtra("getjar.voucher_token");
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof GetjarIntentWrapper && key().equals(((GetjarIntentWrapper) o).key());
    }

    @Override
    public int hashCode() {
        return key().hashCode();
    }
}
