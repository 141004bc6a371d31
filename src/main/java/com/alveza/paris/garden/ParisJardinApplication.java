/*
 * Runs once when the app process starts, setting up the AppFlood ad SDK and then the analytics
 * helper before any activity.
 */
package com.alveza.paris.garden;

import android.app.Application;

import com.appflood.AppFlood;
import com.alveza.paris.garden.utils.GAnalyticsHelper;

public class ParisJardinApplication extends Application {

	@Override
	public void onCreate() {
		super.onCreate();
		
		AppFlood.initialize(this, "YOUR_APPFLOOD_APP_KEY", "YOUR_APPFLOOD_SECRET_KEY", 0xFF);
		
		GAnalyticsHelper.init(this);
		
	}

}
