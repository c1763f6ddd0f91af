package eu.telridor.dragopet.dragosnake.system;

import android.content.Context;
import android.os.Handler;

import eu.telridor.cn.dragopet.R;

import eu.telridor.dragopet.dragosnake.activity.DragoSnakeActivity;
import eu.telridor.dragopet.dragosnake.view.GameView;
import eu.telridor.dragopet.sfx.Sound;

import java.util.ArrayList;
import java.util.Random;

/**
 * The snake game's loop: a Runnable that re-posts itself on the Handler of the thread that built
 * it, as DragonThread does. Each tick (execute) moves the snake one cell and applies the rules.
 */
public class GameThread implements Runnable {

	public static final String TAG = "GameThread";

	/**
	 * Side of one cell in dp; the board is the screen read by DragoSnakeActivity cut into such
	 * cells.
	 */
	public static final int CELL_SIZE = 24;

	// Is the thread running?
	private volatile boolean isRunning = false;

	private final Handler handler = new Handler();

	private GameManager manager;
	private GameView gameView;
	private DragoSnake snake;
	private ArrayList<Cell> monsters;
	private ArrayList<Cell> food;

	private Random random = new Random();

	private int columns;
	private int rows;
	private int delayTime;

	// Set from GameManager's turning thread
	private volatile float angle = 0.5f;

	// True until a game has started and again once it has ended
	private volatile boolean gameOver = true;

	private int round;
	private int score;
	private int collectedMeats;
	private int collectedCarrots;
	private int collectedBurgers;
	private int collectedWatermelons;

	/**
	 * The lists are the manager's own, shared by reference.
	 */
	public GameThread(GameManager manager, GameView gameView, DragoSnake snake,
			ArrayList<Cell> monsters, ArrayList<Cell> food) {
		this.manager = manager;
		this.gameView = gameView;
		this.snake = snake;
		this.monsters = monsters;
		this.food = food;
		float cellSize = CELL_SIZE * DragoSnakeActivity.screenDpi;
		columns = (int) (DragoSnakeActivity.screenWidth / cellSize);
		rows = (int) (DragoSnakeActivity.screenHeight / cellSize);
	}

	/**
	 * Starts the loop: the first tick after startDelay ms, then one every delay ms. Ignored while
	 * running.
	 *
	 * @param context Application context (not needed by the loop itself)
	 */
	public void start(Context context, int startDelay, int delay) {
		if (!isRunning) {
			isRunning = true;
			delayTime = delay;
			handler.postDelayed(this, startDelay);
		}
	}

	/**
	 * Stops the loop; the game stays as it is, so start resumes it.
	 */
	public void stop() {
		isRunning = false;
		handler.removeCallbacks(this);
	}

	public boolean isGameOver() {
		return gameOver;
	}

	/**
	 * Zeroes counters, score and round, puts the snake in the middle and lays out round 1.
	 */
	public void restartStats() {
		score = 0;
		collectedMeats = 0;
		collectedCarrots = 0;
		collectedBurgers = 0;
		collectedWatermelons = 0;
		round = 1;
		food.clear();
		snake.reset(columns / 2, rows / 2);
		layRound();
		gameOver = false;
	}

	/**
	 * @param angle Direction of the snake in whole turns, counter clockwise, 0 pointing right, 0.5
	 *            left
	 */
	public void updateAngle(float angle) {
		this.angle = angle;
	}

	@Override
	public void run() {
		execute();
		// Run this again after "delay" milliseconds
		if (isRunning) {
			handler.postDelayed(this, delayTime);
		}
	}

	/**
	 * One tick: moves the snake, ends the game or eats, starts the next round when the food is
	 * gone, then updates the texts and the view.
	 */
	protected void execute() {
		snake.move(angle);
		Cell head = snake.getHead();
		int x = head.getX();
		int y = head.getY();
		if (x < 0 || y < 0 || x >= columns || y >= rows || findCell(monsters, x, y) != null
				|| snake.isBitingItself()) {
			gameOver = true;
			play(manager.getSoundRoar());
			manager.getVibrator().vibrate(300);
			manager.makeGameOver();
			return;
		}
		Cell eaten = findCell(food, x, y);
		if (eaten != null) {
			food.remove(eaten);
			play(manager.getSoundEat());
			switch (eaten.getType()) {
			case Cell.MEAT:
				collectedMeats++;
				break;
			case Cell.CARROT:
				collectedCarrots++;
				break;
			case Cell.BURGER:
				collectedBurgers++;
				break;
			case Cell.WATERMELON:
				collectedWatermelons++;
				break;
			}
			score += Cell.POINTS[eaten.getType()] * round;
			snake.grow();
		}
		if (food.isEmpty()) {
			round++;
			play(manager.getSoundBreath());
			layRound();
		}
		int collected = collectedMeats + collectedCarrots + collectedBurgers + collectedWatermelons;
		manager.getTextScore().setText(gameView.getContext().getString(R.string.dragosnake_score) + " " + score);
		manager.getTextRound().setText(gameView.getContext().getString(R.string.dragosnake_round) + " " + round);
		manager.getTextCollected().setText(gameView.getContext().getString(R.string.dragosnake_collected) + " " + collected);
		gameView.invalidate();
	}

	/**
	 * Replaces the monsters and lays round + 2 foods of random kinds and round monsters on random
	 * free cells.
	 */
	private void layRound() {
		monsters.clear();
		for (int i = 0; i < round + 2; i++) {
			food.add(freeCell(random.nextInt(4)));
		}
		for (int i = 0; i < round; i++) {
			monsters.add(freeCell(Cell.MONSTER));
		}
	}

	private Cell freeCell(int type) {
		int x;
		int y;
		do {
			x = random.nextInt(columns);
			y = random.nextInt(rows);
		} while (snake.isAt(x, y) || findCell(food, x, y) != null || findCell(monsters, x, y) != null);
		return new Cell(x, y, type);
	}

	private Cell findCell(ArrayList<Cell> cells, int x, int y) {
		for (Cell cell : cells) {
			if (cell.isAt(x, y)) {
				return cell;
			}
		}
		return null;
	}

	private void play(Sound sound) {
		try {
			sound.play(manager.getSoundVolume());
		} catch (NullPointerException e) {
			// The sound could not be loaded
		}
	}

	public int getColumns() {
		return columns;
	}

	public int getRows() {
		return rows;
	}

	public int getRound() {
		return round;
	}

	public int getScore() {
		return score;
	}

	public int getCollectedMeats() {
		return collectedMeats;
	}

	public int getCollectedCarrots() {
		return collectedCarrots;
	}

	public int getCollectedBurgers() {
		return collectedBurgers;
	}

	public int getCollectedWatermelons() {
		return collectedWatermelons;
	}
}
