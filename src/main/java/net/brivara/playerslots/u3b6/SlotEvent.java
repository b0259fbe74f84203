/*
 * Lists the slot events that config sound entries can name.
 */
package net.brivara.playerslots.u3b6;

public enum SlotEvent {

    SPIN,
    REEL_LOCK,
    WIN,
    LOSE,
    CASH_OUT;

}
