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
		NetworkInfo conInfantNetInfo = cm.getActiveNetworkInfo();
		boolean connectionAvaible = false;
		
		if(conInfantNetInfo != null) {
			if(conInfantNetInfo.getState() == NetworkInfo.State.CONNECTED && conInfantNetInfo.isAvailable()) {
				//internet
				if(conInfantNetInfo.getTypeName().equalsIgnoreCase("WIFI") || conInfantNetInfo.getTypeName().equalsIgnoreCase("MOBILE")
						|| conInfantNetInfo.getTypeName().equalsIgnoreCase("ETHERNET") || conInfantNetInfo.getSubtypeName().equalsIgnoreCase("HSDPA") 
						|| conInfantNetInfo.getSubtypeName().equalsIgnoreCase("GPRS") || conInfantNetInfo.getSubtypeName().equalsIgnoreCase("UMTS") ||conInfantNetInfo.getSubtypeName().equalsIgnoreCase("EDGE")) {
					//correct connection
					connectionAvaible = true;
				} 				
			}
		}
	
		return connectionAvaible;
	}
}
