// Stand-in for the Minecraft server (stubs/, see README): the Spigot 1.16 API members that HealthBar and bStats call.
package org.bukkit;

public enum ChatColor {
    RED('c');

    private final char code;

    ChatColor(char code) {
        this.code = code;
    }

    @Override
    public String toString() {
        return "\u00a7" + code;
    }
}
