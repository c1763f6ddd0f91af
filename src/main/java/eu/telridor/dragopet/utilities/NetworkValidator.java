package eu.telridor.dragopet.utilities;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetworkValidator {

	
	/**
	 * True only for a connected, available network that is WIFI, MOBILE of any subtype (such as
	 * LTE), ETHERNET, or has one of four mobile subtypes. No active network gives false.
	 */
	public static boolean checkNetworkConnection(Context c) {
		ConnectivityManager cm = (ConnectivityManager)c.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo networkInfo = cm.getActiveNetworkInfo();
		boolean connectionAvaible = false;
		
		if(networkInfo != null) {
			if(networkInfo.getState() == NetworkInfo.State.CONNECTED && networkInfo.isAvailable()) {
				//internet
				if(networkInfo.getTypeName().equalsIgnoreCase("WIFI") || networkInfo.getTypeName().equalsIgnoreCase("MOBILE")
						|| networkInfo.getTypeName().equalsIgnoreCase("ETHERNET") || networkInfo.getSubtypeName().equalsIgnoreCase("HSDPA") 
						|| networkInfo.getSubtypeName().equalsIgnoreCase("GPRS") || networkInfo.getSubtypeName().equalsIgnoreCase("UMTS") ||networkInfo.getSubtypeName().equalsIgnoreCase("EDGE")) {
					//correct connection
					connectionAvaible = true;
				} 				
			}
		}
	
		return connectionAvaible;
	}
}
