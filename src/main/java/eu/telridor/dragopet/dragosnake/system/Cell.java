package eu.telridor.dragopet.dragosnake.system;

/**
 * One place on the board, counted in cells from the top left corner, and what stands there.
 */
public class Cell {

	public static final int MEAT = 0;
	public static final int CARROT = 1;
	public static final int BURGER = 2;
	public static final int WATERMELON = 3;
	public static final int MONSTER = 4;
	public static final int SNAKE = 5;

	/**
	 * Points of each food, indexed by its type.
	 */
	public static final int[] POINTS = {100, 200, 300, 500};

	private int x;
	private int y;
	private int type;

	public Cell(int x, int y, int type) {
		this.x = x;
		this.y = y;
		this.type = type;
	}

	public int getX() {
		return x;
	}

	public int getY() {
		return y;
	}

	public int getType() {
		return type;
	}

	/**
	 * True when this cell stands on the place (x, y).
	 */
	public boolean isAt(int x, int y) {
		return this.x == x && this.y == y;
	}
}
