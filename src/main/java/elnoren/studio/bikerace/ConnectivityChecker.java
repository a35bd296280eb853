/*
 * Process-wide singleton that reports whether the device's active network is available and
 * connected, using ConnectivityManager; the last result is kept in the connected field.
 */
package elnoren.studio.bikerace;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

public class ConnectivityChecker {
	private static ConnectivityChecker instance = new ConnectivityChecker();
	static Context appContext;
	ConnectivityManager connectivityManager;
	boolean connected = false;
	/**
	 * Stores the given context in a static field and returns the one instance created when the
	 * class loads.
	 */
	public static ConnectivityChecker getInstance(Context context){
		appContext = context;
		return instance;
	}

	public boolean isOnline(Context context) {
		try {
			connectivityManager = (ConnectivityManager) context
			.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
			// No active network yields null, which counts as offline.
			connected = networkInfo != null && networkInfo.isAvailable() &&
			networkInfo.isConnected();
			return connected;
		} catch (Exception e) {
			System.out.println("CheckConnectivity Exception: " + e.getMessage());
			Log.v("connectivity", e.toString());
		}
		// Reached only if the lookup throws; it returns the previous result held in connected,
		// which is false if no check has succeeded yet.
		return connected;
	}
}
