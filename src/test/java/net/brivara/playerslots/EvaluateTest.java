/*
 * Pins SlotUtils.evaluate on fixed reel rows. The result comes from the longest run of equal
 * neighbours and the symbol is that run's value. positions marks the run's reels with the symbol
 * and every other reel with -1.
 */
package net.brivara.playerslots;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;

import net.brivara.playerslots.u3b6.SlotUtils;
import net.brivara.playerslots.u3b6.u3b4.SlotResult;
import net.brivara.playerslots.u3b6.u3b4.SlotResultCombo;

import org.junit.jupiter.api.Test;

class EvaluateTest {

    static void assertCombo(int[] spin, SlotResult result, int symbol, int... positions) {
        SlotResultCombo combo = SlotUtils.evaluate(spin);
        assertEquals(result, combo.result);
        assertEquals(symbol, combo.symbol);
        assertArrayEquals(positions, combo.positions);
    }

    @Test
    void theLongestRunOfEqualNeighboursGivesTheResult() {
        // A loss has symbol -1 and -1 at every position.
        assertCombo(new int[] {1, 2, 1}, SlotResult.LOSS, -1, -1, -1, -1);
        assertCombo(new int[] {4, 4, 1}, SlotResult.TWO, 4, 4, 4, -1);
        assertCombo(new int[] {0, 3, 3, 3, 1}, SlotResult.THREE, 3, -1, 3, 3, 3, -1);
        assertCombo(new int[] {2, 2, 2, 2, 2, 2, 2}, SlotResult.SEVEN, 2, 2, 2, 2, 2, 2, 2, 2);
    }

    @Test
    void theFirstOfTwoEqualRunsWinsAndALongerOneReplacesIt() {
        // Two runs of two tie and the first is kept; in the second row, the later run of three
        // replaces the run of two.
        assertCombo(new int[] {1, 1, 2, 2, 0}, SlotResult.TWO, 1, 1, 1, -1, -1, -1);
        assertCombo(new int[] {1, 1, 2, 2, 2}, SlotResult.THREE, 2, -1, -1, 2, 2, 2);
    }
}
