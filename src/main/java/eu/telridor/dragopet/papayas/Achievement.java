/*
 * Unlocks achievements on the PPYSocial service and rewards them locally. unlockAchievement loads
 * the achievement by id. Its delegate unlocks the achievement when it is still locked and calls
 * addPoints, which maps the id to DPRaiser leaderboard points and GameMemory one-time flags and
 * shows a toast. The static context and toast are shared across calls until cleanUp clears them.
 */
package eu.telridor.dragopet.papayas;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.Toast;

import com.papaya.achievement.PPYAchievement;
import com.papaya.achievement.PPYAchievementDelegate;
import com.papaya.social.PPYSocial;

import eu.telridor.dragopet.memory.GameMemory;
import eu.telridor.dragopet.utilities.DPVersion;

import java.util.List;

public class Achievement{
	static Toast toast = null;
	static Context context = null;
	
    public static final void unlockAchievement(Context ctx,int achId){
    	// The first context is kept until cleanUp and later ones are ignored. The callback hands it
    	// to addPoints after this method has returned, so a cleanUp in between loses nothing.
    	if(context==null){
    		context=ctx;
    	}
    	final Context pointsContext = context;
    	PPYAchievementDelegate delegate = new PPYAchievementDelegate() {

			public void onUnlockSuccess(Boolean newUnlock) {
			}

			public void onLoadSuccess(PPYAchievement ach) {
				// Points are granted right after the unlock request, without waiting for
				// onUnlockSuccess. An achievement already reported as unlocked is skipped.
				if (!ach.isUnlocked()) {
					ach.unlock(this);
					addPoints(pointsContext,ach,ach.getId());
				}
			}

			public void onListSuccess(List<PPYAchievement> achievements) {
			}

			public void onListFailed() {
			}

			public void onDownloadIconSuccess(Bitmap bmp) {
			}

		};

		PPYSocial.loadAchievement(achId, delegate);
    }
    private static void addPoints(Context context, PPYAchievement ach, int achId){
    	
    	String tempTitle=(String) ach.getTitle();
    	//DP Raiser
        if(achId==DPVersion.AID_FC_BRONZE){
    		LeaderBoard.updateTopRaiser(1000, context);
    	}else if(achId==DPVersion.AID_FC_SILVER){
    		LeaderBoard.updateTopRaiser(2000, context);
    	}else if(achId==DPVersion.AID_FC_GOLD){
    		LeaderBoard.updateTopRaiser(3000, context);
    	}else if(achId==DPVersion.AID_1DAY){
    		GameMemory.saveOneTimeBoolean(context, "302055acs01", true);
    		LeaderBoard.updateTopRaiser(1000, context);
    	}else if(achId==DPVersion.AID_3DAY){
    		GameMemory.saveOneTimeBoolean(context, "302055acs02", true);
    		LeaderBoard.updateTopRaiser(2000, context);
    	}else if(achId==DPVersion.AID_7DAY){
    		GameMemory.saveOneTimeBoolean(context, "302055acs03", true);
    		LeaderBoard.updateTopRaiser(3000, context);
    		//DP Evolution
    	}else if(achId==DPVersion.AID_BABY){
    		GameMemory.saveOneTimeBoolean(context, "29evo1101", true);
    		LeaderBoard.updateTopRaiser(5000, context);
    	}else if(achId==DPVersion.AID_TEEN){
    		GameMemory.saveOneTimeBoolean(context, "29evo1102", true);
    		LeaderBoard.updateTopRaiser(10000, context);
    	}else if(achId==DPVersion.AID_ADULT){
    		GameMemory.saveOneTimeBoolean(context, "29evo1103", true);
    		LeaderBoard.updateTopRaiser(15000, context);
    	}
    	try{
    		// The toast is kept in the static field so cleanUp can cancel it. A
    		// NullPointerException here is swallowed and only costs the toast.
    		toast=Toast.makeText(context, "成就解鎖: "+tempTitle, Toast.LENGTH_LONG);
    		toast.show();
    	}catch(NullPointerException e){
    		
    	}
    }
    /**
     * Clearing context lets the next unlockAchievement call capture a fresh one.
     */
    public static void cleanUp(){
    	try{
    		if(toast!=null){
                toast.cancel();
                toast=null;
            }
            if(context!=null){
            	context=null;	
            }
    	}catch(Exception e){
			
		}
    }
	
}
