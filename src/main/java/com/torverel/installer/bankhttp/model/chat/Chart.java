package com.torverel.installer.bankhttp.model.chat;

import java.io.Serializable;

public class Chart implements Serializable {
	// categories标签(说明)
	// error...
	// serie一个点的数据
	/*
	 * { "isHasData": "true", "colors": [ "#FF9655", "#FFF263", "#6AF9C4" ],
	 * "units": [ "kw" ], "categories": [ "00:00", "01:00", "02:00", "03:00",
	 * "04:00", "05:00", "06:00", "07:00", "08:00", "09:00", "10:00", "11:00",
	 * "12:00", "13:00", "14:00", "15:00", "16:00", "17:00", "18:00", "19:00",
	 * "20:00", "21:00", "22:00", "23:00"], "series": [ { "type": "area",
	 * "name": "17 Jun, 2013", "color": "#FF9655", "data": [ 0, 0, 0, 0, 0, 0,
	 * 0, 0.008, 1.1128, 1.1236, 0.6128, 0.004, 0.3748, 0.747, 0.1204, 0.1972, 0,
	 * 0, 0, 0, 0, 0, 0, 0] }, { "type": "area", "name": "18 Jun, 2013",
	 * "color": "#FFF263", "data": [ 0, 0, 0, 0, 0, 0, 0.0996, 0.9438, 1.1128,
	 * 1.068, 1, 0.7406, 0.5596, 0.3902, 0.6574, 1.4926, 0.2184, 0, 0, 0, 0, 0,
	 * 0, 0] }, { "type": "area", "name": "19 Jun, 2013", "color": "#6AF9C4",
	 * "data": [ 0, 0, 0, 0, 0, 0, 0.012, 3.9304, 5.404, 4.2666, 4.5548, 2.8998,
	 * 4.1566, 4.806, 6.072, 4.6844, 2.6512, 0.288, 0, 0, 0, 0, 0, 0] } ] }
	 */
	public String name;// category名字(name)
	public String[] names;// category名字(name)
	public String serieNo;// series 个数
	public String errorDesc;// (注释)
	public boolean isHasData;// （是否有错误？）--是 否
	public String[] colors = { "" };// 颜色
	public String[] units = { "" };// 单位;数据横坐标的名字;不确定用来干什么？
	public String[] categories = { "" };// 标签
	public Series series = new Series();

	@Override
	public String toString() {
		return isHasData + "," + colors[0] + "," + series;
	}

	private static final long serialVersionUID = 1L;
}
