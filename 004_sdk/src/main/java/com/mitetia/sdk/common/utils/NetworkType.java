/*
 * Three network states whose toString gives a lowercase label, such as wifi for WIFI.
 */
package com.mitetia.sdk.common.utils;

public enum NetworkType {
  WIFI("wifi"),
  CELLULAR("cellular"),
  DISABLED("disabled");

  String networkType;

  NetworkType(String networkType) {
    this.networkType = networkType;
  }

  @Override
  public String toString() {
    return networkType;
  }
}
