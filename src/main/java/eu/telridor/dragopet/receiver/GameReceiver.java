/*
 * Advances the pet simulation by one tick per broadcast, then refreshes or removes the status
 * notification. onReceive first applies a pending one-time stats reset. It then branches on
 * whether an egg or a dragon is stored: egg ticks change the temperature or the hatch countdown,
 * and dragon ticks lower one attribute, advance evolution or roll for disease. Every handler reads
 * its inputs from GameMemory and writes its results back there, so stored preferences are the
 * state shared between ticks. onReceive sets the awake, sickness and randomizer fields, and they
 * must be in place before the attend methods that read them run.
 */
package eu.telridor.dragopet.receiver;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import eu.telridor.dragopet.activity.EggPetActivity;
import eu.telridor.dragopet.game.Dragon;
import eu.telridor.dragopet.game.Egg;
import eu.telridor.dragopet.game.Game;
import eu.telridor.dragopet.memory.GameMemory;
import eu.telridor.dragopet.memory.GameSettings;
import eu.telridor.dragopet.memory.capsules.DragonAttributes;
import eu.telridor.dragopet.notifications.NotificationProvider;
import eu.telridor.dragopet.notifications.PetStatus;
import eu.telridor.dragopet.service.DragoPetService;
import eu.telridor.dragopet.utilities.SleepTime;

import java.util.Random;

public class GameReceiver extends BroadcastReceiver {

	public static final String TAG = "GameReceiver";
	public final static String ACTION_UPDATE = "eu.telridor.dragopet.game.service.ACTION_EGG_UPDATE";
	public final static String ACTION_TIME = "eu.telridor.dragopet.game.service.ACTION_TIME";
	public final static String ACTION_TEMP = "eu.telridor.dragopet.game.service.ACTION_TEMP";
	public final static String ACTION_FEEDING = "eu.telridor.dragopet.game.service.ACTION_FEEDING";
	public final static String ACTION_DISCIPLINE = "eu.telridor.dragopet.game.service.ACTION_DISCIPLINE";
	public final static String ACTION_HAPPINESS = "eu.telridor.dragopet.game.service.ACTION_HAPPINESS";
	public final static String ACTION_HYGIENE = "eu.telridor.dragopet.game.service.ACTION_HYGIENE";
	public final static String ACTION_EVOLVE = "eu.telridor.dragopet.game.service.ACTION_EVOLVE";
	public final static String ACTION_NOTIFICATION = "eu.telridor.dragopet.game.service.ACTION_NOTIFICATION_UPDATE";
	/**
	 * These are reset at the start of every onReceive so that values from an earlier broadcast do
	 * not carry over. The attend methods read sickness from this field, not from a parameter.
	 */
	private boolean awake = true;
	private boolean sickness = false;
	/**
	 * Created only in the dragon branch, seeded with the current time; attendFeedingAction and the
	 * disease roll both need it.
	 */
	private Random randomizer = null;
	private NotificationManager notificationManager = null;		
		
