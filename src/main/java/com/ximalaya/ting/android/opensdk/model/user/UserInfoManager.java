/*
 * Keeps the logged-in user as a process-wide singleton that initInstance creates and getInstance
 * returns. It restores the user from SharedPreferences at creation and writes it back after each
 * change. setUser is the central path: it notifies registered LoginListeners of a login, logout or
 * account switch, then stores the user and persists it. Static logOut clears stored credentials,
 * calls the server logout and resets the user through the singleton, so initInstance must have run
 * before it.
 */
package com.ximalaya.ting.android.opensdk.model.user;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.ximalaya.ting.android.opensdk.config.StorageKeys;
import com.ximalaya.ting.android.opensdk.history.HistorySyncCallback;
import com.ximalaya.ting.android.opensdk.image.JsonSaveHelper;
import com.ximalaya.ting.android.opensdk.image.Logger2;
import com.ximalaya.ting.android.opensdk.image.SharedPrefsHelper;
import com.ximalaya.ting.android.opensdk.login.LoginListener;
import com.ximalaya.ting.android.opensdk.model.PostResponse;
import com.ximalaya.ting.android.opensdk.request.ResultCallback;
import com.ximalaya.ting.android.opensdk.request.XimalayaApi;

import java.util.HashMap;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONObject;

public class UserInfoManager {
    private static Context mContext;
    private static volatile UserInfoManager userInfoManager = null; //volatile保证多线程环境下visibility
    private LoginInfoModel user;

    /**
     * A CopyOnWriteArrayList, so the loops in setUser iterate a snapshot and a listener may add or
     * remove listeners during its callback.
     */
    private List<LoginListener> mListeners;

    private UserInfoManager(Context context) {
        mListeners = new CopyOnWriteArrayList<>();
        mContext = context;
        // Restores the last saved login; if nothing is stored, user stays null until setUser is
        // called.
        String userInfoString = SharedPrefsHelper.getInstance(mContext).getString(StorageKeys.loginResultKey);

        if (!TextUtils.isEmpty(userInfoString)) {
            parseLoginInfo(userInfoString);
        }
    }

    public static UserInfoManager getInstance() {
        return userInfoManager;
    }

    /**
     * The instance and its user remain; only the context and the listener list are cleared.
     */
    public void release() {
        mContext = null;
        mListeners.clear();
    }

    //双重校验锁，单例模式
    //保证在多线程环境下new出的是同一个线程安全的instance
    public static UserInfoManager initInstance(Context context) {
        // Double-checked locking with the volatile field: the first context wins, and the context
        // arguments of later calls are ignored.
        if (userInfoManager == null) {
            synchronized (UserInfoManager.class) {
                if (userInfoManager == null)
                    userInfoManager = new UserInfoManager(context);
            }
        }
        return userInfoManager;
    }

    public void updatePersonInfo(final Context context) {
        if (context == null) return;
        HashMap<String, String> requestParams = new HashMap<>();
        requestParams.put("device", "android");
    }


    public LoginInfoModel getUser() {
        return user;
    }

    private void parseLoginInfo(String resInfo) {
        try {
            JSONObject json = new JSONObject(resInfo);
            // The stored JSON must carry a ret field; a missing one throws JSONException, which is
            // caught below, so user stays as it was.
            String ret = json.get("ret").toString();
            // Accepts both ret 0 and ret "0", since both give the text 0; any other value, such as
            // -1, leaves user unchanged.
            if ("0".equals(ret)) {
                user = new Gson().fromJson(resInfo, LoginInfoModel.class);

            }
        } catch (Exception e) {
            Logger2.log("解析json异常：" + Logger2.getTraceInfo());
        }
    }

