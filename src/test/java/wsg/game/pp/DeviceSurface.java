package wsg.game.pp;

import static org.junit.Assert.assertFalse;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowSurfaceView;

/**
 * The device's drawing surface, which Robolectric does not give: the holder hands out a Canvas on
 * a 480x320 bitmap, as a device's surface does once the window shows.
 */
@Implements(SurfaceView.class)
public class DeviceSurface extends ShadowSurfaceView {
	final Bitmap screen = Bitmap.createBitmap(480, 320, Bitmap.Config.ARGB_8888);
	private volatile boolean gone;

	private final FakeSurfaceHolder holder = new FakeSurfaceHolder() {
		@Override
		public Canvas lockCanvas() {
			return gone ? null : new Canvas(screen);
		}

		@Override
		public Canvas lockCanvas(Rect dirty) {
			return lockCanvas();
		}
	};

	@Implementation
	protected SurfaceHolder getHolder() {
		return holder;
	}

	@Override
	public FakeSurfaceHolder getFakeSurfaceHolder() {
		return holder;
	}

	/** Tells the view that its surface exists, as the device does when the window shows. */
	static void create(SurfaceView view) {
		DeviceSurface surface = Shadow.extract(view);
		for (SurfaceHolder.Callback callback : surface.holder.getCallbacks())
			callback.surfaceCreated(surface.holder);
	}

	/**
	 * Shows the surface, then takes it away while the thread draws, as the device does when the
	 * window goes, and stops the thread as its screen's onDestroy does: the thread has to end.
	 */
	static void goneWhileDrawing(SurfaceView view, Thread thread, Runnable stop) throws InterruptedException {
		create(view);
		Thread.sleep(100);
		DeviceSurface surface = Shadow.extract(view);
		surface.gone = true;
		for (SurfaceHolder.Callback callback : surface.holder.getCallbacks())
			callback.surfaceDestroyed(surface.holder);
		Thread.sleep(100);
		stop.run();
		thread.join(3000);
		assertFalse("the thread still waits for its surface", thread.isAlive());
	}
}
