/*
 * Holds one news item: id, status, title, two description texts and an image string, each set
 * through its own setter.
 */
package com.torverel.installer.bankhttp.model;

public class NewInfo {
	private int id;
	private int status;
	private String descr;
	private String descrtxt;
	private String img;
	private String title;

	public void setId(int id) {
		this.id = id;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public void setDescr(String descr) {
		this.descr = descr;
	}

	public void setDescrtxt(String descrtxt) {
		this.descrtxt = descrtxt;
	}

	public void setImg(String img) {
		this.img = img;
	}

	public void setTitle(String title) {
		this.title = title;
	}
}