	@Override
	public void onReceive(Context context, Intent intent) {
			
		String action = intent.getAction();		
		// The one-time reset runs before any attribute is read, so the dragon branch below sees
		// the reset values.
		if( GameMemory.getUpdateInfo( context) )
			this.makeStatsGameUpdate( context);								
		final boolean allowNotificate = GameSettings.getNotificationsMode( context);
		// This snapshot takes the attribute values before the handler changes them, so the
		// notification shows the values read at the start of this tick.
		PetStatus pet = new PetStatus();
		if( allowNotificate ) pet.dragonName = GameSettings.getDragonName( context);			
		this.awake = true;
		this.sickness = false;
		
		// The egg is checked first, so if both an egg and a dragon are stored, the egg branch
		// wins.
		if( GameMemory.hasEgg( context) ) {
			
			int tempAttb = GameMemory.getTemperatureAttribute( context);
			pet.isEgg = true;
			pet.temperature = tempAttb;
			
			if( action.equals( ACTION_TEMP) )
				this.attendTempAction( context, pet, tempAttb);
			else if( action.equals( ACTION_TIME) )
				this.attendHatchTimeAction( context, pet, tempAttb);
			
		} else if( GameMemory.hasDragon( context) ) {
			
			pet.isDragon = true;
			this.randomizer = new Random( System.currentTimeMillis());
			String nightTime = GameSettings.getNightTime( context);
			boolean isNight = SleepTime.isNight( new SleepTime( nightTime));
			if( isNight )
				this.awake = false;
			pet.isSleeping = !this.awake;
			
			// The stored flag read here is the sickness state; the disease roll further down sets
			// it true.
			this.sickness = GameMemory.getBooleanValue( context, "7s6fg7sgbfn8f");
			pet.statusDisease = this.sickness;
			float evolveFactor = GameMemory.getDragonEvolveFactor( context);
			int batons = GameMemory.getIntValue( context, "6fg9bf7b58nm");
			DragonAttributes dAttbs = GameMemory.getDragonAttributes( context);
			int hygiene = dAttbs.hygiene;
			int happiness = dAttbs.happiness;
			int discipline = dAttbs.discipline;
			int feeding = dAttbs.feeding;
			pet.hygiene = hygiene;
			pet.discipline = discipline;
			pet.happiness = happiness;
			pet.feeding = feeding;
			// Only the evolve action replaces this default. For every other action, the disease
			// roll depends on how 240 compares with Dragon.DISEASE_TRESHOLD.
			int sicTimes = 240;
			
			if( action.equals( ACTION_FEEDING) )
				this.attendFeedingAction( context, feeding, happiness, batons, this.awake);
			else if( action.equals( ACTION_DISCIPLINE) )
				this.attendDisciplineAction( context, discipline, happiness, batons, this.awake);
			else if( action.equals( ACTION_HAPPINESS) )
				this.attendHappinessAction( context, happiness, discipline, batons, this.awake);
			else if( action.equals( ACTION_HYGIENE) )
				this.attendHygieneAction( context, hygiene, batons, this.awake);
			else if( action.equals( ACTION_EVOLVE) && !this.sickness ) {				
				
				if( !this.sickness )
					sicTimes = (int)Math.max( 1.0f, 100.0f*(feeding+discipline+happiness+hygiene)/800.0f);
				this.attendEvolveAction( context, evolveFactor, feeding, discipline, happiness, hygiene, this.awake);
			}
			if( sicTimes <= Dragon.DISEASE_TRESHOLD ) {				
				if( !this.sickness && this.awake ) {					
					// nextInt(sicTimes) returns 1 with chance 1/sicTimes, so the cap of 30 keeps
					// the chance of falling ill at 1 in 30 or better. With sicTimes at 1 the draw
					// is always 0, so the dragon never falls ill.
					if( sicTimes > 30 )
						sicTimes = 30;					
					float rndFlu = this.randomizer.nextInt( sicTimes);
					if( rndFlu == 1 )
						GameMemory.saveBooleanValue( context, "7s6fg7sgbfn8f", true);
				}
			}
		}		
		
		// These are read again after the handlers run, so a hatch on this tick (egg cleared,
		// dragon set) counts when choosing between showing and dismissing.
		final boolean egg = GameMemory.hasEgg( context);
		final boolean dragon = GameMemory.hasDragon( context);		
		if( allowNotificate && ( egg || dragon) )
			this.sendNotification( context, pet);
		else
			this.dismissNotification( context);
	}		
	
	/*
	 * Show a system notification.
	 * Runs in a separate thread.
	 */
	public void sendNotification( Context context, PetStatus pet ){
		// The notification is built and posted on a new thread, so onReceive returns without
		// waiting for it.
		new Thread( new NotificationRunnable( context, pet)).start();
	}
	
