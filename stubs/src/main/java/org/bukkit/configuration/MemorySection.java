/* Stand-in for the Bukkit/Spigot API type of the same name: only the members that PlayerSlots and bStats call. */
package org.bukkit.configuration;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/** Values by dot-separated path; nested maps are sections. Conversions follow Bukkit's. */
public class MemorySection implements ConfigurationSection {

    protected final Map<String, Object> map = new LinkedHashMap<>();

    @Override
    public Set<String> getKeys(boolean deep) {
        // Unlike Bukkit, where a root whose options have copyDefaults set also lists the keys of
        // its defaults, this stub returns only keys stored in this section, so default-only values
        // never appear here.
        Set<String> keys = new LinkedHashSet<>();
        map.forEach((key, value) -> {
            keys.add(key);
            if (deep && value instanceof ConfigurationSection)
                ((ConfigurationSection) value).getKeys(true).forEach(child -> keys.add(key + "." + child));
        });
        return keys;
    }

    @Override
    public boolean contains(String path) {
        return get(path) != null;
    }

    @Override
    public boolean isSet(String path) {
        return find(path) != null;
    }

    @Override
    public Object get(String path) {
        return find(path);
    }

    protected final Object find(String path) {
        int dot = path.indexOf('.');
        if (dot < 0)
            return map.get(path);
        Object section = map.get(path.substring(0, dot));
        return section instanceof MemorySection ? ((MemorySection) section).find(path.substring(dot + 1)) : null;
    }

    @Override
    public void set(String path, Object value) {
        int dot = path.indexOf('.');
        if (dot < 0) {
            // A null value is stored as an entry, so the key stays in getKeys, while Bukkit's set
            // removes the key when given null.
            map.put(path, value instanceof Map ? fromMap((Map<?, ?>) value) : value);
            return;
        }
        Object section = map.get(path.substring(0, dot));
        if (!(section instanceof MemorySection))
            map.put(path.substring(0, dot), section = new MemorySection());
        ((MemorySection) section).set(path.substring(dot + 1), value);
    }

    static MemorySection fromMap(Map<?, ?> values) {
        MemorySection section = new MemorySection();
        values.forEach((key, value) -> section.set(String.valueOf(key), value));
        return section;
    }

    public Map<String, Object> toMap() {
        Map<String, Object> out = new LinkedHashMap<>();
        map.forEach((key, value) -> out.put(key, value instanceof MemorySection ? ((MemorySection) value).toMap() : value));
        return out;
    }

    @Override
    public String getString(String path) {
        Object value = get(path);
        return value == null ? null : value.toString();
    }

    @Override
    public int getInt(String path) {
        Object value = get(path);
        return value instanceof Number ? ((Number) value).intValue() : 0;
    }

    @Override
    public double getDouble(String path) {
        Object value = get(path);
        return value instanceof Number ? ((Number) value).doubleValue() : 0;
    }

    @Override
    public boolean getBoolean(String path, boolean def) {
        Object value = get(path);
        return value instanceof Boolean ? (Boolean) value : def;
    }

    private List<?> getList(String path) {
        Object value = get(path);
        return value instanceof List ? (List<?>) value : List.of();
    }

    @Override
    public List<Character> getCharacterList(String path) {
        List<Character> result = new ArrayList<>();
        for (Object object : getList(path)) {
            if (object instanceof Character)
                result.add((Character) object);
            else if (object instanceof String && ((String) object).length() == 1)
                result.add(((String) object).charAt(0));
            else if (object instanceof Number)
                result.add((char) ((Number) object).intValue());
        }
        return result;
    }

    @Override
    public List<Float> getFloatList(String path) {
        List<Float> result = new ArrayList<>();
        for (Object object : getList(path)) {
            if (object instanceof Number)
                result.add(((Number) object).floatValue());
            else if (object instanceof Character)
                result.add((float) (Character) object);
            else if (object instanceof String) {
                try {
                    result.add(Float.valueOf((String) object));
                } catch (NumberFormatException ignored) {
                }
            }
        }
        return result;
    }

    @Override
    public ConfigurationSection getConfigurationSection(String path) {
        Object value = get(path);
        // On a FileConfiguration that has only a default section at this path, this returns the
        // defaults' own section object, while Bukkit creates a new empty section in the
        // configuration; writes through it here change the defaults.
        return value instanceof ConfigurationSection ? (ConfigurationSection) value : null;
    }
}
