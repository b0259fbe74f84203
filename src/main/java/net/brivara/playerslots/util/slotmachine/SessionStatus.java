/*
 * Lists the states a slot session can be in; sessions start as PLAYING.
 */
package net.brivara.playerslots.util.slotmachine;

public enum SessionStatus {
    PLAYING,
    DISPLAY_WIN,
    IDLE,
    ABORTED
}
