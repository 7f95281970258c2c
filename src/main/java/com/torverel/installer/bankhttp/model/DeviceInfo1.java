/*
 * Serializable device detail: identity, type and model, status and fault text, address, plus lists
 * of display items and monitor readings.
 */
package com.torverel.installer.bankhttp.model;

import java.io.Serializable;
import java.util.ArrayList;

public class DeviceInfo1 implements Serializable {
  public int deviceId;
  public String deviceName;
  public   String deviceType;
  public   String deviceModel;
  public String faultCode;
  public String deviceTypeCode;
  public   String workStatus;
  public String lastUpdateTime;
  public   String address;
  public   String faultdata1;
  public String faultdata2;
  public ArrayList<InfoItem> displayField = new ArrayList<InfoItem>();
  public ArrayList<MonitorData> datas = new ArrayList<MonitorData>();
  public String hasChart;
  
  /**
   * Joins id, type and address with commas, then a run of equals signs and the monitor list's own
   * text.
   */
  public String toString(){
	  return deviceId+","+deviceType+","+address+"============"+datas;
  }

}
