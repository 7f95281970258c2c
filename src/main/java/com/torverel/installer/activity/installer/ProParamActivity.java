/*
 * Lets a user read, edit and write a device's protection settings: a country code, a voltage-level
 * flag, a single/multi flag and twenty scaled voltage, frequency and time limits. ReadThread reads
 * 25 registers from 0x77B2 into rbuf and posts to the static mHandler, which decodes the reply
 * into the spinner, the two radio groups and the edit fields on the UI thread. The button handlers
 * stage bytes in wirtebuf, wirteaddr and wirtelen. They then start RegisterWriteThread for a
 * one-register write or ProtectionWriteThread for the 21-register block, and each thread reports
 * back as message 77. showzhushi fills the edit fields with built-in default limits from
 * Pro_Single or Pro_Multi. The shared fields ncounty and gdsy decide which table row it uses, and
 * whichever of the spinner, the radios or the handler set them last wins.
 */
package com.torverel.installer.activity.installer;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.ActivityInfo;
import android.net.ConnectivityManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.torverel.installer.R;
import com.torverel.installer.activity.BaseActivity;
import com.torverel.installer.bankhttp.BankApp;
import com.torverel.installer.bankhttp.model.StringUtils;

/**
 * 保护参数
 */
public class ProParamActivity extends BaseActivity
{
	// 刷新按钮
	private Button bRefresh = null;
	// 设置保护参数
	private Button bSet = null;
	// 设置电压等级
	private Button bSetDY = null;
	// 单机参数保护 界面要显示的数据
	private String[][] Pro_Single = { { "(23~230)v", "207", "(220~299)v",
			"264", "(45~50)Hz", "47", "(50~55)Hz", "50.5" },
			{ "(23~230)v", "207", "(220~299)v", "264", "(45~50)Hz", "47",
					"(50~55)Hz", "50.5" },
			{ "(23~230)v", "184", "(220~299)v", "264.5", "(45~50)Hz", "47.5",
					"(50~55)Hz", "50.2" },
			{ "(23~230)v", "184", "(220~299)v", "264.5", "(45~50)Hz", "47.5",
					"(50~55)Hz", "51.2" },
			{ "(23~230)v", "195.5", "(220~299)v", "253", "(45~50)Hz", "47.5",
					"(50~55)Hz", "51.5" },
			{ "(23~230)v", "195.5", "(220~299)v", "253", "(45~50)Hz", "48",
					"(50~55)Hz", "51" },
			{ "(23~230)v0", "195.5", "(220~299)v", "255.3", "(45~50)Hz", "47",
					"(50~55)Hz", "51" },
			{ "(23~230)v", "200", "(220~299)v", "270", "(45~50)Hz", "49",
					"(50~55)Hz", "51" },
			{ "(23~230)v", "195.5", "(220~299)v", "264.5", "(45~50)Hz", "49.5",
					"(50~55)Hz", "50.5" },
			{ "(23~230)v", "184", "(220~299)v", "264.5", "(45~50)Hz", "47.5",
					"(50~55)Hz", "51.5" },
			{ "(23~230)v", "207", "(220~299)v", "253", "(45~50)Hz", "47",
					"(50~55)Hz", "53" },
			{ "(23~230)v", "184", "(220~299)v", "264.5", "(45~50)Hz", "49.5",
					"(50~55)Hz", "50.5" },
			{ "(23~230)v", "184", "(220~299)v", "264.5", "(45~50)Hz", "47.5",
					"(50~55)Hz", "51" },
			{ "(23~230)v", "184", "(220~299)v", "253", "(45~50)Hz", "48",
					"(50~55)Hz", "51" },
			{ "(23~230)v", "195.5", "(220~299)v", "264.5", "(45~50)Hz", "47",
					"(50~55)Hz", "51" },
			{ "(23~230)v", "186", "(220~299)v", "243", "(45~50)Hz", "49",
					"(50~55)Hz", "50.4" },
			{ "(23~230)v", "195.5", "(220~299)v", "264.5", "(45~50)Hz", "47",
					"(50~55)Hz", "51" },
			{ "(23~230)v", "130", "(220~320)v", "276", "(45~50)Hz", "45",
					"(50~55)Hz", "55" },
			{ "(23~230)v", "184", "(220~299)v", "276", "(45~50)Hz", "47.5",
					"(50~55)Hz", "52" },
			{ "(23~230)v", "198", "(220~320)v", "242", "(45~50)Hz", "48",
					"(50~55)Hz", "51" },
			{ "(23~230)v", "184", "(220~320)v", "276", "(45~50)Hz", "45",
					"(50~55)Hz", "55" },
			{ "(27.6~277)v", "138.5", "(220~340)v", "332.4", "(55~60)Hz",
					"59.3", "(60~65)Hz", "60.5" },
			{ "(27.6~277)v", "138.5", "(220~340)v", "332.4", "(55~60)Hz",
					"59.3", "(60~65)Hz", "60.5" },
			{ "(23~230)v", "130", "(220~320)v", "276", "(55~60)Hz", "55",
					"(60~65)Hz", "65" },
			{ "(23~230)v", "200", "(220~299)v", "260", "(45~50)Hz", "48",
					"(50~55)Hz", "52" },
			{ "(23~230)v", "200", "(220~299)v", "270", "(45~50)Hz", "49",
					"(50~55)Hz", "51" },
			{ "(23~230)v", "200", "(220~299)v", "257", "(45~50)Hz", "48",
					"(50~55)Hz", "52" },
			{ "(23~230)v", "220", "(220~299)v", "255", "(45~50)Hz", "47.5",
					"(50~55)Hz", "52" },
			{ "(23~230)v", "226", "(220~299)v", "265", "(45~50)Hz", "47.5",
					"(50~55)Hz", "52" },
			{ "(23~230)v", "200", "(220~299)v", "270", "(45~50)Hz", "49",
					"(50~55)Hz", "51" },
			{ "(23~230)v", "193.6", "(220~320)v", "242", "(55~60)Hz", "59.3",
					"(60~65)Hz", "60.5" },
			{ "(23~230)v", "199", "(220~299)v", "241", "(45~50)Hz", "48.9",
					"(50~55)Hz", "51.1" } };

	// 单机参数保护 界面要显示的数据
	private String[][] Pro_Single_3 = { { "23~230", "210", "220~299", "260",
			"47~50", "47.1", "50~53", "50.4" },
			{ "23~230", "184", "220~299", "264", "47~50", "47", "50~53", "52" },
			{ "23~230", "184", "220~299", "264.5", "47~50", "47.5", "50~53",
					"51.5" },
			{ "23~230", "184", "220~299", "264", "47~50", "47.5", "50~53",
					"50.2" },
			{ "23~230", "195.5", "220~299", "253", "47~50", "47.5", "50~53",
					"51.5" },
			{ "23~230", "195.5", "220~299", "253", "47~50", "48", "50~53",
					"50.5" },
			{ "23~230", "195", "220~299", "253", "47~50", "47", "50~53", "51" },
			{ "23~230", "210", "220~299", "260", "47~50", "47.5", "50~53",
					"50.5" },
			{ "23~230", "195.5", "220~299", "264", "47~50", "49.5", "50~53",
					"50.5" },
			{ "23~230", "196", "220~299", "264", "47~50", "47.5", "50~53",
					"51.5" },
			{ "23~230", "207", "220~299", "253", "47~50", "47", "50~53", "53" },
			{ "23~230", "184", "220~299", "264", "47~50", "49.5", "50~53",
					"50.5" },
			{ "23~230", "184", "220~299", "264", "47~50", "47.5", "50~53",
					"51" },
			{ "23~230", "184", "220~299", "253", "47~50", "48", "50~53", "51" },
			{ "23~230", "195.5", "220~299", "264", "47~50", "47", "50~53", "51" },
			{ "23~230", "186", "220~299", "243", "47~50", "49", "50~53", "50.4" },
			{ "23~230", "184", "220~299", "264", "47~50", "47", "50~53", "51" },
			{ "23~230", "184", "220~299", "264", "47~50", "47.5", "50~53", "51.5" } };

