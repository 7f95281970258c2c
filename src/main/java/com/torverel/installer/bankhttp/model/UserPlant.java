/*
 * Serializable account-level summary of power, energy, CO2 and revenue figures, each stored as a
 * bare double beside a separate unit string, so display code must pair every value with its unit
 * field. It also carries the user's identity and a plant list that starts empty. toString reports
 * only userId, totalEnergy and totalEnergyUnit.
 */
package com.torverel.installer.bankhttp.model;

import java.io.Serializable;
import java.util.ArrayList;

public class UserPlant implements Serializable {
	private static final long serialVersionUID = 1L;

	/**
	 * 用途（家用 或 商用）
	 */
	public String families;
	/**
	 * 是否有故障
	 */
	public boolean hasFault;
	/**
	 * 功率（当前发电）
	 */
	public double power;
	// 功率（当前发电）的单位
	public String powerUnit;
	/**
	 * 今日发电量
	 */
	public double todayEnergy;
	/**
	 * 历史发电量
	 */
	public double totalEnergy;
	/**
	 * 今日发电量的单位
	 */
	public String todayEnergyUnit;
	/**
	 * 历史发电量的单位
	 */
	public String totalEnergyUnit;
	/**
	 * 警告的数量
	 */
	public int warnNums;

	public ArrayList<SimplePlant> plantList = new ArrayList<SimplePlant>();

	public boolean isHYUser;
	public int userId;
	public String username;

	/**
	 * 节省的角标
	 */
	public String co2ReductionUnit;// kg
	/**
	 * 节省的值
	 */
	public double co2Reduction;
	// 收益的货币单位
	public String revenueUnit;// $
	// 总收益
	public double revenue;

	@Override
	public String toString() {
		return userId + "," + totalEnergy + "," + totalEnergyUnit;
	}
}
