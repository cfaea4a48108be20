/*
 * Stand-in for the StartApp ad SDK, which is an ad service and not served here: an ad that never
 * loads.
 */
package com.startapp.android.publish;

public class Ad {
}
