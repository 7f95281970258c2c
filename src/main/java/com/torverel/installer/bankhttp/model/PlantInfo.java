/*
 * Serializable plant profile: energy, CO2 and revenue figures as numbers with unit strings, plus
 * location, weather, orientation, contact and owner text.
 */
package com.torverel.installer.bankhttp.model;

import java.io.Serializable;

public class PlantInfo  implements Serializable{
	
	public int pId;
	
	public String name;
	
	public double todayEnergy;
	
	public String todayEnergyUnit;
	
	public double totalEnergy;
	
	public String totalEnergyUnit;
	
	public double co2Reduction;
	
	public String location;
	
	public String weather;//目前天气
	
	public String temperature;//气温
	
	public String latitude;//维度
	
	public String manufacturer;
	
	public String longitude;//经度
	
	public String installdate;//简单电站信息更新时间
	
	public String angle ;
	
	public String timeZone;
	
	public String operatorPerson;//电站所有者 Service Operator
	
	public String revenueRate;//收益率 
	
	public String direction;//朝向
	
	public String pic;//电站图片 
	
	public double revenue;//年收益
	
	public String revenueUnit;

	public String sunlight;
	
	public double designPower;
	
	public String powerUnit;
	
	
	public String phone;

	public String city;
	
	public String street;
	
	public String email;

	public String country;
	
	/**
	 * Returns name, location, design power and longitude, comma-separated, after a leading space.
	 */
	public String toString(){
		return " "+name+","+location+","+designPower+","+longitude;
	}
}
