/*
 * Reports logins, logouts and account switches with the affected LoginInfoModel; a switch passes
 * both the old and the new one.
 */
package com.ximalaya.ting.android.opensdk.login;

import com.ximalaya.ting.android.opensdk.model.user.LoginInfoModel;

public interface LoginListener {
  public void onLogin(LoginInfoModel loginInfo);

  public void onAccountSwitch(LoginInfoModel oldAccountInfo, LoginInfoModel newAccountInfo);

  public void onLogout(LoginInfoModel logoutInfo);
}
