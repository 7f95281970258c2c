/*
 * Serializable unit entry: name, id, work status and a device count held as a float.
 */
package com.torverel.installer.bankhttp.model;

import java.io.Serializable;

public class SimpleUnit  implements Serializable {
	private static final long serialVersionUID = 1L;

	public String name;//单元名称	
	public int unitId;//单元ID
	public String 	workStatus;//工作状态
	public float deviceNums;
	
	
	public String toString(){
		
		return unitId+","+deviceNums+","+name;
	}
}
