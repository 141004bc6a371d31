/*
 * Reports whether the device has a connected Wi-Fi or mobile network through the system
 * ConnectivityManager. A network type the device lacks counts as not connected. Call no query
 * after onDestroy, which drops the manager.
 */
package com.alveza.paris.garden.utils;

import android.content.Context;
import android.net.ConnectivityManager;

public class ConnectivityUtils {
    private ConnectivityManager mManager;

    public ConnectivityUtils(Context context) {
        // The manager is fetched once here, so each query below reuses it until onDestroy clears
        // it.
        mManager = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
    }
    
    public void onDestroy() {
        mManager = null;
    }
    
    public boolean isWifiConnected() {
        return (mManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI)!=null) ? mManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI).isConnected() : false;
    }

    public boolean isMobileConnected() {
        return (mManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE)!=null) ? mManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE).isConnected() : false;
    }

    public boolean isConnected() {
        return ((isMobileConnected()) || (isWifiConnected()));
    }
}
