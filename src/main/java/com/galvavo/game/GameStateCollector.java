/*
 * Builds one multi-line text snapshot of the client's game state for a language model prompt.
 * collectContext reads the current client, player and world once and returns a fixed sentence when
 * either of the last two is absent. Otherwise it appends four sections in order: player stats,
 * what is aimed at and held, nearby entities, then chat and sidebar. The private helpers each
 * format one piece and return a placeholder such as "brak" or "(pusty)" instead of an empty
 * string, so each labelled line has content. Config decides the scan radius and which optional
 * lines appear, and chat text comes from the ChatTracker buffer.
 */
package com.galvavo.game;

import com.galvavo.config.Config;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_1429;
import net.minecraft.class_1588;
import net.minecraft.class_1657;
import net.minecraft.class_1738;
import net.minecraft.class_1743;
import net.minecraft.class_1747;
import net.minecraft.class_1753;
import net.minecraft.class_1764;
import net.minecraft.class_1779;
import net.minecraft.class_1794;
import net.minecraft.class_1799;
import net.minecraft.class_1810;
import net.minecraft.class_1812;
import net.minecraft.class_1821;
import net.minecraft.class_1829;
import net.minecraft.class_1959;
import net.minecraft.class_2338;
import net.minecraft.class_238;
import net.minecraft.class_239;
import net.minecraft.class_243;
import net.minecraft.class_266;
import net.minecraft.class_2680;
import net.minecraft.class_310;
import net.minecraft.class_3965;
import net.minecraft.class_638;
import net.minecraft.class_6880;
import net.minecraft.class_746;
import net.minecraft.class_8646;
import net.minecraft.class_9011;
import net.minecraft.class_9334;

/**
 * Zbiera obszerny, czytelny snapshot stanu gry dla LLM.
 * Obejmuje: gracza, co celuje wzrokiem, biom, czas, wymiar, efekty,
 * ekwipunek, okolicę (gracze, moby, zwierzęta), czat i sidebar.
 */
@Environment(EnvType.CLIENT)
public final class GameStateCollector {
    /**
     * Only static members are used; the private constructor keeps instances from being made.
     */
    private GameStateCollector() {}