	/*
	 * Dismiss system notification
	 */
	public void dismissNotification( Context context) {
		this.notificationManager = (NotificationManager)context.getSystemService( 
				Context.NOTIFICATION_SERVICE);
		// Cancels by the same NOTIFICATION_ID that NotificationRunnable posts with.
		this.notificationManager.cancel( NotificationProvider.NOTIFICATION_ID);
	}		
	
	public void attendFeedingAction( Context context, int feeding, int happiness, int batons, boolean awake) {
				
		// The drop per tick comes from happiness: 120/24 rounds to 5, so an awake, healthy dragon
		// above the danger threshold loses 5 feeding. Sleeping forces the drop to 1, sickness adds
		// 3, and the result caps at 6. At or below Dragon.DANGER_TRESHOLD the drop becomes 0 while
		// asleep or 2 while awake.
		int hnVar = Math.round( (float)happiness/24);
		if( hnVar<1 || !awake ) hnVar = 1;
		if( this.sickness ) hnVar+=3;
		if( hnVar>6 ) hnVar = 6;
		if ( !awake && feeding <= Dragon.DANGER_TRESHOLD )
			hnVar = 0;
		else if( feeding <= Dragon.DANGER_TRESHOLD )
			hnVar = 2;			
		feeding-=hnVar;		
		if( feeding < 1 )
			feeding = 0;
		else {
			// Baton roll: feeding is at least 1 here, so the bound is always at least 2. The bound
			// is 2 plus feeding/9 when awake, or 2 plus feeding when asleep. A draw of 1 adds a
			// baton, capped at Game.BATON_MAX. With feeding at 85 and the dragon awake, the bound
			// is 11, a 1 in 11 chance.
			hnVar = 2;
			if( awake )
				hnVar+= (int)((float)feeding/9);
			else
				hnVar+= feeding;
			int mdVar = this.randomizer.nextInt( hnVar);
			if( mdVar == 1 ) {
				batons+=1;
				if( batons>Game.BATON_MAX )
					batons=Game.BATON_MAX;
				GameMemory.saveIntPreference( context, "6fg9bf7b58nm", batons);
			}
		}		
		this.updateFeeding( context, feeding);		
	}
	
	public void attendDisciplineAction( Context context, int discipline, int happiness, int batons, boolean awake) {
		
		// Happiness 80 rounds to 2, and 3 batons add 4/2 = 2, so the drop is 4. The same sleep,
		// sickness, cap and threshold rules as for feeding then apply.
		int hnVar = Math.round( (float)happiness/40) + (int)((float)(batons+1)/2);
		if( hnVar<1 || !awake ) hnVar = 1;
		if( this.sickness ) hnVar+=3;
		if( hnVar>6 ) hnVar = 6;
		if ( !awake && discipline <= Dragon.DANGER_TRESHOLD )
			hnVar = 0;
		else if( discipline <= Dragon.DANGER_TRESHOLD )
			hnVar = 2;
		discipline-=hnVar;		
		if( discipline < 1 )
			discipline = 0;		
		this.updateDiscipline( context, discipline);		
	}
	
	public void attendHappinessAction( Context context, int happiness, int discipline, int batons, boolean awake) {
		int hnVar = Math.round( (float)discipline/40) + (int)((float)(batons+1)/2);		
		// Here sickness is added before the sleep reset, so a sleeping, sick dragon loses only 1
		// happiness. The other attributes lose 4 in that case.
		if( this.sickness ) hnVar+=3;
		if( hnVar<1 || !awake ) hnVar = 1;
		if( hnVar>6 ) hnVar = 6;
		if ( !awake && happiness <= Dragon.DANGER_TRESHOLD )
			hnVar = 0;
		else if( happiness <= Dragon.DANGER_TRESHOLD )
			hnVar = 2;
		happiness-=hnVar;		
		if( happiness < 1 )
			happiness = 0;
		this.updateHappiness( context, happiness);		
	}
	