	// 多机参数保护 每项为 {范围, 默认值, 第二档范围, 第二档默认值}
	private String[][][] Pro_Multi = {
			{
					{ "(23~230)v", "200.1", "0", "0" },
					{ "(0~600)s", "2.5", "0", "0" },
					{ "(23~230)v", "184", "0", "0" },
					{ "(0~600)s", "0.5", "0", "0" },
					{ "(230~299)v", "262.2", "0", "0" },
					{ "(0~600)s", "1", "0", "0" },
					{ "(230~299)v", "273.7", "0", "0" },
					{ "(0~600)s", "0.5", "0", "0" },
					{ "(47~50)Hz", "47.5", "0", "0" },
					{ "(0~600)s", "20", "0", "0" },
					{ "(47~50)Hz", "47", "0", "0" },
					{ "(0~600)s", "0.5", "0", "0" },
					{ "Hz(50~51.5)Hz", "51.5", "0", "0" },
					{ "(0~600)s", "90", "0", "0" },
					{ "(50~52)Hz", "52", "0", "0" },
					{ "(0~600)s", "0.5", "0", "0" } },
			{
					{ "(23~230)v", "184", "0", "0" },
					{ "(0~600)s", "0.1", "0", "0" },
					{ "(23~230)v", "184", "0", "0" },
					{ "(0~600)s", "0.1", "0", "0" },
					{ "(230~299)v", "253", "0", "0" },
					{ "(0~600)s", "0.1", "0", "0" },
					{ "(230~299)v", "264.5", "0", "0" },
					{ "(0~600)s", "0.1", "0", "0" },
					{ "(47~50)Hz", "47.5", "0", "0" },
					{ "(0~600)s", "0.1", "0", "0" },
					{ "(47~50)Hz", "47.5", "0", "0" },
					{ "(0~600)s", "0.1", "0", "0" },
					{ "(50~53)Hz", "51.5", "0", "0" },
					{ "(0~600)s", "0.1", "0", "0" },
					{ "(50~53)Hz", "51.5", "0", "0" },
					{ "(0~600)s", "0.1", "0", "0" } },
			{
					{ "(23~230)v", "209", "0", "0" },
					{ "(0~600)s", "2.4", "0", "0" },
					{ "(23~230)v", "192", "0", "0" },
					{ "(0~600)s", "0.4", "0", "0" },
					{ "(220~299)v", "264", "0", "0" },
					{ "(0~600)s", "0.9", "0", "0" },
					{ "(220~299)v", "276", "0", "0" },
					{ "(0~600)s", "0.4", "0", "0" },
					{ "(47~50)Hz", "47.5", "0", "0" },
					{ "(0~600)s", "21", "0", "0" },
					{ "(47~50)Hz", "47", "0", "0" },
					{ "(0~600)s", "0.4", "0", "0" },
					{ "(50~53)Hz", "51.5", "0", "0" },
					{ "(0~600)s", "91", "0", "0" },
					{ "(50~53)Hz", "52", "0", "0" },
					{ "(0~600)s", "0.4", "0", "0" } },
			{
					{ "(23~230)v", "195.5", "0", "0" },
					{ "(0.02~5)s", "0.4", "0", "0" },
					{ "(23~230)v", "92", "0", "0" },
					{ "(0.02~5)s", "0.2", "0", "0" },
					{ "(230~299)v", "253", "0", "0" },
					{ "(0.02~10)s", "3", "0", "0" },
					{ "(230~299)v", "264.5", "0", "0" },
					{ "(0.02~1)s", "0.2", "0", "0" },
					{ "(47~50)Hz", "49.5", "0", "0" },
					{ "(0.02~5)s", "0.1", "0", "0" },
					{ "(47~50)Hz", "47.5", "0", "0" },
					{ "(0.02~5)s", "1", "0", "0" },
					{ "(50~52)Hz", "50.5", "0", "0" },
					{ "(0.02~5)s", "0.1", "0", "0" },
					{ "(50~52)Hz", "51.5", "0", "0" },
					{ "S(0.02~5)", "1", "0", "0" } },
			{
					{ "(23~230)v", "209", "0", "0" },
					{ "(0~600)s", "2", "0", "0" },
					{ "(23~230)v", "192", "0", "0" },
					{ "(0~600)s", "2", "0", "0" },
					{ "(220~299)v", "264", "0", "0" },
					{ "(0~600)s", "2", "0", "0" },
					{ "(220~299)v", "276", "0", "0" },
					{ "(0~600)s", "2", "0", "0" },
					{ "(47~50)Hz", "47.5", "0", "0" },
					{ "(0~600)s", "2", "0", "0" },
					{ "(47~50)Hz", "47", "0", "0" },
					{ "(0~600)s", "2", "0", "0" },
					{ "(50~53)Hz", "51.5", "0", "0" },
					{ "(0~600)s", "2", "0", "0" },
					{ "(50~53)Hz", "52", "0", "0" },
					{ "(0~600)s", "2", "0", "0" } },
			{
					{ "(23~230)v", "207", "0", "0" },
					{ "(0~600)s", "9.5", "0", "0" },
					{ "(23~230)v", "207", "0", "0" },
					{ "(0~600)s", "9.5", "0", "0" },
					{ "(220~299)v", "253", "0", "0" },
					{ "(0~600)s", "35", "0", "0" },
					{ "(220~299)v", "264.5", "0", "0" },
					{ "(0~600)s", "0.18", "0", "0" },
					{ "(47~50)Hz", "47", "0", "0" },
					{ "(0~600)s", "0.18", "0", "0" },
					{ "(47~50)Hz", "47", "0", "0" },
					{ "(0~600)s", "0.18", "0", "0" },
					{ "(50~53)Hz", "53", "0", "0" },
					{ "(0~600)s", "0.18", "0", "0" },
					{ "(50~53)Hz", "53", "0", "0" },
					{ "(0~600)s", "0.18", "0", "0" } },
			{
					{ "(23~230)v", "195.5", "0", "0" },
					{ "(0~600)s", "2", "0", "0" },
					{ "(23~230)v", "115", "0", "0" },
					{ "(0~600)s", "0.1", "0", "0" },
					{ "(230~299)v", "253", "0", "0" },
					{ "(0~600)s", "2", "0", "0" },
					{ "(230~320)v", "310.5", "0", "0" },
					{ "(0~600)s", "0.05", "0", "0" },
					{ "(45~50)Hz", "49.5", "0", "0" },
					{ "(0~600)s", "600", "0", "0" },
					{ "(45~50)Hz", "48", "0", "0" },
					{ "(0~600)s", "0.2", "0", "0" },
					{ "(50~55)Hz", "50.2", "0", "0" },
					{ "(0~600)s", "120", "0", "0" },
					{ "(50~55)Hz", "50.5", "0", "0" },
					{ "(0~600)s", "0.2", "0", "0" } },
			{
					{ "(23~230)v", "207", "0", "0" },
					{ "(0~600)s", "60", "0", "0" },
					{ "(23~230)v", "195.5", "0", "0" },
					{ "(0~600)s", "0.2", "0", "0" },
					{ "(220~299)v", "243.8", "0", "0" },
					{ "(0~600)s", "60", "0", "0" },
					{ "(220~299)v", "264.5", "0", "0" },
					{ "(0~600)s", "0.2", "0", "0" },
					{ "(45~50)Hz", "47", "0", "0" },
					{ "(0~600)s", "0.5", "0", "0" },
					{ "(45~50)Hz", "47", "0", "0" },
					{ "(0~600)s", "0.5", "0", "0" },
					{ "(50~55)Hz", "51", "0", "0" },
					{ "(0~600)s", "0.5", "0", "0" },
					{ "(50~55)Hz", "51", "0", "0" },
					{ "(0~600)s", "0.5", "0", "0" } },
			{
					{ "(23~230)v", "130", "0", "0" },
					{ "(0~600)s", "2.4", "0", "0" },
					{ "(23~230)v", "130", "0", "0" },
					{ "(0~600)s", "0.4", "0", "0" },
					{ "(220~320)v", "276", "0", "0" },
					{ "(0~600)s", "0.9", "0", "0" },
					{ "(220~320)v", "276", "0", "0" },
					{ "(0~600)s", "0.4", "0", "0" },
					{ "(45~50)Hz", "45", "0", "0" },
					{ "(0~600)s", "21", "0", "0" },
					{ "(45~50)Hz", "45", "0", "0" },
					{ "(0~600)s", "0.4", "0", "0" },
					{ "(50~55)Hz", "55", "0", "0" },
					{ "(0~600)s", "91", "0", "0" },
					{ "(50~55)Hz", "55", "0", "0" },
					{ "(0~600)s", "0.4", "0", "0" } },
			{
					{ "(23~230)v", "184", "0", "0" },
					{ "(0~600)s", "3.2", "0", "0" },
					{ "(23~230)v", "34.5", "0", "0" },
					{ "(0~600)s", "0.8", "0", "0" },
					{ "(230~299)v", "276", "0", "0" },
					{ "(0~600)s", "0.1", "0", "0" },
					{ "(220~299)v", "276", "0", "0" },
					{ "(0~600)s", "0.1", "0", "0" },
					{ "(47~50)Hz", "47.5", "0", "0" },
					{ "(0~600)s", "0.1", "0", "0" },
					{ "(47~50)Hz", "47.5", "0", "0" },
					{ "(0~600)s", "0.1", "0", "0" },
					{ "(50~53)Hz", "52", "0", "0" },
					{ "(0~600)s", "0.1", "0", "0" },
					{ "(50~53)Hz", "50", "0", "0" },
					{ "(0~600)s", "0.1", "0", "0" } },
			{
					{ "(23~230)v", "198", "V(23~230)", "199" },
					{ "(0~600)s", "1.5", "S(0~600)", "1.5" },
					{ "(23~230)v", "110", "V(23~230)", "114" },
					{ "(0~600)s", "0.25", "S(0~600)", "0.08" },
					{ "(220~320)v", "242", "V(220~320)", "241" },
					{ "(0~600)s", "0.8", "S(0~600)", "1.5" },
					{ "(220~320)v", "264", "V(220~320)", "311" },
					{ "(0~600)s", "0.14", "S(0~600)", "0.04" },
					{ "(47~50)Hz", "48", "Hz(47~50)", "48.9" },
					{ "(0~600)s", "0.08", "S(0~600)", "0.08" },
					{ "(47~50)Hz", "48", "Hz(47~50)", "48.9" },
					{ "(0~600)s", "0.08", "S(0~600)", "0.08" },
					{ "(50~53)Hz", "51", "Hz(50~53)", "51.1" },
					{ "(0~600)s", "0.08", "S(0~600)", "0.08" },
					{ "(50~53)Hz", "51", "Hz(50~53)", "51.1" },
					{ "(0~600)s", "0.08", "S(0~600)", "0.08" } },
			{
					{ "(23~230)v", "184", "0", "0" },
					{ "(0~600)s", "2.4", "0", "0" },
					{ "(23~230)v", "184", "0", "0" },
					{ "(0~600)s", "0.4", "0", "0" },
					{ "(230~320)v", "276", "0", "0" },
					{ "(0~600)s", "0.9", "0", "0" },
					{ "(220~320)v", "276", "0", "0" },
					{ "(0~600)s", "0.4", "0", "0" },
					{ "(45~50)Hz", "45", "0", "0" },
					{ "(0~600)s", "21", "0", "0" },
					{ "(45~50)Hz", "45", "0", "0" },
					{ "(0~600)s", "0.4", "0", "0" },
					{ "(50~55)Hz", "55", "0", "0" },
					{ "(0~600)s", "91", "0", "0" },
					{ "(50~55)Hz", "55", "0", "0" },
					{ "(0~600)s", "0.4", "0", "0" } },
			{
					{ "(27.6~277)v", "243.7", "0", "0" },
					{ "(0~600)s", "2", "0", "0" },
					{ "(27.6~277)v", "138.5", "0", "0" },
					{ "(0~600)s", "0.16", "0", "0" },
					{ "(220~340)v", "304.7", "0", "0" },
					{ "(0~600)s", "1", "0", "0" },
					{ "(220~340)v", "332.4", "0", "0" },
					{ "(0~600)s", "0.16", "0", "0" },
					{ "(57~60)Hz", "59.8", "0", "0" },
					{ "(0~600)s", "0.16", "0", "0" },
					{ "(57~60)Hz", "57", "0", "0" },
					{ "(0~600)s", "0.16", "0", "0" },
					{ "(60~63)Hz", "60.5", "0", "0" },
					{ "(0~600)s", "0.16", "0", "0" },
					{ "(60~63)Hz", "60.5", "0", "0" },
					{ "(0~600)s", "0.16", "0", "0" } },
			{
					{ "(23~230)v", "130", "0", "0" },
					{ "(0~600)s", "2.4", "0", "0" },
					{ "(23~230)v", "130", "0", "0" },
					{ "(0~600)s", "0.4", "0", "0" },
					{ "(220~320)v", "276", "0", "0" },
					{ "(0~600)s", "0.9", "0", "0" },
					{ "(220~320)v", "276", "0", "0" },
					{ "(0~600)s", "0.4", "0", "0" },
					{ "(55~60)Hz", "55", "0", "0" },
					{ "(0~600)s", "21", "0", "0" },
					{ "(55~60)Hz", "55", "0", "0" },
					{ "(0~600)s", "0.4", "0", "0" },
					{ "(60~65)Hz", "65", "0", "0" },
					{ "(0~600)s", "91", "0", "0" },
					{ "(60~65)Hz", "65", "0", "0" },
					{ "(0~600)s", "0.4", "0", "0" } },
			{
					{ "(23~230)v", "210", "0", "0" },
					{ "(0~600)s", "2", "0", "0" },
					{ "(23~230)v", "210", "0", "0" },
					{ "(0~600)s", "2", "0", "0" },
					{ "(220~299)v", "255", "0", "0" },
					{ "(0~600)s", "600", "0", "0" },
					{ "(220~299)v", "260", "0", "0" },
					{ "(0~600)s", "2", "0", "0" },
					{ "(47~50)Hz", "47", "0", "0" },
					{ "(0~600)s", "2", "0", "0" },
					{ "(47~50)Hz", "47", "0", "0" },
					{ "(0~600)s", "2", "0", "0" },
					{ "(50~53)Hz", "52", "0", "0" },
					{ "(0~600)s", "2", "0", "0" },
					{ "(50~53)Hz", "52", "0", "0" },
					{ "(0~600)s", "2", "0", "0" } },
			{
					{ "(23~230)v", "210", "0", "0" },
					{ "(0~600)s", "2", "0", "0" },
					{ "(23~230)v", "210", "0", "0" },
					{ "(0~600)s", "2", "0", "0" },
					{ "(220~299)v", "257", "0", "0" },
					{ "(0~600)s", "600", "0", "0" },
					{ "(220~299)v", "260", "0", "0" },
					{ "(0~600)s", "2", "0", "0" },
					{ "(47~50)Hz", "47", "0", "0" },
					{ "(0~600)s", "2", "0", "0" },
					{ "(47~50)Hz", "47", "0", "0" },
					{ "(0~600)s", "2", "0", "0" },
					{ "(50~53)Hz", "52", "0", "0" },
					{ "(0~600)s", "2", "0", "0" },
					{ "(50~53)Hz", "52", "0", "0" },
					{ "(0~600)s", "2", "0", "0" } },
			{
					{ "(23~230)v", "184", "0", "0" },
					{ "(0~600)s", "2.4", "0", "0" },
					{ "(23~230)v", "184", "0", "0" },
					{ "(0~600)s", "0.4", "0", "0" },
					{ "(220~320)v", "276", "0", "0" },
					{ "(0~600)s", "0.9", "0", "0" },
					{ "(220~320)v", "276", "0", "0" },
					{ "(0~600)s", "0.4", "0", "0" },
					{ "(55~60)Hz", "55", "0", "0" },
					{ "(0~600)s", "21", "0", "0" },
					{ "(55~60)Hz", "55", "0", "0" },
					{ "(0~600)s", "0.4", "0", "0" },
					{ "(60~65)Hz", "65", "0", "0" },
					{ "(0~600)s", "91", "0", "0" },
					{ "(60~65)Hz", "65", "0", "0" },
					{ "(0~600)s", "0.4", "0", "0" } } };
	// 国家选择
	private Spinner spinner = null;
	// 国家设置按钮
	private Button btncounty = null;
	// 当前国家代码
	private int ncounty = 0;
	// 电压等级标志
	private RadioGroup rgroup1;
	// 单机/多机选择
	private RadioGroup rgroup2;
	// 读取返回的数据
	byte rbuf[] = null;
	// 待写入的数据
	private byte wirtebuf[] = new byte[1024];
	/**
	 * Number of two-byte registers to write, high byte first in wirtebuf: 1 for the country or
	 * voltage-level write, 21 for the block write (the single/multi flag plus twenty values).
	 */
	private int wirtelen = 0;
	/**
	 * Start register of the staged write; message 77 compares it with 0x77B2 and 0x77B3 to decide
	 * whether the result also updates the voltage-level rows or gdsy.
	 */
	private int wirteaddr = 0;
	/**
	 * Voltage level used to pick defaults: 0 until a read or a radio change, 1 for radiody, 2 for
	 * radiogy. showzhushi treats any value but 1, including the starting 0, as the higher level
	 * for code 18 and for single-mode codes 60 and 61.
	 */
	private int gdsy = 0;
	private WifiManager mWifi;
	private WifiInfo wifiInfo;

