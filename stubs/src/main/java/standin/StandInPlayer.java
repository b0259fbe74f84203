/* Stand-in for an online player: what the plugin sends to it is printed. */
package standin;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

import net.md_5.bungee.api.ChatMessageType;
import net.md_5.bungee.api.chat.BaseComponent;
import net.md_5.bungee.api.chat.TextComponent;

import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.entity.Player;

final class StandInPlayer implements Player {

    private final StandInServer server;
    private final String name;
    private final UUID id;
    private final boolean op;
    private final Map<String, Boolean> permissions = new HashMap<>();
    private boolean sneaking;

    StandInPlayer(StandInServer server, String name, boolean op) {
        this.server = server;
        this.name = name;
        this.op = op;
        this.id = UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8));
    }

    void setPermission(String node, boolean value) {
        permissions.put(node.toLowerCase(Locale.ENGLISH), value);
    }

    void setSneaking(boolean sneaking) {
        this.sneaking = sneaking;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public UUID getUniqueId() {
        return id;
    }

    @Override
    public boolean isOp() {
        return op;
    }

    @Override
    public boolean hasPermission(String node) {
        String key = node.toLowerCase(Locale.ENGLISH);
        return permissions.containsKey(key) ? permissions.get(key) : server.permissionDefault(key, op);
    }

    @Override
    public void sendMessage(String message) {
        server.print("[chat " + name + "] " + message);
    }

    @Override
    public Location getLocation() {
        // Every call gives the same fixed spot at 0, 64, 0 in this stub's world, unlike Bukkit,
        // where it is the player's current location.
        return new Location(server, 0, 64, 0);
    }

    @Override
    public World getWorld() {
        return server;
    }

    @Override
    public boolean isSneaking() {
        return sneaking;
    }

    @Override
    public Spigot spigot() {
        return new Spigot() {
            @Override
            public void sendMessage(ChatMessageType position, BaseComponent... components) {
                String channel = position == ChatMessageType.ACTION_BAR ? "actionbar " : "chat ";
                server.print("[" + channel + name + "] " + TextComponent.toPlainText(components));
            }
        };
    }
}
