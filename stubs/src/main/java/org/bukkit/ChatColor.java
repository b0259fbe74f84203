/* Stand-in for the Bukkit/Spigot API type of the same name: only the members that PlayerSlots and bStats call. */
package org.bukkit;

import java.util.regex.Pattern;

public enum ChatColor {
    GRAY('7'), RESET('r');

    private static final Pattern STRIP_COLOR_PATTERN = Pattern.compile("(?i)\u00a7[0-9A-FK-ORX]");

    private final char code;

    ChatColor(char code) {
        this.code = code;
    }

    public static String stripColor(String input) {
        return input == null ? null : STRIP_COLOR_PATTERN.matcher(input).replaceAll("");
    }

    @Override
    public String toString() {
        return "\u00a7" + code;
    }
}