	/**
	 * Static, so one dialog reference is shared by every instance of this activity; ClosePD
	 * dismisses it and sets it to null so a second close does nothing.
	 */
	private static ProgressDialog pd = null;

	/**
	 * Static and replaced on each onCreate, so worker threads post to whichever handler is stored
	 * here when they send. Codes used: 0 read succeeded, 88 close the progress dialog, 120 read
	 * failed, 77 write result with the toast text in obj.
	 */
	private static Handler mHandler;

	// 读取保护参数的线程
	public class ReadThread extends Thread
	{
		/**
		 * Makes at most two read attempts. Message 0 is queued before 88, so on the handler's
		 * queue the fields are filled before the dialog closes; 120 follows 88 whenever neither
		 * attempt returned data or an exception was thrown, because readOk then stays false.
		 */
		@Override
		public void run()
		{
			boolean readOk = false;
			try
			{
				// 读取保护参数
				rbuf = BankApp.bgserver.readdata(3, 0x77B2, 25);
				// rbuf is written here on the worker thread and read by handleMessage on the UI
				// thread only after message 0 arrives; a null result from the first attempt leads
				// to exactly one more attempt.
				if (rbuf != null)
				{
					// 消息提示
					Message msg = new Message();
					msg.what = 0;
					mHandler.sendMessage(msg);
					readOk = true;
				}
				else
				{
					// 重试一次
					rbuf = BankApp.bgserver.readdata(3, 0x77B2, 25);
					if (rbuf != null)
					{
						// 消息提示
						Message msg = new Message();
						msg.what = 0;
						mHandler.sendMessage(msg);
						readOk = true;
					}
				}
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
			// Sent on every path, after message 0 when the read succeeded, so the dialog opened by
			// onCreate or bRefresh is always closed.
			Message msg1 = new Message();
			msg1.what = 88;
			mHandler.sendMessage(msg1);

			// 读取失败提示
			if (!readOk)
			{
				Message msg = new Message();
				msg.what = 120;
				mHandler.sendMessage(msg);
			}
		}
	}

	// 写单个寄存器的线程
	public class RegisterWriteThread extends Thread
	{
		// the block as it was when the button was pressed: a later press stages its own
		private final int wirteaddr = ProParamActivity.this.wirteaddr, wirtelen = ProParamActivity.this.wirtelen;
		private final byte[] wirtebuf = ProParamActivity.this.wirtebuf.clone();

		@Override
		public void run()
		{
			try
			{
				Looper.prepare();
				// The boolean from writedata picks only the toast text, SET_SUCC for true and
				// SET_ERROR otherwise; both outcomes go out as message 77, so the handler's
				// follow-up for 0x77B2 and 0x77B3 runs either way.
				if (BankApp.bgserver.writedata(wirteaddr, wirtelen, wirtebuf))
				{
					// 消息提示
					Message msg = new Message();
					msg.what = 77;
					Log.v("ppp", "1");
					msg.obj = getString(R.string.SET_SUCC).toString();
					Log.v(
							"tag",
							String.valueOf(BankApp.bgserver.writedata(wirteaddr,
									wirtelen, wirtebuf))
									+ "if");
					mHandler.sendMessage(msg);
				}
				else
				{
					// 消息提示
					Message msg = new Message();
					Log.v("ppp", "2");
					msg.what = 77;
					msg.obj = getString(R.string.SET_ERROR).toString();
					mHandler.sendMessage(msg);
				}
				// nothing is posted to this looper: it is quit first, so loop returns and the
				// thread ends
				Looper.myLooper().quit();
				Looper.loop();
			}
			catch (Exception e)
			{
				// An exception from the write or from getString is only printed; no message 77 is
				// sent, so the user gets no toast for that attempt.
				e.printStackTrace();
			}
		}
	}

	// 写保护参数的线程
	public class ProtectionWriteThread extends Thread
	{
		// the block as it was when the button was pressed: a later press stages its own
		private final int wirteaddr = ProParamActivity.this.wirteaddr, wirtelen = ProParamActivity.this.wirtelen;
		private final byte[] wirtebuf = ProParamActivity.this.wirtebuf.clone();

		/**
		 * Reports the same way as RegisterWriteThread, but is used for the block write started by
		 * bSet.
		 */
		@Override
		public void run()
		{
			try
			{
				Looper.prepare();
				ConnectivityManager conn = (ConnectivityManager) ProParamActivity.this
						.getSystemService(Context.CONNECTIVITY_SERVICE);
				conn.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
				Log.v("eee", String.valueOf((BankApp.bgserver.writedata(
						wirteaddr, wirtelen, wirtebuf))) + "'");
				Log.v("eee", wirteaddr + "," + wirtelen + "," + wirtebuf + "'");
				// As in RegisterWriteThread, the result only chooses between SET_SUCC and
				// SET_ERROR in a message 77; this thread's copied address is 0x77B6, so the
				// handler adds no follow-up beyond the toast.
				if (BankApp.bgserver.writedata(wirteaddr, wirtelen, wirtebuf))
				{
					// 消息提示
					Message msg = new Message();
					msg.what = 77;
					msg.obj = getString(R.string.SET_SUCC).toString();
					Log.v(
							"tag",
							String.valueOf(BankApp.bgserver.writedata(wirteaddr,
									wirtelen, wirtebuf))
									+ "if");
					mHandler.sendMessage(msg);
				}
				else
				{
					// 消息提示
					Message msg = new Message();
					msg.what = 77;
					msg.obj = getString(R.string.SET_ERROR).toString();
					mHandler.sendMessage(msg);
				}
				// nothing is posted to this looper: it is quit first, so loop returns and the
				// thread ends
				Looper.myLooper().quit();
				Looper.loop();
			}
			catch (Exception e)
			{
				// An exception here is only printed and no message 77 follows, so no toast
				// appears.
				e.printStackTrace();
			}
		}
	}

