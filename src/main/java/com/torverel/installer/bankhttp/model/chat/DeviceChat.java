package com.torverel.installer.bankhttp.model.chat;

import com.torverel.installer.bankhttp.model.MonitorData;

import java.io.Serializable;
import java.util.ArrayList;

public class DeviceChat implements Serializable {
	/*
	 * // 设备曲线返回数据 { "isHasData": "true", "colors": [ "#FF9655", "#FFF263",
	 * "#6AF9C4" ], "units": [ "kw" ], "categories": [ "00:00", "01:00",
	 * "02:00", "03:00", "04:00", "05:00", "06:00", "07:00", "08:00", "09:00",
	 * "10:00", "11:00", "12:00", "13:00", "14:00", "15:00", "16:00", "17:00",
	 * "18:00", "19:00", "20:00", "21:00", "22:00", "23:00"], "series": [ {
	 * "type": "area", "name": "17 Jun, 2013", "color": "#FF9655", "data": [ 0,
	 * 0, 0, 0, 0, 0, 0, 0.008, 1.1128, 1.1236, 0.6128, 0.004, 0.3748, 0.747,
	 * 0.1204, 0.1972, 0, 0, 0, 0, 0, 0, 0, 0] }, { "type": "area", "name": "18
	 * Jun, 2013", "color": "#FFF263", "data": [ 0, 0, 0, 0, 0, 0, 0.0996,
	 * 0.9438, 1.1128, 1.068, 1, 0.7406, 0.5596, 0.3902, 0.6574, 1.4926, 0.2184,
	 * 0, 0, 0, 0, 0, 0, 0] }, { "type": "area", "name": "19 Jun, 2013",
	 * "color": "#6AF9C4", "data": [ 0, 0, 0, 0, 0, 0, 0.012, 3.9304, 5.404,
	 * 4.2666, 4.5548, 2.8998, 4.1566, 4.806, 6.072, 4.6844, 2.6512, 0.288, 0, 0,
	 * 0, 0, 0, 0] } ] }
	 */
	/**
	 * 是否有数据
	 */
	public boolean isHasData;// 是否有错误？（是否有数据）
	/**
	 * 做标签的数组（ x轴）
	 */
	public String[] categories;// 标签
	/**
	 * 数据点
	 */
	public Series series;
	/**
	 * 颜色数组
	 */
	public String[] colors;// 颜色
	/**
	 * 单位
	 */
	public String[] units;
	/**
	 * 说明种类
	 */
	public String name;// category名字(name)
	/**
	 * 数据名字
	 */
	public String[] names;
	/**
	 * 日期颜色区分
	 */
	public String serieNo;// series 个数
	/**
	 * 错误描述
	 */
	public String errorDesc;// (注释)
	/**
	 * 新的数据格式
	 */
	public ArrayList<MonitorData> datas;

	@Override
	public String toString() {
		return isHasData + "," + (colors == null ? null : colors[0]) + "," + series;
	}
}
