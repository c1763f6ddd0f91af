/*
 * Submits scores to two PPYSocial leaderboards, DPRaiser and DPFoodCollector, or banks them in
 * GameMemory when offline. A score goes online only when the PPYSession is connected and
 * NetworkValidator reports a connection. Otherwise it is added to a stored offline total, which
 * the two WithOfflinePoints methods later send in one update and reset to zero.
 */
package eu.telridor.dragopet.papayas;

import android.content.Context;
import android.widget.Toast;

import com.papaya.social.PPYSession;
import com.papaya.social.PPYSocial;
import eu.telridor.cn.dragopet.R;

import eu.telridor.dragopet.memory.GameMemory;
import eu.telridor.dragopet.utilities.NetworkValidator;

public class LeaderBoard {
	
	public static void updateFoodCollector(int points, Context context){
		// Any exception in here is swallowed, so callers never see a failure.
		try {
			// Food points are scaled down by integer division, so 250 becomes 2 and anything under
			// 100 becomes 0. The toast and the score both use the scaled value.
			int tempPoints = points / 100;
			try{
				String tempText = context.getString(R.string.toast_info);
				String tempText2= context.getString(R.string.toast_info2);
				Toast.makeText(context, tempText+" "+tempPoints+" "+tempText2, Toast.LENGTH_LONG).show();
			}catch(NullPointerException e){}
			
			if(PPYSession.getInstance().isConnected()&&NetworkValidator.checkNetworkConnection(context)){
				PPYSocial.updateScore(tempPoints, "DPFoodCollector");
			}else{
				LeaderBoard.updateDPFoodCollectorOfflinePoints(context, tempPoints);
			}
		} catch (Exception e) { }
	}
	public static void updateTopRaiser(int points, Context context){
		try{
			try{
				String tempText = context.getString(R.string.toast_info);
				String tempText2= context.getString(R.string.toast_info2);
				Toast.makeText(context, tempText+" "+points+" "+tempText2, Toast.LENGTH_LONG).show();
			}catch(NullPointerException e){}
			
			if(PPYSession.getInstance().isConnected()&&NetworkValidator.checkNetworkConnection(context)){
				PPYSocial.updateScore(points, "DPRaiser");				
			}else{
				LeaderBoard.updateDPRaiserOfflinePoints(context, points);
			}
		}catch(Exception e){}
	}
	
	public static void updateDPRaiserOfflinePoints(Context context, int points){
		// Adds to the running offline total; for example, a stored 2000 plus 1000 saves 3000.
		int tempPoints = GameMemory.getOfflinePoints(context, "accu55201001");
		tempPoints = tempPoints + points;
		GameMemory.saveOfflinePoints(context, "accu55201001", tempPoints);
	}
	public static void updateDPFoodCollectorOfflinePoints(Context context, int points){
		int tempPoints = GameMemory.getOfflinePoints(context, "accu55201002");
		tempPoints = tempPoints + points;
		GameMemory.saveOfflinePoints(context, "accu55201002", tempPoints);
		
	}
	public static void updateDPRaiserWithOfflinePoints(Context context){
		try{
			if(PPYSession.getInstance().isConnected()&&NetworkValidator.checkNetworkConnection(context)){
				int tempOfflinePoints = GameMemory.getOfflinePoints(context, "accu55201001");
				// Nothing is sent when the total is 0 or less. The reset to 0 runs only after
				// updateScore returns, so if updateScore throws, the stored points stay for the
				// next attempt.
				if(tempOfflinePoints>0){
					PPYSocial.updateScore(tempOfflinePoints, LEADERBOARD_DP_RAISER);
					tempOfflinePoints=0;
					GameMemory.saveOfflinePoints(context, "accu55201001", tempOfflinePoints);
				}
			}
		}catch(NullPointerException e){
			
			}catch(Exception e){}
	}
	
	public static void updateDPFoodCollectorWithOfflinePoints(Context context){
		try{
			if(PPYSession.getInstance().isConnected()&&NetworkValidator.checkNetworkConnection(context)){
				int tempOfflinePoints = GameMemory.getOfflinePoints(context, "accu55201002");
		
				if(tempOfflinePoints >0){
					PPYSocial.updateScore(tempOfflinePoints, LEADERBOARD_DP_FOOD_COLLECTOR);
					tempOfflinePoints=0;
					GameMemory.saveOfflinePoints(context, "accu55201002", tempOfflinePoints);
				}
			}
		}catch(NullPointerException e){
		
		}catch(Exception e){}
		
	}
	
	public static final String LEADERBOARD_DP_FOOD_COLLECTOR ="DPFoodCollector";
	public static final String LEADERBOARD_DP_RAISER= "DPRaiser";
}
