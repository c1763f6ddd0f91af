// Stand-in for the min3d renderer's activity: runs the scene's init and updates on the main looper and serves screenshots; nothing is drawn.
package min3d.core;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import eu.telridor.dragopet.DPApp;
import eu.telridor.dragopet.utilities.DPUtil;

import min3d.Shared;
import min3d.animation.AnimationObject3d;

/**
 * An activity with a 3D scene. After each onResume it empties the scene and calls initScene(),
 * then runs a frame about 30 times a second until onPause.
 */
public class RendererActivity extends Activity {

	/** Time between two frames, in milliseconds. */
	public static final int FRAME_DELAY = 33;

	/** The scene the subclass fills in initScene. */
	protected Scene scene;

	/** Stands where the 3D surface would be; it shows nothing. */
	protected View _glSurfaceView;

	private final Handler handler = new Handler(Looper.getMainLooper());

	/**
	 * One frame: updateScene(), then each animated object steps on, then a requested screenshot
	 * is saved.
	 */
	private final Runnable frame = new Runnable() {
		public void run() {
			updateScene();
			for (Object3d child : scene.children) {
				if (child instanceof AnimationObject3d) {
					((AnimationObject3d) child).update();
				}
			}
			if (Shared.renderer().makeScreenShot) {
				Shared.renderer().makeScreenShot = false;
				DPUtil.savePNG(Bitmap.createBitmap(DPApp.screenWidth, DPApp.screenHeight,
						Bitmap.Config.ARGB_8888));
			}
			handler.postDelayed(this, FRAME_DELAY);
		}
	};

	/**
	 * Runs once after each onResume, when the subclass's onResume has returned.
	 */
	private final Runnable start = new Runnable() {
		public void run() {
			scene.children.clear();
			initScene();
			handler.post(frame);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		scene = new Scene();
		_glSurfaceView = new View(this);
		onCreateSetContentView();
	}

	/**
	 * Sets the content view; by default the surface alone.
	 */
	protected void onCreateSetContentView() {
		setContentView(_glSurfaceView);
	}

	@Override
	protected void onResume() {
		super.onResume();
		handler.post(start);
	}

	@Override
	protected void onPause() {
		super.onPause();
		handler.removeCallbacks(start);
		handler.removeCallbacks(frame);
	}

	/**
	 * Builds the scene's contents.
	 */
	public void initScene() {
	}

	/**
	 * Called on every frame.
	 */
	public void updateScene() {
	}
}
