/*
 * Holds four settings for a real-time day cycle in memory and mirrors them to a properties file in
 * the loader's config directory. load reads the file if present, takes a per-key default for any
 * missing or unparsable value, clamps the day length, then calls save, so the file ends up holding
 * every key with its effective value. Setters change only memory, so callers must call save to
 * keep a change.
 */
package com.alravik.realday;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Properties;

import net.fabricmc.loader.api.FabricLoader;

public class ConfigManager {
    /**
     * 86400 seconds is one real day, so by default one world day lasts 24 real hours.
     */
    public static final long DEFAULT_DAY_LENGTH_SECONDS = 86400L;
    /**
     * Lower bound enforced by normalizeDayLength on both load and setDayLengthSeconds; no upper
     * bound is applied here.
     */
    public static final long MIN_DAY_LENGTH_SECONDS = 60L;

    private final Path configPath;

    private boolean enabled = true;
    private long dayLengthSeconds = DEFAULT_DAY_LENGTH_SECONDS;
    private boolean syncAllDimensions = true;
    private boolean allowSleepSkipping = false;

    public ConfigManager() {
        this.configPath = FabricLoader.getInstance().getConfigDir().resolve("realday.properties");
    }

    public void load() {
        Properties properties = new Properties();
        // A missing file is not an error: every key takes its default and the save at the end
        // creates the file.
        if (Files.exists(configPath)) {
            try (InputStream stream = Files.newInputStream(configPath)) {
                properties.load(stream);
            } catch (IOException exception) {
                // The failure is only logged and loading carries on; any key that was not read
                // takes its default below.
                RealDayMod.LOGGER.warn("Unable to read RealDay config, using defaults", exception);
            }
        }

        enabled = getBoolean(properties, "enabled", true);
        // For example "day_length_seconds=30" becomes 60, and "abc" falls back to 86400.
        dayLengthSeconds = normalizeDayLength(getLong(properties, "day_length_seconds", DEFAULT_DAY_LENGTH_SECONDS));
        syncAllDimensions = getBoolean(properties, "sync_all_dimensions", true);
        allowSleepSkipping = getBoolean(properties, "allow_sleep_skipping", false);

        // Writing back fills in missing keys and replaces out-of-range values with the clamped
        // ones; a write failure is only logged.
        save();
    }

    public void save() {
        try {
            // The config directory is created if needed; any failure here or in the write is
            // logged and the in-memory values stay as they are.
            Files.createDirectories(configPath.getParent());
            Properties properties = new Properties();
            properties.setProperty("enabled", Boolean.toString(enabled));
            properties.setProperty("day_length_seconds", Long.toString(dayLengthSeconds));
            properties.setProperty("sync_all_dimensions", Boolean.toString(syncAllDimensions));
            properties.setProperty("allow_sleep_skipping", Boolean.toString(allowSleepSkipping));

            try (OutputStream stream = Files.newOutputStream(configPath)) {
                properties.store(stream, "RealDay configuration");
            }
        } catch (IOException exception) {
            RealDayMod.LOGGER.warn("Unable to write RealDay config", exception);
        }
    }

    public boolean isEnabled() {
        return enabled;
    }

    public long getDayLengthSeconds() {
        return dayLengthSeconds;
    }

    public boolean isSyncAllDimensions() {
        return syncAllDimensions;
    }

    public boolean isAllowSleepSkipping() {
        return allowSleepSkipping;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void setDayLengthSeconds(long dayLengthSeconds) {
        this.dayLengthSeconds = normalizeDayLength(dayLengthSeconds);
    }

    public void setSyncAllDimensions(boolean syncAllDimensions) {
        this.syncAllDimensions = syncAllDimensions;
    }

    public void setAllowSleepSkipping(boolean allowSleepSkipping) {
        this.allowSleepSkipping = allowSleepSkipping;
    }

    private long normalizeDayLength(long value) {
        // Anything below 60, including zero and negative values, becomes 60; larger values pass
        // unchanged.
        if (value < MIN_DAY_LENGTH_SECONDS) {
            return MIN_DAY_LENGTH_SECONDS;
        }
        return value;
    }

    private boolean getBoolean(Properties properties, String key, boolean defaultValue) {
        String value = properties.getProperty(key);
        if (value == null) {
            return defaultValue;
        }
        // Only "true" in any letter case reads as true; any other text, such as "yes" or "1",
        // reads as false rather than as the default.
        return Boolean.parseBoolean(value);
    }

    private long getLong(Properties properties, String key, long defaultValue) {
        String value = properties.getProperty(key);
        if (value == null) {
            return defaultValue;
        }
        try {
            // Non-numeric text or a number outside the long range falls back to the default
            // instead of failing the load.
            return Long.parseLong(value);
        } catch (NumberFormatException ignored) {
            return defaultValue;
        }
    }
}
