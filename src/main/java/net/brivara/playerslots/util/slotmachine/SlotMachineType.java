/*
 * Holds the settings for one kind of slot machine. symbols, symbolColorCodes, symbolMultipliers
 * and symbolWeight are parallel lists indexed by symbol index, the same indices the reels store.
 * winMultipliers maps each paying SlotResult to a factor. Util.buildTable gives a cell's payout as
 * winMultiplier × cost × symbol multiplier. leftIndicator and rightIndicator frame the middle row
 * of the sign in Util.setSign when there are five reels or fewer. payoutTable is the only field
 * not fixed in the constructor; it is set later, and until then info shows it as "null".
 */
package net.brivara.playerslots.util.slotmachine;

import java.util.List;
import java.util.Map;

import net.brivara.playerslots.PlayerSlots;
import net.brivara.playerslots.util.SoundType;

import org.bukkit.Sound;

public class SlotMachineType {

    public final float cost;
    public final float creationFee;
    public final int reels;

    public final Map<SoundType, Sound> sounds;
    public final List<Character> symbols;
    public final List<Character> symbolColorCodes;

    public final Map<SlotResult, Float> winMultipliers;
    private final List<Float> symbolMultipliers;
    private final List<Float> symbolWeight;

    public final String name;

    public final char leftIndicator, rightIndicator;

    public final int speed;

    private String payoutTable;


    public SlotMachineType(String name, float cost, float creationFee, int reels,
                           Map<SoundType, Sound> sounds, List<Character> symbols, List<Character> symbolColorCodes,
                           Map<SlotResult, Float> winMultipliers,
                           List<Float> symbolMultipliers, List<Float> symbolWeight, char leftIndicator, char rightIndicator, int speed) {
        this.leftIndicator = leftIndicator;
        this.rightIndicator = rightIndicator;
        this.name = name;
        this.cost = cost;
        this.creationFee = creationFee;
        this.reels = reels;
        this.sounds = sounds;
        this.symbols = symbols;
        this.symbolColorCodes = symbolColorCodes;
        this.winMultipliers = winMultipliers;
        this.symbolMultipliers = symbolMultipliers;
        this.symbolWeight = symbolWeight;

        this.speed = speed;
    }

    public String getPayoutTable() {
        return payoutTable;
    }

    public void setPayoutTable(String payoutTable) {
        this.payoutTable = payoutTable;
    }

    public String info() {
        return String.format("%s\n§7Bet: %s", payoutTable, PlayerSlots.getInstance().getEconomy().format(cost));
    }

    @Override
    public String toString() {
        return "SlotMachineType{" +
                "cost=" + cost +
                ", creationFee=" + creationFee +
                ", reels=" + reels +
                ", sounds=" + sounds +
                ", symbols=" + symbols +
                ", symbolColorCodes=" + symbolColorCodes +
                ", winMultipliers=" + winMultipliers +
                ", symbolMultipliers=" + symbolMultipliers +
                ", symbolWeight=" + symbolWeight +
                ", name='" + name + '\'' +
                ", payoutTable='" + payoutTable + '\'' +
                '}';
    }

    public List<Float> getSymbolMultipliers() {
        return symbolMultipliers;
    }

    public List<Float> getSymbolWeights() {
        return symbolWeight;
    }
}
