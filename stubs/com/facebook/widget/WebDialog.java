// Stand-in for the Facebook SDK 3.x WebDialog (sign-in service, not rebuilt): a plain local dialog
// showing the request's title and message with a Send button. Send completes with a local request
// id, backing out completes with FacebookOperationCanceledException; nothing goes to the network.
package com.facebook.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.FacebookException;
import com.facebook.FacebookOperationCanceledException;
import com.facebook.Session;

public class WebDialog extends Dialog {

	public interface OnCompleteListener {
		void onComplete(Bundle values, FacebookException error);
	}

	public static class Builder {
		private final Context context;
		private final String action;
		private final Bundle parameters;
		private OnCompleteListener listener;

		/**
		 * The session argument is dropped here, while the SDK's builder uses its access token for
		 * the dialog's request.
		 */
		public Builder(Context context, Session session, String action, Bundle parameters) {
			this.context = context;
			this.action = action;
			this.parameters = parameters;
		}

		public Builder setOnCompleteListener(OnCompleteListener listener) {
			this.listener = listener;
			return this;
		}

		public WebDialog build() {
			return new WebDialog(context, action, parameters, listener);
		}
	}

	private WebDialog(Context context, final String action, Bundle parameters, final OnCompleteListener listener) {
		super(context);
		setTitle(parameters.getString("title"));
		LinearLayout content = new LinearLayout(context);
		content.setOrientation(LinearLayout.VERTICAL);
		TextView message = new TextView(context);
		message.setText(parameters.getString("message"));
		content.addView(message);
		Button send = new Button(context);
		send.setText("Send");
		content.addView(send);
		setContentView(content);

		send.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Bundle values = new Bundle();
				// Only a "request" entry comes back, while the SDK's request dialog also returns
				// the chosen recipients as to[0], to[1] and so on.
				values.putString("request", action + "_" + System.currentTimeMillis());
				dismiss();
				if (listener != null) {
					listener.onComplete(values, null);
				}
			}
		});
		setOnCancelListener(new DialogInterface.OnCancelListener() {
			public void onCancel(DialogInterface dialog) {
				if (listener != null) {
					listener.onComplete(null, new FacebookOperationCanceledException("cancelled"));
				}
			}
		});
	}
}
