/*
 * Stand-in for the StartApp ad SDK, which is an ad service and not served here: told whether an
 * ad loaded.
 */
package com.startapp.android.publish;

public interface AdEventListener {
	void onReceiveAd(Ad ad);

	void onFailedToReceiveAd(Ad ad);
}
