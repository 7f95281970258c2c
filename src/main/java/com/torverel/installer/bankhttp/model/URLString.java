/*
 * Builds absolute HTTP request URLs for the plant portal's aapp and openapi endpoints, one static
 * method per endpoint, and keeps no state. Each method joins its arguments into the query string
 * in a fixed key order. Values are inserted exactly as passed, with no escaping, so callers must
 * supply strings already in the form the endpoint reads. Most methods end with BankApp.DATA_LAN,
 * appended directly after the last parameter value.
 */
package com.torverel.installer.bankhttp.model;

import com.torverel.installer.bankhttp.BankApp;

public final class URLString {

	// AllPlantMonthDayChartBatch，批量获取电站月/年图表数据
	public static String _AllPlantMonthDayChartBatch(int userId,
			int curYear,int curMonth,String chartType,int num) {
		// Unlike the start/end range builders, this takes year and month as separate integers plus
		// a count num, and sends the chart type under the key chartType.
		return "http://www.plantportal.example/aapp/AllPlantMonthDayChartBatch?userId="
				+ userId + "&curYear="+curYear+"&curMonth="+curMonth+"&chartType="
				+ chartType +"&num="+num+ BankApp.DATA_LAN;
	}

	// 传入参数 String username 用户名（邮箱）
	// String password 密码
	public static String accountValidateURL(String username, String password) {
		// Both credentials go into the query string unchanged, followed by the DATA_LAN suffix.
		return "http://www.plantportal.example/openapi/loginvalidV2?username="
				+ username + "&password=" + password + BankApp.DATA_LAN;
	}

	/**
	 * Returns only the endpoint, with no query string and no DATA_LAN suffix, so any parameters
	 * have to be added by the caller.
	 */
	public static String accountValidateURL_new() {
		return "http://www.plantportal.example/openapi/loginvalidV2";
	}

	public static String newInfoURL() {
		return "http://www.plantportal.example/openapi/getarticle";
	}

	/**
	 * int pId, 电站ID
	 * 
	 * int did deviceId
	 * */
	public static String getFaultUrl(int pId, int did) {
		// The plant id and device id are both int values placed straight into pId and did.
		return "http://www.plantportal.example/openapi/DeviceLatestFault?pId="
				+ pId + "&did=" + did + BankApp.DATA_LAN;
	}

	/**
	 * 获取电站的设备列表
	 * */
	public static String plantURL(int userId) {
		// The userId argument is sent as the pid query value.
		return "http://www.plantportal.example/openapi/PlantDevicesV2?pid="
				+ userId + BankApp.DATA_LAN;
	}

	// Plant

	/**
	 * 获取日期为 时间段 内 每个月的日期的数据 传入参数 int id 用户ID
	 * 
	 * String start 起始日期
	 * 
	 * String end 结束日期
	 * 
	 * String chartType 图表类型
	 */

	public static String AllPlantMonthDayChart(int id, String start,
			String end, String chartType) {
		// The start and end strings go under startYYYYMMDD/endYYYYMMDD, and the chart type key is
		// spelled chatType.
		return "http://www.plantportal.example/aapp/AllPlantMonthDayChart?userId="
				+ id + "&startYYYYMMDD=" + start + "&endYYYYMMDD="
				+ end + "&chatType=" + chartType
				+ BankApp.DATA_LAN;
	}

	public static String AllPlantDayChart(int id, String start,
			String end, String chartType) {

		// Same query shape as AllPlantMonthDayChart, but it targets the AllPlantDayChart path.
		return "http://www.plantportal.example/aapp/AllPlantDayChart?userId="
				+ id + "&startYYYYMMDD=" + start + "&endYYYYMMDD="
				+ end + "&chatType=" + chartType
				+ BankApp.DATA_LAN;
	}

	public static String PlantMonthDayChart(int id, String start,
			String end, String chartType) {
		// Per-plant counterpart of AllPlantMonthDayChart: id is sent as pId rather than userId.
		return "http://www.plantportal.example/aapp/PlantMonthDayChart?pId="
				+ id + "&startYYYYMMDD=" + start + "&endYYYYMMDD="
				+ end + "&chatType=" + chartType
				+ BankApp.DATA_LAN;
	}

