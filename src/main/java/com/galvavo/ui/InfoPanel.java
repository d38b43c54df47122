/*
 * Parses tagged reply text into a list of typed entries and draws them as an overlay panel at the
 * left edge. setFromTags replaces the whole list and sets a 45-second deadline. render runs each
 * frame: it checks the config flag, clears expired entries, sums a height for every entry, draws
 * the frame from that sum, then draws the entries in a second pass. Skins are found through the
 * player list and cached by name. Schematic rows map characters to colours and legend names
 * through blockColor and blockName.
 */
package com.galvavo.ui;

import com.galvavo.config.Config;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_1921;
import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_640;
import net.minecraft.class_7923;
import net.minecraft.class_8685;

/**
 * Info Panel — overlay on the left side of the screen.
 * GALVAVO can set content via tags:
 *
 *  [PANEL_TITLE:Some title]
 *  [PANEL_TEXT:line of text]
 *  [PANEL_ITEM:minecraft:diamond_sword:Diamentowy Miecz]
 *  [PANEL_SKIN:ty]
 *  [PANEL_HR] — horizontal line
 *
 * Panel auto-hides after 45 seconds.
 */
@Environment(EnvType.CLIENT)
public class InfoPanel {

    /**
     * ARGB colours; BORDER_GLOW has the same RGB as BORDER at alpha 0x44, so it shows as a faint
     * outer edge.
     */
    private static final int BG = 0xAA0A0A1A;
    private static final int BORDER = 0xFF00CCCC;
    private static final int BORDER_GLOW = 0x4400CCCC;
    private static final int TEXT = 0xFFCCDDEE;
    private static final int TITLE = 0xFF55FFFF;
    private static final int ACCENT = 0xFF00AAAA;
    private static final int DIM = 0xFF557788;

    private static final int PANEL_W = 160;
    private static final int SCHEM_CELL = 12;
    private static final int SKIN_SIZE = 18;

    /**
     * Fallback texture returned whenever no player-list entry supplies a skin for a name.
     */
    private static final class_2960 DEFAULT_SKIN = class_2960.method_60656("textures/entity/steve.png");

    /**
     * Replaced wholesale by setFromTags and emptied by clear or by the expiry check in render.
     */
    private final List<PanelEntry> entries = new ArrayList<>();
    /**
     * Wall-clock deadline in ms; only compared in render while entries exist.
     */
    private long clearAtMs = 0;
    /**
     * Keyed by the exact name string; DEFAULT_SKIN results are stored too, and nothing in this
     * class removes entries.
     */
    private final Map<String, class_2960> skinCache = new HashMap<>();

    public void clear() { entries.clear(); }

