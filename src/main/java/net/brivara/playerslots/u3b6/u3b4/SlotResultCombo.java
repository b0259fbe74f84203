/*
 * Bundles one spin outcome: an array of positions, an integer symbol and a SlotResult. The array
 * is kept as passed, not copied. toString prints the array's contents through Arrays.toString.
 */
package net.brivara.playerslots.u3b6.u3b4;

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