    /** Snapshot stanu gry jako tekst. */
    public static String collectContext() {
        class_310 client = class_310.method_1551();
        class_746 player = client.field_1724;
        class_638 world = client.field_1687;
        // Before joining a world or after leaving it, player or world is null; returning here
        // keeps every later dereference from failing.
        if (player == null || world == null) return "Gracz nie jest obecnie w grze.";

        // Config is read once, so all sections use the same scanRadius and flags within one
        // snapshot.
        Config cfg = Config.get();
        double radius = cfg.scanRadius;

        StringBuilder sb = new StringBuilder();

        // === SEKCJA 1: GRACZ ===
        sb.append("--- GRACZ ---\n");
        // Hearts are health divided by two and rounded: a health of 7 gives 3.5, which Math.round
        // turns into 4.
        sb.append("Zycie: ").append(Math.round(player.method_6032()))
                .append("/").append(Math.round(player.method_6063()))
                .append(" (").append(Math.round(player.method_6032() / 2f)).append(" serc)\n");
        sb.append("Glod: ").append(player.method_7344().method_7586())
                .append("/20 (").append(player.method_7344().method_7589()).append(" nasycenia)\n");
        sb.append("Poziom: ").append(player.field_7520).append("\n");
        sb.append("Pozycja: X=").append(Math.round(player.method_23317()))
                .append(" Y=").append(Math.round(player.method_23318()))
                .append(" Z=").append(Math.round(player.method_23321())).append("\n");

        // Prędkość / czy spada
        class_243 vel = player.method_18798();
        // Speed is the length of the velocity vector across all three axes, printed with two
        // decimals; a velocity of (0.3, 0, 0.4) gives 0.50.
        double speed = Math.sqrt(vel.field_1352 * vel.field_1352 + vel.field_1351 * vel.field_1351
                + vel.field_1350 * vel.field_1350);
        sb.append("Predkosc: ").append(String.format("%.2f", speed)).append(" blokow/tick");
        // Only a vertical component below -0.1 counts as falling, so small downward values are not
        // flagged.
        if (vel.field_1351 < -0.1) sb.append(" (spada!)");
        sb.append("\n");

        // Wymiar (Overworld/Nether/End)
        String dimName = switch (world.method_27983().method_29177().toString()) {
            // Three known dimension ids get short names; any other id falls through to the default
            // and is printed raw.
            case "minecraft:overworld" -> "Overworld";
            case "minecraft:the_nether" -> "Nether";
            case "minecraft:the_end" -> "End";
            default -> world.method_27983().method_29177().toString();
        };
        sb.append("Wymiar: ").append(dimName).append(" (Y=").append(Math.round(player.method_23318())).append(")\n");

        // Biom
        if (player.method_23312() != null) {
            // The biome lookup runs only when method_23312 returns non-null, and a holder without
            // a key prints "nieznany".
            class_6880<class_1959> biome = world.method_23753(player.method_23312());
            String biomeId = biome.method_40230().map(k -> k.method_29177().toString()).orElse("nieznany");
            sb.append("Biom: ").append(biomeId).append("\n");
        }

        // Światło i trudność
        int light = world.method_22339(player.method_24515());
        sb.append("Swiatlo: ").append(light).append("/15\n");
        sb.append("Trudnosc: ").append(world.method_8407().method_5460().getString()).append("\n");

        // Tryb gry (survival/creative/adventure)
        if (client.field_1761 != null) {
            // field_1761 may be null, in which case the game mode line is left out.
            sb.append("Tryb gry: ").append(client.field_1761.method_2920().method_8381()).append("\n");
        }

        // Czas i pogoda
        long timeOfDay = world.method_8532() % 24000L;
        // The tick counter is reduced modulo 24000 and the first half counts as day: 30000 becomes
        // 6000 and gives "dzien", while 18000 gives "noc".
        String dayPart = (timeOfDay < 12000) ? "dzien" : "noc";
        // Storm is checked before rain, so when both flags are true only "burza" is printed.
        String weather = world.method_8546() ? "burza"
                : world.method_8419() ? "deszcz" : "bezchmurnie";
        sb.append("Czas: ").append(dayPart).append(" (tick ").append(timeOfDay)
                .append("), pogoda: ").append(weather).append("\n");

        // Aktywne efekty (zatrucie, ognie, regeneracja itd.)
        var effects = player.method_6026();
        // With no active effects the whole line is omitted rather than printed empty.
        if (!effects.isEmpty()) {
            sb.append("Efekty: ");
            boolean first = true;
            for (var e : effects) {
                if (!first) sb.append(", ");
                // The level is printed as method_5578 plus one, so a value of 0 appears as 1; the
                // remaining time goes through formatDuration.
                sb.append(e.method_5579().comp_349().method_5560().getString())
                        .append(" ").append(e.method_5578() + 1)
                        .append(" (").append(formatDuration(e.method_5584())).append(")");
                first = false;
            }
            sb.append("\n");
        }

        // === SEKCJA 2: CO CELUJE I TRZYMA ===
        sb.append("\n--- PATRZY I TRZYMA ---\n");

        // Blok na który patrzy
        class_239 hit = client.field_1765;
        // Only block hits are reported, and the cast to class_3965 relies on that type check; any
        // other hit type adds no line.
        if (hit != null && hit.method_17783() == class_239.class_240.field_1332) {
            class_3965 blockHit = (class_3965) hit;
            class_2338 bp = blockHit.method_17777();
            class_2680 state = world.method_8320(bp);
            sb.append("Celujesz w: ").append(state.method_26204().method_9518().getString())
                    .append(" (X=").append(bp.method_10263()).append(" Y=").append(bp.method_10264())
                    .append(" Z=").append(bp.method_10260()).append(")\n");
        }

        // Przedmiot w ręce głównej i drugiej (offhand)
        class_1799 main = player.method_6047();
        // Empty hand slots are skipped, so only held items are listed.
        if (!main.method_7960()) {
            sb.append("W rece: ").append(itemSummary(main)).append("\n");
        }
        class_1799 off = player.method_6079();
        if (!off.method_7960()) {
            sb.append("Offhand: ").append(itemSummary(off)).append("\n");
        }

        // Zbroja (hełm, napierśnik, nagolennice, buty)
        var armor = player.method_31548().field_7548;
        // The Armor label is written only once, before the first non-empty piece, and the closing
        // newline is added only if that label was written.
        boolean hasArmor = false;
        for (class_1799 a : armor) {
            if (!a.method_7960()) {
                if (!hasArmor) { sb.append("Armor: "); hasArmor = true; }
                sb.append(itemSummary(a)).append(" ");
            }
        }
        if (hasArmor) sb.append("\n");

        // Ekwipunek (max 10 pozycji)
        sb.append("Ekwipunek: ").append(summarizeInventory(player)).append("\n");

        // === SEKCJA 3: OKOLICA ===
        sb.append("\n--- W POBLIZU ---\n");

        // Players and animals are optional lines, while the hostile mob line is always present.
        if (cfg.reportNearbyPlayers) {
            sb.append("Gracze: ").append(nearbyPlayers(player, world, radius)).append("\n");
        }
        sb.append("Moby: ").append(nearbyHostiles(player, world, radius)).append("\n");
        if (cfg.reportNearbyAnimals) {
            sb.append("Zwierzeta: ").append(nearbyAnimals(player, world, radius)).append("\n");
        }

        // === SEKCJA 4: CZAT I SIDEBAR ===
        if (cfg.readChat) {
            // Chat and sidebar come last, each under its own header, and only when readChat or
            // readSidebar is enabled.
            sb.append("\n--- CZAT ---\n");
            sb.append(readChat(client)).append("\n");
        }
        if (cfg.readSidebar) {
            sb.append("\n--- SIDEBAR ---\n");
            sb.append(readSidebar(client)).append("\n");
        }

        return sb.toString();
    }

