package net.minecraft;

/** Stand-in for Minecraft's Entity (class_1297): name, position, velocity, alive flag. */
public class class_1297 {
    private final String name;
    public double x;
    public double y;
    public double z;
    public class_243 velocity = new class_243(0, 0, 0);
    public boolean alive = true;

    public class_1297(String name, double x, double y, double z) {
        this.name = name;
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public class_2561 method_5477() { return class_2561.method_43470(name); }
    public boolean method_5805() { return alive; }
    /**
     * Every entity gets a 0.6 by 1.8 box here, unlike the game, which sizes boxes by entity type
     * and pose.
     */
    public class_238 method_5829() { return new class_238(x - 0.3, y, z - 0.3, x + 0.3, y + 1.8, z + 0.3); }

    public float method_5739(class_1297 other) {
        double dx = x - other.x, dy = y - other.y, dz = z - other.z;
        return (float) Math.sqrt(dx * dx + dy * dy + dz * dz);
    }

    public double method_23317() { return x; }
    public double method_23318() { return y; }
    public double method_23321() { return z; }
    public class_243 method_18798() { return velocity; }
    public class_2338 method_23312() { return method_24515(); }

    public class_2338 method_24515() {
        return new class_2338((int) Math.floor(x), (int) Math.floor(y), (int) Math.floor(z));
    }
}