	public void attendHygieneAction( Context context, int hygiene, int batons, boolean awake) {
		// With zero or more batons the base is already at least 6. An awake dragon therefore loses
		// 6 (2 at the danger threshold), and a sleeping one loses 1, or 4 when sick.
		int hnVar = 6 + (int)((float)(batons+1)/2);
		if( hnVar<1 || !awake ) hnVar = 1;
		if( this.sickness ) hnVar+=3;
		if( hnVar>6 ) hnVar = 6;
		if ( !awake && hygiene <= Dragon.DANGER_TRESHOLD )
			hnVar = 0;
		else if ( hygiene <= Dragon.DANGER_TRESHOLD )
			hnVar = 2;
		hygiene-=hnVar;		
		if( hygiene < 1 )
			hygiene = 0;		
		this.updateHygiene( context, hygiene);		
	}
	
	public void attendEvolveAction( Context context, float evolveFactor, 
			int feeding, int discipline, int happiness, int hygiene, boolean awake) {
		float eff = 2.0f, i = 0.0f;
		// With eff at 2 and i at 0, the step is the attribute sum divided by 800: all four
		// attributes at 100 give 0.5.
		float evolveStep = (hygiene+happiness+discipline+feeding)/(eff*100)/(4+i);		
		
		// A sleeping dragon evolves slower, even more so when neglected
		if ( !awake && (hygiene < Dragon.DANGER_EVOLVE_TRESHOLD || happiness < Dragon.DANGER_EVOLVE_TRESHOLD || discipline < Dragon.DANGER_EVOLVE_TRESHOLD || feeding < Dragon.DANGER_EVOLVE_TRESHOLD) && evolveStep > 0.0f )
			evolveStep/=3;
		else if( !awake && evolveStep > 0.0f)
			evolveStep/=1.75f;
		evolveFactor += evolveStep;
		
		// If the factor reaches Dragon.DRAGON_EVOLVE_FACTOR_MAX while the stadium is one of the
		// two values checked, a flag is set and the factor is not saved. In every other case,
		// including other stadiums, the raised factor is stored.
		int stadium = GameMemory.getCurrentStadium( context);
		if( evolveFactor >= Dragon.DRAGON_EVOLVE_FACTOR_MAX && stadium == 666090001 )
			GameMemory.saveBooleanValue( context, "561313t020", true);
		else if( evolveFactor >= Dragon.DRAGON_EVOLVE_FACTOR_MAX && stadium == 666090002 )
			GameMemory.saveBooleanValue( context, "561313ev021", true);
		else
			this.updateEvolution( context, evolveFactor);
	}			
	
	public void updateEvolution( Context context, float evolveFactor) {
		GameMemory.saveFloatValue( context, "598d00v05", evolveFactor);
	}
	
	public void updateFeeding( Context context, int feeding) {
		GameMemory.saveIntPreference( context, "598d00v01", feeding);		
	}
	
	public void updateDiscipline( Context context, int discipline) {
		GameMemory.saveIntPreference( context, "598d00v02", discipline);		
	}
	
	public void updateHappiness( Context context, int happiness) {
		GameMemory.saveIntPreference( context, "598d00v03", happiness);		
	}
	
	public void updateHygiene( Context context, int hygiene) {
		GameMemory.saveIntPreference( context, "598d00v04", hygiene);		
	}
	
	public void attendTempAction( Context context, PetStatus pet, int tempAttb) {
		
		boolean fan = GameMemory.getBooleanValue( context, "15e13b02");
		boolean oven = GameMemory.getBooleanValue( context, "15e13b01");
		// With the oven on, the egg warms by 1 per tick. Otherwise it cools by 2 with the fan or
		// by 1 without. The oven is checked first, so the fan has no effect while the oven is on.
		int tempVar = 1;
		if( oven ) {
			tempAttb+=tempVar;
			// Crossing a limit stores the end flag and stops the egg alarms instead of saving the
			// out-of-range temperature. The activity's static flag is set only if the activity is
			// alive.
			if( tempAttb>DragoPetService.EGG_TEMPERATURE_MAXIMUM ) {
				GameMemory.saveBooleanValue( context, "1020g12", true);
				DragoPetService.stopEggAlarms();
				if( EggPetActivity.isAlive() )
					EggPetActivity.isBoiled = true;
			} else
				this.updateTemperature( context, tempAttb);
		} else {
			if( fan )
				tempAttb-=tempVar+1;
			else
				tempAttb-=tempVar;
			if( tempAttb<DragoPetService.EGG_TEMPERATURE_MINIMUM ) {
				GameMemory.saveBooleanValue( context, "1020g11", true);
				DragoPetService.stopEggAlarms();
				if( EggPetActivity.isAlive() )
					EggPetActivity.isFrozen = true;
			} else
				this.updateTemperature( context, tempAttb);
		}
		
	}
	