	/**
	 * Called when the activity is first created.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		// The theme and the no-title feature are set before super.onCreate and setContentView,
		// since a window feature has to be requested before any content is added.
		setTheme(R.style.AppBaseTheme);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_proparam);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

		// The IDs don't show the roles: button3 becomes bSet, the 21-register block write, and
		// button2 becomes bSetDY, the voltage-level write.
		bRefresh = (Button) findViewById(R.id.btnProRefresh);
		bSet = (Button) findViewById(R.id.button3);
		bSetDY = (Button) findViewById(R.id.button2);
		btnBack = (Button) findViewById(R.id.btnBack);
		tvHead = (TextView) findViewById(R.id.tvHead);
		spinner = (Spinner) findViewById(R.id.spinner1);
		btncounty = (Button) findViewById(R.id.btnProSetCountry);

		// Spinner rows come from R.array.arrys; a row number is not the device's country code, and
		// the conversion both ways lives in handleMessage and onItemSelected.
		adapter = ArrayAdapter.createFromResource(this, R.array.arrys,
				android.R.layout.simple_spinner_item);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spinner.setAdapter(adapter);
		rgroup1 = (RadioGroup) findViewById(R.id.radioGroup1);
		// These listeners also fire when code calls check(), as handleMessage does after a read,
		// so each such check reloads the default fields.
		rgroup1.setOnCheckedChangeListener(voltageLevelListener);
		rgroup2 = (RadioGroup) findViewById(R.id.radioGroup2);
		rgroup2.setOnCheckedChangeListener(singleMultiListener);
		// 头部显示
		tvHead.setText(getString(R.string.T_PROPARAM));

		// Leaves the screen at once; a read or write thread already started keeps running and
		// still posts to mHandler.
		btnBack.setOnClickListener(new View.OnClickListener()
		{
			// 返回按钮
			@Override
			public void onClick(View v)
			{
				finish();
			}
		});

		// Built on the UI thread in onCreate, so handleMessage runs there and may touch views. Any
		// exception inside, for example rbuf shorter than the 59 bytes decoded below, is caught
		// and printed, and the fields not yet reached keep their old text.
		mHandler = new Handler()
		{
			// Scratch values kept as handler fields and reused for every decode step.
			int nRet = 0;
			String sRet = null;

			@Override
			public void handleMessage(Message msg)
			{
				try
				{
					// Order matters here: ncounty and gdsy are set first, the radio checks then
					// fire their listeners, which reload defaults through showzhushi, and the
					// device values are written into the fields last so they replace those
					// defaults.
					if (msg.what == 0)// 显示刷新
					{

						// The device's country byte is taken unsigned through & 0xFF; ncounty then
						// drives showdydj, showzhushi and any later country write.
						ncounty = rbuf[10] & 0xFF;
						// 显示国家
						nRet = rbuf[10] & 0xFF;
						Log.v("nRet", String.valueOf(nRet));
						// Device codes map to spinner rows as the inverse of onItemSelected: 100
						// to 105 go to rows 23 to 28 (nRet - 77), 63 to row 29, 72 to row 30, 60
						// to 62 to rows 20 to 22 (nRet - 40), 25 to row 19, and any other code,
						// such as 0 to 18, to the row with the same number. For example a byte of
						// 101 selects row 24.
						if (nRet > 99)
						{
							spinner.setSelection(nRet - 77, true);
						}
						else if (nRet == 63)
						{
							spinner.setSelection(29, true);
						}
						else if (nRet > 59 && nRet != 63 && nRet != 72)
						{
							spinner.setSelection(nRet - 40, true);
						}
						else if (nRet == 25)
						{
							spinner.setSelection(19, true);
						}
						else if (nRet == 72)
						{
							spinner.setSelection(30, true);
						}
						else
						{
							spinner.setSelection(nRet, true);
						}
						// 0, or the 5 that bSetDY writes, is the lower level; any other byte, including
						// a negative one, selects the higher level. Checking a radio button also fires
						// voltageLevelListener, which sets gdsy the same way and reloads the
						// defaults.
						nRet = rbuf[12];
						if (rbuf[12] == 0 || rbuf[12] == 5)
						{
							rgroup1.check(R.id.radiody);
							gdsy = 1;
						}
						else
						{
							rgroup1.check(R.id.radiogy);
							gdsy = 2;
						}
						// 显示或隐藏电压等级设置项
						showdydj(ncounty);
						// Passes rbuf[12], the signed voltage-level byte, not the country code:
						// layouts 17 to 20 appear only when that byte equals 3.
						showorhideBH(nRet);
						// 单机/多机
						nRet = rbuf[18] & 0xFF;
						// 0 means single, and any other value means multi. Checking a button fires
						// singleMultiListener, which shows or hides the multi-only rows and reloads
						// the defaults.
						if (nRet == 0)
						{
							rgroup2.check(R.id.radioMale1);
						}
						else
						{
							rgroup2.check(R.id.radioFemale);
						}

						// 0 单机时隐藏多机保护项，否则显示
						showorhideBH12(nRet);
						// 显示默认值
						showzhushi();

						// 依次解析各保护参数，每项两个字节，高位在前
						int i = 19;
						// Each field is two bytes, high byte first, masked with & 0xFF so a stored
						// byte of -114 counts as 142; i advances two per field and covers rbuf[19]
						// to rbuf[58]. The offsets follow the write registers, with the low byte
						// of register 0x77B2 + k at rbuf[10 + 2k], so rbuf[19] and rbuf[20] hold
						// register 0x77B7, the first value bSet writes after its flag.
						nRet = (rbuf[i++] & 0xFF) * 256;
						nRet += rbuf[i++] & 0xFF;
						// Voltages are stored in tenths: bytes 9 and 1 give 9 * 256 + 1 = 2305,
						// shown as 230.5. Narrowing the double product to float makes the text use
						// float formatting, so a value like 3 * 0.1 prints 0.3 rather than the
						// double's 0.30000000000000004.
						sRet = String.valueOf((float) (nRet * 0.1));
						((EditText) findViewById(R.id.etBH_QY1J))
								.setText(sRet);
						Log.v("222", String.valueOf(sRet));

						nRet = (rbuf[i++] & 0xFF) * 256;
						nRet += rbuf[i++] & 0xFF;
						// Time fields are stored in hundredths: a raw 50 is shown as 0.5, matching
						// the factor 100 bSet uses for times.
						sRet = String.valueOf((float) (nRet * 0.01));
						((EditText) findViewById(R.id.etBH_QY1JSJ))
								.setText(sRet);
						Log.v("222", String.valueOf(sRet));

						nRet = (rbuf[i++] & 0xFF) * 256;
						nRet += rbuf[i++] & 0xFF;
						sRet = String.valueOf((float) (nRet * 0.1));
						((EditText) findViewById(R.id.etBH_QY2J))
								.setText(sRet);
						Log.v("222", String.valueOf(sRet));

						nRet = (rbuf[i++] & 0xFF) * 256;
						nRet += rbuf[i++] & 0xFF;
						sRet = String.valueOf((float) (nRet * 0.01));
						((EditText) findViewById(R.id.etBH_QY2JSJ))
								.setText(sRet);
						Log.v("222", String.valueOf(sRet));

						nRet = (rbuf[i++] & 0xFF) * 256;
						nRet += rbuf[i++] & 0xFF;
						sRet = String.valueOf((float) (nRet * 0.1));
						((EditText) findViewById(R.id.etBH_GY1J))
								.setText(sRet);
						Log.v("222", String.valueOf(sRet));

						nRet = (rbuf[i++] & 0xFF) * 256;
						nRet += rbuf[i++] & 0xFF;
						sRet = String.valueOf((float) (nRet * 0.01));
						((EditText) findViewById(R.id.etBH_GY1JSJ))
								.setText(sRet);
						Log.v("222", String.valueOf(sRet));

						nRet = (rbuf[i++] & 0xFF) * 256;
						nRet += rbuf[i++] & 0xFF;
						sRet = String.valueOf((float) (nRet * 0.1));
						((EditText) findViewById(R.id.etBH_GY2J))
								.setText(sRet);
						Log.v("222", String.valueOf(sRet));

						nRet = (rbuf[i++] & 0xFF) * 256;
						nRet += rbuf[i++] & 0xFF;
						sRet = String.valueOf((float) (nRet * 0.01));
						((EditText) findViewById(R.id.etBH_GY2JSJ))
								.setText(sRet);
						Log.v("222", String.valueOf(sRet));

						// From this field on, frequency limits and their times are both
						// hundredths: bytes 18 and 142 give 18 * 256 + 142 = 4750, shown as 47.5.
						nRet = (rbuf[i++] & 0xFF) * 256;
						nRet += rbuf[i++] & 0xFF;
						sRet = String.valueOf((float) (nRet * 0.01));
						((EditText) findViewById(R.id.etBH_QP1J))
								.setText(sRet);
						Log.v("222", String.valueOf(sRet));

						nRet = (rbuf[i++] & 0xFF) * 256;
						nRet += rbuf[i++] & 0xFF;
						sRet = String.valueOf((float) (nRet * 0.01));
						((EditText) findViewById(R.id.etBH_QP1JSJ))
								.setText(sRet);
						Log.v("222", String.valueOf(sRet));

						nRet = (rbuf[i++] & 0xFF) * 256;
						nRet += rbuf[i++] & 0xFF;
						sRet = String.valueOf((float) (nRet * 0.01));
						((EditText) findViewById(R.id.etBH_QP2J))
								.setText(sRet);
						Log.v("222", String.valueOf(sRet));

						nRet = (rbuf[i++] & 0xFF) * 256;
						nRet += rbuf[i++] & 0xFF;
						sRet = String.valueOf((float) (nRet * 0.01));
						((EditText) findViewById(R.id.etBH_QP2JSJ))
								.setText(sRet);
						Log.v("222", String.valueOf(sRet));

						nRet = (rbuf[i++] & 0xFF) * 256;
						nRet += rbuf[i++] & 0xFF;
						sRet = String.valueOf((float) (nRet * 0.01));
						((EditText) findViewById(R.id.etBH_GP1J))
								.setText(sRet);
						Log.v("222", String.valueOf(sRet));

						nRet = (rbuf[i++] & 0xFF) * 256;
						nRet += rbuf[i++] & 0xFF;
						sRet = String.valueOf((float) (nRet * 0.01));
						((EditText) findViewById(R.id.etBH_GP1JSJ))
								.setText(sRet);
						Log.v("222", String.valueOf(sRet));

						nRet = (rbuf[i++] & 0xFF) * 256;
						nRet += rbuf[i++] & 0xFF;
						sRet = String.valueOf((float) (nRet * 0.01));
						((EditText) findViewById(R.id.etBH_GP2J))
								.setText(sRet);
						Log.v("222", String.valueOf(sRet));

						nRet = (rbuf[i++] & 0xFF) * 256;
						nRet += rbuf[i++] & 0xFF;
						sRet = String.valueOf((float) (nRet * 0.01));
						((EditText) findViewById(R.id.etBH_GP2JSJ))
								.setText(sRet);
						Log.v("222", String.valueOf(sRet));

						// The last four fields use tenths for GYHF and QYHF and hundredths for
						// GPHF and QPHF, the inverse of the factors 10 and 100 bSet passes to
						// setvalue for the same fields.
						nRet = (rbuf[i++] & 0xFF) * 256;
						nRet += rbuf[i++] & 0xFF;
						sRet = String.valueOf((float) (nRet * 0.1));
						((EditText) findViewById(R.id.etBH_GYHF))
								.setText(sRet);
						Log.v("222", String.valueOf(sRet));

						nRet = (rbuf[i++] & 0xFF) * 256;
						nRet += rbuf[i++] & 0xFF;
						sRet = String.valueOf((float) (nRet * 0.1));
						((EditText) findViewById(R.id.etBH_QYHF))
								.setText(sRet);
						Log.v("222", String.valueOf(sRet));

						nRet = (rbuf[i++] & 0xFF) * 256;
						nRet += rbuf[i++] & 0xFF;
						sRet = String.valueOf((float) (nRet * 0.01));
						((EditText) findViewById(R.id.etBH_GPHF))
								.setText(sRet);
						Log.v("222", String.valueOf(sRet));

						nRet = (rbuf[i++] & 0xFF) * 256;
						nRet += rbuf[i++] & 0xFF;
						sRet = String.valueOf((float) (nRet * 0.01));
						((EditText) findViewById(R.id.etBH_QPHF))
								.setText(sRet);
						Log.v("222", String.valueOf(sRet));

						Log.v("222", String.valueOf((ncounty)));
						Log.v("222", String.valueOf((nRet)));
					}

					// Reads the activity's own wirteaddr and wirtebuf rather than the thread's
					// copies, so it acts on the most recently staged write.
					if (msg.what == 77)// 写入结果
					{
						// After a country write the voltage-level rows are re-evaluated for the
						// code in wirtebuf[1] and the defaults reloaded; the byte is signed, which
						// equals the code for all codes up to 127, including every code the
						// spinner produces.
						if (wirteaddr == 0x77B2)
						{
							showdydj(wirtebuf[1]);
							// 设置值完后重置下
							showzhushi();
						}

						// After a voltage-level write gdsy follows the byte bSetDY staged: 5 gives
						// 1, and 90 or any other value gives 2. showzhushi is not called here, so
						// the fields keep the defaults loaded when the radio changed.
						if (wirteaddr == 0x77B3)
						{
							if (wirtebuf[1] == 5)
							{
								gdsy = 1;
							}
							else
							{
								gdsy = 2;
							}
						}

						Toast.makeText(getApplicationContext(),
								msg.obj.toString(), Toast.LENGTH_SHORT).show();
					}

					// Only closes the progress dialog; ClosePD does nothing when no dialog is
					// open.
					if (msg.what == 88)// 关闭进度框
					{
						ClosePD();
					}

					// Follows message 88 from ReadThread when both attempts failed or an exception
					// was thrown, so the failure toast appears after the dialog is gone.
					if (msg.what == 120)// 读取失败
					{
						Toast.makeText(ProParamActivity.this,
								getString(R.string.read_failed),
								Toast.LENGTH_LONG).show();
					}
				}
				catch (Exception e)
				{
					e.printStackTrace();
				}
			}
		};

		// 国家
		spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
		{

			// Converts a spinner row to the device country code in ncounty, the inverse of the
			// mapping in handleMessage: rows 0 to 18 keep their number, 19 gives 25, 20 to 22 give
			// 60 to 62 (row + 40), 23 to 28 give 100 to 105 (row + 77), 29 gives 63 and 30 gives
			// 72. Only ncounty changes: nothing is written until btncounty is pressed, and the
			// default fields are not reloaded here.
			@Override
			public void onItemSelected(AdapterView parent, View ctx, int position, long id)
			{
				TextView tv = (TextView) ctx;
				Log.v("ncounty", ncounty + "gg" + position);
				if (position == 29)
				{
					ncounty = 63;
				}
				if ((position > 22 && position != 29))
				{
					ncounty = position + 77;
				}
				else if (position > 19 && position != 29)
				{
					ncounty = position + 40;
				}
				else if (position == 19)
				{
					ncounty = 25;
				}
				else if (position != 29)
				{
					ncounty = position;
				}

				// For row 30 the row + 77 branch above has already set 107; this check runs last
				// and replaces it with 72.
				if (position == 30)
				{
					ncounty = 72;
				}
			}

			@Override
			public void onNothingSelected(AdapterView parent)
			{
			}
		});
		// 国家写数据
		btncounty.setOnClickListener(new View.OnClickListener()
		{
			// Stages one register, high byte 0 and the country code as the low byte, at 0x77B2,
			// then starts RegisterWriteThread, which copies the staged fields when constructed.
			// Every code the spinner produces is at most 107, so the byte cast keeps it whole.
			@Override
			public void onClick(View v)
			{
				{
					wirtebuf[0] = 0x00;// 高8位
					wirtebuf[1] = (byte) (ncounty);// 低8位
					Log.v("ppp", String.valueOf(ncounty));
					wirtelen = 1;
					wirteaddr = 0x77B2;
					RegisterWriteThread m = new RegisterWriteThread();
					m.start();
				}
			}
		});
		// 显示刷新的点击事件
		bRefresh.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				// This form of show is not cancelable, so the dialog stays until message 88 from
				// the new ReadThread closes it.
				pd = ProgressDialog.show(ProParamActivity.this, getString(R.string.BH_TIT)
						.toString(), getString(R.string.loading));

				ReadThread m = new ReadThread();
				m.start();
			}
		});
		// 电压等级写数据 bSetDY点击
		bSetDY.setOnClickListener(new View.OnClickListener()
		{
			// Writes 5 to register 0x77B3 for the lower button and 90 otherwise; on the next read
			// handleMessage treats 0 or 5 as the lower level and any other byte as the higher.
			@Override
			public void onClick(View v)
			{
				RadioGroup rg1 = (RadioGroup) findViewById(R.id.radioGroup1);
				if (rg1.getCheckedRadioButtonId() == R.id.radiody)
				{
					wirtebuf[0] = 0x00;// 高8位
					wirtebuf[1] = (byte) (5);// 低8位
				}
				else
				{
					wirtebuf[0] = 0x00;// 高8位
					wirtebuf[1] = (byte) (90);// 低8位
				}
				wirtelen = 1;
				wirteaddr = 0x77B3;
				RegisterWriteThread m = new RegisterWriteThread();
				m.start();
			}
		});
		// 把所有参数设置完后再点击这个
		bSet.setOnClickListener(new View.OnClickListener()
		{
			// Builds the 21-register block in wirtebuf: register 0 is the single/multi flag (0
			// when radioMale1 is checked, 1 otherwise) and registers 1 to 20 are the edit fields,
			// in the same order handleMessage reads them. Fields in hidden rows are still read and
			// sent with whatever text they hold.
			@Override
			public void onClick(View v)
			{
				RadioGroup rg2 = (RadioGroup) findViewById(R.id.radioGroup2);
				if (rg2.getCheckedRadioButtonId() == R.id.radioMale1)
				{
					wirtebuf[0] = 0x00;// 高8位
					wirtebuf[1] = (byte) 0;// 低8位
				}
				else
				{
					wirtebuf[0] = 0x00;// 高8位
					wirtebuf[1] = (byte) 1;// 低8位
				}
				// 依次填入各保护参数，i / 2 为寄存器序号
				int i = 2;
				String sRet = ((EditText) findViewById(R.id.etBH_QY1J))
						.getText().toString();
				String text1 = findViewById(R.id.tvBH_QP1J).toString();
				Log.v("tag", text1);
				// i / 2 turns the byte offset into the register index setvalue expects: i = 2
				// gives register 1, stored in wirtebuf[2] and wirtebuf[3]. Voltage fields use
				// factor 10 and their times factor 100.
				setvalue(sRet, i / 2, 10);
				i = 4;
				sRet = ((EditText) findViewById(R.id.etBH_QY1JSJ)).getText()
						.toString();
				setvalue(sRet, i / 2, 100);
				i = 6;
				sRet = ((EditText) findViewById(R.id.etBH_QY2J)).getText()
						.toString();
				setvalue(sRet, i / 2, 10);
				i = 8;
				sRet = ((EditText) findViewById(R.id.etBH_QY2JSJ)).getText()
						.toString();
				setvalue(sRet, i / 2, 100);
				i = 10;
				sRet = ((EditText) findViewById(R.id.etBH_GY1J)).getText()
						.toString();
				setvalue(sRet, i / 2, 10);
				i = 12;
				sRet = ((EditText) findViewById(R.id.etBH_GY1JSJ)).getText()
						.toString();
				setvalue(sRet, i / 2, 100);
				i = 14;
				sRet = ((EditText) findViewById(R.id.etBH_GY2J)).getText()
						.toString();
				setvalue(sRet, i / 2, 10);
				i = 16;
				sRet = ((EditText) findViewById(R.id.etBH_GY2JSJ)).getText()
						.toString();
				setvalue(sRet, i / 2, 100);
				i = 18;
				sRet = ((EditText) findViewById(R.id.etBH_QP1J)).getText()
						.toString();
				// From here frequencies and their times both use factor 100, so 47.5 is sent as
				// 4750.
				setvalue(sRet, i / 2, 100);
				i = 20;
				sRet = ((EditText) findViewById(R.id.etBH_QP1JSJ)).getText()
						.toString();
				setvalue(sRet, i / 2, 100);
				i = 22;
				sRet = ((EditText) findViewById(R.id.etBH_QP2J)).getText()
						.toString();
				setvalue(sRet, i / 2, 100);
				i = 24;
				sRet = ((EditText) findViewById(R.id.etBH_QP2JSJ)).getText()
						.toString();
				setvalue(sRet, i / 2, 100);
				i = 26;
				sRet = ((EditText) findViewById(R.id.etBH_GP1J)).getText()
						.toString();
				setvalue(sRet, i / 2, 100);
				i = 28;
				sRet = ((EditText) findViewById(R.id.etBH_GP1JSJ)).getText()
						.toString();
				setvalue(sRet, i / 2, 100);
				i = 30;
				sRet = ((EditText) findViewById(R.id.etBH_GP2J)).getText()
						.toString();
				setvalue(sRet, i / 2, 100);
				i = 32;
				sRet = ((EditText) findViewById(R.id.etBH_GP2JSJ)).getText()
						.toString();
				setvalue(sRet, i / 2, 100);
				i = 34;
				sRet = ((EditText) findViewById(R.id.etBH_GYHF)).getText()
						.toString();
				// GYHF and QYHF use factor 10, GPHF and QPHF factor 100, mirroring the 0.1 and
				// 0.01 applied when the block is read.
				setvalue(sRet, i / 2, 10);
				i = 36;
				sRet = ((EditText) findViewById(R.id.etBH_QYHF)).getText()
						.toString();
				setvalue(sRet, i / 2, 10);
				i = 38;
				sRet = ((EditText) findViewById(R.id.etBH_GPHF)).getText()
						.toString();
				setvalue(sRet, i / 2, 100);
				i = 40;
				sRet = ((EditText) findViewById(R.id.etBH_QPHF)).getText()
						.toString();
				setvalue(sRet, i / 2, 100);

				// Address and length are set after the buffer is filled. ProtectionWriteThread reads all
				// three fields when it runs.
				wirtelen = 21;
				wirteaddr = 0x77B6;

				ProtectionWriteThread m = new ProtectionWriteThread();
				m.start();
			}
		});
		// Runs before any read, with ncounty 0 and gdsy 0; it fills code 0 defaults if the layout
		// checks a single/multi button, and fills nothing if neither button is checked.
		showzhushi();
		// Unlike the refresh dialog, this one is cancelable; ClosePD still dismisses it on message
		// 88 if the reference is set.
		pd = ProgressDialog.show(ProParamActivity.this, getString(R.string.BH_TIT).toString(),
				getString(R.string.loading), true, true);
		// 新建线程读取保护参数
		ReadThread m = new ReadThread();
		// The first read starts at creation; its results come back through mHandler as message 0
		// on success, then 88, then 120 on failure.
		m.start();

	}

	/**
	 * Shows an alert titled GOL_TITEL with the given message and an OK button that cancels it.
	 */
	private void showdaginfo(String message)
	{
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(getString(R.string.GOL_TITEL).toString());
		builder.setMessage(message);
		builder.setPositiveButton("OK", new DialogInterface.OnClickListener()
		{
			public void onClick(DialogInterface dialog, int whichButton)
			{
				dialog.cancel();
			}
		});

		final Dialog dia = builder.create();
		dia.show();
	}

