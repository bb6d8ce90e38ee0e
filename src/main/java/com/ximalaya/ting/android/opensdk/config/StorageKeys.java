/*
 * Names the keys under which history, play list and index, cloud sync point, login result, last
 * account, password and timeline are stored locally. Each key is a mutable public static String,
 * so reassigning one changes which stored entry is read.
 */
package com.ximalaya.ting.android.opensdk.config;

/**
 * 本地存储Key值集合
 */
public class StorageKeys {

  public static String radioTrackHistoryKey = "history_radio_track_data";

  public static String radioHistoryKey = "history_radio_data";

  public static String playListHistoryKey = "history_play_list";

  public static String playIndexHistoryKey = "history_play_index";

  public static String listenerHistoryKey = "history_listener_data";

  public static String cloudHistorySyncKey = "cloud_history_sync_point";

  /**
   * 登录信息持久化存储的key
   */
  public static String loginResultKey = "login_result";
  /**
   * 用户最近登录的账号
   */
  public static String accountKey = "account";
  /**
   * 用户最近登录的密码
   */
  public static String passwordKey = "password";

  public static String timelineKey = "timeline";
}
