/*
 * Holds one fault entry: an id, a numeric error code, a short description and a detailed
 * description, each filled through its own setter.
 */
package com.torverel.installer.bankhttp.model;

public class FaultInfo {
	private int id;
	private int errorCode;
	private String desc;
	private String detailDesc;

	public void setId(int id) {
		this.id = id;
	}

	public void setErrorCode(int errorCode) {
		this.errorCode = errorCode;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

	public void setDetailDesc(String detailDesc) {
		this.detailDesc = detailDesc;
	}
}