	// 设置包数据
	private void setvalue(String sRet, int ncur, int nsi)
	{
		// Stores one value as two bytes at register ncur: the text is parsed as a float,
		// multiplied by nsi, then split into a high and a low byte. Empty text, or text that is
		// not a number (a lone dot), stores 0.
		if (sRet.matches(StringUtils.DECIMAL))
		{
			float value = Float.valueOf(sRet);
			Log.v("tag", String.valueOf(value) + "+" + sRet);
			// Fractions finer than the factor are dropped, not rounded: 230.57 times 10 is about
			// 2305.7, stored as 9 and 1 (2305.7 % 256 is about 1.7, cast to 1), which reads back
			// as 230.5.
			value = value * nsi;
			// A float-to-byte cast goes through int first: 4750 / 256 = 18.55 gives 18, and 4750 %
			// 256 = 142 gives the byte -114, which handleMessage masks back to 142. Products of
			// 65536 or more wrap: 70000 is stored as 17 and 112 and reads back as 4464.
			wirtebuf[2 * ncur] = (byte) (value / 256);
			wirtebuf[2 * ncur + 1] = (byte) (value % 256);
		}
		else
		{
			wirtebuf[2 * ncur] = (byte) 0;
			wirtebuf[2 * ncur + 1] = (byte) 0;
		}
	}

