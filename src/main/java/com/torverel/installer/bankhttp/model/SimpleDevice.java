/*
 * Serializable device list entry with id, name, type, model, status, address, update time and
 * display text; toString shows id, picture and address.
 */
package com.torverel.installer.bankhttp.model;

import java.io.Serializable;

public class SimpleDevice implements Serializable {
	public String pic;
	public String deviceType;
	public String deviceModel;
	public int deviceId;
	public String deviceName;
	public  String workStatus;
	public  String address;
	public  String lastUpdatedTime;
	public String displayField;
	public String displayStatus;
	public String toString(){
		return "deviceId,"+deviceId+","+pic+","+address;
	}
}
