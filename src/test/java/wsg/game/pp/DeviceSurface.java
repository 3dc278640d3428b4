package wsg.game.pp;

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

	private final FakeSurfaceHolder holder = new FakeSurfaceHolder() {
		@Override
		public Canvas lockCanvas() {
			return new Canvas(screen);
		}

		@Override
		public Canvas lockCanvas(Rect dirty) {
			return new Canvas(screen);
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
}
