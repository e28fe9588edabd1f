// Stand-in for Minecraft's game rules: named values with defaults.
package net.minecraft.world.level.gamerules;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.server.MinecraftServer;

public class GameRules {
    public static final String ADVANCE_TIME = "advance_time";

    private final Map<String, Object> values = new HashMap<>(Map.of(ADVANCE_TIME, true));

    public Object get(String rule) {
        return this.values.get(rule);
    }

    /**
     * The server argument is ignored here, unlike Minecraft.
     */
    public void set(String rule, Object value, MinecraftServer server) {
        this.values.put(rule, value);
    }
}
