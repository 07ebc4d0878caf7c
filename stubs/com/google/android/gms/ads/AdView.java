/*
 * Stand-in for Google Mobile Ads' banner view (not served by any registry here, and no ad service
 * is reached): loading an ad shows a plain grey placeholder strip and tells the AdListener that it
 * loaded.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;

public class AdView extends View {

	private AdSize adSize;
	private AdListener adListener;

	public AdView(Context context) {
		super(context);
	}

	public AdView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setAdSize(AdSize adSize) {
		this.adSize = adSize;
	}

	/**
	 * Ignored here; the real view needs it set before loadAd.
	 */
	public void setAdUnitId(String adUnitId) {
	}

	public void setAdListener(AdListener adListener) {
		this.adListener = adListener;
	}

	public void loadAd(AdRequest request) {
		setBackgroundColor(Color.LTGRAY);
		if (adListener != null)
			adListener.onAdLoaded();
	}

	public void resume() {
	}

	public void pause() {
	}

	public void destroy() {
		setBackground(null);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		if (adSize == null) {
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
			return;
		}
		setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec),
				(int) (adSize.heightDp * getResources().getDisplayMetrics().density));
	}
}
