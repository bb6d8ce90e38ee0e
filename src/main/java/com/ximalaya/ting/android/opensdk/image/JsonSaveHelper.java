package com.ximalaya.ting.android.opensdk.image;

import com.google.gson.Gson;

/**
 * Turns an object into JSON and hands it to a callback that stores it.
 */
public class JsonSaveHelper {

    public interface SaveCallback {
        void execute(String json);
    }

    /**
     * Runs on the calling thread, so the JSON is stored when save returns.
     */
    public static void save(Object object, SaveCallback callback) {
        callback.execute(new Gson().toJson(object));
    }
}