	// 获取全部电站的年月的发电量详细
	public static String AllPlantYearMMChart(int id, String start,
			String end, String chartType) {
		// The range is given as startYM/endYM rather than day-precision bounds.
		return "http://www.plantportal.example/aapp/AllPlantYearMMChart?userId="
				+ id + "&startYM=" + start + "&endYM=" + end
				+ "&chatType=" + chartType
				+ BankApp.DATA_LAN;
	}

	// 获取电站的所有月份度量的发电量详细
	public static String PlantYearMMChart(int id, String startYM,
			String endYM, String chartType) {
		return "http://www.plantportal.example/aapp/PlantYearMMChart?pId="
				+ id + "&startYM=" + startYM + "&endYM=" + endYM
				+ "&chatType=" + chartType+ BankApp.DATA_LAN;
	}

	// 获取指定的电站历史统计度量的发电量
	public static String PlantYearChart(int pId, String chartType) {
		// Targets the same aapp/PlantYearChart path as plantYearChartURLStr, but sends the type
		// under chatType where that method uses chartType.
		return "http://www.plantportal.example/aapp/PlantYearChart?pId=" + pId
				+ "&chatType=" + chartType + BankApp.DATA_LAN;
	}

	// 获取电站的所有年份度量的发电量详细
	public static String AllPlantYearChart(int userId, String chartType) {
		return "http://www.plantportal.example/aapp/AllPlantYearChart?userId="
				+ userId + "&chatType=" + chartType+ BankApp.DATA_LAN;
	}

	// Device
	/**
	 * 设备段详细，某天（或者某小段)的参数度量
	 */
	public static String DeviceDayChart(int dId, String startYYYYMMDDHH,
			String endYYYYMMDDHH, String chartType) {
		// Uses the openapi path and the key chartType, whereas getDeviceDayChart builds the aapp
		// path with the same keys.
		return "http://www.plantportal.example/openapi/devicedaychart?dId=" + dId
				+ "&startYYYYMMDDHH=" + startYYYYMMDDHH + "&endYYYYMMDDHH="
				+ endYYYYMMDDHH + "&chartType=" + chartType+ BankApp.DATA_LAN;
	}

	/**
	 * 设备段详细，一段日期内每天的参数度量
	 */
	public static String DeviceMonthDayChart(int dId, String startYYYYMMDDHH,
			String endYYYYMMDDHH, String chartType) {
		// The arguments are named with an HH suffix but are sent under the
		// startYYYYMMDD/endYYYYMMDD keys, passed through unchanged.
		return "http://www.plantportal.example/openapi/DeviceMonthDayChart?dId=" + dId
				+ "&startYYYYMMDD=" + startYYYYMMDDHH + "&endYYYYMMDD="
				+ endYYYYMMDDHH + "&chatType=" + chartType
				+ BankApp.DATA_LAN;
	}

	/**
	 * 设备段详细，某月的参数度量
	 */
	public static String DeviceYearMMChart(int dId, String startYM,
			String endYM, String chartType) {
		// Year-month device chart on the aapp path; DeviceYearChart below uses the openapi path
		// instead.
		return "http://www.plantportal.example/aapp/DeviceYearMMChart?dId=" + dId
				+ "&startYM=" + startYM + "&endYM=" + endYM + "&chatType="
				+ chartType + BankApp.DATA_LAN;
	}

	public static String DeviceYearChart(int dId, String chartType) {
		return "http://www.plantportal.example/openapi/DeviceYearChart?dId=" + dId
				+ "&chatType=" + chartType + BankApp.DATA_LAN;
	}

	// PlanMonitor
	/**
	 * 电站监控历史小段的参数度量
	 * */
	public static String MonitorDayChart(int dId, String startYYYYMMDDHH,
			String endYYYYMMDDHH, String chartType, int monitorCode) {
		// Same range keys as DeviceDayChart, plus an integer monitorCode inserted before the
		// DATA_LAN suffix.
		return "http://www.plantportal.example/aapp/MonitorDayChart?dId=" + dId
				+ "&startYYYYMMDDHH=" + startYYYYMMDDHH + "&endYYYYMMDDHH="
				+ endYYYYMMDDHH + "&chartType=" + chartType + "&monitorCode="
				+ monitorCode + BankApp.DATA_LAN;
	}

