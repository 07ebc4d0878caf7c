/*
 * Stand-in for Google Play services' sign-in button (not served by any registry here): a clickable
 * blue frame holding the TextView that carries its word.
 */
package com.google.android.gms.common;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.TextView;

public class SignInButton extends FrameLayout {

	public SignInButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		setBackgroundColor(Color.rgb(25, 118, 210));
		setClickable(true);
		TextView text = new TextView(context);
		text.setTextColor(Color.WHITE);
		int padding = (int) (12 * getResources().getDisplayMetrics().density);
		text.setPadding(padding, padding, padding, padding);
		addView(text);
	}
}
