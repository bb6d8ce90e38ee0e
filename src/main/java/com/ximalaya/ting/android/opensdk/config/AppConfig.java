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
}
