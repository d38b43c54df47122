/*
 * Checks Config persistence: load creates the settings file with defaults, save and load
 * round-trip changed fields, and an unreadable file gives defaults while leaving its broken text
 * on disk. It also checks buildJdbcUrl with SSL off and on.
 */
package com.galvavo.config;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ConfigTest {

    @Test
    void settingsFileRoundTripsAndFallsBackToDefaults(@TempDir Path dir) throws Exception {
        // The folder does not exist yet, so load has to create it along with galvavo.json.
        System.setProperty("stubs.configDir", dir.resolve("nowy").toString());
        Path file = dir.resolve("nowy/galvavo.json");
        Config.load();
        assertTrue(Files.exists(file));
        assertEquals("Szefie", Config.get().userName);

        Config.get().userName = "Ania";
        Config.get().groqApiKey = "gsk_1";
        Config.get().ttsRate = -4;
        Config.get().save();
        Config.load();
        assertEquals("Ania", Config.get().userName);
        assertEquals(-4, Config.get().ttsRate);
        assertTrue(Config.get().isConfigured());

        // With broken JSON, load falls back to defaults, isConfigured becomes false because the
        // key is gone, and the file is not rewritten.
        Files.writeString(file, "{ to nie jest json");
        Config.load();
        assertEquals("Szefie", Config.get().userName);
        assertFalse(Config.get().isConfigured());
        assertEquals("{ to nie jest json", Files.readString(file));
    }

    @Test
    void jdbcUrlAddsSslOnlyWhenAsked(@TempDir Path dir) {
        System.setProperty("stubs.configDir", dir.toString());
        Config cfg = Config.get();
        assertEquals("jdbc:postgresql://localhost:5432/galvavo", cfg.buildJdbcUrl());
        cfg.dbUseSsl = true;
        // Turning on SSL appends both ssl=true and sslmode=verify-full.
        assertEquals("jdbc:postgresql://localhost:5432/galvavo?ssl=true&sslmode=verify-full", cfg.buildJdbcUrl());
    }
}
