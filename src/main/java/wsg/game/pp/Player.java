package wsg.game.pp;

/**
 * One line of the high-score list: a player's name and score.
 */
public class Player {
	private String name;
	private int score;

	public Player(String name, int score) {
		this.name = name;
		this.score = score;
	}

	public String getName() {
		return name;
	}

	public int getScore() {
		return score;
	}
}