    /**
     * The list is cleared before the blank check, so a null or blank reply empties the panel
     * without touching the deadline.
     */
    public void setFromTags(String reply) {
        entries.clear();
        if (reply == null || reply.isBlank()) return;

        // If a [PANEL] marker exists, only text from it onward is parsed. Splitting on '[' leaves
        // any text after a closing bracket in the same segment, and replace("]", "") keeps it:
        // "[PANEL_TEXT:Hi] ok" gives the text "Hi ok".
        int panelIdx = reply.indexOf("[PANEL]");
        String section = panelIdx >= 0 ? reply.substring(panelIdx) : reply;
        for (String tag : section.split("\\[")) {
            tag = tag.trim();
            // Skips the marker segments themselves; a segment that matches no prefix below, such
            // as leading prose, is dropped.
            if (tag.startsWith("PANEL]") || tag.startsWith("PANEL:")) continue;

            if (tag.startsWith("PANEL_TITLE:")) {
                // The substring offsets equal the prefix lengths, here 12 for "PANEL_TITLE:".
                entries.add(new PanelEntry("title", tag.substring(12).replace("]", "").trim(), TITLE, ""));
            } else if (tag.startsWith("PANEL_TEXT:")) {
                entries.add(new PanelEntry("text", tag.substring(11).replace("]", "").trim(), TEXT, ""));
            } else if (tag.startsWith("INFO:")) {
                // INFO: segments become yellow text entries with a ">> " prefix.
                entries.add(new PanelEntry("text", ">> " + tag.substring(5).replace("]", "").trim(), 0xFFEEEE44, ""));
            } else if (tag.startsWith("PANEL_ITEM:")) {
                String rest = tag.substring(11).replace("]", "").trim();
                // The last colon splits the label off, so "minecraft:diamond_sword:Diamentowy
                // Miecz" gives id "minecraft:diamond_sword" and label "Diamentowy Miecz"; with no
                // colon the id and label are the same string.
                int sep = rest.lastIndexOf(':');
                String itemId = sep > 0 ? rest.substring(0, sep) : rest;
                String label = sep > 0 ? rest.substring(sep + 1) : rest;
                entries.add(new PanelEntry("item", itemId, 0xFFDDDDAA, label));
            } else if (tag.startsWith("PANEL_SKIN:")) {
                String name = tag.substring(11).replace("]", "").trim();
                // "you"/"ty"/"ja"/"me" = own skin -> use current player name
                if (name.equalsIgnoreCase("you") || name.equalsIgnoreCase("ty") || name.equalsIgnoreCase("ja")
                        || name.equalsIgnoreCase("me")) {
                    // These own-name aliases are replaced by the session's username before lookup.
                    name = class_310.method_1551().method_1548().method_1676();
                }
                // The name goes in both fields; render and renderSkin read the label.
                entries.add(new PanelEntry("skin", name, TEXT, name));
            } else if (tag.startsWith("PANEL_HR")) {
                entries.add(new PanelEntry("hr", "", 0, ""));
            } else if (tag.startsWith("PANEL_INFO:")) {
                String content = tag.substring(11).replace("]", "").trim();
                // Splits at the first colon: "HP: 140/140" gives key "HP" and value "140/140". A
                // missing or leading colon makes a plain text entry.
                int sep = content.indexOf(':');
                if (sep > 0) {
                    String key = content.substring(0, sep).trim();
                    String val = content.substring(sep + 1).trim();
                    entries.add(new PanelEntry("info", key, TEXT, val));
                } else {
                    entries.add(new PanelEntry("text", content, TEXT, ""));
                }
            } else if (tag.startsWith("PANEL_BOX:")) {
                // [PANEL_BOX:content] — a box with frame
                String content = tag.substring(10).replace("]", "").trim();
                // Box content keeps its literal backslash-n sequences; they are split only when
                // measured and drawn.
                entries.add(new PanelEntry("box", content, TEXT, ""));
            } else if (tag.startsWith("PANEL_SCHEM:")) {
                // [PANEL_SCHEM:grid] — voxel schematic
                // Grid: each line separated by \n, each character = one block colour (see blockColor)
                String schem = tag.substring(12).replace("]", "").trim();
                entries.add(new PanelEntry("schem", schem, 0, ""));
            }
        }
        // The 45-second timer restarts on every non-blank reply, even if no tag was recognised.
        clearAtMs = System.currentTimeMillis() + 45_000;
    }

