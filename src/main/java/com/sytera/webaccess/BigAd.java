package com.sytera.webaccess;

import android.content.Context;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import com.sytera.R;
import com.sytera.activities.GdxActivity;

import java.util.ArrayList;

/**
 * Full screen house advert: the active advert of the named slot, centred over a dark window, with a
 * close button at its top right corner. Touching the advert opens its link (a web page, or else the
 * store page of a package) and closes it; the close button closes it. GdxActivity.showingPromo is
 * true while it is in its holder. The constructor throws when the slot has no active advert with an
 * image.
 */
public class BigAd extends View {

	private final LinearLayout holder;
	private final float heightRatio;
	private final DynamicAdData ad;
	private final Drawable window, close;
	private final Rect adRect = new Rect(), closeRect = new Rect();

	public BigAd(Context context, LinearLayout holder, float heightRatio, ArrayList<DynamicAdData> ads, String name) {
		super(context);
		this.holder = holder;
		this.heightRatio = heightRatio;

		DynamicAdData found = null;
		for (int i = 0; i < ads.size(); i++) {
			if (ads.get(i).slotid.equals(name) && ads.get(i).getActive() && ads.get(i).bm != null) {
				found = ads.get(i);
				break;
			}
		}
		if (found == null) {
			throw new IllegalStateException("No advert for " + name);
		}
		ad = found;

		window = context.getResources().getDrawable(R.drawable.blackwindow);
		close = context.getResources().getDrawable(R.drawable.closebutton);
		setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT));
		GdxActivity.showingPromo = true;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int w = (int) (ad.bm.getWidth() * heightRatio);
		int h = (int) (ad.bm.getHeight() * heightRatio);
		adRect.set((getWidth() - w) / 2, (getHeight() - h) / 2, (getWidth() + w) / 2, (getHeight() + h) / 2);
		int c = (int) (20 * heightRatio);
		closeRect.set(adRect.right - c, adRect.top - c, adRect.right + c, adRect.top + c);

		window.setBounds(0, 0, getWidth(), getHeight());
		window.draw(canvas);
		canvas.drawBitmap(ad.bm, null, adRect, null);
		close.setBounds(closeRect);
		close.draw(canvas);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_UP) {
			int x = (int) event.getX();
			int y = (int) event.getY();
			if (closeRect.contains(x, y)) {
				holder.removeView(this);
			} else if (adRect.contains(x, y)) {
				String link = ad.adurl.startsWith("http://") ? ad.adurl : "market://details?id=" + ad.adurl;
				Intent myIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(link));
				// the view holds the application context, which needs a new task
				myIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				getContext().startActivity(myIntent);
				holder.removeView(this);
			}
		}
		return true;
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		GdxActivity.showingPromo = false;
	}
}
