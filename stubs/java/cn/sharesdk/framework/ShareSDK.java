/* Stand-in for ShareSDK (cn.sharesdk.framework): initSDK does nothing, as OnekeyShare shares through Android's own chooser. */
package cn.sharesdk.framework;

import android.content.Context;

public class ShareSDK {

	public static void initSDK(Context context) {
	}
}
