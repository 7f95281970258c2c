/*
 * One display field: a name with its value and unit, all text.
 */
package com.torverel.installer.bankhttp.model;

import java.io.Serializable;

public class InfoItem implements Serializable {
  public String unit;
  public String value;
  public String name;
}
