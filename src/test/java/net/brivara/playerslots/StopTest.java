/*
 * Calls onDisable while one game is still spinning and another has been settled but not yet
 * cleared. Only the spinning game is refunded, and when its reels later stop it pays nothing and
 * is not refunded again.
 */
package net.brivara.playerslots;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import org.junit.jupiter.api.Test;

class StopTest extends ServerTest {

    @Test
    void stoppingRefundsOnlyTheGamesStillSpinning() throws Exception {
        start(CONFIG, true);
        run("join Own", "join Ply", "join Two", "money Own 1000", "money Ply 100", "money Two 100");
        create("Own", "Dud", 0);
        create("Own", "Sure", 1);
        // Two's loss is settled, but not yet cleared, when the server stops
        run("click Two 0 64 0", "click Two 0 64 0");
        // Ticks one at a time until the loss sound shows that Two's game has been settled.
        for (int i = 0; i < 1000 && !run("tick 1").contains("ENTITY_VILLAGER_NO"); i++);
        run("click Ply 1 64 0", "click Ply 1 64 0");
        assertEquals(90, balance("Ply"));
        // Own paid two fees of 150 (700), gained Two's lost bet (+10) and has Sure's 60 held back
        // for Ply's game.
        assertEquals(700 + 10 - 60, balance("Own"));

        PlayerSlots.getInstance().onDisable();
        String said = String.join("\n", out);
        assertEquals(1, said.split("Aborting active slot session.", -1).length - 1, said);
        assertEquals(100, balance("Ply"));
        // The refund gives Ply back the bet and Own the held-back 60: 650 + 60 = 710.
        assertEquals(710, balance("Own"));
        assertEquals(90, balance("Two"));

        // the refunded game pays nothing when its reels stop, nor is it refunded again
        said = run("tick 1000");
        server.stop();
        assertFalse(said.contains("won"), said);
        assertEquals(100, balance("Ply"));
        assertEquals(710, balance("Own"));
    }
}
