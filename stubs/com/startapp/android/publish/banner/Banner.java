/*
 * Stand-in for the StartApp ad SDK, which is an ad service and not served here: an empty banner
 * view that the layouts inflate and that shows no ad.
 */
package com.startapp.android.publish.banner;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class Banner extends FrameLayout {
	public Banner(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
