package com.torverel.installer.util;

import com.torverel.installer.bankhttp.BankApp;
import com.torverel.installer.bankhttp.model.FileUtils;
import com.torverel.installer.bankhttp.model.HttpClient;
import android.util.Log;
import com.torverel.installer.bankhttp.model.URLString;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

/**
 * Caches chart JSON in the app's private files directory. Each key gets one file, named key +
 * fetch time in milliseconds + ".txt", and the data is fetched again once that file is older than
 * ten minutes.
 */
public class FileReaderWrite {
	private static final String TAG = FileReaderWrite.class.toString();

	@SuppressWarnings("unused")
	private static final SimpleDateFormat FORDATE = new SimpleDateFormat("yyyy-MM-dd HH-mm-ss");
	/**
	 * This is captured once, at construction. Every expiry check and every new file name made
	 * through this instance uses this time, not the time of the call.
	 */
	private Calendar currentDate;

	public FileReaderWrite () {
		this.currentDate = Calendar.getInstance();
	}

	@SuppressWarnings ({
		"deprecation", "unused"
	})
	public String readChartData (String urlStr, String fileName) throws Exception {
		// A null or empty cached value triggers a download. A non-blank download is then cached,
		// with the current time stored under fileName.
		String jsonData = BankApp.dataServices.getCacheJsonData(fileName);

		if (jsonData == null || jsonData.equals("")) {
			Log.d("readChartData", "need to download data again >>>>>>");
			HttpClient client = new HttpClient();
			jsonData = client.connect(urlStr);

			if (null != jsonData && !jsonData.trim().equals("")) {
				// store current time, for check out the cache is expired.
				BankApp.storeValue(fileName, String.valueOf(System.currentTimeMillis()));
				FileUtils.storeDataAsFile(fileName, jsonData);
			}
		}

		return jsonData;

	}

	/**
	 * Always downloads and skips the cache lookup, but still refreshes the cache and its timestamp
	 * when the reply is non-blank.
	 */
	public String readChartDataNoCatch (String urlStr, String fileName) throws Exception {
		HttpClient client = new HttpClient();
		String jsonData = client.connect(urlStr);
		if (null != jsonData && !jsonData.trim().equals("")) { // update cache data time
			BankApp.storeValue(fileName, String.valueOf(System.currentTimeMillis()));
			FileUtils.storeDataAsFile(fileName, jsonData);
		}
		return jsonData;

	}

	/**
	 * if no local file exists or the local file is expired, reader from WEB and write to local file
	 * then read from local file, else reader from local file
	 *
	 * @param id - query id used to identify the file
	 * @param queryDate - query time
	 * @param key - file keywords
	 * @return - array list, the context include chart data
	 * @throws Exception
	 */
	public ArrayList reader (int id, String queryDate, String key) throws Exception {
		String[] allFile = BankApp.Instance.fileList();
		ArrayList allContxt = new ArrayList();
		ArrayList fileName = new ArrayList();
		ArrayList fileTime = new ArrayList();

		if (allFile.length > 0) { // exist file
			// find out file match key param keywords
			for (int i = 0; i < allFile.length; i++) {
				// The key is the file name up to and including its last "]". A name with no "]"
				// yields "" and never matches. Example: "inverterdaychart7[d]1700000000000.txt"
				// has the key "inverterdaychart7[d]".
				String fileCondition = allFile[i].substring(0, allFile[i].lastIndexOf("]") + 1);
				// Matching here ignores case, but reader(String) compares case-sensitively, so
				// only names that match exactly are read back.
				if (key.equalsIgnoreCase(fileCondition)) {
					fileName.add(allFile[i]);
					// The timestamp is the text between the last "]" and the first ".".
					// Long.parseLong below throws NumberFormatException if that text is not a
					// number.
					fileTime.add(allFile[i].substring(allFile[i].lastIndexOf("]") + 1, allFile[i].indexOf(".")));
				}
			}

			if (fileTime != null && fileTime.size() > 0) {
				// Each pass overwrites allContxt, so the result comes from the last pass.
				for (int j = 0; j < fileTime.size(); j++) {
					// 10 * 60 * 1000 = 600000 ms, so a file expires ten minutes after its stored
					// time.
					long expiredTime = Long.parseLong((String)fileTime.get(j)) + 10 * 60 * 1000;
					long date = this.currentDate.getTimeInMillis();
					// On expiry, all matched files are deleted, not only this one, and then one
					// fresh file is written with the construction time.
					if (date > expiredTime) {
						Log.d(TAG, "-------------delete date > expiredTime--------------------");
						// file value expired, delete the old data file
						// and re-get from http
						delete(fileName);
						write(id, queryDate, key, date);
						allContxt = reader(key);
					} else {
						Log.d(TAG, "------------- date < expiredTime --------------------");
						allContxt = reader(key);
					}
				}
			} else {
				this.write(id, queryDate, key, this.currentDate.getTimeInMillis());
				allContxt = this.reader(key);
			}
		} else {
			// come in the first time
			this.write(id, queryDate, key, this.currentDate.getTimeInMillis());
			allContxt = this.reader(key);
		}

		return allContxt;
	}

