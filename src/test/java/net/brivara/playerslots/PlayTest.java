/*
 * Plays machines from the first click to the payout on one shared server. A first click names the
 * price, and a second click within sixty seconds takes the bet and starts the reels, which spin
 * over the following ticks. When they stop, the win or loss is settled between player and owner.
 * While a game runs, Sure's maximum payout is held back from the owner's balance and settled at
 * the end.
 */
package net.brivara.playerslots;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class PlayTest extends ServerTest {

    @BeforeAll
    static void startServer() throws Exception {
        start(CONFIG, true);
    }

    @Test
    void aWinPaysThePlayerAndReturnsTheRestToTheOwner() {
        run("join Owen", "join Pia", "money Owen 1000", "money Pia 100");
        create("Owen", "Sure", 0);
        String said = run("click Pia 0 64 0");
        assertTrue(said.contains("[chat Pia] §6[PlayerSlots]§r §7Press again to play this game for $10.00"), said);
        said = run("click Pia 0 64 0", "tick 5");
        assertTrue(said.contains("[actionbar Pia] You started a game for $10.00."), said);
        assertTrue(said.contains("[sound] UI_BUTTON_CLICK"), said);
        // Starting takes the $10 bet from Pia and holds back Sure's maximum payout of 60 from
        // Owen: 850 − 60 = 790.
        assertEquals(90, balance("Pia"));
        assertEquals(850 - 60, balance("Owen"));
        // the three winning 7s blink underlined on the payline
        boolean blinked = false;
        // The blinking row shows for only a few ticks, so the test runs one tick at a time, up to
        // 100, until it appears.
        for (int i = 0; i < 100 && !blinked; i++) {
            said += run("tick 1");
            blinked = reels(0).equals("§f-§r §c§n7§r §c§n7§r §c§n7§r §f-§r");
        }
        assertTrue(blinked, reels(0));
        said += run("tick 1000");
        assertTrue(said.contains("[sound] BLOCK_NOTE_BLOCK_BELL"), said);
        assertTrue(said.contains("[sound] ENTITY_PLAYER_LEVELUP at 0 64 0 pitch 2.0"), said);
        assertTrue(said.contains("[chat Owen] §6[PlayerSlots]§r §7Pia won $60.00 from your slot machine."), said);
        assertTrue(said.endsWith("[actionbar Pia] You won $60.00!"), said);
        // Once the game clears, the row shows plain 7s; Pia ends at 90 + 60 = 150 and Owen at 790
        // + the 10 bet = 800.
        assertEquals("§f-§r §c7§r §c7§r §c7§r §f-§r", reels(0));
        assertEquals(150, balance("Pia"));
        assertEquals(850 - 50, balance("Owen"));
    }

    @Test
    void aLossReturnsTheReserveAndTheBetToTheOwner() {
        run("join Ola", "join Pat", "money Ola 1000", "money Pat 100");
        create("Ola", "Dud", 10);
        String said = play("Pat", 10);
        // Dud never pays, so Pat loses the 10 bet, and Ola gets back Dud's held-back payout plus
        // the bet, ending at 850 + 10 = 860.
        assertTrue(said.contains("[sound] ENTITY_VILLAGER_NO at 0 64 0 pitch 1.0"), said);
        assertTrue(said.contains("[chat Ola] §6[PlayerSlots]§r §7You gained $10.00 from your slot machine."), said);
        assertFalse(said.contains("You won"), said);
        assertEquals(90, balance("Pat"));
        assertEquals(860, balance("Ola"));
    }

    @Test
    void aBusyMachineTellsOnlyOtherPlayers() {
        run("join Oda", "join Pam", "join Quy", "money Oda 1000", "money Pam 100", "money Quy 100");
        create("Oda", "Sure", 20);
        run("click Pam 20 64 0", "click Pam 20 64 0");
        // Pam's own click on her running game prints nothing, while Quy is told the machine is
        // busy until the game ends.
        assertEquals("", run("click Pam 20 64 0"));
        assertTrue(run("click Quy 20 64 0").contains("[actionbar Quy] This machine is busy"));
        run("tick 1000");
        assertTrue(run("click Quy 20 64 0").contains("Press again to play"));
    }

    @Test
    void refusesThePlayerWhoMayNotPlay() {
        run("join Obi", "join Poe", "money Obi 1000", "money Poe 5");
        create("Obi", "Sure", 30);
        // The owner may not play, and Poe with 5 cannot cover the 10 bet.
        assertTrue(run("click Obi 30 64 0").contains("[actionbar Obi] You can't play your own game."));
        assertTrue(run("click Poe 30 64 0").contains("[actionbar Poe] This game cost $10.00 to play."));
        run("money Poe 100", "perm Poe PlayerSlots.play false");
        assertTrue(run("click Poe 30 64 0").contains("You don't have permissoins for this."));
        run("perm Poe PlayerSlots.play true");
        // None of the refused clicks took any money.
        assertEquals(100, balance("Poe"));
    }

    @Test
    void theConfirmationLastsSixtySeconds() {
        run("join Oto", "join Pip", "money Oto 1000", "money Pip 100");
        create("Oto", "Dud", 40);
        // 1200 ticks, sixty seconds, let the first prompt lapse, so the second click prompts again
        // and takes no bet.
        String said = run("click Pip 40 64 0", "tick 1200", "click Pip 40 64 0");
        assertEquals(2, said.split("Press again to play", -1).length - 1, said);
        assertEquals(100, balance("Pip"));
        assertTrue(run("click Pip 40 64 0").contains("You started a game"));
    }

    @Test
    void aMachineWhoseOwnerCannotCoverIsOutOfOrder() {
        run("join Orm", "join Pix", "money Orm 300", "money Pix 100");
        create("Orm", "Sure", 50);
        // Left with 59, Orm cannot cover Sure's maximum payout of 60, so the click does nothing
        // and the sign's top line reads Out of order.
        run("money Orm 59");
        assertEquals("", run("click Pix 50 64 0"));
        assertEquals("[Out of order]", server.signLines(50, 64, 0)[0]);
        assertEquals(100, balance("Pix"));
        // a win that leaves the owner short tells the owner
        run("money Orm 100");
        String said = play("Pix", 50);
        assertTrue(said.contains("[chat Orm] §6[PlayerSlots]§r §7Your slot machine is out of order."), said);
        assertEquals(50, balance("Orm"));
        assertEquals(150, balance("Pix"));
    }

    @Test
    void usingAMachineCancelsAWaitingCreation() {
        run("join Oak", "join Pen", "money Oak 1000", "money Pen 1000");
        create("Oak", "Dud", 60);
        // Clicking a machine while a creation waits gives no play prompt, and the later click on
        // the new sign creates nothing.
        String said = run("as Pen playerslots create Dud", "click Pen 60 64 0", "block 61 64 0 OAK_SIGN", "click Pen 61 64 0");
        assertFalse(said.contains("Press again"), said);
        assertFalse(said.contains("You created"), said);
        assertEquals("", server.signLines(61, 64, 0)[0]);
    }
}
