/* Stand-in for the Bukkit/Spigot API type of the same name: only the members that PlayerSlots and bStats call. */
package org.bukkit;

public class Location {

    private final World world;
    private final double x;
    private final double y;
    private final double z;

    public Location(World world, double x, double y, double z) {
        this.world = world;
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public World getWorld() {
        return world;
    }

    @Override
    public String toString() {
        return String.format("%.0f %.0f %.0f", x, y, z);
    }
}
