package eu.telridor.dragopet.dragosnake.system;

import java.util.ArrayList;

/**
 * The snake as a list of cells, the head first.
 */
public class DragoSnake {

	public static final int START_LENGTH = 3;

	private ArrayList<Cell> cells = new ArrayList<Cell>();

	/**
	 * Lays the snake out with its head on (x, y) and its body to the right of it, as it starts
	 * heading left.
	 */
	public void reset(int x, int y) {
		cells.clear();
		for (int i = 0; i < START_LENGTH; i++) {
			cells.add(new Cell(x + i, y, Cell.SNAKE));
		}
	}

	/**
	 * Moves the head to the neighbour cell nearest to one step along the angle (whole turns,
	 * counter clockwise, 0 pointing right, 0.5 left); the body follows.
	 */
	public void move(float angle) {
		Cell head = getHead();
		int dx = Math.round((float) Math.cos(angle * 2 * Math.PI));
		int dy = -Math.round((float) Math.sin(angle * 2 * Math.PI));
		cells.add(0, new Cell(head.getX() + dx, head.getY() + dy, Cell.SNAKE));
		cells.remove(cells.size() - 1);
	}

	/**
	 * Adds one cell on the tail; it stays in place at the next move while the rest follows.
	 */
	public void grow() {
		Cell tail = cells.get(cells.size() - 1);
		cells.add(new Cell(tail.getX(), tail.getY(), Cell.SNAKE));
	}

	/**
	 * True when the head stands on a cell of the body.
	 */
	public boolean isBitingItself() {
		Cell head = getHead();
		for (int i = 1; i < cells.size(); i++) {
			if (cells.get(i).isAt(head.getX(), head.getY())) {
				return true;
			}
		}
		return false;
	}

	/**
	 * True when any cell of the snake stands on (x, y).
	 */
	public boolean isAt(int x, int y) {
		for (Cell cell : cells) {
			if (cell.isAt(x, y)) {
				return true;
			}
		}
		return false;
	}

	public Cell getHead() {
		return cells.get(0);
	}

	public ArrayList<Cell> getCells() {
		return cells;
	}
}
