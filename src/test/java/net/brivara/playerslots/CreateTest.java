/*
 * Exercises /playerslots create: after the command the owner right-clicks a blank sign, the
 * creation fee is taken, and the sign shows the type name and rows of coloured reel symbols. Each
 * test uses its own players and sign position on one shared server, so their states do not meet.
 * It also covers the refusals: unknown type, console sender, missing permission, too little money,
 * a block that is not a blank sign, and a wait longer than fifteen seconds.
 */
package net.brivara.playerslots;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class CreateTest extends ServerTest {

    /**
     * The four lines of an untouched sign.
     */
    static final String[] BLANK = {"", "", "", ""};

    @BeforeAll
    static void startServer() throws Exception {
        start(CONFIG, true);
    }

    @Test
    void createsAMachineOnABlankSign() {
        run("join Ann", "money Ann 1000");
        String said = create("Ann", "Sure", 0);
        // The fee is named before the click and only withdrawn once the sign becomes a machine:
        // 1000 − 150 = 850.
        assertTrue(said.contains("[chat Ann] §6[PlayerSlots]§r §7Now right-click a sign. (This costs $150.00)"), said);
        assertTrue(said.contains("[actionbar Ann] You created a slot machine!"), said);
        assertEquals(850, balance("Ann"));
        String[] sign = server.signLines(0, 64, 0);
        assertEquals("§6§lSure", sign[0]);
        // Both reel rows hold three symbols from Sure's set, and the middle row has a white dash
        // on each side.
        assertTrue(sign[2].matches("§f-§r (§[cea][7$#]§r ){2}§[cea][7$#]§r §f-§r"), sign[2]);
        assertTrue(sign[1].matches("(§[cea][7$#]§r ){2}§[cea][7$#]§r"), sign[1]);
    }

    @Test
    void refusesWhatTheCommandDoesNotAllow() {
        run("join Cid");
        assertTrue(run("as Cid playerslots create Nope").contains("The slot machine Nope was not found in the config."));
        // The console cannot click a sign, so create is only for players.
        assertTrue(run("playerslots create Sure").contains("[chat CONSOLE] This only works for players!"));
        assertTrue(run("as Cid playerslots create").contains("/playerslots create <type>\n**************************"));
        run("perm Cid PlayerSlots.create false");
        assertTrue(run("as Cid playerslots create Sure").contains("You don't have permissions for this."));
    }

    @Test
    void refusesAnOwnerWhoCannotCoverOrPay() {
        run("join Dee", "money Dee 179");
        // 179 is one short of the 180 that Sure asks for.
        assertTrue(create("Dee", "Sure", 10).contains("You need at least $180.00 available to host this machine."));
        run("money Dee 100");
        // Dud asks for 150, which 100 does not cover; the balance and the sign stay as they were.
        String said = create("Dee", "Dud", 11);
        assertTrue(said.contains("You need at least $150.00 available to host this machine."), said);
        assertEquals(100, balance("Dee"));
        assertArrayEquals(BLANK, server.signLines(11, 64, 0));
        // the failed try ended the creation: the next click on a sign does nothing
        run("money Dee 1000");
        // A click with enough money now prints nothing, so the failed try ended the waiting
        // creation.
        assertEquals("", run("click Dee 11 64 0"));
    }

    @Test
    void needsABlankSignWithinFifteenSeconds() {
        // A stone block is not a sign, so the click is refused.
        run("join Eve", "money Eve 1000", "block 20 64 0 STONE");
        String said = run("as Eve playerslots create Sure", "click Eve 20 64 0");
        assertTrue(said.contains("Needs to be a blank sign."), said);
        // 300 ticks, fifteen seconds at 20 ticks a second, let the waiting creation lapse, so the
        // click leaves the new sign blank and charges nothing.
        run("as Eve playerslots create Sure", "block 21 64 0 OAK_SIGN", "tick 300", "click Eve 21 64 0");
        assertArrayEquals(BLANK, server.signLines(21, 64, 0));
        assertEquals(1000, balance("Eve"));
    }

    @Test
    void sneakingShowsThePayoutTable() {
        run("join Fay", "join Gus", "money Fay 1000");
        create("Fay", "Sure", 30);
        String said = run("sneak Gus true", "click Gus 30 64 0", "sneak Gus false");
        // 7 pays 10 × 2 × 1 = $20 for a run of two and 10 × 2 × 3 = $60 for three; $ and #, with
        // multiplier 1, pay $10 and $30.
        assertTrue(said.contains("§fX3\n§c7§7......§c$20.00§7......§c$60.00\n§e$§7......§e$10.00§7......§e$30.00\n§a#§7......§a$10.00§7......§a$30.00\n\n§7Bet: $10.00"), said);
    }
}
