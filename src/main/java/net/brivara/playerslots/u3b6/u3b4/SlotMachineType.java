/*
 * Holds the settings for one kind of slot machine: bet cost, creation fee, reel count, a sound for
 * each event, the symbols with their color codes, multipliers and weights, a multiplier for each
 * result, boundary characters and a spin count. All of these are assigned once in the constructor.
 * Only the payout table is set afterwards through its setter. getDescription joins that table with
 * the formatted bet, so the setter should run before the description is shown.
 */
package net.brivara.playerslots.u3b6.u3b4;

import java.util.List;
import java.util.Map;

import net.brivara.playerslots.PlayerSlots;
import net.brivara.playerslots.u3b6.SlotEvent;

import org.bukkit.Sound;

public class SlotMachineType {

    public final float cost;
    public final float creationFee;

    public final int reels;
    public final Map<SlotEvent, Sound> sounds;
    public final List<Character> symbols;

    public final List<Character> symbolColorCodes;
    public final Map<SlotResult, Float> winMultipliers;
    private final List<Float> symbolMultipliers;
    private final List<Float> symbolWeight;
    public final String name;

    public final char startChar;
    public final char endChar;

    public final int spinCount;
    /**
     * This is the only field not set by the constructor, and it stays null until setPayoutTable is
     * called.
     */
    private String payoutTable;

    /**
     * Every list and map reference is stored exactly as passed, with no copy, so later changes the
     * caller makes to them show through these fields.
     */
    public SlotMachineType(String name, float cost, float creationFee, int reels, Map<SlotEvent, Sound> sounds,
                           List<Character> symbols, List<Character> symbolColorCodes, Map<SlotResult, Float> winMultipliers, List<Float> symbolMultipliers,
                           List<Float> symbolWeight, char startChar, char endChar, int spinCount) {

        this.startChar = startChar;
        this.endChar = endChar;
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
        this.spinCount = spinCount;
    }

    public String getPayoutTable() {
        return payoutTable;
    }

    public void setPayoutTable(String payoutTable) {
        this.payoutTable = payoutTable;
    }

    public String getDescription() {
        // The payout table text comes first, then a line reading "Bet:" in gray (§7 is the legacy
        // Minecraft gray color code) with the cost formatted by the economy. If the table was
        // never set, it prints as null.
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

    /**
     * Returns the stored list itself rather than a copy, so callers can change the type's
     * multiplier data through it.
     */
    public List<Float> getSymbolMultipliers(){
        return this.symbolMultipliers;
    }

    /**
     * Like getSymbolMultipliers, this hands out the stored list directly.
     */
    public List<Float> getSymbolWeight(){
        return this.symbolWeight;
    }
}
