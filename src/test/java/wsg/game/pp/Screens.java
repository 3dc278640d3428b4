package wsg.game.pp;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/** Drives the app's screens the way a user does: taps, keys, and the screens they open. */
class Screens {
	/** Makes the music track playable here, as it is on a device. */
	static void music() {
		MusicManager.release();
		ShadowMediaPlayer.addMediaInfo(
				DataSource.toDataSource("android.resource://wsg.game.pp/" + R.raw.intro3),
				new ShadowMediaPlayer.MediaInfo(60000, 0));
	}

	static boolean musicPlays() {
		return MusicManager.player != null && MusicManager.player.isPlaying();
	}

	/** Opens the screen that the given one started last and returns its controller. */
	@SuppressWarnings("unchecked")
	static <T extends Activity> ActivityController<T> next(Activity from) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertNotNull("no screen was opened", intent);
		try {
			Class<T> cls = (Class<T>) Class.forName(intent.getComponent().getClassName());
			return Robolectric.buildActivity(cls, intent).setup();
		} catch (ClassNotFoundException e) {
			throw new AssertionError(e);
		}
	}

	static void tap(View view, float x, float y) {
		touch(view, MotionEvent.ACTION_DOWN, x, y);
		touch(view, MotionEvent.ACTION_UP, x, y);
	}

	static void touch(View view, int action, float x, float y) {
		long now = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
	}

	static void back(Activity activity) {
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
	}

	/** Back closes the screen and returns to the one under it, with the music playing on. */
	static void backTo(ActivityController<?> screen, ActivityController<?> under) {
		back(screen.get());
		assertTrue(screen.get().isFinishing());
		screen.pause();
		under.resume();
		screen.stop().destroy();
		assertTrue("Back keeps the music", musicPlays());
	}

	/** Waits, on the wall clock, for the game or intro thread while the main looper runs. */
	static void waitFor(String what, BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 20000;
		while (!condition.getAsBoolean()) {
			if (System.currentTimeMillis() > end)
				fail("timed out waiting for " + what);
			shadowOf(Looper.getMainLooper()).idle();
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
		shadowOf(Looper.getMainLooper()).idle();
	}
}
