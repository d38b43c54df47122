package net.minecraft;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/** Stand-in for Minecraft's ClientPlayNetworkHandler (class_634): the tab list and the server brand. */
public class class_634 {
    public final List<class_640> players = new ArrayList<>();
    public String brand;

    public Collection<class_640> method_2880() { return players; }
    public String method_52790() { return brand; }
}
