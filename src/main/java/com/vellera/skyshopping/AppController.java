/*
 * Holds app-wide state: it keeps the application context in a static field, builds one shared
 * Volley queue from it on demand, and at startup points four system font families at one bundled
 * font file.
 */
package com.vellera.skyshopping;

import android.app.Application;
import android.content.Context;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

import com.vellera.skyshopping.utils.FontsOverride;

public class AppController extends Application {

    public static Context APP_CONTEXT;

    private RequestQueue requestQueue;

    /** The app's one Volley request queue, started on first use; every screen adds its requests to it. */
    public static RequestQueue getRequestQueue() {
        // The cast works because APP_CONTEXT is the Application object itself; calling this before
        // onCreate has run finds it null.
        AppController app = (AppController) APP_CONTEXT;
        if (app.requestQueue == null) {
            app.requestQueue = Volley.newRequestQueue(app);
        }
        return app.requestQueue;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        APP_CONTEXT = getApplicationContext();

        FontsOverride.setDefaultFont(this, "DEFAULT", "fonts/JFFlat-Regular_gdi.ttf");
        FontsOverride.setDefaultFont(this, "MONOSPACE", "fonts/JFFlat-Regular_gdi.ttf");
        FontsOverride.setDefaultFont(this, "SERIF", "fonts/JFFlat-Regular_gdi.ttf");
        FontsOverride.setDefaultFont(this, "SANS_SERIF", "fonts/JFFlat-Regular_gdi.ttf");
    }
}
