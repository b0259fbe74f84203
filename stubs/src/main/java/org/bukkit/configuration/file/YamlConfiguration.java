/* Stand-in for the Bukkit/Spigot API type of the same name: only the members that PlayerSlots and bStats call. */
package org.bukkit.configuration.file;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Map;
import java.util.logging.Level;

import org.bukkit.Bukkit;
import org.yaml.snakeyaml.DumperOptions;
import org.yaml.snakeyaml.Yaml;

/** YAML parsing and writing are handed to snakeyaml. */
public class YamlConfiguration extends FileConfiguration {

    @Override
    public String saveToString() {
        DumperOptions dumper = new DumperOptions();
        dumper.setDefaultFlowStyle(DumperOptions.FlowStyle.BLOCK);
        String header = options().header().isEmpty() ? "" : "# " + options().header().replace("\n", "\n# ") + "\n";
        return header + new Yaml(dumper).dump(toMap());
    }

    private void loadFromMap(Object values) {
        if (values instanceof Map)
            ((Map<?, ?>) values).forEach((key, value) -> set(String.valueOf(key), value));
    }

    public static YamlConfiguration loadConfiguration(File file) {
        YamlConfiguration config = new YamlConfiguration();
        try (Reader reader = Files.newBufferedReader(file.toPath(), StandardCharsets.UTF_8)) {
            config.loadFromMap(new Yaml().load(reader));
        } catch (FileNotFoundException | java.nio.file.NoSuchFileException ignored) {
        } catch (Exception ex) {
            Bukkit.getServer().getLogger().log(Level.SEVERE, "Cannot load " + file, ex);
        }
        return config;
    }

    public static YamlConfiguration loadConfiguration(Reader reader) {
        YamlConfiguration config = new YamlConfiguration();
        // Bukkit logs load errors here and still returns the configuration; in this stub YAML and
        // read errors propagate to the caller.
        config.loadFromMap(new Yaml().load(reader));
        return config;
    }
}
