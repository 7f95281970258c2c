/*
 * Pairs the text and image views that show one unit.
 */
package com.torverel.installer.bankhttp.model;

import android.widget.ImageView;
import android.widget.TextView;

public class SimpleUnitHolder{
	public TextView unitName;
	public ImageView unitImage;

}
