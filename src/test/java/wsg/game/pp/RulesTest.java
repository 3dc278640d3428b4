/*
 * Each of the three game tests builds its activity under Robolectric, waits until the view's
 * diPaTapos turns false, then drives the game thread directly: it sets the expected sequence and
 * the answer, sends the submit input, and reads correct (1 wrong, 0 right) and the running total.
 * Setting correct back to -1 clears the verdict so the next submit is judged again. The last two
 * tests need no activity: they sample Generator's melodies and sort Player objects with
 * PlayerComparator.
 */
package wsg.game.pp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Right and wrong judging and the points per level that the rounds rest on, the melodies, and the
 * order of the high scores.
 */
@RunWith(RobolectricTestRunner.class)
public class RulesTest {

	@Test
	public void monkeyBeatsWantsEveryFruitInItsSlot() {
		// Only create() runs, so the next line must spin the main looper on the wall clock until
		// loading ends before the thread is used.
		RhythmView view = Robolectric.buildActivity(RhythmGame.class).create().get().mGameView;
		Screens.waitFor("the loading", () -> !view.diPaTapos);
		RhythmView.RhythmThread thread = view.getThread();
		// As setAnswer is used here, the first argument is the fruit and the second its slot, so
		// after the next call only slot 0 holds a fruit.
		view.seq_easy = new int[] { 2, 0 };
		thread.setAnswer(2, 0);
		// Input 9 submits the answer for judging.
		thread.setInput(9);
		assertEquals("a slot left empty is wrong", 1, thread.correct);
		thread.setAnswer(0, 1);
		thread.setInput(9);
		// The verdict 1 is still showing, so the now-matching answer {2, 0} is not judged.
		assertEquals("no new check while the verdict shows", 1, thread.correct);
		thread.correct = -1;
		thread.setAnswer(1, 1);
		thread.setInput(9);
		assertEquals("a wrong fruit is wrong", 1, thread.correct);
		thread.correct = -1;
		thread.setAnswer(0, 1);
		thread.setInput(9);
		assertEquals(0, thread.correct);
		// A second submit while the verdict 0 shows must leave the total at 25.
		thread.setInput(9);
		assertEquals("a right answer counts once", 25, thread.getTotalScore());

		thread.correct = -1;
		thread.level = RhythmView.RhythmThread.AVERAGE;
		view.seq_ave = new int[] { 1, 1, 2 };
		// The answer is one slot longer than the sequence with -1 in the spare slot, and the total
		// below still counts it right.
		thread.answer = new int[] { 1, 1, 2, -1 };
		thread.setInput(9);
		thread.correct = -1;
		thread.level = RhythmView.RhythmThread.HARD;
		view.seq_hard = new int[] { 0, 2, 2, 1 };
		thread.answer = new int[] { 0, 2, 2, 1 };
		thread.setInput(9);
		// 25 from easy, plus 50 and 75, gives 150.
		assertEquals("50 on average, 75 on hard", 150, thread.getTotalScore());
	}

	@Test
	public void turtleMelodiesWantsTheTurtleThatPlayedIt() {
		MelodyView view = Robolectric.buildActivity(MelodyGame.class).create().get().mGameView;
		Screens.waitFor("the loading", () -> !view.diPaTapos);
		MelodyView.MelodyThread thread = view.getThread();
		view.choices = view.gen.generateMelodies(0);
		// With correctAnswer 2, input 3 is judged right and input 2 wrong below; input 4 submits.
		thread.correctAnswer = 2;
		thread.setInput(4);
		assertEquals("no turtle chosen is wrong", 1, thread.correct);
		thread.setInput(3);
		thread.setInput(4);
		assertEquals("no new check while the verdict shows", 1, thread.correct);
		thread.correct = -1;
		thread.setInput(2);
		thread.setInput(4);
		assertEquals(1, thread.correct);
		thread.correct = -1;
		thread.setInput(3);
		thread.setInput(4);
		assertEquals(0, thread.correct);
		thread.setInput(4);
		assertEquals("a right answer counts once", 25, thread.getTotalScore());
		thread.correct = -1;
		// The choices and the selected turtle stay as they were, so each later submit is right and
		// only the level's points change.
		thread.level = MelodyView.MelodyThread.AVERAGE;
		thread.setInput(4);
		thread.correct = -1;
		thread.level = MelodyView.MelodyThread.HARD;
		thread.setInput(4);
		assertEquals("25, then 50 on average, 75 on hard", 150, thread.getTotalScore());
	}