    public void render(class_332 ctx, float delta) {
        class_310 client = class_310.method_1551();
        Config cfg = Config.get();
        // The flag is checked before expiry, so entries stay stored while the panel is disabled
        // and are cleared on the first render after it is enabled again, if their deadline has
        // passed.
        if (!cfg.enableInfoPanel) return;
        if (!entries.isEmpty() && System.currentTimeMillis() > clearAtMs) { entries.clear(); return; }
        if (entries.isEmpty()) return;

        int x = 4, y = cfg.infoPanelY, w = PANEL_W;
        // Row height is the font height plus 2 px.
        int lineH = client.field_1772.field_2000 + 2;
        int iconH = 22; // height per item

        // Calculate total height
        int h = 4;
        for (PanelEntry e : entries) {
            h += switch (e.type) {
                case "item" -> iconH + 2;
                case "skin" -> Math.max(SKIN_SIZE + 2, lineH + 2);
                case "hr" -> 6;
                // The same height the drawing pass below advances by, legend included.
                case "schem" -> calcSchemHeight(e.data) + 4;
                // A box is measured as 6 px, one row per line from countLines, and another 6 px.
                case "box" -> 6 + countLines(e.data) * lineH + 6;
                default -> lineH;
            };
        }

        // Frame
        ctx.method_25294(x, y, x + w, y + h, BG);
        ctx.method_25294(x, y, x + w, y + 1, BORDER_GLOW);
        ctx.method_25294(x, y + h - 1, x + w, y + h, BORDER_GLOW);
        ctx.method_25294(x, y, x + 1, y + h, BORDER_GLOW);
        ctx.method_25294(x + w - 1, y, x + w, y + h, BORDER_GLOW);
        ctx.method_25294(x + 1, y + 1, x + w - 1, y + 2, BORDER);
        ctx.method_25294(x + 1, y + h - 2, x + w - 1, y + h - 1, BORDER);
        ctx.method_25294(x + 1, y + 1, x + 2, y + h - 1, BORDER);
        ctx.method_25294(x + w - 2, y + 1, x + w - 1, y + h - 1, BORDER);

        // Drawing cursor, advanced by each branch below.
        int ty = y + 4;
        for (PanelEntry e : entries) {
            switch (e.type) {
                case "title" -> {
                    ctx.method_51439(client.field_1772, class_2561.method_43470(">>> " + e.data + " <<<"), x + 6, ty, e.color, false);
                    ty += lineH;
                }
                case "text" -> {
                    ctx.method_51439(client.field_1772, class_2561.method_43470(e.data), x + 6, ty, e.color, false);
                    ty += lineH;
                }
                case "info" -> {
                    // Key-value: "HP: 140/140", etc.
                    ctx.method_51439(client.field_1772, class_2561.method_43470(e.data + ":"), x + 6, ty, DIM, false);
                    // The value starts after the key's measured width plus ": " and 2 more px.
                    int kw = client.field_1772.method_1727(e.data + ": ");
                    ctx.method_51439(client.field_1772, class_2561.method_43470(e.label), x + 8 + kw, ty, ACCENT, false);
                    ty += lineH;
                }
                case "item" -> {
                    class_1799 stack = parseItem(e.data);
                    // An empty stack, returned for ids that fail to resolve, skips the icon, but
                    // the label is still drawn.
                    if (!stack.method_7960()) ctx.method_51427(stack, x + 6, ty + 1);
                    ctx.method_51439(client.field_1772, class_2561.method_43470(e.label), x + 24, ty + 4, e.color, false);
                    ty += iconH;
                }
                case "skin" -> {
                    renderSkin(ctx, client, e.label, x + 6, ty + 1);
                    ty += Math.max(SKIN_SIZE + 2, lineH + 2);
                }
                case "hr" -> {
                    ctx.method_25294(x + 4, ty + 2, x + w - 4, ty + 3, DIM);
                    ty += 6;
                }
                case "box" -> {
                    // Box background and left accent bar are 4 px plus countLines rows tall.
                    ctx.method_25294(x + 4, ty, x + w - 4, ty + 4 + countLines(e.data) * lineH, 0x3300CCCC);
                    ctx.method_25294(x + 4, ty, x + 5, ty + 4 + countLines(e.data) * lineH, ACCENT);
                    int bt = ty + 2;
                    // Lines are drawn at x + 10 starting 2 px below the box top, and the cursor
                    // moves 2 px past the last line.
                    for (String line : e.data.split("\\\\n")) {
                        ctx.method_51439(client.field_1772, class_2561.method_43470(line), x + 10, bt, TEXT, false);
                        bt += lineH;
                    }
                    ty = bt + 2;
                }
                case "schem" -> {
                    renderSchematic(ctx, e, x, ty, w, lineH);
                    ty += calcSchemHeight(e.data) + 4;
                }
            }
        }
    }

