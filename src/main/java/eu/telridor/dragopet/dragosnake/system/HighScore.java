package eu.telridor.dragopet.dragosnake.system;

/**
 * One entry of the local high-score list.
 */
public class HighScore {

	private String name;
	private int score;

	public HighScore(String name, int score) {
		this.name = name;
		this.score = score;
	}

	public String getName() {
		return name;
	}

	public int getScore() {
		return score;
	}
}
