package net.brivara.playerslots.u3b6.u3b4;

/**
 * Outcome of a spin, ordered by the longest run of equal neighbouring reels: LOSS, then one
 * constant for each run of 2 to 7. Later constants are better. The value is the number of equal
 * symbols.
 */
public enum SlotResult {

    LOSS("1"),
    TWO("2"),
    THREE("3"),
    FOUR("4"),
    FIVE("5"),
    SIX("6"),
    SEVEN("7");

    public final String value;

    SlotResult(String value) {
        this.value = value;
    }
}
