/*
 * A linked list of Note objects that also carries a separately set melody string.
 */
package wsg.game.pp;

import java.util.LinkedList;

public class Melody extends LinkedList<Note> {
    String melody;

    public void setMelody(String melody) {
        this.melody = melody;
    }

    public String getMelody() {
        return this.melody;
    }
}
