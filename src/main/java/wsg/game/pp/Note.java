/*
 * Holds a pitch code and a type; getDuration maps type 0 to 500 and any other type to 1000.
 */
package wsg.game.pp;

public class Note {
    int pitch;
    int type; // 0 = short note, otherwise long note

    Note(int pitch, int type) {
        this.pitch = pitch;
        this.type = type;
    }

    public int getPitch() {
        return pitch;
    }

    public int getDuration() {
        return (type == 0 ? 500 : 1000);
    }
}