	/**
	 * Delete file
	 *
	 * @param fileKey - file name
	 */
	private void delete (ArrayList fileKey) {
		if (fileKey.size() > 0) {
			for (int i = 0; i < fileKey.size(); i++) {
				File file;
				// getFileStreamPath resolves the name in the same private directory that fileList
				// lists.
				file = BankApp.Instance.getFileStreamPath((String)fileKey.get(i));
				if (file.exists()) {
					file.delete();
				}
			}
		}

	}

	/**
	 * Read file if the end of key is same of file name include the keys string, will read out the
	 * file context
	 *
	 * @param key - file name tail
	 * @return - allContxt, the return data is chart data string
	 */
	private ArrayList reader (String key) {
		// Returns every line of every file whose key equals key exactly. A read failure stops the
		// scan and returns the lines gathered so far.
		String[] allFile = BankApp.Instance.fileList();
		ArrayList allContxt = new ArrayList();
		String[] values;
		FileInputStream fis;
		BufferedReader br;
		String data;

		if (allFile.length > 0) {
			values = new String[allFile.length];
			try {
				for (int i = 0; i < allFile.length; i++) {

					if (key.equals(allFile[i].substring(0, allFile[i].lastIndexOf("]") + 1))) {

						fis = BankApp.Instance.openFileInput(allFile[i]);
						br = new BufferedReader(new InputStreamReader(fis));

						while ((data = br.readLine()) != null) {
							Log.i(">>>>>>>>>", "----------file value start-------");
							Log.i(">>>>>>>>>", "----------file value end-------");
							values[i] = data;
							allContxt.add(data);
						}
					}
				}

			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();

			}
		}
		return allContxt;
	}

