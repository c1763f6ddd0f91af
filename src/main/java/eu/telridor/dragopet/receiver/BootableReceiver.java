/*
 * Starts DragoPetService with an explicit intent on every broadcast it receives; it never checks
 * the intent's action.
 */
package eu.telridor.dragopet.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import eu.telridor.dragopet.service.DragoPetService;

public class BootableReceiver extends BroadcastReceiver {

	public static final String TAG = "BootableReceiver";	
	
	@Override
	public void onReceive(Context context, Intent intent) {		
		Intent serviceIntent = new Intent(context, DragoPetService.class);
		context.startService( serviceIntent);
	}

}
