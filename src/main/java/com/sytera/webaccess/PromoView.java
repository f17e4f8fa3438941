/*
 * Builds a promotional popup on a RelativeLayout parent: a scaled frame with the ad image on top
 * and a row of download and close buttons below, plus a full-size gradient layer added straight to
 * the parent. Only the long constructor builds anything; the two short ones just pass through to
 * LinearLayout. Both buttons detach the ad image and remove the popup and the gradient from the
 * parent. The download button first opens the ad's store page.
 */
package com.sytera.webaccess;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.sytera.R;

public class PromoView extends LinearLayout {

	/**
	 * Backdrop layer sized to fill the parent; it is a sibling of this view, not a child, so both
	 * click handlers must remove it from the parent separately.
	 */
	private LinearLayout gradient;

	public PromoView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public PromoView(Context context) {
		super(context);

	}

	public PromoView(int wt, int ht, float x, float y, Context context,
			final DynamicAdData adData, float heightRatio,
			final Context activity, final RelativeLayout parent) {
		super(context);

		RelativeLayout.LayoutParams params2 = new RelativeLayout.LayoutParams(
				(int) (353 * heightRatio), (int) (308 * heightRatio));

		// The popup is 353 by 308 units times heightRatio, and x and y choose a fraction of the
		// space left over; for example wt 800, heightRatio 1 and x 0.5 give a left margin of (800
		// - 353) * 0.5 = 223.
		params2.leftMargin = (int) ((wt - (353 * heightRatio)) * x);
		params2.topMargin = (int) ((ht - (308 * heightRatio)) * y);

		setLayoutParams(params2);

		setOrientation(VERTICAL);
		setBackgroundResource(R.drawable.promowindow);

		gradient = new LinearLayout(context);
		gradient.setBackgroundResource(R.drawable.gradient);

		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		gradient.setLayoutParams(params);

		parent.addView(gradient);

		final LinearLayout top = new LinearLayout(context);
		LinearLayout.LayoutParams params100 = new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		params100.topMargin = (int) (30 * heightRatio);
		top.setLayoutParams(params100);
		top.setGravity(Gravity.CENTER_HORIZONTAL);
		top.addView(adData.img);
		addView(top);

		LinearLayout base = new LinearLayout(context);
		base.setGravity(Gravity.CENTER);

		final LinearLayout download = new LinearLayout(context);
		download.setBackgroundResource(R.drawable.download);

		LinearLayout close = new LinearLayout(context);
		close.setBackgroundResource(R.drawable.close);

		LinearLayout.LayoutParams params3 = new LinearLayout.LayoutParams(
				(int) (216 * heightRatio), (int) (51 * heightRatio));

		download.setLayoutParams(params3);

		LinearLayout.LayoutParams params4 = new LinearLayout.LayoutParams(
				(int) (84 * heightRatio), (int) (35 * heightRatio));

		close.setLayoutParams(params4);

		LinearLayout.LayoutParams params101 = new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		params101.topMargin = (int) (25 * heightRatio);
		base.setLayoutParams(params101);

		base.addView(download);
		base.addView(close);

		final PromoView view = this;

		download.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Detaching the shared image view first lets it be added to another parent later,
				// since an Android View can have only one parent at a time.
				top.removeView(adData.img);
				Intent myIntent = new Intent(Intent.ACTION_VIEW, Uri
						.parse("market://details?id=" + adData.adurl));
				// The new-task flag lets startActivity work when the given Context is not an
				// Activity.
				myIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				activity.startActivity(myIntent);
				parent.removeView(view);
				parent.removeView(gradient);
			}
		});

		close.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				top.removeView(adData.img);

				parent.removeView(view);
				parent.removeView(gradient);
			}
		});

		addView(base);

	}

}
