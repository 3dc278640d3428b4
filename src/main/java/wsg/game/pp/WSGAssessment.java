/*
 * Exposes a finished game's name, version, category, total time, correct count and score.
 */
package wsg.game.pp;

public interface WSGAssessment {	
	public String getGameName();
	public String getGameVersion();
	public String getGameCategory();
	public String getTotalGameTime();
	public int getCorrectCount();
	public String getTotalGameScore();
}
