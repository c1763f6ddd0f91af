package eu.telridor.dragopet.notifications;

/**
 * What NotificationProvider makes of a PetStatus: the message type, the level (LEVEL_0..2), the
 * counts of dangers and warnings and each attribute's level.
 */
public class NotificationStatus {

	public int type;
	public int level;
	public int dangers;
	public int warnings;
	public int levelFeeding;
	public int levelDiscipline;
	public int levelHappiness;
	public int levelHygiene;
}