    /**
     * The texture is resolved on the first use of a name and cached from then on.
     */
    private void renderSkin(class_332 ctx, class_310 client, String name, int sx, int sy) {
        class_2960 skinTex = skinCache.get(name);
        if (skinTex == null) {
            skinTex = loadSkinTexture(client, name);
            skinCache.put(name, skinTex);
        }

        // Head frame
        ctx.method_25294(sx - 1, sy - 1, sx + SKIN_SIZE + 1, sy + SKIN_SIZE + 1, 0xFF003333);
        ctx.method_25294(sx, sy, sx + SKIN_SIZE + 2, sy + 1, ACCENT);
        ctx.method_25294(sx, sy + SKIN_SIZE + 1, sx + SKIN_SIZE + 2, sy + SKIN_SIZE + 2, ACCENT);
        ctx.method_25294(sx, sy, sx + 1, sy + SKIN_SIZE + 2, ACCENT);
        ctx.method_25294(sx + SKIN_SIZE + 1, sy, sx + SKIN_SIZE + 2, sy + SKIN_SIZE + 2, ACCENT);

        // Skin face and hat layer
        ctx.method_25302(class_1921::method_62277, skinTex, sx + 1, sy + 1, SKIN_SIZE, SKIN_SIZE, 8, 8, 8, 8, 64, 64);
        ctx.method_25302(class_1921::method_62277, skinTex, sx + 1, sy + 1, SKIN_SIZE, SKIN_SIZE, 40, 8, 8, 8, 64, 64);

        // Name
        String shownName = client.method_1548().method_1676().equals(name) ? "JA" : name;
        ctx.method_51439(client.field_1772, class_2561.method_43470(shownName), sx + SKIN_SIZE + 6, sy + 6, TITLE, false);
    }

    /**
     * Searches the connected player list for a case-insensitive profile name match and returns
     * that player's skin texture. With no connection, no match, null textures or any exception, it
     * returns DEFAULT_SKIN.
     */
    private class_2960 loadSkinTexture(class_310 client, String name) {
        try {
            if (client.method_1562() != null) {
                for (class_640 entry : client.method_1562().method_2880()) {
                    if (entry.method_2966().getName().equalsIgnoreCase(name)) {
                        class_8685 textures = client.method_1582().method_52862(entry.method_2966());
                        if (textures != null) return textures.comp_1626();
                    }
                }
            }
        } catch (Exception ignored) {}
        return DEFAULT_SKIN;
    }

    /**
     * Calculates schematic height in pixels, its legend included. Each schematic row takes one
     * cell plus 3 px; lines are counted on the literal two-character sequence backslash-n, not on
     * real newlines.
     */
    private int calcSchemHeight(String data) {
        // countLines counts blank rows too, so they still take height.
        int lines = countLines(data);
        // Legend rows of 12 px, laid out as in renderSchematic (startX 10 for the panel at x = 4).
        Set<Character> usedChars = new HashSet<>();
        for (String row : data.split("\\\\n")) {
            if (row.trim().isEmpty()) continue;
            for (char c : row.toCharArray()) if (blockColor(c) != 0) usedChars.add(c);
        }
        int legend = 0;
        // A legend exists only for 1 to 6 distinct coloured characters; a seventh removes it
        // entirely.
        if (usedChars.size() <= 6 && !usedChars.isEmpty()) {
            legend = 12;
            int lx = 10;
            for (char c : usedChars) {
                // Each legend item takes its text width plus 22 px. When the running x passes 150
                // it wraps and adds a 12 px row, mirroring the wrap in renderSchematic.
                lx += class_310.method_1551().field_1772.method_1727(blockName(c)) + 22;
                if (lx > 150) { lx = 10; legend += 12; }
            }
        }
        // For example, 3 rows and no legend give 4 + 3 * 15 + 4 = 53 px.
        return 4 + lines * (SCHEM_CELL + 3) + 4 + legend; // padding
    }

