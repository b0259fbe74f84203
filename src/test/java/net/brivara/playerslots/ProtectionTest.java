/*
 * Checks who may break a machine sign. While a game runs, nobody may, not even the owner or an
 * operator. Afterwards the owner or an operator may, but another player may not, and anyone may
 * break a plain sign.
 */
package net.brivara.playerslots;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class ProtectionTest extends ServerTest {

    @BeforeAll
    static void startServer() throws Exception {
        start(CONFIG, true);
        run("join Own", "join Ply", "join Admin op", "money Own 1000", "money Ply 100");
    }

    @Test
    void nobodyBreaksARunningGameAndOnlyTheOwnerOrAnOpBreaksAMachine() {
        create("Own", "Sure", 0);
        run("click Ply 0 64 0", "click Ply 0 64 0", "tick 2");
        assertEquals("[break] cancelled", run("break Own 0 64 0"));
        assertEquals("[break] cancelled", run("break Admin 0 64 0"));
        run("tick 1000");
        assertEquals("[break] cancelled", run("break Ply 0 64 0"));
        assertEquals("[break] broken", run("break Own 0 64 0"));
        create("Own", "Sure", 1);
        assertEquals("[break] broken", run("break Admin 1 64 0"));
        assertEquals("[break] broken", run("block 2 64 0 OAK_SIGN", "break Ply 2 64 0"));
    }
}
