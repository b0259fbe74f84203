/*
 * Names the machine events that a type can attach a configured sound to.
 */
package net.brivara.playerslots.util;

public enum SoundType {

    SPIN,
    REEL_LOCK,
    WIN,
    LOSE,
    CASH_OUT
}
