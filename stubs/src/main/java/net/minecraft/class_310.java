package net.minecraft;

import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * Stand-in for Minecraft's client (class_310): holds the player, world, open screen and session,
 * opens screens at the window size, and queues work for the client thread.
 */
public class class_310 {
    private static class_310 instance;

    public class_746 field_1724;
    public class_638 field_1687;
    public class_437 field_1755;
    public final class_327 field_1772 = new class_327();
    public class_636 field_1761;
    public class_239 field_1765;

    public int width = 854;
    public int height = 480;
    public boolean singleplayer = true;
    public class_320 session = new class_320("Gracz");
    public class_634 networkHandler;
    public class_642 serverEntry;
    public class_1132 server;
    private final class_1071 skinProvider = new class_1071();
    private final Queue<Runnable> tasks = new ConcurrentLinkedQueue<>();

    public static synchronized class_310 method_1551() {
        if (instance == null) instance = new class_310();
        return instance;
    }

    /** setScreen: the new screen replaces the old one and is initialised at the window size. */
    public void method_1507(class_437 screen) {
        // Unlike the game, the old screen gets no removed call before it is replaced.
        field_1755 = screen;
        if (screen != null) screen.method_25423(this, width, height);
    }

    /** Queues work for the client thread. */
    public void execute(Runnable task) { tasks.add(task); }

    /** Runs the queued work; the game does this on its thread every tick. */
    public void runTasks() {
        Runnable task;
        while ((task = tasks.poll()) != null) task.run();
    }

    public class_320 method_1548() { return session; }
    public class_634 method_1562() { return networkHandler; }
    public class_642 method_1558() { return serverEntry; }
    public boolean method_1542() { return singleplayer; }
    public class_1132 method_1576() { return server; }
    public class_1071 method_1582() { return skinProvider; }
}
