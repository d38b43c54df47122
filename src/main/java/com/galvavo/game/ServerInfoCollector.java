/*
 * Produces a short text summary of the current session. Singleplayer returns early with the mode
 * line and, when available, the local world name. Multiplayer adds the server list name and
 * address, the server brand, the online count and up to fifteen names with their latency.
 */
package com.galvavo.game;

import java.util.Collection;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_310;
import net.minecraft.class_634;
import net.minecraft.class_640;
import net.minecraft.class_642;

/**
 * Zbiera informacje o bieżącej sesji: czy to singleplayer, nazwa/adres
 * serwera, brand serwera (oprogramowanie: Vanilla/Paper/Spigot/Fabric itd.),
 * liczba graczy online i ich lista.
 */
@Environment(EnvType.CLIENT)
public final class ServerInfoCollector {
    private ServerInfoCollector() {}

    /** Krótkie podsumowanie sesji do wstrzyknięcia w system message. */
    public static String collect() {
        class_310 client = class_310.method_1551();
        StringBuilder sb = new StringBuilder();

        // Singleplayer czy multiplayer
        if (client.method_1542()) {
            sb.append("Tryb: pojedynczy gracz (swiat lokalny).\n");
            // Any exception while reading the world name is swallowed, so the summary still
            // returns with just the mode line.
            try {
                if (client.method_1576() != null) {
                    sb.append("Nazwa swiata: ")
                            .append(client.method_1576().method_27728().method_150())
                            .append("\n");
                }
            } catch (Exception ignored) {}
            // Singleplayer stops here; the server-specific lines below apply only to multiplayer.
            return sb.toString();
        }

        sb.append("Tryb: serwer wieloosobowy.\n");

        // Nazwa i adres serwera z listy serwerów (jeśli jest)
        class_642 info = client.method_1558();
        // info can be null, and blank name or address strings are skipped as well as null ones.
        if (info != null) {
            if (info.field_3752 != null && !info.field_3752.isBlank()) {
                sb.append("Nazwa serwera: ").append(info.field_3752).append("\n");
            }
            if (info.field_3761 != null && !info.field_3761.isBlank()) {
                sb.append("Adres: ").append(info.field_3761).append("\n");
            }
        }

        // Brand serwera = oprogramowanie (Paper / Spigot / Vanilla / Fabric / Forge)
        class_634 handler = client.method_1562();
        // Without a handler, the brand and player lines are both left out; brand reading has its
        // own catch, so a failure there still lets the player list be built.
        if (handler != null) {
            try {
                String brand = handler.method_52790();
                if (brand != null && !brand.isBlank()) {
                    sb.append("Oprogramowanie serwera (brand): ").append(brand).append("\n");
                }
            } catch (Exception ignored) {}

            // Lista graczy online
            Collection<class_640> players = handler.method_2880();
            // The count is the full collection size, even when the list below is cut at fifteen.
            sb.append("Graczy online: ").append(players.size()).append("\n");

            // Lista graczy (max 15)
            int shown = 0;
            StringBuilder list = new StringBuilder();
            for (class_640 e : players) {
                // Entries with a null method_2966 show "?" as the name.
                String name = e.method_2966() != null ? e.method_2966().getName() : "?";
                if (shown > 0) list.append(", ");
                list.append(name).append(" (").append(e.method_2959()).append("ms)");
                shown++;
                // The ellipsis is added only when entries remain: 20 players list fifteen names
                // followed by ", ...", while exactly 15 list every name with no marker.
                if (shown >= 15) { if (players.size() > shown) list.append(", ..."); break; }
            }
            if (shown > 0) sb.append("Lista graczy: ").append(list).append("\n");
        }

        return sb.toString();
    }
}
