package eu.telridor.dragopet.components;

import android.os.Handler;
import android.view.Gravity;
import android.widget.Toast;

import eu.telridor.cn.dragopet.R;

import eu.telridor.dragopet.DPApp;
import eu.telridor.dragopet.activity.DragonPetActivity;
import eu.telridor.dragopet.game.Dragon;

import java.util.Random;

import min3d.animation.AnimationObject3d;

/**
 * Represent the football item in the game created for playing with the dragon.
 */
public class BallItem extends Item {

	private Random random = new Random();

	private DragonPetActivity activity;

	/**
	 * Outcome of one shot, picked at random in startAnimation.
	 */
	enum BALL_STATE {
		GOAL, DEFENDED, MISSED
	};

	/**
	 * Start position used by resetPosition, as given to the constructor.
	 */
	private float positionX, positionY, positionZ;

	private ShotRunnable shot = null;

	/**
	 * True while a shot is running. Clearing it ends the shot on the next run tick.
	 */
	private boolean isAlive = false;

	public BallItem(DragonPetActivity activity, String model3dName,
			int frameCount, int textureRef, Vector3 posVec, Vector3 scaleVec) {
		super(activity.getApplicationContext(), model3dName, frameCount,
				textureRef, posVec, scaleVec);

		// Overrides the -90 that loadModel sets on x.
		model.rotation().x = 0;

		positionX = posVec.x;
		positionY = posVec.y;
		positionZ = posVec.z;

		this.activity = activity;
	}

	public BallItem(DragonPetActivity activity, AnimationObject3d ballModel,
			String model3dName, int textureRef, Vector3 posVec, Vector3 scaleVec) {
		super(activity.getApplicationContext(), ballModel, model3dName,
				textureRef, posVec, scaleVec);

		positionX = posVec.x;
		positionY = posVec.y;
		positionZ = posVec.z;

		this.activity = activity;
	}

	/**
	 * Reset the rotation of the football model.
	 */
	public void resetRotation() {
		model.rotation().setAll(0, 0, 0);
	}

	/**
	 * Reset the position of the football model.
	 */
	public void resetPosition() {
		model.position().setAll(positionX, positionY, positionZ);
	}

	/**
	 * Rotate the football on the horizontal axis.
	 * 
	 * @param alpha
	 *            the alpha value for continuous rotation on the horizontal axis
	 */
	public void rotateBallHorizontal(float alpha) {
		model.rotation().z -= alpha;
	}

	/**
	 * Rotate the football on the straight position axis.
	 * 
	 * @param alpha
	 *            the alpha value for continuous rotation on the straight axis
	 */
	public void rotateBallStraight(float alpha) {
		model.rotation().x -= alpha;
	}

	/**
	 * Set the horizontal position on the X axis for the football.
	 * 
	 * @param position
	 *            the new X position
	 */
	public void setHorizontalPosition(float position) {
		model.position().x = position;
	}

	/**
	 * The football 3D model
	 * 
	 * @return the football model
	 */
	public AnimationObject3d getModel() {
		return model;
	}

	class ShotRunnable implements Runnable {
		// The dragon object
		private Dragon dragon;
		private Handler handler;

		// Movement of the ball per step on the X, Y and Z axis
		private float sx, sy, sz;

		// Positions of the dragon (d) and the ball (b) on the X, Y and Z axis
		private float dx, dy, dz, bx, by, bz;

		/**
		 * Each step moves the ball 1/30 of the distance to the target.
		 */
		private float divider = 30;

		/**
		 * Never reset, so a fresh ShotRunnable is needed per shot. 30 gives 29 moves of 25 ms
		 * each, about 725 ms, and the ball stops one step short of the target.
		 */
		private int counter = 30;

		private int direction = 1, goal = 1;

		private BALL_STATE ballState;

		public ShotRunnable(Dragon dragon, Handler handler) {
			this.dragon = dragon;
			this.handler = handler;
		}

