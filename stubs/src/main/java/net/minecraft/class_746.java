package net.minecraft;

/** Stand-in for Minecraft's ClientPlayerEntity (class_746): the local player. */
public class class_746 extends class_1657 {
    /** The last line shown over the hotbar. */
    public String actionBar = "";

    public class_746(String name) { super(name, 0.5, 64, 0.5); }

    /** sendMessage(text, overlay): an overlay line goes to the action bar, others to the chat. */
    public void method_7353(class_2561 message, boolean overlay) {
        if (overlay) actionBar = message.getString();
        System.out.println((overlay ? "[pasek akcji] " : "[czat] ") + message.getString());
    }
}
