/*
 * Draws the snake board from the GameManager's own lists, the same ones the game loop changes, and
 * re-reads them on every draw. init must load the bitmaps and setController must be called before
 * the first onDraw. Each cell's size comes from the view's size divided by the game thread's
 * columns and rows. cleanUp recycles the bitmaps, after which the view can't draw.
 */
package eu.telridor.dragopet.dragosnake.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import eu.telridor.cn.dragopet.R;

import eu.telridor.dragopet.dragosnake.system.Cell;
import eu.telridor.dragopet.dragosnake.system.GameManager;
import eu.telridor.dragopet.dragosnake.system.GameThread;
import eu.telridor.dragopet.memory.GameMemory;

import java.util.ArrayList;

/**
 * Draws the board of the snake game: the food, the monsters and the snake, each cell's bitmap
 * stretched to the view's size divided by the board's columns and rows.
 */
public class GameView extends View {

	private GameManager controller = null;

	private Bitmap snakeBitmap = null;
	private Bitmap monsterBitmap = null;
	// Indexed by the food's type in Cell
	private Bitmap[] foodBitmaps = new Bitmap[4];

	private RectF rect = new RectF();

	public GameView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Loads the bitmaps; the snake's in the colour of the dragon's saved skin, as Dragon maps it.
	 */
	public void init(Context context) {
		// GameMemory returns 666 when no skin has been chosen; that value, like any id not listed,
		// falls to the red snake.
		int snake;
		switch (GameMemory.getDragonSkinColor(context)) {
		case R.drawable.cane_bg:
			snake = R.drawable.dragosnake_blue;
			break;
		case R.drawable.cane_fragment:
			snake = R.drawable.dragosnake_green;
			break;
		case R.drawable.button_washing_selected:
			snake = R.drawable.dragosnake_black;
			break;
		case R.drawable.cane_long:
			snake = R.drawable.dragosnake_purple;
			break;
		default:
			snake = R.drawable.dragosnake_red;
			break;
		}
		snakeBitmap = BitmapFactory.decodeResource(context.getResources(), snake);
		monsterBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.dragosnake_monster);
		foodBitmaps[Cell.MEAT] = BitmapFactory.decodeResource(context.getResources(), R.drawable.dragosnake_meat_item);
		foodBitmaps[Cell.CARROT] = BitmapFactory.decodeResource(context.getResources(), R.drawable.dragosnake_carrot_item);
		foodBitmaps[Cell.BURGER] = BitmapFactory.decodeResource(context.getResources(), R.drawable.dragosnake_burger_item);
		foodBitmaps[Cell.WATERMELON] = BitmapFactory.decodeResource(context.getResources(), R.drawable.dragosnake_arbuz_item);
	}

	public void setController(GameManager controller) {
		this.controller = controller;
	}

	/**
	 * Float division lets the cells fill the view exactly: a 480 px wide view with 20 columns
	 * gives 24 px cells, so a cell at x = 3 spans 72 to 96 px.
	 */
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		GameThread thread = controller.getGameThread();
		float cellWidth = (float) getWidth() / thread.getColumns();
		float cellHeight = (float) getHeight() / thread.getRows();
		// Food is drawn first, then monsters, then the snake, so the snake paints over anything on
		// its cell. foodBitmaps is indexed by type, so the food list may hold only types 0 to 3.
		for (Cell cell : controller.getFood()) {
			drawCell(canvas, foodBitmaps[cell.getType()], cell, cellWidth, cellHeight);
		}
		drawCells(canvas, monsterBitmap, controller.getMonsters(), cellWidth, cellHeight);
		drawCells(canvas, snakeBitmap, controller.getSnake().getCells(), cellWidth, cellHeight);
	}

	private void drawCells(Canvas canvas, Bitmap bitmap, ArrayList<Cell> cells, float cellWidth, float cellHeight) {
		for (Cell cell : cells) {
			drawCell(canvas, bitmap, cell, cellWidth, cellHeight);
		}
	}

	private void drawCell(Canvas canvas, Bitmap bitmap, Cell cell, float cellWidth, float cellHeight) {
		// One RectF is reused for every cell, so drawing allocates nothing; the null source rect
		// stretches the whole bitmap into it.
		rect.set(cell.getX() * cellWidth, cell.getY() * cellHeight,
				(cell.getX() + 1) * cellWidth, (cell.getY() + 1) * cellHeight);
		canvas.drawBitmap(bitmap, null, rect, null);
	}

	/**
	 * Recycles the bitmaps.
	 */
	public void cleanUp() {
		// Needs init to have run first, or the bitmaps are null.
		snakeBitmap.recycle();
		monsterBitmap.recycle();
		for (Bitmap bitmap : foodBitmaps) {
			bitmap.recycle();
		}
	}
}
