package com.ximalaya.ting.android.framework.util;

import java.text.DecimalFormat;
import java.util.Locale;
import java.util.regex.Pattern;

/**
 * Labels for times and sizes, and the phone number check of the sign-in screens.
 */
public class FileSizeFormatter {

    private static final Pattern PHONE_NUMBER = Pattern.compile("^1\\d{10}$");

    /**
     * Seconds as "mm:ss", or "h:mm:ss" from one hour on: 75 gives "01:15".
     */
    public static String formatTime(int sec) {
        if (sec < 0) {
            sec = 0;
        }
        int hours = sec / 3600;
        int minutes = sec / 60 % 60;
        int seconds = sec % 60;
        if (hours > 0) {
            return String.format(Locale.US, "%d:%02d:%02d", hours, minutes, seconds);
        }
        return String.format(Locale.US, "%02d:%02d", minutes, seconds);
    }

    /**
     * Bytes as megabytes with at most one decimal: 0 gives "0M", 1572864 gives "1.5M".
     */
    public static String formatSize(double bytes) {
        return new DecimalFormat("0.#").format(bytes / 1048576) + "M";
    }

    /**
     * A mainland mobile number: 11 digits starting with 1.
     */
    public static boolean isPhoneNumber(String number) {
        return number != null && PHONE_NUMBER.matcher(number).matches();
    }
}
