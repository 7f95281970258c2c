/*
 * Holds constants shared by the model layer: server base addresses, preference and cache file
 * names, log type codes, paging size and date patterns.
 */
package com.torverel.installer.bankhttp.model;

import java.text.DateFormat;
import java.text.SimpleDateFormat;

public final class Const {
	public final static String HEAD_URL = "http://www.solar-portal.example";

	public final static String BASE_URL = "http://www.solar-portal.example/aapp/";
	public final static String BASE_URL_INDEX = "http://www.solar-portal.example/openapi/";
	public final static String CONFIG_NAME = "config.properties";
	public final static String LANGUAGE_KEY = "language";
	public final static String USERNAME_KEY = "username_";
	public final static String PASSWORD_KEY = "password_";
	public final static String PLANT_LIST_KEY = "";
	public final static String DEVICE_INFO_KEY = "";
	public final static String ALL_LOGS_KEY = "";

	/**
	 * Names of files kept in private app storage; PLANT_CHART_FILE ends in an underscore, as a
	 * prefix.
	 */
	public final static String PLANT_LIST_FILE = "plant_list";
	public final static String PLANT_CHART_FILE = "plant_chart_";
	public final static String PLANT_LOGS_FILE = "plant_logs";
	public final static String DEVICE_LIST_FILE = "device_list";
	public final static String PLANT_PROFILE_FIEL = "plant_profile";
	public final static String ALL_LOGS_FILE = "all_logs";
	public final static String UNIT_LIST_FILE = "unit_list";
	
	/**
	 * Numeric codes for the fault, warning and all categories.
	 */
	public final static int FAULT_TYPE = 100;
	public final static int WARNING_TYPE = 200;
	public final static int ALL_TYPE = 50;
	
	public static final int PAGE_SIZE = 15;
	public static final int PAGE_COUNT = 1;
	

	/**
	 * These are single shared SimpleDateFormat objects, which hold mutable parse state, so threads
	 * must not use one at the same time.
	 */
	public static final DateFormat DATEFORMAT = new SimpleDateFormat("yyyyMMdd");
	public static final DateFormat DAYDATEFORMAT_YY_MM_DD = new SimpleDateFormat(
			"yyyy-MM-dd");
	public static final DateFormat YEAR_FORMAT = new SimpleDateFormat("yyyy");
	public static final DateFormat MONTH_FORMAT = new SimpleDateFormat("MM");
	public static final DateFormat MONTHFORMAT = new SimpleDateFormat("yyyy-MM");

	public static final DateFormat MONTHTITLEFORMAT = new SimpleDateFormat(
			"yyyy/MM");
	
	
	public void sampleCache(){
	}
}
