package net.minecraft.client.main;

import com.mojang.blaze3d.platform.NativeImage;

import java.awt.image.BufferedImage;
import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Map;

import javax.imageio.ImageIO;

import net.minecraft.Util;
import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.MapColor;
import net.neoforged.bus.api.BusBuilder;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.common.Mod;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.client.event.RegisterKeyMappingsEvent;
import net.neoforged.neoforge.common.NeoForge;

import org.lwjgl.glfw.GLFW;

/**
 * Stand-in for the game's client start. It does the loader's part (the mod bus, the @Mod class
 * built with it, its keys registered) and the game's (a 400x300 window, a flat level, the player
 * at 0, 64, 0, clear weather), then runs the commands read from standard input, one a line.
 */
public class Main {
    private static final Map<String, MapColor> BLOCKS = Map.of("grass", MapColor.GRASS, "water", MapColor.WATER, "sand", MapColor.SAND, "stone", MapColor.STONE, "snow", MapColor.SNOW);

    public static void main(String[] args) throws Exception {
        System.out.println(start(args[0]));
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        for (String line; (line = in.readLine()) != null; ) {
            line = line.trim();
            if (!line.isEmpty() && !line.startsWith("#")) System.out.println(run(line));
        }
    }

    public static String start(String modClass) throws ReflectiveOperationException {
        IEventBus modBus = BusBuilder.builder().build();
        Class<?> c = Class.forName(modClass);
        Mod mod = c.getAnnotation(Mod.class);
        if (mod == null) throw new IllegalArgumentException(modClass + " carries no @Mod");
        c.getConstructor(IEventBus.class).newInstance(modBus);
        modBus.post(new RegisterKeyMappingsEvent());

        Minecraft mc = Minecraft.getInstance();
        mc.width = 400;
        mc.height = 300;
        mc.level = new ClientLevel();
        mc.player = new LocalPlayer();
        mc.player.setPos(0, 64, 0);
        StringBuilder out = new StringBuilder("loaded " + mod.value() + ", keys:");
        for (KeyMapping k : KeyMapping.REGISTERED) out.append(' ').append(k.getName()).append('=').append((char) k.getKeyCode());
        return out.toString();
    }

    /** Runs one command and returns what it printed. */
    public static String run(String line) {
        String[] a = line.split("\\s+");
        Minecraft mc = Minecraft.getInstance();
        Screen screen = mc.screen;
        try {
            switch (a[0]) {
                case "weather":
                    if (!a[1].matches("clear|rain|thunder")) return "error: weather is clear, rain or thunder: " + line;
                    mc.level.setWeather(!a[1].equals("clear"), a[1].equals("thunder"));
                    return "weather " + a[1];
                case "tp":
                    mc.player.setPos(Integer.parseInt(a[1]), 64, Integer.parseInt(a[2]));
                    return "player at " + mc.player.blockPosition();
                case "fill":
                    MapColor color = BLOCKS.get(a[5]);
                    if (color == null) return "error: no block " + a[5] + " (" + String.join(", ", BLOCKS.keySet()) + "): " + line;
                    mc.level.setSurface(Integer.parseInt(a[1]), Integer.parseInt(a[2]), Integer.parseInt(a[3]), Integer.parseInt(a[4]), new BlockState(color));
                    return "filled with " + a[5];
                case "key":
                    int code = a[1].equals("ESCAPE") ? GLFW.GLFW_KEY_ESCAPE : a[1].matches("[A-Za-z]") ? Character.toUpperCase(a[1].charAt(0)) : -1;
                    if (code < 0) return "error: key is a letter or ESCAPE: " + line;
                    mc.pressKey(code);
                    return "pressed " + a[1] + ", screen: " + screenName();
                case "tick":
                    int n = Integer.parseInt(a[1]);
                    for (int i = 0; i < n; i++) tick(mc);
                    return "ticked " + n + ", screen: " + screenName();
                case "show":
                    return show(screen);
                case "screen":
                    return screenName();
                case "click":
                    if (screen == null) return "error: no screen open: " + line;
                    String label = line.substring(6);
                    for (AbstractWidget w : screen.children()) {
                        if (w.getMessage().getString().startsWith(label)) {
                            screen.mouseClicked(w.getX() + w.getWidth() / 2.0, w.getY() + w.getHeight() / 2.0, 0);
                            return "clicked " + w.getMessage().getString() + ", screen: " + screenName();
                        }
                    }
                    return "error: no button " + label + ": " + line;
                case "drag":
                    if (screen == null) return "error: no screen open: " + line;
                    return "dragged: " + screen.mouseDragged(mc.width / 2.0, mc.height / 2.0, 0, Double.parseDouble(a[1]), Double.parseDouble(a[2]));
                case "scroll":
                    if (screen == null) return "error: no screen open: " + line;
                    return "scrolled: " + screen.mouseScrolled(mc.width / 2.0, mc.height / 2.0, 0, Double.parseDouble(a[1]));
                case "save":
                    return save(mc, a[1]);
                default:
                    return "error: unknown command: " + line;
            }
        } catch (NumberFormatException | IndexOutOfBoundsException e) {
            return "error: bad or missing number in: " + line;
        } catch (IOException e) {
            return "error: " + e.getMessage() + ": " + line;
        }
    }

    /** One client tick: the game bus's tick event, the open screen's tick and one rendered frame. */
    private static void tick(Minecraft mc) {
        NeoForge.EVENT_BUS.post(new ClientTickEvent.Post());
        if (mc.screen != null) {
            mc.screen.tick();
            mc.screen.render(new GuiGraphics(), -1, -1, 0);
        }
        Util.millis += 50;
    }

    private static String screenName() {
        Screen screen = Minecraft.getInstance().screen;
        return screen == null ? "none" : screen.getClass().getSimpleName();
    }

    private static String show(Screen screen) {
        GuiGraphics g = GuiGraphics.last;
        if (g == null) return "no frame drawn yet";
        StringBuilder out = new StringBuilder("last frame: " + g.fills + " fills");
        for (GuiGraphics.Text t : g.strings) out.append("\n  text ").append(t);
        for (Object d : g.draws) out.append("\n  draw ").append(d);
        for (String b : g.blits) out.append("\n  blit ").append(b);
        out.append("\n  screen: ").append(screenName());
        if (screen != null) for (AbstractWidget w : screen.children()) out.append(" [").append(w.getMessage().getString()).append(']');
        return out.toString();
    }

    /** Writes the radar map texture, the one registered last, to a PNG. */
    private static String save(Minecraft mc, String file) throws IOException {
        NativeImage image = null;
        for (var t : mc.getTextureManager().textures.values()) image = t.getPixels();
        if (image == null) return "error: no texture registered: save " + file;
        BufferedImage out = new BufferedImage(image.getWidth(), image.getHeight(), BufferedImage.TYPE_INT_ARGB);
        for (int x = 0; x < image.getWidth(); x++) {
            for (int y = 0; y < image.getHeight(); y++) {
                int abgr = image.getPixelRGBA(x, y);
                out.setRGB(x, y, (abgr & 0xFF00FF00) | ((abgr & 0xFF) << 16) | ((abgr >> 16) & 0xFF));
            }
        }
        ImageIO.write(out, "png", new File(file));
        return "saved " + file;
    }
}
