/*
 * Holds a scored draw from Util.getWinType. positions has the symbol index for each reel in the
 * longest run and −1 elsewhere, symbol is −1 when no reels matched, and result is the SlotResult.
 */
package net.brivara.playerslots.util.slotmachine;

import java.util.Arrays;

public class SlotResultCombo {

    public final int[] positions;
    public final int symbol;
    public final SlotResult result;

    public SlotResultCombo(int[] positions, int symbol, SlotResult result) {
        this.positions = positions;
        this.symbol = symbol;
        this.result = result;
    }

    @Override
    public String toString() {
        return "SlotResultCombo{" +
                "positions=" + Arrays.toString(positions) +
                ", symbol=" + symbol +
                ", result=" + result +
                '}';
    }
}