    // ===== Pomocnicze =====

    private static String formatDuration(int ticks) {
        // Ticks convert at 20 per second with integer division: 1500 ticks is 75 seconds, shown as
        // "1min 15s", and 39 ticks rounds down to "1s".
        int seconds = ticks / 20;
        if (seconds < 60) return seconds + "s";
        return (seconds / 60) + "min " + (seconds % 60) + "s";
    }

    /**
     * Formats a stack as its name, its count and a coarse type word, for example "name x5
     * (jedzenie)".
     */
    private static String itemSummary(class_1799 stack) {
        String name = stack.method_7964().getString();
        String type = itemType(stack);
        return name + " x" + stack.method_7947() + " (" + type + ")";
    }

    /**
     * The food component is checked first, so an item carrying it is labelled "jedzenie" whatever
     * its class; the instanceof checks then return the first match, and anything unmatched becomes
     * "przedmiot".
     */
    private static String itemType(class_1799 stack) {
        // Sprawdź czy to jedzenie
        if (stack.method_57824(class_9334.field_50075) != null) return "jedzenie";
        // Sprawdź typ po klasie
        var item = stack.method_7909();
        if (item instanceof class_1743) return "siekiera";
        if (item instanceof class_1810) return "kilof";
        if (item instanceof class_1821) return "lopata";
        if (item instanceof class_1794) return "motyka";
        if (item instanceof class_1829) return "miec";
        if (item instanceof class_1738) return "zbroja";
        if (item instanceof class_1753) return "luk";
        if (item instanceof class_1764) return "kusza";
        if (item instanceof class_1747) return "blok";
        if (item instanceof class_1812) return "mikstura";
        if (item instanceof class_1779) return "xp";
        return "przedmiot";
    }

    private static String summarizeInventory(class_746 player) {
        // Pokazuj max 10 pozycji zeby nie zasmiecac
        StringBuilder inv = new StringBuilder();
        // shown counts only non-empty stacks, so empty slots between items do not use up the
        // ten-item limit.
        int shown = 0;
        var items = player.method_31548().field_7547;
        for (int i = 0; i < items.size(); i++) {
            class_1799 stack = items.get(i);
            if (stack.method_7960()) continue;
            // A trailing marker shows that more stacks follow the ten already listed.
            if (shown >= 10) { inv.append(", ..."); break; }
            if (shown > 0) inv.append(", ");
            inv.append(itemSummary(stack));
            shown++;
        }
        // With no non-empty stacks the result is "(pusty)" rather than an empty string.
        if (shown == 0) return "(pusty)";
        return inv.toString();
    }

