/*
 * Groups SimpleDevice entries under one type label; toString shows the type and list.
 */
package com.torverel.installer.bankhttp.model;

import java.io.Serializable;
import java.util.ArrayList;

public class TypeDevice implements Serializable{
	public String type;
	public ArrayList<SimpleDevice> devices;
	public String toString(){
		return type+","+devices;
	}
}
