/*
 * Serializable plant list entry; energy and power arrive as text, and toString lists id, name and
 * those three figures.
 */
package com.torverel.installer.bankhttp.model;

import java.io.Serializable;

public class SimplePlant implements Serializable {
	private static final long serialVersionUID = 1L;
	public int id;
	public String name;
	public String todayEnergy;
	public String power;
	public String totalEnergy;
	public String fullpic;
	
	
	public String toString(){
		
		return id+","+name+","+todayEnergy+","+power+","+totalEnergy;
	}
}
