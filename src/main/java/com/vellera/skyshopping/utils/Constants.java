package com.vellera.skyshopping.utils;

/**
 * App-wide keys; APP_SHARED_PREFERENCE names the private preference file that WebServiceConstants
 * reads.
 */
public class Constants {

    // App Shared Preference name
    public static final String APP_SHARED_PREFERENCE = "app_preference";



}
