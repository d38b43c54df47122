package net.minecraft;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

/**
 * Stand-in for Minecraft's ClientWorld (class_638): entities, blocks, dimension, biome, light,
 * difficulty, time, weather and scoreboard.
 */
public class class_638 {
    public final List<class_1297> entities = new ArrayList<>();
    public final Map<class_2338, class_2680> blocks = new HashMap<>();
    public String dimension = "minecraft:overworld";
    public String biome = "minecraft:plains";
    public int light = 15;
    public class_1267 difficulty = class_1267.NORMAL;
    public long time = 1000L;
    public boolean raining;
    public boolean thundering;
    public final class_269 scoreboard = new class_269();

    /** getEntitiesByClass(type, box, predicate) */
    public <T extends class_1297> List<T> method_8390(Class<T> type, class_238 box, Predicate<? super T> predicate) {
        List<T> found = new ArrayList<>();
        for (class_1297 e : entities) {
            if (type.isInstance(e) && e.method_5829().intersects(box) && predicate.test(type.cast(e))) found.add(type.cast(e));
        }
        return found;
    }

    public List<class_1657> method_18456() {
        List<class_1657> players = new ArrayList<>();
        for (class_1297 e : entities) if (e instanceof class_1657 p) players.add(p);
        return players;
    }

    public class_5321<class_638> method_27983() { return new class_5321<>(class_2960.method_60654(dimension)); }

    /**
     * The biome here ignores the position, as does method_22339 below for light, so every block
     * gets the same ones; in the game both depend on where the block is.
     */
    public class_6880<class_1959> method_23753(class_2338 pos) {
        return new class_6880<>(new class_1959(), new class_5321<>(class_2960.method_60654(biome)));
    }

    public int method_22339(class_2338 pos) { return light; }
    public class_1267 method_8407() { return difficulty; }
    public long method_8532() { return time; }
    public boolean method_8546() { return thundering; }
    public boolean method_8419() { return raining; }
    public class_269 method_8428() { return scoreboard; }

    /**
     * Any position never put in blocks reads as air here.
     */
    public class_2680 method_8320(class_2338 pos) {
        return blocks.getOrDefault(pos, new class_2680(new class_2248("Air")));
    }
}
