// Stand-in for the Minecraft server (stubs/, see README): the Spigot 1.16 API members that HealthBar and bStats call.
package org.bukkit.configuration.file;

import java.util.LinkedHashMap;
import java.util.Map;

/** Top-level keys and their values, each falling back on its default. */
public class FileConfiguration {
    final Map<String, Object> values = new LinkedHashMap<>();
    final Map<String, Object> defaults = new LinkedHashMap<>();

    private Object get(String path) {
        return values.containsKey(path) ? values.get(path) : defaults.get(path);
    }

    /**
     * This ignores copyDefaults. In Bukkit, isSet also counts defaults when copyDefaults is on.
     */
    public boolean isSet(String path) {
        return values.containsKey(path);
    }

    public String getString(String path) {
        Object value = get(path);
        return value == null ? null : value.toString();
    }

    public boolean getBoolean(String path) {
        return getBoolean(path, false);
    }

    public boolean getBoolean(String path, boolean def) {
        Object value = get(path);
        return value instanceof Boolean ? (Boolean) value : def;
    }

    public void addDefault(String path, Object value) {
        defaults.put(path, value);
    }

    /**
     * This copies the values now. Bukkit keeps the given configuration itself, so later changes to
     * it show through.
     */
    public void setDefaults(FileConfiguration defaults) {
        this.defaults.putAll(defaults.values);
    }
}
