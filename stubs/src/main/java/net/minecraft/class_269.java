package net.minecraft;

import java.util.Collection;
import java.util.EnumMap;
import java.util.Map;

/** Stand-in for Minecraft's Scoreboard (class_269): objectives shown in display slots. */
public class class_269 {
    public final Map<class_8646, class_266> slots = new EnumMap<>(class_8646.class);

    public class_266 method_1189(class_8646 slot) { return slots.get(slot); }
    public Collection<class_9011> method_1184(class_266 objective) { return objective.scores; }
}