    public void setUser(LoginInfoModel user) {

        if (user == null) {
            // Listeners run before this.user is replaced, so onLogout gets the user being cleared,
            // and it fires with null even when no one was logged in.
            for (LoginListener loginListener : mListeners) {
                loginListener.onLogout(this.user);
            }
        } else {
            for (LoginListener loginListener : mListeners) {
                // With no current user each listener gets onLogin; otherwise it gets
                // onAccountSwitch with the old and new user, even when both are the same object.
                if (this.user == null) {
                    loginListener.onLogin(user);
                } else {
                    //账号切换
                    loginListener.onAccountSwitch(this.user, user);
                }
            }
        }

        // Assigned before saving because saveLoginResult serializes getInstance().getUser(), not
        // its argument; for null nothing is written, so the stored login remains unless logOut
        // removed it.
        this.user = user;
        saveLoginResult(user);
    }


    public void addLoginStatusChangeListener(LoginListener loginListener) {
        if (mListeners == null) {
            mListeners = new CopyOnWriteArrayList<>();
        }
        // Duplicates by equals are skipped, so a listener registered twice is still called once
        // per event.
        if (!mListeners.contains(loginListener)) {
            mListeners.add(loginListener);
        }
    }


    public void removeLoginStatusChangeListener(LoginListener loginListener) {
        if (mListeners != null && mListeners.contains(loginListener)) {
            mListeners.remove(loginListener);
        }
    }

    /**
     * 是否登陆成功。
     */
    public boolean hasLogined() {
        // A restored or set user whose token is null or empty counts as logged out.
        if (getUser() != null) {
            if (!TextUtils.isEmpty(getUser().getToken()))
                return true;
        }
        return false;
    }

    public long getUid() {
        // Needs a current user; with none, this throws NullPointerException.
        return user.getUid();
    }

    public static void logOut(Context context, final HistorySyncCallback callBack) {
        SharedPrefsHelper sharedPrefsHelper = SharedPrefsHelper.getInstance(context);
        sharedPrefsHelper.remove(StorageKeys.loginResultKey);
        sharedPrefsHelper.remove(StorageKeys.accountKey);
        sharedPrefsHelper.remove(StorageKeys.passwordKey);
        sharedPrefsHelper.remove(StorageKeys.timelineKey);
        // The server result reaches only callBack; the local user is cleared on the next line
        // whether or not this request succeeds.
        XimalayaApi.logout(new ResultCallback<PostResponse>() {
            @Override
            public void onError(int code, String message) {
                if (callBack != null) {
                    callBack.onError(code, message);
                }

            }

            @Override
            public void onSuccess(PostResponse object) {
                if (callBack != null) {
                    callBack.onSuccess();
                }
            }
        });
        // Notifies listeners through onLogout; the preference removed above stays removed, because
        // saving null writes nothing.
        UserInfoManager.getInstance().setUser(null);//清空本次登录的用户信息

    }

    /**
     * Clears the same four keys as logOut but sends no request, notifies no listener and keeps the
     * in-memory user.
     */
    public static void logOutOnlyRemoveSharePreference(Context context) {
        SharedPrefsHelper sharedPrefsHelper = SharedPrefsHelper.getInstance(context);
        sharedPrefsHelper.remove(StorageKeys.loginResultKey);
        sharedPrefsHelper.remove(StorageKeys.accountKey);
        sharedPrefsHelper.remove(StorageKeys.passwordKey);
        sharedPrefsHelper.remove(StorageKeys.timelineKey);
    }

    public void saveLoginResult(LoginInfoModel data) {
        if (data != null) {
            JsonSaveHelper.save(UserInfoManager.getInstance().getUser(), new JsonSaveHelper.SaveCallback() {
                @Override
                public void execute(String json) {
                    SharedPrefsHelper.getInstance(mContext).saveString(StorageKeys.loginResultKey, json);
                }
            });
        }
    }

    public void setAccessToken(String accessToken) {
        // Does nothing without a current user; otherwise it updates the token and persists the
        // whole user at once.
        if (user != null) {
            user.setAccessToken(accessToken);
            saveLoginResult(user);
        }
    }

    public void setExpireIn( String expireIn) {
        if (user != null) {
            user.setExpireIn(expireIn);
            saveLoginResult(user);
        }
    }

}