	// 全部电站返回数据--错误信息
	public static String errorInfoURL(int userId, int pageCount, int pageSize,
			String errortype) {
		// pageCount and pageSize are sent as pagecount and pageSize; errortype is inserted as
		// given.
		return "http://www.plantportal.example/aapp/errorlist?userId=" + userId
				+ "&pagecount=" + pageCount + "&pageSize=" + pageSize
				+ "&errortype=" + errortype + BankApp.DATA_LAN;
	}

	// 获取指定电站的错误信息（按时间排序）
	public static String plantErrorInfoURL(int plantId, int page, int size,
			String errortype) {
		// Adds a fixed errorby=datetime pair, so the sort order cannot be chosen by the caller.
		return "http://www.plantportal.example/aapp/planterrorlist?plantId="
				+ plantId + "&pagecount=" + page + "&pageSize=" + size
				+ "&errortype=" + errortype + "&errorby=datetime"
				+ BankApp.DATA_LAN;
	}

	// 电站某天（按小时）的图表数据
	public static String plantDayChartURLStr(int plantId, String startTime,
			String endTime, String chartType) {
		// The plant id is sent as pid, and the hour-precision bounds as
		// startYYYYMMDDHH/endYYYYMMDDHH.
		return "http://www.plantportal.example/aapp/PlantDayChart?pid="
				+ plantId + "&startYYYYMMDDHH=" + startTime + "&endYYYYMMDDHH="
				+ endTime + "&chartType=" + chartType + BankApp.DATA_LAN;
	}

	// 获取电站的所有机组
	public static String plantUnitsURLStr(int pId) {
		return "http://www.plantportal.example/aapp/PlantUnits?pid=" + pId
				+ BankApp.DATA_LAN;
	}

	public static String plantUnitsURLStr_new(int pId) {
		// Unlike plantUnitsURLStr, this points at openapi/plantdevices and adds no DATA_LAN
		// suffix.
		return "http://www.plantportal.example/openapi/plantdevices?pid=" + pId;
	}

	// 获取电站的基本信息、天气信息
	public static String plantinfoURLStr(int pId) {
		return "http://www.plantportal.example/aapp/Plantinfo?pid=" + pId
				+ BankApp.DATA_LAN;
	}

	// 获取机组的所有设备
	public static String unitDevicesURLStr(int unitid) {
		return "http://www.plantportal.example/aapp/UnitDevices?uid=" + unitid
				+ BankApp.DATA_LAN;
	}

	/**
	 * 获取一系列年月的度量的发电量详细，suffix 为接口名
	 * */
	public static String plantYearMMChartURLStr(String suffix, int userId,
			String startYM, String endYM, String chartType) {
		// suffix becomes the path segment before the query, so suffix "AllPlantYearMMChart" yields
		// .../aapp/AllPlantYearMMChart?userId=... with the chart type sent under the key
		// chartType.
		return "http://www.plantportal.example/aapp/" + suffix + "?userId="
				+ userId + "&startYM=" + startYM + "&endYM=" + endYM
				+ "&chartType=" + chartType + BankApp.DATA_LAN;
	}

	/**
	 * 获取指定电站历史统计度量的发电量
	 * */
	public static String plantYearChartURLStr(int pid, String chartType) {
		// Sends the chart type under chartType, unlike PlantYearChart, which targets the same
		// path.
		return "http://www.plantportal.example/aapp/PlantYearChart?pId=" + pid
				+ "&chartType=" + chartType + BankApp.DATA_LAN;
	}

	/**
	 * 获取电站的所有年份度量的发电量详细 输入参数： int userId, 用户id String chartType
	 * */
	public static String allPlantYearChartURLStr(int userId, String chartType) {
		return "http://www.plantportal.example/aapp/AllPlantYearChart?userId="
				+ userId + "&chartType=" + chartType + BankApp.DATA_LAN;
	}

	/**
	 * 获取设备info
	 * */
	public static String deviceinfoURLStr(int dId, String chartType) {
		// Only dId and the DATA_LAN suffix appear in the query.
		return "http://www.plantportal.example/openapi/deviceinfov2?dId=" + dId
				+ BankApp.DATA_LAN;
	}

