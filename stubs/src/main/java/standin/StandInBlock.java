/* Stand-in for a block of the server's world; a sign's state is a snapshot written back by update(). */
package standin;

import java.util.HashMap;
import java.util.Map;

import org.bukkit.Material;
import org.bukkit.NamespacedKey;
import org.bukkit.block.Block;
import org.bukkit.block.BlockState;
import org.bukkit.block.Sign;
import org.bukkit.persistence.PersistentDataContainer;
import org.bukkit.persistence.PersistentDataType;

final class StandInBlock implements Block {

    private Material type;
    private String[] lines = {"", "", "", ""};
    private Map<NamespacedKey, Object> data = new HashMap<>();

    StandInBlock(Material type) {
        setType(type);
    }

    void setType(Material type) {
        this.type = type;
        lines = new String[] {"", "", "", ""};
        data = new HashMap<>();
    }

    String[] lines() {
        return lines.clone();
    }

    @Override
    public Material getType() {
        return type;
    }

    @Override
    public BlockState getState() {
        return type.name().endsWith("SIGN") ? new SignState() : () -> true;
    }

    private final class SignState implements Sign, PersistentDataContainer {

        private final String[] snapshotLines = lines.clone();
        private final Map<NamespacedKey, Object> snapshotData = new HashMap<>(data);

        @Override
        public String[] getLines() {
            return snapshotLines.clone();
        }

        @Override
        public void setLine(int index, String line) {
            snapshotLines[index] = line;
        }

        @Override
        public boolean update() {
            // Bukkit's update() returns false once the block's type differs from the snapshot's
            // type. This stub only checks that the type still ends in SIGN, so an OAK_SIGN changed
            // into a SPRUCE_SIGN still takes the snapshot's lines.
            if (!type.name().endsWith("SIGN"))
                return false;
            lines = snapshotLines.clone();
            data = new HashMap<>(snapshotData);
            return true;
        }

        @Override
        public PersistentDataContainer getPersistentDataContainer() {
            return this;
        }

        @Override
        public <T, Z> void set(NamespacedKey key, PersistentDataType<T, Z> dataType, Z value) {
            snapshotData.put(key, value);
        }

        @Override
        public <T, Z> boolean has(NamespacedKey key, PersistentDataType<T, Z> dataType) {
            return snapshotData.containsKey(key);
        }

        @Override
        @SuppressWarnings("unchecked")
        public <T, Z> Z get(NamespacedKey key, PersistentDataType<T, Z> dataType) {
            return (Z) snapshotData.get(key);
        }
    }
}
