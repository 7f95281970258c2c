/*
 * Serializable type with no fields beyond its version id.
 */
package com.torverel.installer.bankhttp.model;

import java.io.Serializable;

public class DeviceInfo implements Serializable {
	private static final long serialVersionUID = 1L;
}
