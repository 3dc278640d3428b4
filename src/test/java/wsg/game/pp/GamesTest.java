/*
 * Drives the three games under Robolectric, with DeviceSurface giving each game view a real Canvas
 * to draw on. fromGameMenu opens a game and start shows its surface and waits for the countdown.
 * The tests answer items by drags and taps and check game-thread fields through betweenFrames.
 * endRound advances the main looper's clock past the round and then checks the results text, the
 * XML file and the score lines. Two more tests cover a surface that goes away and the high-score
 * list built from saved games.
 */
package wsg.game.pp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.SurfaceView;
import android.widget.TextView;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/**
 * Each game from the game menu: three right items raise the score and step up a level, a wrong one
 * counts as wrong, and after 30 s a tap saves the score line and opens the results; the high
 * scores list the finished games.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = DeviceSurface.class)
public class GamesTest {

	/**
	 * Games save their score line and XML under the PREFS player name, so each test begins with
	 * Ana; some tests overwrite the name.
	 */
	@Before
	public void player() {
		RuntimeEnvironment.getApplication().getSharedPreferences("PREFS", 0).edit()
				.putString("player_name", "Ana").commit();
	}

	/**
	 * Clicks one game-menu button and returns the controller of the activity that the click
	 * started.
	 */
	private static ActivityController<Activity> fromGameMenu(int button) {
		GameSelect menu = Robolectric.buildActivity(GameSelect.class).setup().get();
		menu.findViewById(button).performClick();
		return Screens.next(menu);
	}

	/** Shows the surface, then waits for the loading dialog to close and the countdown to run. */
	private static void start(SurfaceView view, Object tickMutex, BooleanSupplier firstItem) {
		// The loading dialog is expected to show before the surface exists and to be closed by the
		// time the countdown runs.
		Dialog loading = ShadowDialog.getLatestDialog();
		assertTrue(loading instanceof ProgressDialog);
		DeviceSurface.create(view);
		betweenFrames("the countdown and the first item", tickMutex, firstItem);
		assertFalse(loading.isShowing());
	}

	/** Waits for a state that the game thread reaches within one frame. */
	private static void betweenFrames(String what, Object tickMutex, BooleanSupplier state) {
		// Reads all the fields under the tickMutex that each test takes from its game thread, so
		// they are checked together rather than one at a time while the thread runs.
		Screens.waitFor(what, () -> {
			synchronized (tickMutex) {
				return state.getAsBoolean();
			}
		});
	}

	/**
	 * Presses at y 210 and lifts at y 90; the rhythm test uses this to carry a fruit from its
	 * column to a drop point at x 120 or 360.
	 */
	private static void drag(SurfaceView view, int fromX, int toX) {
		Screens.touch(view, MotionEvent.ACTION_DOWN, fromX, 210);
		Screens.touch(view, MotionEvent.ACTION_MOVE, toX, 90);
		Screens.touch(view, MotionEvent.ACTION_UP, toX, 90);
	}

	/** Lets the 30 s round run out, then taps for the results and checks what they show. */
	private static void endRound(Activity game, SurfaceView view, Thread thread, String name)
			throws Exception {
		TextView timer = game.findViewById(R.id.timer);
		// idleFor moves the main looper's clock: 10 s into the 30 s round the timer reads 0:20,
		// and 21 s more runs it past zero to Done!
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
		assertEquals("0:20", timer.getText().toString());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(21));
		assertEquals("Done!", timer.getText().toString());
		// The game thread must end by itself when the round is over; the timeout keeps a thread
		// that hangs from blocking the run.
		thread.join(5000);
		assertFalse(thread.isAlive());

		Screens.tap(view, 240, 160);
		assertTrue(game.isFinishing());
		Assessment results = Screens.<Assessment>next(game).get();
		String levels = ((TextView) results.findViewById(R.id.assessment)).getText().toString();
		// Each right item scores 25, so three right on easy give 75. The one wrong answer falls on
		// average, and hard is never reached, so its time stays 0.
		assertTrue(levels, levels.matches("(?s)EASY:\nTime Elapsed: \\d+ seconds\nCorrect: 3  /  Wrong: 0\n\n"
				+ "AVERAGE:\nTime Elapsed: \\d+ seconds\nCorrect: 0  /  Wrong: 1\n\n"
				+ "HARD:\nTime Elapsed: 0 seconds\nCorrect: 0  /  Wrong: 0\n"));
		assertEquals("Total Answered Items:\n3\n\nTOTAL SCORE:\n75\n\n",
				((TextView) results.findViewById(R.id.assessment2)).getText().toString());
		// The XML file name is ppxml_ plus the player name plus .xml.
		String xml = read(results.openFileInput("ppxml_Ana.xml"));
		for (String part : new String[] { "<GAME_NAME>" + name + "</GAME_NAME>", "<USERNAME>Ana</USERNAME>",
				"<GAME_LEVEL name=\"easy\"><NO_OF_CORRECT_ITEMS>3</NO_OF_CORRECT_ITEMS>",
				"<TOTAL_GAME_SCORE>75</TOTAL_GAME_SCORE>" })
			assertTrue(xml, xml.contains(part));
		// The file holds one name:score line per finished game.
		assertEquals("Ana:75\n", read(results.openFileInput("scoress.txt")));
	}

	/**
	 * Reads the whole stream as UTF-8 and closes it, even when the read throws.
	 */
	static String read(InputStream in) throws IOException {
		try (in) {
			return new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
	}

	/**
	 * Each item is answered by dragging the two fruits that seq_easy names to the drop points,
	 * then tapping the button at 450,100.
	 */
	@Test
	public void monkeyBeatsPlaysARoundToTheResults() throws Exception {
		ActivityController<Activity> game = fromGameMenu(R.id.newgame);
		RhythmView view = ((RhythmGame) game.get()).mGameView;
		RhythmView.RhythmThread thread = view.getThread();
		TextView score = game.get().findViewById(R.id.score);
		start(view, thread.tickMutex, () -> thread.showCountdown == 1 && !thread.generateNew);

		// The x of each fruit, indexed by the values in seq_easy.
		int[] fruitX = { 90, 245, 400 };
		for (int item = 1; item <= 3; item++) {
			drag(view, fruitX[view.seq_easy[0]], 120);
			drag(view, fruitX[view.seq_easy[1]], 360);
			Screens.tap(view, 450, 100);
			// The score goes 25, 50, 75 over the three items.
			assertEquals("Score: " + 25 * item, score.getText().toString());
			// Waits for the verdict to clear, with correct back at -1, and for the next item to be
			// made before answering it.
			betweenFrames("the next item", thread.tickMutex,
					() -> thread.correct == -1 && !thread.generateNew);
		}
		assertEquals("three right items step up to average", RhythmView.RhythmThread.AVERAGE, thread.level);
		// A tap with nothing dragged counts as wrong, shown as correct == 1 until the verdict
		// clears.
		Screens.tap(view, 450, 100);
		assertEquals("an empty answer is wrong", 1, thread.correct);
		Screens.waitFor("the verdict", () -> thread.correct == -1);

		endRound(game.get(), view, thread, "Monkey Beats");
	}

	@Test
	public void turtleMelodiesPlaysARoundToTheResults() throws Exception {
		// The menu's button ids do not match the games: hiscore opens Turtle Melodies.
		ActivityController<Activity> game = fromGameMenu(R.id.hiscore);
		MelodyView view = ((MelodyGame) game.get()).mGameView;
		MelodyView.MelodyThread thread = view.getThread();
		TextView score = game.get().findViewById(R.id.score);
		start(view, thread.tickMutex, () -> thread.showCountdown == 1);
		// A pause and a resume mid-round check that the game carries on after them.
		game.pause();
		game.resume();

		int[] turtleX = { 100, 240, 380 };
		// An item can be answered only after the verdict has cleared, the new item is made and its
		// melody has finished playing.
		BooleanSupplier melodyPlayed =
				() -> thread.correct == -1 && !thread.generateNew && !thread.playTheSeq;
		for (int item = 1; item <= 3; item++) {
			betweenFrames("the melody", thread.tickMutex, melodyPlayed);
			Screens.tap(view, turtleX[thread.correctAnswer], 150);
			Screens.tap(view, 450, 50);
			assertEquals("Score: " + 25 * item, score.getText().toString());
		}
		betweenFrames("the melody", thread.tickMutex, melodyPlayed);
		assertEquals(MelodyView.MelodyThread.AVERAGE, thread.level);
		// (correctAnswer + 1) % 3 is always one of the other turtles: with correctAnswer 2 it taps
		// turtle 0.
		Screens.tap(view, turtleX[(thread.correctAnswer + 1) % 3], 150);
		Screens.tap(view, 450, 50);
		assertEquals("another turtle is wrong", 1, thread.correct);
		Screens.waitFor("the verdict", () -> thread.correct == -1);

		endRound(game.get(), view, thread, "Turtle Melodies");
	}

	/** Opens Bird Pitching from the game menu and plays the given number of right items. */
	private static PitchGame pitchRound(int rights) {
		// The instructions button opens Bird Pitching.
		ActivityController<Activity> game = fromGameMenu(R.id.instructions);
		PitchView view = ((PitchGame) game.get()).mGameView;
		PitchView.PitchThread thread = view.getThread();
		start(view, thread.tickMutex, () -> thread.showCountdown == 1 && !thread.generateNew);
		game.pause();
		game.resume();
		TextView score = game.get().findViewById(R.id.score);
		for (int item = 1; item <= rights; item++) {
			// The keys sit 59 px apart from x 32, so key 3 is tapped at 32 + 177 = 209.
			Screens.tap(view, 32 + 59 * view.seq_easy[0], 200);
			Screens.tap(view, 32 + 59 * view.seq_easy[1], 200);
			Screens.tap(view, 450, 60);
			assertEquals("Score: " + 25 * item, score.getText().toString());
			betweenFrames("the next item", thread.tickMutex,
					() -> thread.correct == -1 && !thread.generateNew);
		}
		return (PitchGame) game.get();
	}

	@Test
	public void birdPitchingPlaysARoundToTheResults() throws Exception {
		// Three right items step the game up to average; then a tap on the answer button with no
		// keys chosen counts as wrong.
		PitchGame game = pitchRound(3);
		PitchView.PitchThread thread = game.mGameThread;
		assertEquals(PitchView.PitchThread.AVERAGE, thread.level);
		Screens.tap(game.mGameView, 450, 60);
		assertEquals(1, thread.correct);
		Screens.waitFor("the verdict", () -> thread.correct == -1);

		endRound(game, game.mGameView, thread, "Bird Pitching");
	}

	/**
	 * Runs twice. The first time, the AsyncTask executor drops every task, so each game stays on
	 * its loading screen. The second time, the executor is reset so loading finishes and play
	 * starts. In both passes each game's thread must end once its surface goes and
	 * setRunning(false) is called.
	 */
	@Test
	public void aGameLeftWithItsSurfaceGoneEndsWhileLoadingAndWhilePlaying() throws Exception {
		for (boolean loading : new boolean[] { true, false }) {
			// While loading: LoadGame never runs, so the game stays on its loading screen.
			if (loading)
				ShadowPausedAsyncTask.overrideExecutor(task -> {});
			else
				ShadowPausedAsyncTask.reset();
			ActivityController<Activity> game = fromGameMenu(R.id.newgame);
			RhythmView rhythm = ((RhythmGame) game.get()).mGameView;
			// diPaTapos is expected to turn false when loading ends; in the loading pass the wait
			// returns at once.
			Screens.waitFor("the loading", () -> loading || !rhythm.diPaTapos);
			DeviceSurface.goneWhileDrawing(rhythm, rhythm.getThread(), () -> rhythm.getThread().setRunning(false));
			// Runs the activity's full teardown, so the next game starts after this one has
			// closed.
			game.pause().stop().destroy();

			game = fromGameMenu(R.id.hiscore);
			MelodyView melody = ((MelodyGame) game.get()).mGameView;
			Screens.waitFor("the loading", () -> loading || !melody.diPaTapos);
			DeviceSurface.goneWhileDrawing(melody, melody.getThread(), () -> melody.getThread().setRunning(false));
			game.pause().stop().destroy();

			game = fromGameMenu(R.id.instructions);
			PitchView pitch = ((PitchGame) game.get()).mGameView;
			Screens.waitFor("the loading", () -> loading || !pitch.diPaTapos);
			DeviceSurface.goneWhileDrawing(pitch, pitch.getThread(), () -> pitch.getThread().setRunning(false));
			game.pause().stop().destroy();
		}
	}

	/**
	 * The player's name holds a colon, although scores are saved as name:score lines. Two rounds
	 * with 1 and 2 right items save 25 and 50.
	 */
	@Test
	public void highScoresListThePlayersGamesAmongTheTenBest() throws Exception {
		RuntimeEnvironment.getApplication().getSharedPreferences("PREFS", 0).edit()
				.putString("player_name", "Ana:B").commit();
		for (int rights = 1; rights <= 2; rights++) {
			PitchGame game = pitchRound(rights);
			// 31 s runs the 30 s round out; the tap after the thread ends saves the score and
			// opens the results.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(31));
			Screens.waitFor("the end of the round", () -> !game.mGameThread.isAlive());
			Screens.tap(game.mGameView, 240, 160);
		}
		HiScores scores = Robolectric.buildActivity(HiScores.class).setup().get();
		// The list runs from the highest score down, and Anonymous entries at 10 fill the ten
		// places after the player's two games.
		StringBuilder expected = new StringBuilder("1.   Ana:B  -  50\n2.   Ana:B  -  25\n");
		for (int i = 3; i <= 10; i++)
			expected.append(i).append(".   Anonymous  -  10\n");
		assertEquals(expected.toString(),
				((TextView) scores.findViewById(R.id.hiscores)).getText().toString());
		// A second visit must show the same list and add no lines: the file keeps the two games in
		// the order they were played.
		scores = Robolectric.buildActivity(HiScores.class).setup().get();
		assertEquals(expected.toString(),
				((TextView) scores.findViewById(R.id.hiscores)).getText().toString());
		assertEquals("visits add no lines", "Ana:B:25\nAna:B:50\n", read(scores.openFileInput("scoress.txt")));
	}

	@Test
	public void theResultsOpenWithoutARoundAndSaveForANameWithASlash() throws Exception {
		RuntimeEnvironment.getApplication().getSharedPreferences("PREFS", 0).edit()
				.putString("player_name", "AC/DC").commit();
		// Opened with no round extras, the results show zero items and a zero score and still
		// write the XML file.
		Assessment results = Robolectric.buildActivity(Assessment.class).setup().get();
		assertEquals("Total Answered Items:\n0\n\nTOTAL SCORE:\n0\n\n",
				((TextView) results.findViewById(R.id.assessment2)).getText().toString());
		// The slash becomes an underscore in the file name, while the XML keeps the name as
		// entered.
		String xml = read(results.openFileInput("ppxml_AC_DC.xml"));
		assertTrue(xml, xml.contains("<USERNAME>AC/DC</USERNAME>"));
	}
}