	/**
	 * Exceptions other than the IO ones caught below, such as a parse error on the device id,
	 * propagate to the caller.
	 */
	private void write (int id, String queryDate, String key, long time) throws Exception {
		FileOutputStream fos = null;
		String fileName = key + time + ".txt";

		// key must contain "[". Otherwise indexOf returns -1 and substring throws
		// StringIndexOutOfBoundsException.
		String keyType = key.substring(0, key.indexOf("["));
		// plant chart info
		String plantmonthKey = id + "plantmonthchart";
		String planttotalKey = id + "allplanttotlechart";
		String plantyearKey = id + "allplantyearchart";
		// simple plant
		String simplePlantDayKey = "simpleplantdaychat" + id;
		String simplePlantMonthKey = "simpleplantmonthchat" + id;
		String simplePlantYearKey = "simpleplantyearchat" + id;
		String simplePlantTotalKey = "simpleplanttotalchat" + id;
		// inverter chart info
		String inverterDayKey = "inverterdaychart" + id;
		String inverterMonthKey = "invertermonthchart" + id;
		String inverterYearKey = "inverteryearchart" + id;
		String invertertotalKey = "invertertotalchart" + id;
		// monitor chart
		String monitorCode = id + "-";
		// This is keyType up to and including its first "-", or "" when there is none. Only keys
		// of the form id + "-" + device id reach the monitor branch. Example: id 7 and keyType
		// "7-12" give monitorKey "7-" and device id 12.
		String monitorKey = keyType.substring(0, keyType.indexOf("-") + 1);

		String jsons = null;
		try {
			if (plantmonthKey.equals(keyType)) {
				// create plant day chart data in month
				String lastTime = DateTimeUtil.getLastDayOfMonth(queryDate);
				HttpClient client = new HttpClient();
				jsons = client.connect(URLString.AllPlantMonthDayChart(id, queryDate, lastTime, "column"));
			} else if (planttotalKey.equals(keyType)) {
				// create plant total chart data BY year
				HttpClient client = new HttpClient();
				jsons = client.connect(URLString.AllPlantYearChart(id, "column"));
			} else if (plantyearKey.equals(keyType)) {
				// create plant month chart data BY year
				HttpClient client = new HttpClient();
				// The year-based branches append "01" and "12" to queryDate to cover the first
				// through the twelfth month.
				jsons = client.connect(URLString.AllPlantYearMMChart(id, queryDate + "01", queryDate + "12", "column"));
			} else if (simplePlantDayKey.equals(keyType)) {
				// create plant day chart data
				HttpClient client = new HttpClient();
				jsons = client.connect(URLString.plantDayChartURLStr(id, queryDate + "05", queryDate + "21", "line"));
			} else if (simplePlantMonthKey.equals(keyType)) {
				// create plant month chart data in month
				String lastTime = DateTimeUtil.getLastDayOfMonth(queryDate);
				Log.i(TAG, "-----------------simple plant month lastTime-------" + lastTime);
				HttpClient client = new HttpClient();
				jsons = client.connect(URLString.PlantMonthDayChart(id, queryDate, lastTime, "column"));
			} else if (simplePlantYearKey.equals(keyType)) {
				// create plant month chart data BY year
				HttpClient client = new HttpClient();
				jsons = client.connect(URLString.PlantYearMMChart(id, queryDate + "01", queryDate + "12", "column"));
			} else if (simplePlantTotalKey.equals(keyType)) {
				// create plant total chart data BY year
				HttpClient client = new HttpClient();
				jsons = client.connect(URLString.PlantYearChart(id, "line"));
			}

			else if (inverterDayKey.equals(keyType)) {
				HttpClient client = new HttpClient();
				jsons = client.connect(URLString.DeviceDayChart(id, queryDate + "06", queryDate + "21", "line"));
			} else if (inverterMonthKey.equals(keyType)) {
				String lastTime = DateTimeUtil.getLastDayOfMonth(queryDate);
				HttpClient client = new HttpClient();
				jsons = client.connect(URLString.DeviceMonthDayChart(id, queryDate, lastTime, "column"));
			} else if (inverterYearKey.equals(keyType)) {
				HttpClient client = new HttpClient();
				jsons = client.connect(URLString.DeviceYearMMChart(id, queryDate + "01", queryDate + "12", "column"));
			} else if (invertertotalKey.equals(keyType)) {

				HttpClient client = new HttpClient();
				jsons = client.connect(URLString.DeviceYearChart(id, "line"));
			}

			else if (monitorCode.equals(monitorKey)) {
				int did = Integer.parseInt(keyType.substring((keyType.indexOf("-") + 1)));
				HttpClient client = new HttpClient();
				jsons = client.connect(URLString.MonitorDayChart(did, queryDate + "06", queryDate + "21", "line", id));
			} else if ("AllPlantMonthDayChartBatch".equals(keyType)) {

				// queryDate needs at least six characters: characters 0 to 3 are the year, 4 and 5
				// the month. Example: "201503" gives 2015 and 3.
				String month = queryDate.substring(4, 6);
				HttpClient client = new HttpClient();
				jsons = client.connect(URLString
				        ._AllPlantMonthDayChartBatch(id, Integer.parseInt(queryDate.substring(0, 4)), Integer.parseInt(month), "column", 2));
			}

			fos = BankApp.Instance.openFileOutput(fileName, BankApp.MODE_PRIVATE);

			// If no branch matched or the fetch returned null, the file holds the text "null" and
			// still counts as a fresh cache entry.
			fos.write((jsons + "").getBytes());

		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (null != fos) {
				try {
					fos.flush();
					fos.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}
}
