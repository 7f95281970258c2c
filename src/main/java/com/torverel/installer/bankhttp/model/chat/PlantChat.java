package com.torverel.installer.bankhttp.model.chat;

public class PlantChat {

	// 输出参数 { "isHasData": "", "colors": [ "", ""], "units": [], "categories":
	// [],"data": []}

	/**
	 * 是否有数据
	 */
	public boolean isHasData;

	public String[] categories;// 标签
	public Series series;
	public String[] colors;// 颜色
	public String[] units;
	public String name;// category名字(name)
	public String[] names;
	public String serieNo;// series 个数
	public String errorDesc;// (注释)
	public String[] data;

	@Override
	public String toString() {
		return "categories," + categories + "," + data;
	}
}
