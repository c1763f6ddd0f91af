/*
 * Builds the persistent status notification for the pet and triggers its refresh.
 * updateNotification fires a broadcast at GameReceiver. getProperNotification has getWarningLevel
 * classify a PetStatus into a NotificationStatus, which holds a type code, one of the three LEVEL
 * values and, for dragons, per-attribute scores filled by checkAttributes. It then picks the icon
 * from the level and asks getMessage for the text. Because getMessage reads the same
 * NotificationStatus, the type codes set in getWarningLevel (0, 1, 2, 10, 11, 20, 21, 666) must
 * match the ones it tests.
 */
package eu.telridor.dragopet.notifications;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import eu.telridor.cn.dragopet.R;

import eu.telridor.dragopet.game.Dragon;
import eu.telridor.dragopet.game.Egg;
import eu.telridor.dragopet.memory.GameMemory;
import eu.telridor.dragopet.receiver.GameReceiver;

public class NotificationProvider {
	
	public static final String TAG = "NotificationPurveyer";
	final public static int NOTIFICATION_ID = 29051984;
	
	/**
	 * These three values are only switched on and compared with each other, so they just need to
	 * stay distinct.
	 */
	final public static int LEVEL_0 = 130000; // smth bad :(  
	final public static int LEVEL_1 = 130001; // smth happened
	final public static int LEVEL_2 = 130002; // all good :)
	
