/* Stand-in for ShareSDK's OnekeyShare (cn.sharesdk.onekeyshare): show() offers the text set with setText through Android's ACTION_SEND chooser (text/plain). */
package cn.sharesdk.onekeyshare;

import android.content.Context;
import android.content.Intent;

public class OnekeyShare {
	private String text;

	public void setText(String text) {
		this.text = text;
	}

	public void show(Context context) {
		Intent send = new Intent(Intent.ACTION_SEND);
		send.setType("text/plain");
		send.putExtra(Intent.EXTRA_TEXT, text);
		context.startActivity(Intent.createChooser(send, null));
	}
}
