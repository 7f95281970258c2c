/*
 * Serializable plant summary with numeric totals and units, location, picture, error count and its
 * list of SimpleUnit entries.
 */
package com.torverel.installer.bankhttp.model;

import java.io.Serializable;
import java.util.ArrayList;

public class PlantUnit implements Serializable {
	private static final long serialVersionUID = 1L;
	public double totalEnergy;
	public String totalEnergyUnit;
	public double co2Reduction;
	public String co2ReductionUnit;
	public double power;
	public String powerUnit;
	public double revenue;
	public String revenueUnit;
	public String city;
	public String country;
	public String name;
	public String pic;
	public double todayEnergy;
	public String todayEnergyUnit;
	public int plantId;
	public int errorcount;
	public ArrayList<SimpleUnit> units;
	
	/**
	 * Prints id, total energy with unit, country, and the units list through its own toString.
	 */
	public String toString(){
		
		return plantId+","+totalEnergy+","+totalEnergyUnit+","+country+","+units;
	}
}