    /** Renders a voxel schematic — grid of coloured squares with simple shading, plus a legend. */
    private void renderSchematic(class_332 ctx, PanelEntry e, int x, int ty, int w, int lineH) {
        String[] rows = e.data.split("\\\\n");
        int gap = 2;
        int cell = SCHEM_CELL;

        // Blank rows are ignored for the width but still take vertical space below.
        int maxRowLen = 0;
        for (String row : rows) {
            if (row.trim().isEmpty()) continue;
            maxRowLen = Math.max(maxRowLen, row.length());
        }

        // Cells are 12 px with 2 px gaps and no trailing gap: a 5-character row gives 5 * 14 - 2 =
        // 68 px.
        int schemW = maxRowLen * (cell + gap) - gap;
        int startX = x + 6;
        int startY = ty + 4;

        // Background
        int schemH = countLines(e.data) * (cell + gap) - gap;
        ctx.method_25294(startX - 2, startY - 2, startX + schemW + 2, startY + schemH + 2, 0x22000000);

        // Render cubes with simple shading
        int sy = startY;
        Set<Character> usedChars = new HashSet<>();
        for (String row : rows) {
            // A blank row still advances y, keeping the spacing of the rows below.
            if (row.trim().isEmpty()) { sy += cell + gap; continue; }
            int sx = startX;
            for (int i = 0; i < row.length(); i++) {
                char c = row.charAt(i);
                // Only a space yields 0; unlisted characters get translucent white, are drawn as
                // cubes and appear in the legend as "?".
                int col = blockColor(c);
                if (col != 0) {
                    // Cube face with shaded edges
                    ctx.method_25294(sx, sy, sx + cell, sy + cell, col);
                    // Highlight top edge
                    int lighter = lighten(col, 0.3f);
                    int darker = darken(col, 0.25f);
                    ctx.method_25294(sx, sy, sx + cell, sy + 1, lighter); // top
                    ctx.method_25294(sx, sy, sx + 1, sy + cell, lighter); // left
                    // Shadow bottom edge
                    ctx.method_25294(sx + cell - 1, sy, sx + cell, sy + cell, darker); // right
                    ctx.method_25294(sx, sy + cell - 1, sx + cell, sy + cell, darker); // bottom
                    // Lighter inner square
                    if (cell >= 12) {
                        int midCol = lighten(col, 0.15f);
                        ctx.method_25294(sx + 3, sy + 3, sx + cell - 3, sy + cell - 3, midCol);
                        // Center dot
                        ctx.method_25294(sx + cell/2 - 1, sy + cell/2 - 1, sx + cell/2 + 1, sy + cell/2 + 1, lighter);
                    }
                    usedChars.add(c);
                } else {
                    // Empty space — subtle grid
                    ctx.method_25294(sx, sy, sx + cell, sy + cell, 0x22000000);
                }
                sx += cell + gap;
            }
            sy += cell + gap;
        }

        // Legend — show used colors
        if (usedChars.size() <= 6 && !usedChars.isEmpty()) {
            // The legend starts 4 px below the last row, in HashSet iteration order rather than
            // grid order.
            ty = sy + 4;
            int lx = startX;
            for (char c : usedChars) {
                int col = blockColor(c);
                if (col == 0) continue;
                ctx.method_25294(lx, ty, lx + 8, ty + 8, col);
                ctx.method_25294(lx, ty, lx + 8, ty + 1, lighten(col, 0.3f));
                ctx.method_25294(lx, ty, lx + 1, ty + 8, lighten(col, 0.3f));
                String blockName = blockName(c);
                ctx.method_51439(class_310.method_1551().field_1772, class_2561.method_43470(blockName), lx + 10, ty, TEXT, false);
                lx += class_310.method_1551().field_1772.method_1727(blockName) + 22;
                // The wrap test uses the same 150 px limit and 12 px row step as calcSchemHeight.
                if (lx > 150) { lx = startX; ty += 12; }
            }
        }
    }

    /**
     * Moves each RGB channel toward 255 by factor and keeps alpha: 0x77 (119) with 0.3 becomes 119
     * + 136 * 0.3 = 159.8, truncated to 159.
     */
    private static int lighten(int argb, float factor) {
        int a = (argb >> 24) & 0xFF;
        int r = Math.min(255, (int)(((argb >> 16) & 0xFF) + (255 - ((argb >> 16) & 0xFF)) * factor));
        int g = Math.min(255, (int)(((argb >> 8) & 0xFF) + (255 - ((argb >> 8) & 0xFF)) * factor));
        int b = Math.min(255, (int)((argb & 0xFF) + (255 - (argb & 0xFF)) * factor));
        return (a << 24) | (r << 16) | (g << 8) | b;
    }

    /**
     * Scales each RGB channel by (1 - factor) and keeps alpha: 119 with 0.25 becomes 89.25,
     * truncated to 89.
     */
    private static int darken(int argb, float factor) {
        int a = (argb >> 24) & 0xFF;
        int r = Math.max(0, (int)(((argb >> 16) & 0xFF) * (1 - factor)));
        int g = Math.max(0, (int)(((argb >> 8) & 0xFF) * (1 - factor)));
        int b = Math.max(0, (int)((argb & 0xFF) * (1 - factor)));
        return (a << 24) | (r << 16) | (g << 8) | b;
    }

