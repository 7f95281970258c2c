/*
 * Serializable summary of one device in a plant: identifiers, picture, type and model, numeric
 * work status, day and total energy with units, address and a fault flag.
 */
package com.torverel.installer.bankhttp.model;

import java.io.Serializable;

public class MyPlantInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	public int pid;

	public String pic;

	public String deviceType;
	
	public String deviceModel;
	
	public String deviceName;
	
	public int deviceId;
	
	public int workStatus;
	
	public double totalEnergy;
	
	public String totalEnergyUnit;
	
	public String lastUpdatedTime;
	
	public double dayEnergy;
	
	public String dayEnergyUnit;
	
	public String address;
	
	public String displayField;
	
	public boolean hasFault;
	
	
	
}
