/*
 * Shared string constants; the account and app ids initialise the StartApp advertising SDK.
 */
package com.alrarel.detectghost;

public class AppConstant {
	public static final String app_Id = "YOUR_APP_ID";
	public static final String account_Id = "YOUR_ACCOUNT_ID";
	public static final String hash_Code = "YOUR_HASH_CODE";

}