	@Test
	public void birdPitchingWantsTheNotesInOrderAndErasesTheLast() {
		PitchView view = Robolectric.buildActivity(PitchGame.class).create().get().mGameView;
		Screens.waitFor("the loading", () -> !view.diPaTapos);
		PitchView.PitchThread thread = view.getThread();
		view.seq_easy = new int[] { 4, 5 };
		// The notes 5 then 4 fill the answer in the reverse of the sequence {4, 5}.
		thread.setInput(5);
		thread.setInput(4);
		thread.setInput(9);
		assertEquals("the right notes in the wrong order are wrong", 1, thread.correct);
		thread.correct = -1;
		// Input 8 erases the last note: three erases clear 5 and 4, the third on an empty answer;
		// then 4, 7 and an erase leave {4}, 5 completes it, and 6 falls past the two-note length,
		// so {4, 5} is judged right.
		thread.setInput(8);
		thread.setInput(8);
		thread.setInput(8);
		thread.setInput(4);
		thread.setInput(7);
		thread.setInput(8);
		thread.setInput(5);
		thread.setInput(6);
		thread.setInput(9);
		assertEquals("a note past the sequence's length is left out", 0, thread.correct);
		thread.setInput(9);
		assertEquals("a right answer counts once", 25, thread.getTotalScore());

		thread.correct = -1;
		thread.level = PitchView.PitchThread.AVERAGE;
		view.seq_ave = new int[] { 0, 2, 1 };
		thread.answer = new int[] { 0, 2, 1, -1 };
		thread.setInput(9);
		thread.correct = -1;
		thread.level = PitchView.PitchThread.HARD;
		view.seq_hard = new int[] { 7, 3, 3, 6 };
		thread.answer = new int[] { 7, 3, 3, 6 };
		thread.setInput(9);
		assertEquals("50 on average, 75 on hard", 150, thread.getTotalScore());
	}

	@Test
	public void generatorGivesThreeDistinctMelodiesWithinTheirLevelsBounds() {
		Generator generator = new Generator();
		// The melody lengths each level must show, and no others.
		int[][] lengths = { { 2 }, { 2, 3 }, { 2, 3, 4 } };
		for (int level = 0; level < 3; level++) {
			Set<Integer> seen = new HashSet<>();
			for (int n = 0; n < 100; n++) {
				LinkedList<Melody> melodies = generator.generateMelodies(level);
				assertEquals(3, melodies.size());
				Set<String> distinct = new HashSet<>();
				for (Melody melody : melodies) {
					distinct.add(melody.getMelody());
					int size = melody.size();
					seen.add(size);
					// The largest step allowed between neighbouring pitches grows with length: 1
					// for two notes, 2 for three, 4 for four.
					int maxStep = size == 2 ? 1 : size == 3 ? 2 : 4;
					for (int i = 0; i < size; i++) {
						int pitch = melody.get(i).getPitch();
						assertTrue(pitch >= 0 && pitch <= 7);
						if (i > 0)
							assertTrue(Math.abs(pitch - melody.get(i - 1).getPitch()) <= maxStep);
					}
				}
				// The three melodies of one draw differ by their getMelody strings.
				assertEquals(3, distinct.size());
			}
			// Over 100 draws every listed length appears and no other; level 1, for example, must
			// show both 2 and 3.
			assertEquals("lengths of level " + level, lengths[level].length, seen.size());
			for (int length : lengths[level])
				assertTrue(seen.contains(length));
		}
	}

	@Test
	public void playersSortByScoreFromLowToHigh() {
		List<Player> players = new ArrayList<>(List.of(new Player("a", 50), new Player("b", 10),
				new Player("c", 75), new Player("d", 10)));
		// Collections.sort is stable, so b and d, tied at 10, keep their input order.
		Collections.sort(players, new PlayerComparator());
		assertEquals("[b, d, a, c]", players.stream().map(Player::getName).toList().toString());
		// Equal scores compare as 0 whatever the names.
		assertEquals(0, new PlayerComparator().compare(new Player("x", 10), new Player("y", 10)));
	}
}
