/*
 * Converts loosely typed values into ints, longs, floats and strings with fallbacks, and offers
 * null and empty checks, HTML escaping, clearing of placeholder text and an email shape test.
 */
package com.torverel.installer.bankhttp.model;

import android.text.Html;
import android.text.Spanned;

import java.util.regex.Pattern;

public class StringUtils {

	/** What Float.valueOf and Integer.parseInt take from a number field: a lone dot or minus is no number. */
	public static final String DECIMAL = "-?(\\d+\\.?\\d*|\\.\\d+)", INTEGER = "-?\\d+";

	/**
	 * Accepts only unsigned digit strings: "42" gives 42, while "-5", "" or "4.2" give the
	 * default; a digit run past the int range, such as ten nines, makes parseInt throw
	 * NumberFormatException.
	 */
	private static int removeNullToInt(Object obj, int valueDefault) {
		return obj != null && isNumeric(obj.toString())
				? Integer.parseInt(obj.toString())
				: valueDefault;
	}

	/**
	 * Only null, "" and "." fall back to the default; other text such as "abc" reaches parseFloat
	 * and throws NumberFormatException.
	 */
	public static float removeNullToFloat(Object obj, float valueDefault) {
		return obj != null && !obj.equals("") && !obj.equals(".")
				? Float.parseFloat(obj.toString())
				: valueDefault;
	}

	/**
	 * Same digit-only rule as the int form; the int default widens to long.
	 */
	private static long removeNullToLong(Object obj, int valueDefault) {
		return obj != null && isNumeric(obj.toString())
				? Long.parseLong(obj.toString())
				: valueDefault;
	}

	public static boolean isNumeric(String str) {
		Pattern pattern = Pattern.compile("[0-9]+");
		return pattern.matcher(str).matches();
	}

	/**
	 * -1 marks a value that was missing or not plain digits.
	 */
	public static int removeNullToInt(Object obj) {
		return removeNullToInt(obj, -1);
	}

	public static long removeNullToLong(Object obj) {
		return removeNullToLong(obj, -1);
	}

	public static String removeNull(Object obj) {
		return removeNull(obj, "");
	}

	public static String removeNull(Object obj, String valueDefault) {
		return obj != null ? obj.toString().trim() : valueDefault;
	}

	public static final boolean isNullOrEmpty(String value) {
		return value == null || "".equals(value);
	}

	public static final boolean isNullOrWhiteSpace(String value) {
		return value == null || "".equals(value.trim());
	}

	public static final String getEmptyOrSrc(String src) {
		return isNullOrEmpty(src) ? "" : src;
	}

	/**
	 * Escaping each < as &lt; shows tags in source as literal text instead of parsing them as
	 * markup.
	 */
	public static final Spanned fromHttpToString(final String source) {
		String html = "<html>" + source.replace("<", "&lt;") + "</html>";
		return Html.fromHtml(html);
	}

	/**
	 * The placeholder test uses the untrimmed input, so " null " trims to "null" and is returned
	 * as is, while "null" alone becomes "".
	 */
	public static String removeAnyTypeStr(String str) {
		String value = "";
		if (null != str) {
			value = str.trim();
			if(str=="anyType{}"||str.equals("anyType{}")||str.equals("null")){
				value="";
			}
		}
		return value;
	}
	
	public static boolean checkEmailStyle(String email) {
		Pattern pattern = Pattern.compile("^[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+$");
		return pattern.matcher(email).matches();
	}
	
}
