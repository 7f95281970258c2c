/*
 * Serializable holder for a unit id, a name and two lists. toString prints only unitId and units,
 * e.g. "7;null" when units was never set.
 */
package com.torverel.installer.bankhttp.model;

import java.io.Serializable;
import java.util.ArrayList;

public class UnitDevice implements Serializable {
	// 逆变器名字 逆变器id

	public ArrayList<TypeDevice> units;
	public ArrayList<MyPlantInfo> myunits = new ArrayList<MyPlantInfo>();
	public String name;
	public int unitId;

	@Override
	public String toString() {
		return unitId + ";" + units;
	}
}