	/**
	 * Dismisses the shared progress dialog and clears the reference, so any later message 88 finds
	 * null and does nothing.
	 */
	private static void ClosePD()
	{
		if (pd != null)
		{
			pd.dismiss();
			pd = null;
		}
	}

	/**
	 * Adds nothing to the superclass: no read is restarted when the screen returns.
	 */
	public void onResume()
	{
		super.onResume();
	}

	/**
	 * Adds nothing to the superclass: threads already started are not stopped and still post to
	 * the static handler.
	 */
	protected void onDestroy()
	{
		super.onDestroy();
	}

	/**
	 * Uses the group's checked id rather than checkedId. Single mode, or no button checked, hides
	 * the multi-only rows; multi mode shows them. Each case reloads the defaults so the fields
	 * match the new mode.
	 */
	private RadioGroup.OnCheckedChangeListener singleMultiListener = new RadioGroup.OnCheckedChangeListener()
	{

		@Override
		public void onCheckedChanged(RadioGroup group, int checkedId)
		{
			int id = rgroup2.getCheckedRadioButtonId();
			switch (id)
			{
			case R.id.radioMale1:
				showorhideBH12(0);
				showzhushi();
				break;
			case R.id.radioFemale:
				showorhideBH12(1);
				showzhushi();
				break;
			default:
				showorhideBH12(0);
				showzhushi();
				break;
			}
		}
	};

	/**
	 * Keeps gdsy in step with the voltage-level buttons before reloading the defaults; when
	 * neither button is checked gdsy keeps its previous value.
	 */
	private RadioGroup.OnCheckedChangeListener voltageLevelListener = new RadioGroup.OnCheckedChangeListener()
	{

		@Override
		public void onCheckedChanged(RadioGroup group, int checkedId)
		{
			int id = rgroup1.getCheckedRadioButtonId();
			switch (id)
			{
			case R.id.radiody:
				gdsy = 1;
				showzhushi();
				break;
			case R.id.radiogy:
				gdsy = 2;
				showzhushi();
				break;
			default:
				showzhushi();
				break;
			}
		}
	};
	/**
	 * Assigned in onCreate; the adapter holds R.array.arrys, whose row order the country mappings
	 * in handleMessage and onItemSelected depend on.
	 */
	ArrayAdapter<CharSequence> adapter;
	TextView tvHead;
	Button btnBack;

	/**
	 * Called with ncounty after a read and with wirtebuf[1] after a country write. The hidden case
	 * uses GONE, so the two rows also give up their space.
	 */
	private void showdydj(int nby)
	{
		// 根据国家和机型显示或隐藏电压等级设置项目
		if (nby == 18 || nby == 60 || nby == 61)
		{
			// The two voltage-level rows appear only for country codes 18, 60 and 61, and only
			// when nDevTypex is neither 2 nor 3. Code 18 labels the choices 220 and 230, while 60
			// and 61 label them 208 and 240.
			if (MainActivity.nDevTypex == 2 || MainActivity.nDevTypex == 3)
			{
				((LinearLayout) this.findViewById(R.id.listLinearLayout50)).setVisibility(LinearLayout.GONE);
				((LinearLayout) this.findViewById(R.id.listLinearLayout51)).setVisibility(LinearLayout.GONE);
			}
			else
			{
				((LinearLayout) this.findViewById(R.id.listLinearLayout50))
						.setVisibility(LinearLayout.INVISIBLE);
				((LinearLayout) this.findViewById(R.id.listLinearLayout50))
						.setVisibility(LinearLayout.VISIBLE);
				((LinearLayout) this.findViewById(R.id.listLinearLayout51))
						.setVisibility(LinearLayout.INVISIBLE);
				((LinearLayout) this.findViewById(R.id.listLinearLayout51))
						.setVisibility(LinearLayout.VISIBLE);
				if (nby == 18)
				{
					((RadioButton) this.findViewById(R.id.radiody)).setText("220");
					((RadioButton) this.findViewById(R.id.radiogy)).setText("230");
				}
				else
				{
					((RadioButton) this.findViewById(R.id.radiody)).setText("208");
					((RadioButton) this.findViewById(R.id.radiogy)).setText("240");
				}
			}
		}
		else
		{
			((LinearLayout) this.findViewById(R.id.listLinearLayout50)).setVisibility(LinearLayout.GONE);
			((LinearLayout) this.findViewById(R.id.listLinearLayout51)).setVisibility(LinearLayout.GONE);
		}
	}

	// nby 为 3 时显示第 17~20 项
	private void showorhideBH(int nby)
	{

		// Called from handleMessage with the voltage-level byte rbuf[12]; any value but 3,
		// including 0 and the 5 bSetDY writes, hides layouts 17 to 20 with GONE.
		if (nby == 3)
		{
			((LinearLayout) this.findViewById(R.id.listLinearLayout17))
					.setVisibility(LinearLayout.INVISIBLE);
			((LinearLayout) this.findViewById(R.id.listLinearLayout17))
					.setVisibility(LinearLayout.VISIBLE);
			((LinearLayout) this.findViewById(R.id.listLinearLayout18))
					.setVisibility(LinearLayout.INVISIBLE);
			((LinearLayout) this.findViewById(R.id.listLinearLayout18))
					.setVisibility(LinearLayout.VISIBLE);
			((LinearLayout) this.findViewById(R.id.listLinearLayout19))
					.setVisibility(LinearLayout.INVISIBLE);
			((LinearLayout) this.findViewById(R.id.listLinearLayout19))
					.setVisibility(LinearLayout.VISIBLE);
			((LinearLayout) this.findViewById(R.id.listLinearLayout20))
					.setVisibility(LinearLayout.INVISIBLE);
			((LinearLayout) this.findViewById(R.id.listLinearLayout20))
					.setVisibility(LinearLayout.VISIBLE);
		}
		else
		{
			((LinearLayout) this.findViewById(R.id.listLinearLayout17)).setVisibility(LinearLayout.GONE);
			((LinearLayout) this.findViewById(R.id.listLinearLayout18)).setVisibility(LinearLayout.GONE);
			((LinearLayout) this.findViewById(R.id.listLinearLayout19)).setVisibility(LinearLayout.GONE);
			((LinearLayout) this.findViewById(R.id.listLinearLayout20)).setVisibility(LinearLayout.GONE);
		}
	}

	// 0 时隐藏多机保护项，否则显示
	private void showorhideBH12(int nby)
	{

		// Receives 0 for single mode and either 1 or the raw rbuf[18] byte for multi. Layouts 2 to
		// 4, 6 to 8, 10 to 12 and 14 to 16 are toggled; 1, 5, 9 and 13 are left as the layout sets
		// them.
		if (nby == 0)// 单机隐藏这几项
		{
			((LinearLayout) this.findViewById(R.id.listLinearLayout2)).setVisibility(LinearLayout.GONE);
			((LinearLayout) this.findViewById(R.id.listLinearLayout3)).setVisibility(LinearLayout.GONE);
			((LinearLayout) this.findViewById(R.id.listLinearLayout4)).setVisibility(LinearLayout.GONE);
			((LinearLayout) this.findViewById(R.id.listLinearLayout6)).setVisibility(LinearLayout.GONE);
			((LinearLayout) this.findViewById(R.id.listLinearLayout7)).setVisibility(LinearLayout.GONE);
			((LinearLayout) this.findViewById(R.id.listLinearLayout8)).setVisibility(LinearLayout.GONE);
			((LinearLayout) this.findViewById(R.id.listLinearLayout10)).setVisibility(LinearLayout.GONE);
			((LinearLayout) this.findViewById(R.id.listLinearLayout11)).setVisibility(LinearLayout.GONE);
			((LinearLayout) this.findViewById(R.id.listLinearLayout12)).setVisibility(LinearLayout.GONE);
			((LinearLayout) this.findViewById(R.id.listLinearLayout14)).setVisibility(LinearLayout.GONE);
			((LinearLayout) this.findViewById(R.id.listLinearLayout15)).setVisibility(LinearLayout.GONE);
			((LinearLayout) this.findViewById(R.id.listLinearLayout16)).setVisibility(LinearLayout.GONE);
		}
		else
		{
			((LinearLayout) this.findViewById(R.id.listLinearLayout2))
					.setVisibility(LinearLayout.INVISIBLE);
			((LinearLayout) this.findViewById(R.id.listLinearLayout2))
					.setVisibility(LinearLayout.VISIBLE);
			((LinearLayout) this.findViewById(R.id.listLinearLayout3))
					.setVisibility(LinearLayout.INVISIBLE);
			((LinearLayout) this.findViewById(R.id.listLinearLayout3))
					.setVisibility(LinearLayout.VISIBLE);
			((LinearLayout) this.findViewById(R.id.listLinearLayout4))
					.setVisibility(LinearLayout.INVISIBLE);
			((LinearLayout) this.findViewById(R.id.listLinearLayout4))
					.setVisibility(LinearLayout.VISIBLE);
			((LinearLayout) this.findViewById(R.id.listLinearLayout6))
					.setVisibility(LinearLayout.INVISIBLE);
			((LinearLayout) this.findViewById(R.id.listLinearLayout6))
					.setVisibility(LinearLayout.VISIBLE);
			((LinearLayout) this.findViewById(R.id.listLinearLayout7))
					.setVisibility(LinearLayout.INVISIBLE);
			((LinearLayout) this.findViewById(R.id.listLinearLayout7))
					.setVisibility(LinearLayout.VISIBLE);
			((LinearLayout) this.findViewById(R.id.listLinearLayout8))
					.setVisibility(LinearLayout.INVISIBLE);
			((LinearLayout) this.findViewById(R.id.listLinearLayout8))
					.setVisibility(LinearLayout.VISIBLE);
			((LinearLayout) this.findViewById(R.id.listLinearLayout10))
					.setVisibility(LinearLayout.INVISIBLE);
			((LinearLayout) this.findViewById(R.id.listLinearLayout10))
					.setVisibility(LinearLayout.VISIBLE);
			((LinearLayout) this.findViewById(R.id.listLinearLayout11))
					.setVisibility(LinearLayout.INVISIBLE);
			((LinearLayout) this.findViewById(R.id.listLinearLayout11))
					.setVisibility(LinearLayout.VISIBLE);
			((LinearLayout) this.findViewById(R.id.listLinearLayout12))
					.setVisibility(LinearLayout.INVISIBLE);
			((LinearLayout) this.findViewById(R.id.listLinearLayout12))
					.setVisibility(LinearLayout.VISIBLE);
			((LinearLayout) this.findViewById(R.id.listLinearLayout14))
					.setVisibility(LinearLayout.INVISIBLE);
			((LinearLayout) this.findViewById(R.id.listLinearLayout14))
					.setVisibility(LinearLayout.VISIBLE);
			((LinearLayout) this.findViewById(R.id.listLinearLayout15))
					.setVisibility(LinearLayout.INVISIBLE);
			((LinearLayout) this.findViewById(R.id.listLinearLayout15))
					.setVisibility(LinearLayout.VISIBLE);
			((LinearLayout) this.findViewById(R.id.listLinearLayout16))
					.setVisibility(LinearLayout.INVISIBLE);
			((LinearLayout) this.findViewById(R.id.listLinearLayout16))
					.setVisibility(LinearLayout.VISIBLE);
		}
	}

