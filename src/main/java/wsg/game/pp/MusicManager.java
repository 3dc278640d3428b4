package wsg.game.pp;

import android.content.Context;
import android.media.MediaPlayer;

/**
 * The background music that all screens share. Each screen starts it in onResume, so it plays on
 * while the app goes from one of its screens to the next, and pauses it in onPause unless it is
 * only handing over to another screen of the app.
 */
public class MusicManager {
	/** The tracks, by the number that the screens pass to start. */
	private static final int[] MUSIC = { R.raw.intro3 };

	static MediaPlayer player;
	private static int current = -1;

	/**
	 * Plays the given track, looping. A track that already plays keeps playing; a paused one
	 * resumes where it stopped.
	 */
	public static void start(Context context, int music) {
		if (player != null && current == music) {
			if (!player.isPlaying())
				player.start();
			return;
		}
		release();
		player = MediaPlayer.create(context.getApplicationContext(), MUSIC[music]);
		// create gives null when the track cannot be opened; the app then runs without music.
		if (player == null)
			return;
		current = music;
		player.setLooping(true);
		player.start();
	}

	public static void pause() {
		if (player != null && player.isPlaying())
			player.pause();
	}

	public static void release() {
		if (player != null) {
			player.release();
			player = null;
		}
		current = -1;
	}
}