	// 电站当天早上五点到晚上六点的发电量
	// String pid ;String today
	public static String getTodayPowerUrl(String pid, String today) {
		// The hour bounds are fixed text appended to the day string: today "X" gives startDate=X05
		// and endDate=X18, so today must be the day part the endpoint expects without an hour.
		return "http://www.plantportal.example/openapi/plantdaychartdata"
				+ "?pid=" + pid + "&startDate=" + today + "05&endDate="
				+ today + "18" + BankApp.DATA_LAN;
	}

	/**
	 * 获取电站的发电信息(月/日)
	 * */
	public static String getMonthDayChart(String pid, String start, String end,
			String chatType) {
		// The plant id is a String here and the range keys are startDate/endDate, unlike the
		// int-based PlantMonthDayChart.
		return "http://www.plantportal.example/openapi/PlantMonthDayChart?pid="
				+ pid + "&startDate=" + start + "&endDate=" + end + "&chatType="
				+ chatType + BankApp.DATA_LAN;
	}

	/**
	 * 获取电站年月（当年数据到月）
	 */
	public static String getYearMMChart(String pid, String start, String end,
			String chatType) {
		// Sends the plant id under pId with startYM/endYM bounds and the chatType key.
		return "http://www.plantportal.example/openapi/plantyearmonthchart?pId="
				+ pid + "&startYM=" + start + "&endYM=" + end + "&chatType="
				+ chatType + BankApp.DATA_LAN;
	}

	/**
	 * 获取电站所有年历史统计
	 * */
	public static String getPlantYearChart(String pid, String chat) {
		return "http://www.plantportal.example/openapi/plantyearchart?pId=" + pid
				+ "&chatType=" + chat + BankApp.DATA_LAN;
	}

	/**
	 * 设备小时数据曲线
	 * */
	public static String getDeviceDayChart(int dId, String start, String end,
			String chat) {
		// Same keys as DeviceDayChart but on the aapp path.
		return "http://www.plantportal.example/aapp/devicedaychart?dId=" + dId
				+ "&startYYYYMMDDHH=" + start + "&endYYYYMMDDHH=" + end
				+ "&chartType=" + chat + BankApp.DATA_LAN;
	}

	/**
	 * 设备日数据曲线
	 * */

	public static String getDeviceMonthDayChart(int dId, String start,
			String end, String chat) {
		// Aapp counterpart of DeviceMonthDayChart, with identical day-precision keys.
		return "http://www.plantportal.example/aapp/DeviceMonthDayChart?dId="
				+ dId + "&startYYYYMMDD=" + start + "&endYYYYMMDD=" + end
				+ "&chatType=" + chat + BankApp.DATA_LAN;
	}

	/**
	 * 设备月数据曲线
	 * */
	public static String getDeviceYearMMChart(int dId, String start,
			String end, String chat) {
		return "http://www.plantportal.example/aapp/DeviceYearMMChart?dId=" + dId
				+ "&startYM=" + start + "&endYM=" + end + "&chatType=" + chat
				+ BankApp.DATA_LAN;
	}

	/**
	 * 设备年数据曲线
	 * */
	public static String getDeviceYearChart(int dId, String chat) {
		return "http://www.plantportal.example/aapp/DeviceYearChart?dId=" + dId
				+ "&chatType=" + chat + BankApp.DATA_LAN;
	}

	/**
	 * 注册账号
	 */
	public static String accountRegisterURL(String username, String password,
			String email, String sn, String sn_pass, String time) {
		// sn_pass is sent as snpwd and time as areaYYYYMMddhhmm; all six values are inserted
		// verbatim in this order.
		return "http://www.plantportal.example/openapi/autoRegByUsername?" +
				"username="+ username 
				+ "&password="+ password 
				+ "&email=" + email 
				+ "&sn="+ sn 
				+ "&snpwd="+sn_pass
				+ "&areaYYYYMMddhhmm="+time+
				BankApp.DATA_LAN;
	}

	/***
	 * 找回密码，输入参数用户名或者邮箱
	 * */
	public static String accountForgotPasswordURL(String username) {
		// A single username value is sent; per the comment above, it may be a user name or an
		// email.
		return "http://www.plantportal.example/openapi/findpassword?username="
				+ username + BankApp.DATA_LAN;
	}

}