	/**
	 * 多机保护
	 */
	public void SetMultiProValue(int ncur, int vnum)
	{

		// ncur picks one of the 17 blocks in Pro_Multi (0 to 16) and vnum a column pair: 0 takes
		// label and value from columns 0 and 1, 1 from columns 2 and 3. Block 10 is the only one
		// with a filled second pair, so SetMultiProValue(10, 1) labels the first field V(23~230)
		// and fills 199. Entry k of a block feeds field k, in the order bSet writes them.
		String desstring = getString(R.string.BH_QY1J).toString() + "\r\n"
				+ Pro_Multi[ncur][0][vnum * 2 + 0];
		((TextView) this.findViewById(R.id.tvBH_QY1J)).setText(desstring);
		((EditText) this.findViewById(R.id.etBH_QY1J))
				.setText(Pro_Multi[ncur][0][vnum * 2 + 1]); // 1

		desstring = getString(R.string.BH_QY1JSJ).toString() + "\r\n"
				+ Pro_Multi[ncur][1][vnum * 2 + 0];
		((TextView) this.findViewById(R.id.tvBH_QY1JSJ)).setText(desstring);
		((EditText) this.findViewById(R.id.etBH_QY1JSJ))
				.setText(Pro_Multi[ncur][1][vnum * 2 + 1]); // 2

		desstring = getString(R.string.BH_QY2J).toString() + "\r\n"
				+ Pro_Multi[ncur][2][vnum * 2 + 0];
		((TextView) this.findViewById(R.id.tvBH_QY2J)).setText(desstring);
		((EditText) this.findViewById(R.id.etBH_QY2J))
				.setText(Pro_Multi[ncur][2][vnum * 2 + 1]); // 3
		desstring = getString(R.string.BH_QY2JSJ).toString() + "\r\n"
				+ Pro_Multi[ncur][3][vnum * 2 + 0];
		((TextView) this.findViewById(R.id.tvBH_QY2JSJ)).setText(desstring);
		((EditText) this.findViewById(R.id.etBH_QY2JSJ))
				.setText(Pro_Multi[ncur][3][vnum * 2 + 1]); // 4
		desstring = getString(R.string.BH_GY1J).toString() + "\r\n"
				+ Pro_Multi[ncur][4][vnum * 2 + 0];
		((TextView) this.findViewById(R.id.tvBH_GY1J)).setText(desstring);
		((EditText) this.findViewById(R.id.etBH_GY1J))
				.setText(Pro_Multi[ncur][4][vnum * 2 + 1]); // 5
		desstring = getString(R.string.BH_GY1JSJ).toString() + "\r\n"
				+ Pro_Multi[ncur][5][vnum * 2 + 0];
		((TextView) this.findViewById(R.id.tvBH_GY1JSJ)).setText(desstring);
		((EditText) this.findViewById(R.id.etBH_GY1JSJ))
				.setText(Pro_Multi[ncur][5][vnum * 2 + 1]); // 6
		desstring = getString(R.string.BH_GY2J).toString() + "\r\n"
				+ Pro_Multi[ncur][6][vnum * 2 + 0];
		((TextView) this.findViewById(R.id.tvBH_GY2J)).setText(desstring);
		((EditText) this.findViewById(R.id.etBH_GY2J))
				.setText(Pro_Multi[ncur][6][vnum * 2 + 1]); // 7
		desstring = getString(R.string.BH_GY2JSJ).toString() + "\r\n"
				+ Pro_Multi[ncur][7][vnum * 2 + 0];
		((TextView) this.findViewById(R.id.tvBH_GY2JSJ)).setText(desstring);
		((EditText) this.findViewById(R.id.etBH_GY2JSJ))
				.setText(Pro_Multi[ncur][7][vnum * 2 + 1]); // 8
		// Entries 8 to 15 are the frequency limits and their times, the fields bSet scales by 100
		// and handleMessage reads as hundredths.
		desstring = getString(R.string.BH_QP1J).toString() + "\r\n"
				+ Pro_Multi[ncur][8][vnum * 2 + 0];
		((TextView) this.findViewById(R.id.tvBH_QP1J)).setText(desstring);
		((EditText) this.findViewById(R.id.etBH_QP1J))
				.setText(Pro_Multi[ncur][8][vnum * 2 + 1]); // 9
		desstring = getString(R.string.BH_QP1JSJ).toString() + "\r\n"
				+ Pro_Multi[ncur][9][vnum * 2 + 0];
		((TextView) this.findViewById(R.id.tvBH_QP1JSJ)).setText(desstring);
		((EditText) this.findViewById(R.id.etBH_QP1JSJ))
				.setText(Pro_Multi[ncur][9][vnum * 2 + 1]); // 10
		desstring = getString(R.string.BH_QP2J).toString() + "\r\n"
				+ Pro_Multi[ncur][10][vnum * 2 + 0];
		((TextView) this.findViewById(R.id.tvBH_QP2J)).setText(desstring);
		((EditText) this.findViewById(R.id.etBH_QP2J))
				.setText(Pro_Multi[ncur][10][vnum * 2 + 1]); // 11
		desstring = getString(R.string.BH_QP2JSJ).toString() + "\r\n"
				+ Pro_Multi[ncur][11][vnum * 2 + 0];
		((TextView) this.findViewById(R.id.tvBH_QP2JSJ)).setText(desstring);
		((EditText) this.findViewById(R.id.etBH_QP2JSJ))
				.setText(Pro_Multi[ncur][11][vnum * 2 + 1]); // 12
		desstring = getString(R.string.BH_GP1J).toString() + "\r\n"
				+ Pro_Multi[ncur][12][vnum * 2 + 0];
		((TextView) this.findViewById(R.id.tvBH_GP1J)).setText(desstring);
		((EditText) this.findViewById(R.id.etBH_GP1J))
				.setText(Pro_Multi[ncur][12][vnum * 2 + 1]); // 13
		desstring = getString(R.string.BH_GP1JSJ).toString() + "\r\n"
				+ Pro_Multi[ncur][13][vnum * 2 + 0];
		((TextView) this.findViewById(R.id.tvBH_GP1JSJ)).setText(desstring);
		((EditText) this.findViewById(R.id.etBH_GP1JSJ))
				.setText(Pro_Multi[ncur][13][vnum * 2 + 1]); // 14
		desstring = getString(R.string.BH_GP2J).toString() + "\r\n"
				+ Pro_Multi[ncur][14][vnum * 2 + 0];
		((TextView) this.findViewById(R.id.tvBH_GP2J)).setText(desstring);
		((EditText) this.findViewById(R.id.etBH_GP2J))
				.setText(Pro_Multi[ncur][14][vnum * 2 + 1]); // 15
		desstring = getString(R.string.BH_GP2JSJ).toString() + "\r\n"
				+ Pro_Multi[ncur][15][vnum * 2 + 0];
		((TextView) this.findViewById(R.id.tvBH_GP2JSJ)).setText(desstring);
		((EditText) this.findViewById(R.id.etBH_GP2JSJ))
				.setText(Pro_Multi[ncur][15][vnum * 2 + 1]); // 16
	}

	/**
	 * 单机保护
	 */
	public void SetSingleProValue(int ncur)
	{
		// ncur must be a Pro_Single row, 0 to 31. The columns are label/value pairs for four
		// fields: 0 and 1 for QY1J, 2 and 3 for GY1J, 4 and 5 for QP1J, 6 and 7 for GP1J. The
		// other sixteen fields keep their current text, and bSet still sends them.
		String desstring = getString(R.string.BH_QY1J).toString() + "\r\n" + Pro_Single[ncur][0];
		((TextView) this.findViewById(R.id.tvBH_QY1J)).setText(desstring);
		((EditText) this.findViewById(R.id.etBH_QY1J)).setText(Pro_Single[ncur][1]);

		desstring = getString(R.string.BH_GY1J).toString() + "\r\n" + Pro_Single[ncur][2];
		((TextView) this.findViewById(R.id.tvBH_GY1J)).setText(desstring);
		((EditText) this.findViewById(R.id.etBH_GY1J)).setText(Pro_Single[ncur][3]);

		desstring = getString(R.string.BH_QP1J).toString() + "\r\n" + Pro_Single[ncur][4];
		((TextView) this.findViewById(R.id.tvBH_QP1J)).setText(desstring);
		((EditText) this.findViewById(R.id.etBH_QP1J)).setText(Pro_Single[ncur][5]);

		desstring = getString(R.string.BH_GP1J).toString() + "\r\n" + Pro_Single[ncur][6];
		((TextView) this.findViewById(R.id.tvBH_GP1J)).setText(desstring);
		((EditText) this.findViewById(R.id.etBH_GP1J)).setText(Pro_Single[ncur][7]);
	}