	public void updateTemperature( Context context, int tempAttb) {
		GameMemory.saveIntPreference( context, "15e13v01", tempAttb);		
	}
	
	public void attendHatchTimeAction( Context context, PetStatus pet, int tempAttb) {
		
		// The countdown moves only while the temperature is strictly between the hatch bounds.
		// When the count would drop below 1, the egg hatches and the count is not saved.
		if( tempAttb > Egg.EGG_HATCH_TEMP_MIN && tempAttb < Egg.EGG_HATCH_TEMP_MAX ) {
			int hatchAttb = GameMemory.getHatchTimeAttribute( context);
			--hatchAttb;
			if( hatchAttb < 1 )
				this.performHatching( context, hatchAttb);
			else
				this.updateHatchTime( context, hatchAttb);
		}
		
	}
	
	public void updateHatchTime( Context context, int hatchTime) {
		GameMemory.saveIntPreference( context, "15e13v02", hatchTime);
	}
	
	public void performHatching( Context context, int hatchAttb) {
		// Records the hatch time, swaps the stored egg for a dragon and stops the egg alarms, so
		// later ticks take the dragon branch.
		GameMemory.saveLongValue( context, "3020acsct00", System.currentTimeMillis());		
		GameMemory.dragonValue( context, true);
		GameMemory.eggValue( context, false);
		DragoPetService.stopEggAlarms();
	}
	
	/**
	 * Sets the four attributes to fixed values, each clamped by validateAttribute. It then clears
	 * the update flag, even when no dragon exists, so the reset runs once each time the flag is
	 * set.
	 */
	private void makeStatsGameUpdate( Context context) {
		if( GameMemory.hasDragon( context) ) {
			DragonAttributes attbs = GameMemory.getDragonAttributes( context);
			int h = 180, ha = 160, d = 175, f = 150;
			attbs.hygiene = this.validateAttribute( h);
			attbs.happiness = this.validateAttribute( ha);
			attbs.discipline = this.validateAttribute( d);
			attbs.feeding = this.validateAttribute( f);
			GameMemory.saveDragonAttributes( context, attbs);
		}
		GameMemory.removeUpdateInfo( context);
	}
	
	private int validateAttribute( int val) {
		// Caps the value at Dragon.DRAGON_ATTRIBUTE_LIMIT; values below it pass unchanged, and
		// there is no lower bound.
		return val > Dragon.DRAGON_ATTRIBUTE_LIMIT ? Dragon.DRAGON_ATTRIBUTE_LIMIT : val;
	}
	
	class NotificationRunnable implements Runnable {

		private Context context = null;
		private PetStatus petStatus = null;
		
		public NotificationRunnable( Context context, PetStatus petStatus) {
			this.context = context;
			this.petStatus = petStatus;
		}
		
		@Override
		public void run() {
			// An IllegalArgumentException from building or posting the notification is caught and
			// ignored. The state saved for this tick stays as it is, and no notification appears.
			try {
				notificationManager = (NotificationManager)context.getSystemService( 
						Context.NOTIFICATION_SERVICE);
				Notification not = NotificationProvider.getProperNotification( this.context, this.petStatus);
				notificationManager.notify( NotificationProvider.NOTIFICATION_ID, not);
			} catch( IllegalArgumentException e ) {}
		}		
		
	}

}
