/*
 * One chart series with type, name, colour, string data points and max/min bounds. toString prints
 * the data array's identity string, not its elements.
 */
package com.torverel.installer.bankhttp.model.chat;

import java.io.Serializable;

public class Series implements Serializable {

	public String type;// 曲线形状("type": "area")
	public String name;// 日期
	public String color;// 颜色
	public String[] data;// 点（数组）
	public String yAxis;// 哪一个Y轴

	public double max;
	public double min;

	@Override
	public String toString() {
		return name + "," + type + "," + data;
	}
}