		public void startAnimation(int stadiumType) {
			try {
				float currentScale = dragon.getDragonScale();

				isAlive = true;

				dx = dragon.getModel().position().x;
				dy = dragon.getModel().position().y;
				dz = dragon.getModel().position().z;

				// Lowers the target below the dragon's position by stadium type. With scale 2 the
				// drop is 4, 10 or 2. For the first type with scale below 1, it is a fixed 2.
				if (stadiumType == 666090001) {
					if (currentScale >= 1) {
						dy = dy - 2f * currentScale;
					} else {
						dy -= 2f;
					}
				} else if (stadiumType == 666090002) {
					dy = dy - 5 * currentScale;
				} else if (stadiumType == 666090003) {
					dy = dy - 1f * currentScale;
				}

				bx = model.position().x;
				by = model.position().y;
				bz = model.position().z;

				// direction is 0 to 4, and 3 or 4 (2 in 5) is a miss. goal is 0 to 6, and odd
				// values (3 in 7) score, otherwise the shot is defended.
				direction = random.nextInt(5);
				goal = random.nextInt(7);

				if (direction >= 3) {
					// A miss mirrors the x step, so the ball flies away from the dragon instead of
					// toward it.
					sx = (bx - dx) / divider;
					// Same x for ball and dragon would send a miss straight on. Direction 3 nudges
					// it +0.1 per step and direction 4 nudges it -0.1.
					if (sx == 0) {
						if (direction % 2 == 1) {
							sx = 0.1f;
						} else {
							sx = -0.1f;
						}
					}
					ballState = BALL_STATE.MISSED;
				} else {
					sx = -(bx - dx) / divider;
					if (goal % 2 == 1) {
						ballState = BALL_STATE.GOAL;
					} else {
						ballState = BALL_STATE.DEFENDED;
					}
				}

				sy = (by - dy) / divider;
				sz = -(bz - dz) / divider;

				try {
					DPApp.getSoundBall().play(DragonPetActivity.soundVolume);
				} catch (NullPointerException e) {
				}

				handler.postDelayed(this, 25);
			} catch (NullPointerException e) {
			}
		}

		public void run() {
			try {
				if (counter-- > 1 && isAlive) {
					model.position().x = model.position().x + sx;
					model.position().y = model.position().y + sy;
					model.position().z = model.position().z + sz;

					// After 6 steps, about 150 ms. Only a miss makes a sound here.
					if (counter == 24) {
						switch (ballState) {
						case MISSED:
							try {
								DPApp.getSoundWhoosh().play(DragonPetActivity.soundVolume);
							} catch (NullPointerException e) {
							}
							break;
						case GOAL:
							break;
						case DEFENDED:
							break;
						default:
							break;
						}
					}

					// After 20 steps. A defended ball reverses z to bounce back. Every outcome
					// gives +3 happiness, once per shot.
					if (counter == 10) {
						switch (ballState) {
						case GOAL:
							try {
								DPApp.getSoundWhistle().play(DragonPetActivity.soundVolume);
							} catch (NullPointerException e) {
							}
							sendMessage(handler,
									activity.getString(R.string.interaction_play_goal));
							break;
						case DEFENDED:
							try {
								DPApp.getSoundBall().play(DragonPetActivity.soundVolume);
							} catch (NullPointerException e) {
							}
							dragon.playJumpAnimation();
							sz = -sz;

							sendMessage(handler,
									activity.getString(R.string.interaction_play_defended));
							break;
						case MISSED:
							sendMessage(handler,
									activity.getString(R.string.interaction_play_missed));
							break;
						default:
							break;
						}
						activity.getGame().increaseHappiness(3);
					}

					// The spin follows the z speed, so it also reverses after a save.
					rotateBallStraight(-60f * sz);

					handler.postDelayed(this, 25);
				} else {
					resetPosition();
					resetRotation();
					try {
						DPApp.getSoundWhistle().play(DragonPetActivity.soundVolume);
					} catch (NullPointerException e) {
					}

					// The pause blocks the handler's thread. isAlive and shot are cleared only
					// after it, so no new shot can start before then.
					try {
						Thread.sleep(300);
					} catch (InterruptedException e) {
					}

					isAlive = false;
					// The next playShotAnimation builds a new runnable with counter at 30.
					shot = null;
				}
			} catch (NullPointerException e) {
			}
		}
	}

	public void playShotAnimation(Dragon dragon, Handler handler,
			int stadiumType) {
		if (shot == null) {
			shot = new ShotRunnable(dragon, handler);
		}
		if (!isAlive) {
			shot.startAnimation(stadiumType);
		}
	}

	public void stopShotAnimation() {
		isAlive = false;
		// A tick still pending ends the shot now, so the next shot gets a fresh runnable.
		if (shot != null) {
			shot.handler.removeCallbacks(shot);
			shot.run();
		}
	}

	public void sendMessage(Handler handler, final String message) {
		handler.post(new Runnable() {
			public void run() {
				Toast toast = Toast
						.makeText(activity, message, Toast.LENGTH_SHORT);

				// With screenHeight 800, the y offset is -200.
				toast.setGravity(Gravity.CENTER_HORIZONTAL, 0,
						-(DPApp.screenHeight / 4));
				toast.show();
			}
		});
	}
}
