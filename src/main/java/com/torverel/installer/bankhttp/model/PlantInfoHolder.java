/*
 * Groups the text and image views that show one plant's name, picture, power and energy.
 */
package com.torverel.installer.bankhttp.model;

import android.widget.ImageView;
import android.widget.TextView;

public class PlantInfoHolder{
	public TextView plantName;
	public ImageView plantImage;
	public TextView power;
	public TextView todayEnergy;
	public TextView totalEnergy;
	
}