	/**
	 * 单机保护
	 */
	public void SetSingleProValue_3(int ncur)
	{
		// Same column layout as SetSingleProValue but reads Pro_Single_3, whose 18 rows (0 to 17)
		// write ranges without brackets or units.
		String desstring = getString(R.string.BH_QY1J).toString() + "\r\n" + Pro_Single_3[ncur][0];
		((TextView) this.findViewById(R.id.tvBH_QY1J)).setText(desstring);
		((EditText) this.findViewById(R.id.etBH_QY1J)).setText(Pro_Single_3[ncur][1]);

		desstring = getString(R.string.BH_GY1J).toString() + "\r\n" + Pro_Single_3[ncur][2];
		((TextView) this.findViewById(R.id.tvBH_GY1J)).setText(desstring);
		((EditText) this.findViewById(R.id.etBH_GY1J)).setText(Pro_Single_3[ncur][3]);

		desstring = getString(R.string.BH_QP1J).toString() + "\r\n" + Pro_Single_3[ncur][4];
		((TextView) this.findViewById(R.id.tvBH_QP1J)).setText(desstring);
		((EditText) this.findViewById(R.id.etBH_QP1J)).setText(Pro_Single_3[ncur][5]);

		desstring = getString(R.string.BH_GP1J).toString() + "\r\n" + Pro_Single_3[ncur][6];
		((TextView) this.findViewById(R.id.tvBH_GP1J)).setText(desstring);
		((EditText) this.findViewById(R.id.etBH_GP1J)).setText(Pro_Single_3[ncur][7]);
	}

	// 根据用户选择显示设置后的值
	private void showzhushi()
	{

		// The table row comes from three inputs: the single/multi button in rgroup2, the device
		// country code ncounty and the voltage level gdsy. When neither single nor multi is
		// checked, neither switch below runs and the fields are left unchanged.
		int id = rgroup2.getCheckedRadioButtonId();
		// 电压等级选择
		int iddy = gdsy;
		// The nDevTypex == 2 branch and the branch for every other value map codes to the same
		// rows; only single-mode code 18 here also logs iddy.
		if (MainActivity.nDevTypex == 2)
		{
			// 根据不同国家分别显示
			if (id == R.id.radioMale1)
			{
				switch (ncounty)
				{
				case 0:
					// For code 0 the row also depends on the connected device type: 0x10c, 0x0b3
					// or 0x0b4 use row 0, any other type row 1; the two rows hold the same
					// numbers.
					if (BankApp.bgserver.nDevType == 0x10c || BankApp.bgserver.nDevType == 0x0b3
							|| BankApp.bgserver.nDevType == 0x0b4)
						SetSingleProValue(0);
					else
						SetSingleProValue(1);
					break;
				// Codes 1 to 17 map to row code + 1, for example 9 to row 10, and code 72 shares
				// row 2 with code 1.
				case 1:
				case 72:
					SetSingleProValue(2);
					break;
				case 2:
					SetSingleProValue(3);
					break;
				case 3:
					SetSingleProValue(4);
					break;
				case 4:
					SetSingleProValue(5);
					break;
				case 5:
					SetSingleProValue(6);
					break;
				case 6:
					SetSingleProValue(7);
					break;
				case 7:
					SetSingleProValue(8);
					break;
				case 8:
					SetSingleProValue(9);
					break;
				case 9:
					SetSingleProValue(10);
					break;
				case 10:
					SetSingleProValue(11);
					break;
				case 11:
					SetSingleProValue(12);
					break;
				case 12:
					SetSingleProValue(13);
					break;
				case 13:
					SetSingleProValue(14);
					break;
				case 14:
					SetSingleProValue(15);
					break;
				case 15:
					SetSingleProValue(16);
					break;
				case 16:
					SetSingleProValue(17);
					break;
				case 17:
					SetSingleProValue(18);
					break;
				// Code 18 chooses by voltage level: gdsy 1 gives row 19, while 2 or the starting 0
				// gives row 31.
				case 18:
					if (iddy == 1)
						SetSingleProValue(19);
					else
						SetSingleProValue(31);
					Log.v("iddy", String.valueOf((iddy)));
					break;
				// Code 25 maps to row 20, 62 to row 23, 63 to row 30, and 100 to 105 to rows 24 to
				// 29 (code - 76).
				case 25:
					SetSingleProValue(20);
					break;
				case 60:
				case 61:
					// Codes 60 and 61 share a pair of rows chosen by voltage level: gdsy 1 gives
					// row 21, anything else row 22.
					if (iddy == 1)
						SetSingleProValue(21);
					else
						SetSingleProValue(22);
					break;

				case 62:
					SetSingleProValue(23);
					break;
				case 63:
					SetSingleProValue(30);
					break;

				case 100:
					SetSingleProValue(24);
					break;
				case 101:
					SetSingleProValue(25);
					break;
				case 102:
					SetSingleProValue(26);
					break;
				case 103:
					SetSingleProValue(27);
					break;
				case 104:
					SetSingleProValue(28);
					break;
				case 105:
					SetSingleProValue(29);
					break;
				// Any code without a case, such as 19 or an unexpected byte read from the device,
				// falls back to row 10, the same row as code 9.
				default:
					SetSingleProValue(10);
					break;
				}
			}
			// Multi mode uses column pair 0 except for code 18 at a level other than 1. Codes with
			// no case here, namely 2, 4, 5, 7, 8 and 10 to 13, fall back to block 2.
			if (id == R.id.radioFemale)
			{
				switch (ncounty)
				{
				case 0:
					SetMultiProValue(0, 0);
					break;
				case 1:
				case 72:
					SetMultiProValue(1, 0);
					break;
				case 3:
					SetMultiProValue(3, 0);
					break;
				// Codes 6, 100, 102, 103 and 104 share block 4.
				case 6:
				case 100:
				case 102:
				case 103:
				case 104:
					SetMultiProValue(4, 0);
					break;
				case 9:
					SetMultiProValue(5, 0);
					break;
				case 14:
					SetMultiProValue(6, 0);
					break;
				case 15:
					SetMultiProValue(7, 0);
					break;
				case 16:
					SetMultiProValue(8, 0);
					break;
				case 17:
					SetMultiProValue(9, 0);
					break;
				// Only block 10 has a filled second column pair, so code 18 is the one case where
				// the voltage level changes multi-mode defaults.
				case 18:
				{
					if (iddy == 1)
						SetMultiProValue(10, 0);
					else
						SetMultiProValue(10, 1);
				}
					break;
				case 25:
					SetMultiProValue(11, 0);
					break;
				// Codes 60 and 61 ignore the voltage level in multi mode, unlike in single mode.
				case 60:
				case 61:
				{
					SetMultiProValue(12, 0);
				}
					break;
				case 62:
					SetMultiProValue(13, 0);
					break;
				case 63:
					SetMultiProValue(16, 0);
					break;
				case 101:
				{
					SetMultiProValue(14, 0);
				}
					break;
				case 105:
				{
					SetMultiProValue(15, 0);
				}
					break;

				default:
					SetMultiProValue(2, 0);
					break;
				}
			}
		}
		else
		{
			// Repeats the mapping of the nDevTypex == 2 branch case for case, so a table choice
			// changed there must be changed here too for the two to stay alike.
			if (id == R.id.radioMale1)
			{
				switch (ncounty)
				{
				case 0:
					if (BankApp.bgserver.nDevType == 0x10c || BankApp.bgserver.nDevType == 0x0b3
							|| BankApp.bgserver.nDevType == 0x0b4)
						SetSingleProValue(0);
					else
						SetSingleProValue(1);
					break;
				case 1:
				case 72:
					SetSingleProValue(2);
					break;
				case 2:
					SetSingleProValue(3);
					break;
				case 3:
					SetSingleProValue(4);
					break;
				case 4:
					SetSingleProValue(5);
					break;
				case 5:
					SetSingleProValue(6);
					break;
				case 6:
					SetSingleProValue(7);
					break;
				case 7:
					SetSingleProValue(8);
					break;
				case 8:
					SetSingleProValue(9);
					break;
				case 9:
					SetSingleProValue(10);
					break;
				case 10:
					SetSingleProValue(11);
					break;
				case 11:
					SetSingleProValue(12);
					break;
				case 12:
					SetSingleProValue(13);
					break;
				case 13:
					SetSingleProValue(14);
					break;
				case 14:
					SetSingleProValue(15);
					break;
				case 15:
					SetSingleProValue(16);
					break;
				case 16:
					SetSingleProValue(17);
					break;
				case 17:
					SetSingleProValue(18);
					break;
				case 18:
					if (iddy == 1)
						SetSingleProValue(19);
					else
						SetSingleProValue(31);
					break;
				case 25:
					SetSingleProValue(20);
					break;
				case 60:
				case 61:
					if (iddy == 1)
						SetSingleProValue(21);
					else
						SetSingleProValue(22);
					break;

				case 62:
					SetSingleProValue(23);
					break;
				case 63:
					SetSingleProValue(30);
					break;

				case 100:
					SetSingleProValue(24);
					break;
				case 101:
					SetSingleProValue(25);
					break;
				case 102:
					SetSingleProValue(26);
					break;
				case 103:
					SetSingleProValue(27);
					break;
				case 104:
					SetSingleProValue(28);
					break;
				case 105:
					SetSingleProValue(29);
					break;
				default:
					SetSingleProValue(10);
					break;
				}
			}
			// Same multi-mode mapping as the branch above, with block 2 as the fallback for codes
			// that have no case.
			if (id == R.id.radioFemale)
			{
				switch (ncounty)
				{
				case 0:
					SetMultiProValue(0, 0);
					break;
				case 1:
				case 72:
					SetMultiProValue(1, 0);
					break;
				case 3:
					SetMultiProValue(3, 0);
					break;
				case 6:
				case 100:
				case 102:
				case 103:
				case 104:
					SetMultiProValue(4, 0);
					break;
				case 9:
					SetMultiProValue(5, 0);
					break;
				case 14:
					SetMultiProValue(6, 0);
					break;
				case 15:
					SetMultiProValue(7, 0);
					break;
				case 16:
					SetMultiProValue(8, 0);
					break;
				case 17:
					SetMultiProValue(9, 0);
					break;
				// As above, code 18 is the only multi-mode case where gdsy picks the column pair.
				case 18:
				{
					if (iddy == 1)
						SetMultiProValue(10, 0);
					else
						SetMultiProValue(10, 1);
				}
					break;
				case 25:
					SetMultiProValue(11, 0);
					break;
				case 60:
				case 61:
				{
					SetMultiProValue(12, 0);
				}
					break;
				case 62:
					SetMultiProValue(13, 0);
					break;
				case 63:
					SetMultiProValue(16, 0);
					break;
				case 101:
				{
					SetMultiProValue(14, 0);
				}
					break;
				case 105:
				{
					SetMultiProValue(15, 0);
				}
					break;

				// Fallback for multi mode when the country code has no case of its own.
				default:
					SetMultiProValue(2, 0);
					break;
				}
			}
		}
	}

	// 点返回的时候直接back
	@Override
	public void onBackPressed()
	{
		// Back finishes the activity directly, the same as btnBack; worker threads already running
		// are not stopped and still post to the static mHandler.
		finish();
	}

}
