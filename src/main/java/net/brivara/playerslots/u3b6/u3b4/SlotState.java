/*
 * Lists the four states a session can hold; each SlotSession starts in PLAYING.
 */
package net.brivara.playerslots.u3b6.u3b4;

public enum SlotState {
    PLAYING, DISPLAY_WIN, IDLE, ABORTED
}
