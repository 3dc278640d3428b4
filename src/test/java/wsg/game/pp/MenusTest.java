/*
 * Tests the menus and the screens around them. It covers the intro handing over to the main menu
 * with the music still playing, and the new-player form with its checks and saved row. It also
 * covers the Continue and New Game choices once a player is saved, the game menu's routes, and the
 * settings, about and instruction screens. Players are set up and checked through DBAdapter, and
 * screen changes are followed with the Screens helpers.
 */
package wsg.game.pp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = DeviceSurface.class)
public class MenusTest {

	@Before
	public void setUp() {
		// Runs before each test, ahead of any screen's onResume starting MusicManager.
		Screens.music();
	}

	/**
	 * Opens the database, reads the row count of the players cursor, then closes it again.
	 */
	private static int players(android.content.Context context) {
		DBAdapter db = new DBAdapter(context).open();
		int count = db.getAllPlayers().getCount();
		db.close();
		return count;
	}

	@Test
	public void introPlaysThenATapOpensTheMainMenu() {
		ActivityController<Intro> start = Robolectric.buildActivity(Intro.class).setup();
		Intro intro = start.get();
		// The intro draws only once its surface exists; after the toast shows, the splash is
		// expected to have given way to the title scene.
		DeviceSurface.create(intro.mIntroView);
		Screens.waitFor("the intro's toast",
				() -> "TAP ANYWHERE TO CONTINUE".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse("the title scene follows the splash", intro.mIntroThread.showSplash);
		assertTrue(Screens.musicPlays());

		Screens.tap(intro.mIntroView, 240, 160);
		assertTrue(intro.isFinishing());
		ActivityController<MainMenu> menu = Screens.next(intro);
		// The intro's pause, stop and destroy run after the menu exists, as on a device; because
		// the tap set continueMusic, they leave the music playing.
		start.pause().stop().destroy();
		assertTrue("the music plays on into the menu", Screens.musicPlays());
		// Continue stays disabled while the database holds no player.
		assertFalse("no player yet", menu.get().continueGame.isEnabled());

		// Pausing the menu with no other app screen following is expected to pause the music.
		menu.pause();
		assertFalse("leaving the app pauses the music", Screens.musicPlays());
	}

	@Test
	public void theIntroLeftWithItsSurfaceGoneEnds() throws Exception {
		ActivityController<Intro> start = Robolectric.buildActivity(Intro.class).setup();
		IntroView.IntroThread thread = start.get().mIntroThread;
		// The thread must end once its surface goes and setRunning(false) is called, or Intro's
		// onDestroy would keep retrying its join.
		DeviceSurface.goneWhileDrawing(start.get().mIntroView, thread, () -> thread.setRunning(false));
		start.pause().stop().destroy();
	}

	@Test
	public void newGameLeadsThroughTheTitleScreenToAFormThatSavesThePlayer() {
		MainMenu menu = Robolectric.buildActivity(MainMenu.class).setup().get();
		menu.newgame.performClick();
		// With no saved player, New Game goes straight to the title screen without asking first.
		assertNull("no question without a saved player", ShadowAlertDialog.getLatestAlertDialog());
		PrincessPitch title = Screens.<PrincessPitch>next(menu).get();
		title.findViewById(R.id.gobutton).performClick();
		NewPlayer form = Screens.<NewPlayer>next(title).get();

		ImageView picture = form.findViewById(R.id.image);
		form.findViewById(R.id.rdGirl).performClick();
		// Choosing the girl button is expected to swap the picture for the girl drawable.
		assertEquals(R.drawable.girl, shadowOf(((BitmapDrawable) picture.getDrawable()).getBitmap())
				.getCreatedFromResId());
		((EditText) form.findViewById(R.id.name)).setText("Ana");
		((EditText) form.findViewById(R.id.age)).setText("7");
		form.findViewById(R.id.submit).performClick();

		assertTrue(form.isFinishing());
		assertEquals(GameSelect.class, Screens.next(form).get().getClass());
		DBAdapter db = new DBAdapter(form).open();
		android.database.Cursor c = db.getAllPlayers();
		// The new player is the last row, with name, age and picture choice in columns 1 to 3.
		assertTrue(c.moveToLast());
		assertEquals("Ana", c.getString(1));
		assertEquals("7", c.getString(2));
		assertEquals("girl", c.getString(3));
		db.close();
		// Saving the form also makes the new name the current player in PREFS.
		assertEquals("Ana", form.getSharedPreferences("PREFS", 0).getString("player_name", null));
	}

	@Test
	public void anEmptyNameOrAgeShakesThatFieldAndSavesNothing() {
		// Each empty field is checked on its own: only that field gets the shake animation, and
		// nothing is saved, finished or started.
		NewPlayer form = Robolectric.buildActivity(NewPlayer.class).setup().get();
		EditText name = form.findViewById(R.id.name);
		EditText age = form.findViewById(R.id.age);
		age.setText("7");
		form.findViewById(R.id.submit).performClick();
		assertNotNull("the name shakes", name.getAnimation());
		assertNull(age.getAnimation());

		name.setText("Ana");
		age.setText("");
		// Clears the first submit's shake, so the second check sees only new animations.
		name.clearAnimation();
		form.findViewById(R.id.submit).performClick();
		assertNotNull("the age shakes", age.getAnimation());
		assertNull(name.getAnimation());

		assertFalse(form.isFinishing());
		assertNull(shadowOf(form).getNextStartedActivity());
		assertEquals(0, players(form));
	}

	@Test
	public void withASavedPlayerContinueOpensTheGameMenuAndNewGameAsksFirst() {
		DBAdapter db = new DBAdapter(RuntimeEnvironment.getApplication()).open();
		// Two players are saved to show that the last one inserted, not the first, becomes
		// current.
		db.insertPlayer("Ben", "8", "boy");
		db.insertPlayer("Ana", "7", "girl");
		db.close();
		MainMenu menu = Robolectric.buildActivity(MainMenu.class).setup().get();
		assertTrue(menu.continueGame.isEnabled());
		assertEquals("the last saved player is the current one", "Ana",
				menu.getSharedPreferences("PREFS", 0).getString("player_name", null));

		menu.continueGame.performClick();
		assertEquals(GameSelect.class, Screens.next(menu).get().getClass());

		menu.newgame.performClick();
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		// idle lets the main looper run what the click posted. The negative answer closes the
		// question without starting anything, and the positive one opens the title screen.
		ask.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(ask.isShowing());
		assertNull(shadowOf(menu).getNextStartedActivity());
		menu.newgame.performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(PrincessPitch.class, Screens.next(menu).get().getClass());
	}

	@Test
	public void theGameMenuOpensTheThreeGames() {
		GameSelect games = Robolectric.buildActivity(GameSelect.class).setup().get();
		// Button ids are reused across layouts: newgame, hiscore and instructions open the rhythm,
		// melody and pitch games in that order.
		int[] buttons = { R.id.newgame, R.id.hiscore, R.id.instructions };
		Class<?>[] opened = { RhythmGame.class, MelodyGame.class, PitchGame.class };
		for (int i = 0; i < 3; i++) {
			games.findViewById(buttons[i]).performClick();
			assertEquals(opened[i].getName(),
					shadowOf(games).getNextStartedActivity().getComponent().getClassName());
		}
	}

	@Test
	public void settingsAndAboutOpenTheirScreensAndBackKeepsTheMusic() {
		ActivityController<MainMenu> menu = Robolectric.buildActivity(MainMenu.class).setup();
		menu.get().settings.performClick();
		// The menu is paused by hand, as a device does when the next screen covers it, before
		// backTo returns to it.
		menu.pause();
		ActivityController<Instructions2> help = Screens.next(menu.get());
		assertEquals("Turtle Melodies", ((Button) help.get().findViewById(R.id.hiscore)).getText());
		Screens.backTo(help, menu);

		menu.get().about.performClick();
		menu.pause();
		ActivityController<About> about = Screens.next(menu.get());
		ViewGroup content = about.get().findViewById(android.R.id.content);
		// The first child of the content view is an image of the about drawable.
		assertEquals(R.drawable.about,
				shadowOf(((ImageView) content.getChildAt(0)).getDrawable()).getCreatedFromResId());
		Screens.backTo(about, menu);
	}

	@Test
	public void eachInstructionScreenOpensItsGameOnATouch() {
		RuntimeEnvironment.getApplication().getSharedPreferences("PREFS", 0).edit()
				.putString("player_name", "Ana").commit();
		ActivityController<MainMenu> menu = Robolectric.buildActivity(MainMenu.class).setup();
		menu.get().settings.performClick();
		menu.pause();
		ActivityController<Instructions2> help = Screens.next(menu.get());
		int[] buttons = { R.id.newgame, R.id.hiscore, R.id.instructions };
		Class<?>[] games = { RhythmGame.class, MelodyGame.class, PitchGame.class };
		for (int i = 0; i < 3; i++) {
			help.get().findViewById(buttons[i]).performClick();
			// Each instruction screen is opened once to be backed out of, then again to be tapped
			// through to its game.
			help.pause();
			ActivityController<Activity> screen = Screens.next(help.get());
			Screens.backTo(screen, help);

			help.get().findViewById(buttons[i]).performClick();
			screen = Screens.next(help.get());
			// A tap on the picture finishes the screen and starts the game, passing SCORE as the
			// player name followed by a colon.
			Screens.tap(screen.get().findViewById(R.id.imageView1), 240, 160);
			assertTrue(screen.get().isFinishing());
			Intent game = shadowOf(screen.get()).getNextStartedActivity();
			assertEquals(games[i].getName(), game.getComponent().getClassName());
			assertEquals("Ana:", game.getStringExtra("SCORE"));
		}
	}

	@Test
	public void theOldInstructionsScreenShowsItsArt() {
		Instructions screen = Robolectric.buildActivity(Instructions.class).setup().get();
		ImageView art = (ImageView) ((ViewGroup) screen.findViewById(android.R.id.content)).getChildAt(0);
		// The first child of the content view shows the instructions drawable.
		assertEquals(R.drawable.instructions, shadowOf(art.getDrawable()).getCreatedFromResId());
	}
}
