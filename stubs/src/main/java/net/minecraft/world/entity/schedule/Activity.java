// Stand-in for Minecraft's Activity.
package net.minecraft.world.entity.schedule;

/**
 * Defines only the idle activity.
 */
public class Activity {
    public static final Activity f_37979_ = new Activity("idle");
    private final String name;

    private Activity(String name) { this.name = name; }

    @Override public String toString() { return name; }
}
