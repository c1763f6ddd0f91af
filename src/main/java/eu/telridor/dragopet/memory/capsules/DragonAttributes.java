package eu.telridor.dragopet.memory.capsules;

/**
 * The four dragon attributes as GameMemory stores them.
 */
public class DragonAttributes {

	public int feeding;
	public int discipline;
	public int happiness;
	public int hygiene;
}