	/**
	 * Starts status update through the Game Receiver!
	 */
	public static void updateNotification(Context context) {
		// Request code 0 with FLAG_UPDATE_CURRENT makes repeated calls reuse one PendingIntent for
		// this action. send() delivers it at once, and a cancelled intent is silently ignored, so
		// that refresh does not happen.
		Intent i = new Intent(context, GameReceiver.class);
		i.setAction("eu.telridor.dragopet.game.service.ACTION_NOTIFICATION_UPDATE");
		PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0, i, PendingIntent.FLAG_UPDATE_CURRENT);
		try {
			pendingIntent.send();
		} catch (PendingIntent.CanceledException e) {}
	}
	
	public static Notification getProperNotification(Context context, PetStatus status) {
		Notification notification = new Notification();
		
		// status notification: warn, alarm, ok
		NotificationStatus notifStatus = getWarningLevel(context, status);
		switch(notifStatus.level) {
		case LEVEL_0: // alarm
			notification.icon = R.drawable.icon_danger;
			break;
		case LEVEL_1: // warn
			notification.icon = R.drawable.icon_warning;
			break;
		case LEVEL_2: // status ok
			notification.icon = R.drawable.icon_ok;
			break;
		}
		// FLAG_NO_CLEAR is OR-ed in so any other flags are kept; it stops the notification from
		// being removed by a clear-all.
		notification.flags = notification.flags | Notification.FLAG_NO_CLEAR;
		Intent notificationIntent = new Intent();
		// The content intent wraps an Intent with no component or action set.
		PendingIntent contentIntent = PendingIntent.getActivity(context, 0, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
		notification.setLatestEventInfo(context,
				"DragoPet",
				getMessage(context, status, notifStatus),
				contentIntent);
		return notification;
	}
	
	/**
	 * Eggs are graded by temperature and dragons by disease, then by their four attributes.
	 * Anything else is graded by GameMemory flags checked in a fixed order, where the first true
	 * flag decides the type.
	 */
	private static NotificationStatus getWarningLevel(Context context, PetStatus status) {
		NotificationStatus mStatus = new NotificationStatus();
		// egg status?
		if (status.isEgg) {
			mStatus.type = 0; // egg check
			// The outer bounds 10 and 35 are checked before the hatch range, so 36 is LEVEL_0 even
			// though it is also above EGG_HATCH_TEMP_MAX. A temperature inside the hatch range is
			// LEVEL_2.
			if ( status.temperature > 35 || status.temperature < 10) {
				// fried egg or freezed egg or game over?
				mStatus.level = LEVEL_0;
			} else if ( status.temperature > Egg.EGG_HATCH_TEMP_MAX || status.temperature < Egg.EGG_HATCH_TEMP_MIN) {
				// warning!!!
				mStatus.level = LEVEL_1;
			} else {
				// ooooo ... all good
				mStatus.level = LEVEL_2;
			}
		// or dragon?
		} else if (status.isDragon) {
			mStatus.type = 1; // dragon check
			// Disease overrides the attributes: type becomes 2, checkAttributes is skipped, and
			// getMessage prints only the disease text.
			if (status.statusDisease) {
				// disease bad ... sad :(
				mStatus.type = 2; // disease
				mStatus.level = LEVEL_0;
			} else {
				// check the 4 attributes
				checkAttributes(status, mStatus);
			}
		} else {
			// game over ?
			if (GameMemory.getBooleanValue(context, "1020g30")) {
				mStatus.type = 20; // game over
				mStatus.level = LEVEL_0;
			}else if(GameMemory.getBooleanValue(context, "1020g31")){
				mStatus.type = 21; // run away
				mStatus.level = LEVEL_0;
			}else if(GameMemory.getBooleanValue(context, "1020g12")){
				mStatus.type = 10; // fried egg
				mStatus.level = LEVEL_0;
			}else if(GameMemory.getBooleanValue(context, "1020g11")){
				mStatus.type = 11; // freezed egg
				mStatus.level = LEVEL_0;
			}else{
				// With no flag set, type 666 makes getMessage return an empty text with the OK
				// icon.
				mStatus.type = 666; // plain message
				mStatus.level = LEVEL_2;
			}
		}
		return mStatus;
	}
	
	/**
	 * Each attribute below ATTRIBUTE_DANGER_LEVEL adds one danger and adds 2 to its own level
	 * field; otherwise, below ATTRIBUTE_WARNING_LEVEL it adds one warning and 1. For example,
	 * feeding under the danger level and hygiene under the warning level give dangers 1, warnings
	 * 1, levelFeeding 2 and levelHygiene 1, which results in LEVEL_0.
	 */
	private static void checkAttributes(PetStatus status, NotificationStatus mStatus) {
		// FEEDING
		if (status.feeding < Dragon.ATTRIBUTE_DANGER_LEVEL) {
			mStatus.dangers++;
			mStatus.levelFeeding += 2;
		} else if (status.feeding < Dragon.ATTRIBUTE_WARNING_LEVEL) {
			mStatus.warnings++;
			mStatus.levelFeeding += 1;
		}
		
		// DISCIPLINE
		if (status.discipline < Dragon.ATTRIBUTE_DANGER_LEVEL) {
			mStatus.dangers++;
			mStatus.levelDiscipline += 2;
		} else if (status.discipline < Dragon.ATTRIBUTE_WARNING_LEVEL) {
			mStatus.warnings++;
			mStatus.levelDiscipline += 1;
		}
		
		// HAPPINESS
		if (status.happiness < Dragon.ATTRIBUTE_DANGER_LEVEL) {
			mStatus.dangers++;
			mStatus.levelHappiness += 2;
		} else if (status.happiness < Dragon.ATTRIBUTE_WARNING_LEVEL) {
			mStatus.warnings++;
			mStatus.levelHappiness += 1;
		}
		
		// HYGIENE
		if (status.hygiene < Dragon.ATTRIBUTE_DANGER_LEVEL) {
			mStatus.dangers++;
			mStatus.levelHygiene += 2;
		} else if (status.hygiene < Dragon.ATTRIBUTE_WARNING_LEVEL) {
			mStatus.warnings++;
			mStatus.levelHygiene += 1;
		}
		
		if (mStatus.dangers > 0) {
			mStatus.level = LEVEL_0;
		} else {
			if (mStatus.warnings > 0) {
				mStatus.level = LEVEL_1;
			} else {
				mStatus.level = LEVEL_2;
			}
		}
	}

	private static String getMessage(Context context, PetStatus status, NotificationStatus mStatus) {
		StringBuilder message = new StringBuilder();
		if (mStatus.type != 666) {
			message.append(status.dragonName);
			if (status.isDragon) {
				message.append(": ");
				// Disease?
				if (mStatus.type == 2) {
					message.append(context.getString(R.string.message_disease));
				} else {
					// show warning or danger message...
					if (mStatus.dangers == 0 && mStatus.warnings == 0) {
						message.append(context.getString(R.string.message_ok));
					} else {
						// shall return only one message ...
						if (mStatus.dangers == 1) {
							message.append(getSingleMessage(context, mStatus, 2));
						} else if (mStatus.dangers > 1) {
							message.append(context.getString(R.string.message_danger));
						} else if (mStatus.warnings == 1) {
							message.append(getSingleMessage(context, mStatus, 1));
						} else if (mStatus.warnings > 1) {
							message.append(context.getString(R.string.message_warning));
						}
					}
				}
				// The sleeping or snoring text is appended straight after the status text with no
				// separator. It is picked by whether the current millisecond count is even or odd,
				// so it can change between refreshes.
				if (status.isSleeping) {
					if (System.currentTimeMillis() % 2 == 0) {
						message.append(context.getString(R.string.message_sleeping));
					} else {
						message.append(context.getString(R.string.message_snoring));
					}
				}
			} else if (status.isEgg) {
				message.append(" " + context.getString(R.string.message_egg) + ": ");
				if (status.temperature < 10) {
					message.append(context.getString(R.string.message_ice_cold));
				} else if (status.temperature < Egg.EGG_HATCH_TEMP_MIN) {
					message.append(context.getString(R.string.message_cold));
				} else if (status.temperature > 35) {
					message.append(context.getString(R.string.message_lava_hot));
				} else if (status.temperature > Egg.EGG_HATCH_TEMP_MAX) {
					message.append(context.getString(R.string.message_hot));
				} else {
					message.append(context.getString(R.string.message_ok));
				}
			}else if(mStatus.type == 10){
				message.append(" egg");
				message.append(context.getString(R.string.message_fried));
			}else if(mStatus.type == 11){
				message.append(" egg");
				message.append(context.getString(R.string.message_freezed));
			}else if(mStatus.type == 20){
				message.append(context.getString(R.string.message_died));
			}else if(mStatus.type == 21){
				message.append(context.getString(R.string.message_escaped));
			}
		} else {
			message.append("");
		}
		return message.toString();
	}
	
	// print just one Message from Feeding, Discipline, Happiness or Hygiene!
	private static String getSingleMessage(Context context, NotificationStatus mStatus, int level) {
		// Fixed order: feeding, discipline, happiness, hygiene; the first at the given level (2
		// danger, 1 warning) wins. message_needs is returned when none is at it.
		if (mStatus.levelFeeding == level) {
			return context.getString(R.string.message_hungry);
		} else if (mStatus.levelDiscipline == level) {
			return context.getString(R.string.message_discipline);
		} else if (mStatus.levelHappiness == level) {
			return context.getString(R.string.message_happiness);
		} else if (mStatus.levelHygiene == level) {
			return context.getString(R.string.message_hygiene);
		} else {
			return context.getString(R.string.message_needs);
		}
	}
}
