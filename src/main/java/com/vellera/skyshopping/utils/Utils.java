package com.vellera.skyshopping.utils;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.view.Window;
import android.view.WindowManager;

import com.vellera.skyshopping.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Helpers shared by the screens: app language, network state, status bar colour and the current
 * date.
 */
public class Utils {

    /** Switches the app's locale (default locale and the context's resources) to lang, e.g. "ar". */
    public static void changeLang(Context context, String lang) {
        // Null or empty leaves the current locale untouched.
        if (lang == null || lang.isEmpty()) {
            return;
        }
        Locale locale = new Locale(lang);
        // Also the JVM default, so code that formats without an explicit locale follows the chosen
        // language.
        Locale.setDefault(locale);
        Resources resources = context.getResources();
        // A copy, so the resources' current configuration is not changed in place before
        // updateConfiguration applies it.
        Configuration config = new Configuration(resources.getConfiguration());
        config.setLocale(locale);
        resources.updateConfiguration(config, resources.getDisplayMetrics());
    }

    /** The stored language code, or the language of the current configuration if none is stored. */
    public static String getCurrentLocale(Context context) {
        // Fallback used when "language_code" has not been stored yet.
        String current = context.getResources().getConfiguration().locale.getLanguage();
        return context.getSharedPreferences(Constants.APP_SHARED_PREFERENCE, Context.MODE_PRIVATE)
                .getString("language_code", current);
    }

    public static boolean isConnected(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // Null when no network is active, which counts as not connected.
        NetworkInfo networkInfo = cm.getActiveNetworkInfo();
        return networkInfo != null && networkInfo.isConnected();
    }

    public static void setStatusBarColor(Activity activity) {
        // Window.setStatusBarColor exists from API 21; older versions keep the system's bar
        // colour.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = activity.getWindow();
            // A translucent status bar would ignore the colour. The bar background must be drawn
            // by the window for setStatusBarColor to take effect.
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(ContextCompat.getColor(activity, R.color.status_bar));
        }
    }

    /** Now as "yyyy-MM-dd HH:mm:ss", with Western digits whatever the app language. */
    public static String getCurrentDate() {
        // A new formatter on every call, as a SimpleDateFormat must not be shared between threads.
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date());
    }
}
