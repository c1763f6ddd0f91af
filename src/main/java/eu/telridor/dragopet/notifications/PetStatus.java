package eu.telridor.dragopet.notifications;

/**
 * The pet's state as GameReceiver reads it, handed to NotificationProvider.
 */
public class PetStatus {

	public String dragonName;
	public boolean isEgg;
	public boolean isDragon;
	public int temperature;
	public boolean isSleeping;
	public boolean statusDisease;
	public int feeding;
	public int discipline;
	public int happiness;
	public int hygiene;
}