    /**
     * Null or empty counts as one line. The -1 limit keeps trailing empty segments, so "a\\nb\\n"
     * counts 3.
     */
    private static int countLines(String s) {
        if (s == null || s.isEmpty()) return 1;
        return s.split("\\\\n", -1).length;
    }

    /**
     * Zero marks an empty cell; unlisted characters fall to translucent white.
     */
    private static int blockColor(char c) {
        return switch (c) {
            case ' ' -> 0;          // pusto
            case '#' -> 0xFF777777; // kamien
            case '0' -> 0xFF000000; // czarny
            case '1' -> 0xFF0000AA; // granat
            case '2' -> 0xFF00AA00; // zielony
            case '3' -> 0xFF00AAAA; // turkus
            case '4' -> 0xFFAA0000; // czerwony
            case '5' -> 0xFFAA00AA; // magenta
            case '6' -> 0xFFFFAA00; // zloty
            case '7' -> 0xFFAAAAAA; // srebrny
            case '8' -> 0xFF555555; // szary
            case '9' -> 0xFF5555FF; // indygo
            case 'L' -> 0xFF88FF88; // jasnoziel
            case 'C' -> 0xFF66FFFF; // jasnocyjan
            case 'r' -> 0xFFCC5555; // czerw
            case 'R' -> 0xFFFF6666; // jasnoczerw
            case 'o' -> 0xFFDD8844; // pomar
            case 'y' -> 0xFFCCCC55; // zolty
            case 'Y' -> 0xFFFFFF66; // jasnozolty
            case 'g' -> 0xFF55AA55; // trawa
            case 'l' -> 0xFF55DD55; // jasny
            case 'c' -> 0xFF55CCCC; // cyjan
            case 'b' -> 0xFF5555CC; // nieb
            case 'B' -> 0xFF6666FF; // jasnonieb
            case 'p' -> 0xFFCC55CC; // fiolet
            case 'P' -> 0xFFFF66FF; // jasnofiolet
            case 's' -> 0xFF999999; // bruk
            case 'w' -> 0xFFDDDDDD; // bialy
            case 'W' -> 0xFFFFFFFF; // jasnobiaiy
            case 'd' -> 0xFF8B7355; // ziemia
            default -> 0x33FFFFFF;
        };
    }

    /**
     * Legend label per character, "?" for anything unlisted.
     */
    private static String blockName(char c) {
        return switch (c) {
            case '#' -> "kamien";
            case 'r' -> "czerw";
            case 'R' -> "jasnoczerw";
            case 'o' -> "pomar";
            case 'y' -> "zolty";
            case 'Y' -> "jasnozolty";
            case 'g' -> "trawa";
            case 'l' -> "jasny";
            case 'c' -> "cyjan";
            case 'b' -> "nieb";
            case 'B' -> "jasnonieb";
            case 'p' -> "fiolet";
            case 'P' -> "jasnofiolet";
            case 's' -> "bruk";
            case 'w' -> "bialy";
            case 'W' -> "jasnobiaiy";
            case 'd' -> "ziemia";
            case 'L' -> "jasnoziel";
            case 'C' -> "jasnocyjan";
            case '0' -> "czarny";
            case '1' -> "granat";
            case '2' -> "zielony";
            case '3' -> "turkus";
            case '4' -> "czerwony";
            case '5' -> "magenta";
            case '6' -> "zloty";
            case '7' -> "srebrny";
            case '8' -> "szary";
            case '9' -> "indygo";
            default -> "?";
        };
    }

    /**
     * Any parsing or lookup exception, or a null item, yields the empty stack, which render skips
     * when drawing icons.
     */
    private static class_1799 parseItem(String id) {
        try {
            class_2960 ident = class_2960.method_60654(id);
            class_1792 item = class_7923.field_41178.method_63535(ident);
            if (item != null) return new class_1799(item);
        } catch (Exception ignored) {}
        return class_1799.field_8037;
    }

    /**
     * type picks the render branch. For info entries data is the key and label the value; for item
     * entries data is the id; for skin entries both hold the name.
     */
    @Environment(EnvType.CLIENT)
    private record PanelEntry(String type, String data, int color, String label) {}
}
