package net.minecraft;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/** Stand-in for Minecraft's PlayerEntity (class_1657): health, food, level, effects, inventory. */
public class class_1657 extends class_1297 {
    public float health = 20f;
    public float maxHealth = 20f;
    public int food = 20;
    public float saturation = 5f;
    public int field_7520;
    public final List<class_1293> effects = new ArrayList<>();
    private final class_1661 inventory = new class_1661();

    public class_1657(String name, double x, double y, double z) { super(name, x, y, z); }

    public float method_6032() { return health; }
    public float method_6063() { return maxHealth; }
    /**
     * A fresh snapshot each call, unlike the game, where the returned manager is the player's own.
     */
    public class_1702 method_7344() { return new class_1702(food, saturation); }
    public Collection<class_1293> method_6026() { return effects; }
    public class_1661 method_31548() { return inventory; }
    public class_1799 method_6047() { return inventory.field_7547.get(inventory.selectedSlot); }
    public class_1799 method_6079() { return inventory.offHand; }
}
