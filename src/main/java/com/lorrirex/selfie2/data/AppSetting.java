/*
 * Holds the rotation value of one settings entry from the API.
 */
package com.lorrirex.selfie2.data;

public class AppSetting {
  public Long id;
  public String rotation;

  public AppSetting() {
    //do nothing
  }
}
