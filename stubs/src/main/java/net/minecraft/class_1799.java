package net.minecraft;

/** Stand-in for Minecraft's ItemStack (class_1799): an item and a count. */
public final class class_1799 {
    public static final class_1799 field_8037 = new class_1799(null, 0);

    private final class_1792 item;
    public int count;

    public class_1799(class_1792 item) { this(item, 1); }

    public class_1799(class_1792 item, int count) {
        this.item = item;
        this.count = count;
    }

    /** isEmpty: no item, air, or nothing left. */
    public boolean method_7960() { return item == null || item.id.path().equals("air") || count <= 0; }

    public class_1792 method_7909() { return item != null ? item : class_1802.field_8162; }
    public int method_7947() { return count; }
    public class_2561 method_7964() { return class_2561.method_43470(method_7909().displayName()); }

    /** get(component): only the food component is known. */
    @SuppressWarnings("unchecked")
    public <T> T method_57824(class_9331<T> type) {
        // Returns the item itself, not a food component as the game does.
        return type == class_9334.field_50075 && !method_7960() && item.food ? (T) item : null;
    }
}
