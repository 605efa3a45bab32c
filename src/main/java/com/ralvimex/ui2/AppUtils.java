/*
 * Static helpers used across the UI: an MD5 hex digest, build checks keyed on the running package
 * name, a random lowercase-alphanumeric string, email validation, date parsing into a Calendar
 * that gives null on failure, and a choice of display locale. The methods share no state.
 * getAppLocale reads the application context itself, while the package checks take one as a
 * parameter.
 */
package com.ralvimex.ui2;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.util.Patterns;

import com.ralvimex.RalviMexApp;

import java.math.BigInteger;
import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.Random;

public class AppUtils {

    /**
     * Returns the digest as lowercase hex, or an empty string if no MD5 provider is available.
     */
    public static String md5(String src) {
        String s;
        try {
            final MessageDigest digest = MessageDigest.getInstance("MD5");
            // US-ASCII gives one byte per code point: non-ASCII chars become '?', and a
            // surrogate pair (an emoji) a single '?', so the byte count can be under src.length().
            byte[] bytes = src.getBytes(Charset.forName("US-ASCII"));
            digest.update(bytes, 0, bytes.length);
            bytes = digest.digest();
            BigInteger bi = new BigInteger(1, bytes);
            // MD5 yields 16 bytes, so the width is 16 << 1 = 32, and the zero padding keeps
            // leading zero bytes that BigInteger would drop.
            s = String.format("%0" + (bytes.length << 1) + "x", bi);
        } catch (NoSuchAlgorithmException e) {
            Log.d("MD5", e.getMessage());
            s = "";
        }
        return s;
    }

    public static boolean isRegionalPackage(Context context){
        String packageName = context.getPackageName();
        return packageName.equals("com.ralvimex.sg") || packageName.equals("com.ralvimex.my")
                || packageName.equals("com.ralvimex.cn") || packageName.equals("com.ralvimex.jp");
    }

    /**
     * Each character is drawn by java.util.Random from 36 symbols, the digits and lowercase
     * letters. A length of 0 gives "", and a negative length throws from the StringBuilder
     * constructor.
     */
    public static String randomAlphanumeric(int length) {
        Random random = new Random();
        StringBuilder builder = new StringBuilder(length);
        String valid = "0123456789abcdefghijklmnopqrstuvwxyz";
        for (int i = 0; i < length; i++) {
            builder.append(valid.charAt(random.nextInt(valid.length())));
        }
        return builder.toString();
    }

    public final static boolean isValidEmail(CharSequence target) {
        if (TextUtils.isEmpty(target)) {
            return false;
        } else {
            return Patterns.EMAIL_ADDRESS.matcher(target).matches();
        }
    }

    /**
     * Parses with the default locale and time zone. Bad text or a null dateValue is caught and
     * returns null, but a malformed pattern throws, because the formatter is built before the try.
     */
    public static Calendar parseDate(String dateValue, String format) {
        Calendar result = Calendar.getInstance();
        SimpleDateFormat dateFormat = new SimpleDateFormat(format);
        try {
            Date date = (dateFormat.parse(dateValue));
            result.setTime(date);
        } catch (Exception e) {
            result = null;
        }
        return result;
    }


    public static boolean isFacebookEnabled(){
        return true;
    }

    /**
     * When isMarket is set, the device default is used. Otherwise the package name selects
     * Simplified Chinese or Japanese, and any other package falls back to US English.
     */
    public static Locale getAppLocale(boolean isMarket){
        Locale locale = Locale.US;

        if(isMarket){
            locale = Locale.getDefault();
        } else {
            if(RalviMexApp.getAppContext().getPackageName().equals("com.ralvimex.cn")){
                locale = Locale.SIMPLIFIED_CHINESE;
            } else if(RalviMexApp.getAppContext().getPackageName().equals("com.ralvimex.jp")){
                locale = Locale.JAPANESE;
            }
        }

        return locale;
    }

    public static boolean isChinaBuild(Context context){
        return context.getPackageName().equals("com.ralvimex.cn");
    }

    public static boolean isJapanBuild(Context context){
        return context.getPackageName().equals("com.ralvimex.jp");
    }
}
