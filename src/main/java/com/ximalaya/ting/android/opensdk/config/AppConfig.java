package com.ximalaya.ting.android.opensdk.config;

/**
 * 集中管理APP相关的一些配置
 */
public class AppConfig {
  /**
   * Mutable statics, so any code in the process can change them at runtime.
   */
  public static boolean debugEnabled = false;
  public static String openScheme = "iting://open";
  /**
   * Base of every API url (no trailing slash); the TV stand-in and the tests point it at the local
   * server, e.g. "http://127.0.0.1:PORT".
   */
  public static String apiBaseUrl = "https://api.openplatform.example";
}
