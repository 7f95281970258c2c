package com.torverel.installer.bankhttp.model;

import java.io.Serializable;

// 电站p 编号/ 故障描述 故障编码 发生时间
public class ErrorLog implements Serializable{
	public String plantName;
	public String deviceAddress; 
	public String faultDesc;
	public String errorType;
	public String datetime;
	public String deviceModel;
	public String deviceType;
	public String isConfirmed; //0 不 1 是的
}
