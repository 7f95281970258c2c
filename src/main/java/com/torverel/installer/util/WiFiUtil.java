/*
 * Declares an empty class with no fields or methods.
 */
package com.torverel.installer.util;

public class WiFiUtil {

}
