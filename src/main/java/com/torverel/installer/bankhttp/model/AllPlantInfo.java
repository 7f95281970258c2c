/*
 * Serializable totals for a user's plants, each figure kept as text beside its unit string, plus
 * the per-plant PlantInfo list.
 */
package com.torverel.installer.bankhttp.model;

import java.io.Serializable;
import java.util.ArrayList;

public class AllPlantInfo implements Serializable {
	private static final long serialVersionUID = 1L;
	public String			totalEnergy;	
	public String			totalEnergyUnit;
	public String			co2Reduction;
	public String			co2ReductionUnit;
	public String			todayEnergy;
	public String			todayEnergyUnit;
	public String			userId;
	public String			username;
	public String 			power;
	public String			powerUnit;
	public ArrayList<PlantInfo> plantInfo;
}
