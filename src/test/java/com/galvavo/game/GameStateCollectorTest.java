/*
 * Builds a scene through TestGame fields and checks the text GameStateCollector and
 * ServerInfoCollector produce for the AI prompt. The snapshot test fills inventory slots, places a
 * mob, animals and a player, adds a sidebar and a chat line, then looks for each expected
 * fragment. The server test compares the whole multiplayer summary.
 */
package com.galvavo.game;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.galvavo.TestGame;
import com.mojang.authlib.GameProfile;

import java.util.List;
import java.util.UUID;

import net.minecraft.class_1429;
import net.minecraft.class_1588;
import net.minecraft.class_1657;
import net.minecraft.class_1799;
import net.minecraft.class_266;
import net.minecraft.class_2960;
import net.minecraft.class_634;
import net.minecraft.class_640;
import net.minecraft.class_642;
import net.minecraft.class_7923;
import net.minecraft.class_8646;
import net.minecraft.class_9011;

import org.junit.jupiter.api.Test;

class GameStateCollectorTest {

    private static class_1799 stack(String id, int count) {
        // Looks the item up in the registry by its minecraft id and wraps it in a stack of the
        // given count.
        return new class_1799(class_7923.field_41178.method_63535(class_2960.method_60656(id)), count);
    }

    @Test
    void snapshotDescribesPlayerSurroundingsChatAndSidebar() throws Exception {
        TestGame game = TestGame.start();
        game.player.health = 13;
        game.world.difficulty = net.minecraft.class_1267.HARD;
        List<class_1799> main = game.player.method_31548().field_7547;
        String[] ids = {"diamond_sword", "bread", "cobblestone", "torch", "apple", "bow", "arrow", "stick", "iron_ingot", "diamond"};
        // Every third slot from 0 to 27 gets the next item, with count index plus one, so
        // diamond_sword x1 sits in slot 0 and diamond x10 in slot 27.
        for (int i = 0; i < ids.length; i++) main.set(i * 3, stack(ids[i], i + 1));
        // Offsets of 5 and 3 blocks come out as Creeper (5m) and Steve (3m), and the two cows
        // merge into Cow x2.
        game.world.entities.addAll(List.of(new class_1588("Creeper", 5, 64, 0), new class_1429("Cow", 0, 64, 4),
                new class_1429("Cow", 0, 64, 6), new class_1657("Steve", 3, 64, 0)));
        class_266 sidebar = new class_266("Ranking");
        sidebar.scores.add(new class_9011("Ania", 7));
        game.world.scoreboard.slots.put(class_8646.field_45157, sidebar);
        ChatTracker.add("<Steve> czesc");

        String snapshot = GameStateCollector.collectContext();
        // Health 13 of 20 shows as 7 hearts (6.5 rounded up), each item carries a category in
        // parentheses, and with ten items the inventory line ends after Diamond x10.
        for (String line : List.of("Zycie: 13/20 (7 serc)", "Trudnosc: Hard", "W rece: Diamond Sword x1 (miec)",
                "Ekwipunek: Diamond Sword x1 (miec), Bread x2 (jedzenie),", "Diamond x10 (przedmiot)\n",
                "Gracze: Steve (3m)", "Moby: Creeper (5m)", "Zwierzeta: Cow x2", "- <Steve> czesc", "- Ania: 7")) {
            assertTrue(snapshot.contains(line), line + " in\n" + snapshot);
        }

        // An eleventh item in slot 31 is not named; instead ", ..." follows the tenth.
        main.set(31, stack("apple", 1));
        assertTrue(GameStateCollector.collectContext().contains("Diamond x10 (przedmiot), ...\n"));
    }

    @Test
    void serverSummaryNamesTheServerAndItsPlayers() throws Exception {
        TestGame game = TestGame.start();
        // In singleplayer the summary opens with the mode line.
        assertTrue(ServerInfoCollector.collect().startsWith("Tryb: pojedynczy gracz"));
        game.client.singleplayer = false;
        game.client.serverEntry = new class_642("Kraina", "mc.example.org");
        game.client.networkHandler = new class_634();
        game.client.networkHandler.brand = "Paper";
        game.client.networkHandler.players.add(new class_640(new GameProfile(UUID.randomUUID(), "Ania"), 42));
        // Each multiplayer field gets its own line, and each player's ping follows the name in
        // milliseconds.
        assertEquals("Tryb: serwer wieloosobowy.\nNazwa serwera: Kraina\nAdres: mc.example.org\n"
                + "Oprogramowanie serwera (brand): Paper\nGraczy online: 1\nLista graczy: Ania (42ms)\n",
                ServerInfoCollector.collect());
    }
}