    private static String nearbyPlayers(class_746 self, class_638 world, double radius) {
        StringBuilder sb = new StringBuilder();
        int count = 0;
        for (class_1657 p : world.method_18456()) {
            // The local player and any player failing method_5805 are skipped before the distance
            // test.
            if (p == self || !p.method_5805()) continue;
            double dist = self.method_5739(p);
            // Unlike the mob and animal helpers, this one walks every player in the world and
            // filters by distance here; the list stops after ten matches.
            if (dist <= radius) {
                if (count > 0) sb.append(", ");
                sb.append(p.method_5477().getString()).append(" (").append(Math.round(dist)).append("m)");
                count++;
                if (count >= 10) { sb.append(", ..."); break; }
            }
        }
        return count == 0 ? "brak" : sb.toString();
    }

    private static String nearbyHostiles(class_746 self, class_638 world, double radius) {
        // Candidates come from a region built by applying method_1014 with the radius to the
        // player's bounds, filtered by method_5805; ThreatScanner.scan and countNearbyThreats use
        // the same query, so their counts agree with this list.
        class_238 box = self.method_5829().method_1014(radius);
        List<class_1588> mobs = world.method_8390(class_1588.class, box, e -> e.method_5805());
        if (mobs.isEmpty()) return "brak";
        StringBuilder sb = new StringBuilder();
        int shown = 0;
        for (class_1588 m : mobs) {
            if (shown > 0) sb.append(", ");
            sb.append(m.method_5477().getString()).append(" (").append(Math.round(self.method_5739(m))).append("m)");
            shown++;
            // After ten names the rest are summarised by count: 13 mobs list ten names and end
            // with ", ...(+3)".
            if (shown >= 10) { sb.append(", ...(+").append(mobs.size() - shown).append(")"); break; }
        }
        return sb.toString();
    }

    private static String nearbyAnimals(class_746 self, class_638 world, double radius) {
        class_238 box = self.method_5829().method_1014(radius);
        List<class_1429> animals = world.method_8390(class_1429.class, box, e -> e.method_5805());
        if (animals.isEmpty()) return "brak";
        // Grupuj po nazwie zeby nie zasmiecac (np. "cow x3")
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (class_1429 a : animals) {
            String name = a.method_5477().getString();
            counts.merge(name, 1, Integer::sum);
        }
        StringBuilder sb = new StringBuilder();
        int shown = 0;
        for (var e : counts.entrySet()) {
            if (shown > 0) sb.append(", ");
            sb.append(e.getKey()).append(" x").append(e.getValue());
            shown++;
            // Groups, not individual animals, are capped: at most eight distinct names, however
            // many animals each one covers.
            if (shown >= 8) { sb.append(", ..."); break; }
        }
        return sb.toString();
    }

    /**
     * Returns only the size of the same hostile query used for the Moby line, for callers that
     * need a number rather than text.
     */
    public static int countNearbyThreats(class_746 player, class_638 world, double radius) {
        class_238 box = player.method_5829().method_1014(radius);
        List<class_1588> mobs = world.method_8390(class_1588.class, box, e -> e.method_5805());
        return mobs.size();
    }

    private static String readChat(class_310 client) {
        // Ostatnie wiadomości z bufora ChatTracker.
        String recent = ChatTracker.getRecent(10);
        return recent.isBlank() ? "(brak wiadomosci)" : recent;
    }

    private static String readSidebar(class_310 client) {
        // The world and its method_8428 result are both checked before use, and a missing one
        // returns the same placeholder as a missing objective.
        if (client.field_1687 == null || client.field_1687.method_8428() == null) {
            return "(brak sidebara)";
        }
        // Only the objective in display slot class_8646.field_45157 is read; with none set there,
        // no sidebar is reported.
        class_266 obj = client.field_1687.method_8428().method_1189(class_8646.field_45157);
        if (obj == null) return "(brak sidebara)";
        Collection<class_9011> scores =
                client.field_1687.method_8428().method_1184(obj);
        // An objective without scores yields "(brak wpisow)" instead of a title with no entries.
        if (scores == null || scores.isEmpty()) return "(brak wpisow)";
        StringBuilder sb = new StringBuilder();
        // The title comes first, then one "- name: value" line per score in the collection's own
        // order.
        sb.append("Tytul: ").append(obj.method_1114().getString()).append("\n");
        for (class_9011 s : scores) {
            sb.append("- ").append(s.method_55387().getString())
                    .append(": ").append(s.comp_2128()).append("\n");
        }
        return sb.toString();
    }
}
