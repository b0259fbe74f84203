/*
 * Starts a fresh server in each test with the config the plugin ships. With Vault, the plugin
 * loads two slots, finds the config current and shows an operator the version and usage. Without
 * Vault, it disables itself and the command reports that the plugin is disabled.
 */
package net.brivara.playerslots;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

class StartTest extends ServerTest {

    @Test
    void enablesWithShippedConfigAndRegistersTheCommand() throws Exception {
        start(null, true);
        String log = String.join("\n", out);
        assertTrue(log.contains("[PlayerSlots] Loaded 2 slots."), log);
        assertFalse(log.contains("outdated"), log);

        String help = run("join Op op", "as Op playerslots");
        assertTrue(help.contains("PlayerSlots v1.0.0\n**************************\n/playerslots create <type>\n/playerslots reload"), help);
    }

    @Test
    void disablesItselfWithoutVault() throws Exception {
        start(null, false);
        String log = String.join("\n", out);
        assertTrue(log.contains("SEVERE: [PlayerSlots] Disabling due to no vault dependency found."), log);
        assertFalse(server.isPluginEnabled(server.getPlugin("PlayerSlots")));
        assertTrue(run("playerslots").contains("plugin is disabled"));
    }
}
