/*
 * One monitored reading with code, name, value text and flags; toString gives code, empty flag and
 * name.
 */
package com.torverel.installer.bankhttp.model;

import java.io.Serializable;

public class MonitorData implements Serializable {
  public int monitorCode;
  public String monitorName;
  public String monitorValue;
  public String hasChart;
  public String isEmpty;
  
  public String toString(){
	  return monitorCode+","+isEmpty+","+monitorName;
  }
}
