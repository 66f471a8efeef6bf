/*
 * Client-side Minecraft screen that draws a weather radar view around a linked radar block, with a
 * dim terrain backdrop underneath. tick() fills CHUNK_CACHE with per-column map colours for loaded
 * chunks near the radar or player. render() rebuilds a 256x256 backdrop texture from that cache,
 * then draws gates from the reflectivity and velocity maps held by TornadoTrackerEvent, either
 * live or from history during playback. Strongly sheared gates are grouped into StormCell boxes,
 * and tornadic cells are matched into STORM_TRACKS and TORNADO_LOG across frames. Static fields
 * survive reopening the screen, while pan, zoom, mode and playback state start fresh with each
 * instance.
 */
package org.r.lwm;

import com.mojang.blaze3d.platform.NativeImage;
import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.BufferBuilder;
import com.mojang.blaze3d.vertex.BufferUploader;
import com.mojang.blaze3d.vertex.DefaultVertexFormat;
import com.mojang.blaze3d.vertex.MeshData;
import com.mojang.blaze3d.vertex.Tesselator;
import com.mojang.blaze3d.vertex.VertexFormat;

import java.time.LocalTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import net.minecraft.Util;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.renderer.GameRenderer;
import net.minecraft.client.renderer.texture.DynamicTexture;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.levelgen.Heightmap;

import org.joml.Matrix4f;
import org.lwjgl.glfw.GLFW;

public class TornadoTrackerScreen extends Screen {

    /**
     * Keyed by ChunkPos.asLong, each value holds 256 packed colours, one per block column, indexed
     * as localX + localZ * 16; tick() adds entries and updateMapTexture() reads them.
     */
    public static final Map<Long, int[]> CHUNK_CACHE = new HashMap<>();
    /**
     * Tracks of tornadic cells kept across frames and across screen instances; the Clear Paths
     * button empties it.
     */
    public static final List<StormTrack> STORM_TRACKS = new ArrayList<>();
    /**
     * Newest entry first, capped at 15 by render(); entries are the same objects as
     * StormTrack.logEntry, so later wind upgrades show up here.
     */
    public static final LinkedList<TornadoLogEntry> TORNADO_LOG = new LinkedList<>();

    /**
     * Theme indices passed unchanged to ColorTable for the gates and the legend.
     */
    public static int reflectivityTheme = 0;
    public static int velocityTheme = 0;
    public static boolean showPath = true;
    public static boolean showLog = true;
    public static boolean showSPC = true;
    public static boolean showRings = true;
    public static boolean showGrid = false;
    private boolean isVelocityMode = false;
    /**
     * When on, render() draws REF_HISTORY/VEL_HISTORY at playbackFrame instead of the live maps,
     * stepping one frame every 10 renders.
     */
    private boolean isPlayingBack = false;
    private int playbackFrame = 0;
    private int playbackTimer = 0;
    /**
     * Pan is kept in world blocks and zoom in screen pixels per block, so the default 0.05 shows
     * 20 blocks per pixel.
     */
    private double panX = 0;
    private double panY = 0;
    private double zoom = 0.05;
    private DynamicTexture mapTex;
    private ResourceLocation mapRes;
    /**
     * Counts render calls so the costly texture rebuild runs only every third frame.
     */
    private int mapUpdateTimer = 0;
    /**
     * Incremented in render() each time sweepProgress wraps back towards zero.
     */
    private int scansCompleted = 0;
    private float lastSweepProgress = 0.0f;

    public TornadoTrackerScreen() {
        super(Component.literal("Weather Radar"));
        // Each open creates a fresh 256x256 texture, registered under a new "radar_map" name and
        // released in onClose().
        this.mapTex = new DynamicTexture(256, 256, false);
        this.mapRes = Minecraft.getInstance().getTextureManager().register("radar_map", mapTex);
    }

    /**
     * The player argument is not read; the radar centre comes from
     * TornadoTrackerEvent.LINKED_RADAR or the client player later.
     */
    public static void open(Player p) {
        Minecraft.getInstance().setScreen(new TornadoTrackerScreen());
    }

    /**
     * Called again by every toggle button and by the V key so that button labels show the new
     * state.
     */
    @Override
    protected void init() {
        super.init();
        // Needed because init() is re-run on each toggle; otherwise every call would stack another
        // full set of buttons.
        this.clearWidgets();

        // Two rows of five 90-pixel buttons with 4-pixel gaps, at x = 10, 104, 198, 292 and 386,
        // sitting inside the dark strip render() draws over the bottom 50 pixels.
        int startX = 10;
        int btnW = 90;
        int row1 = this.height - 45;
        int row2 = this.height - 23;
        int gap = 4;

        this.addRenderableWidget(new CleanButton(startX, row1, btnW, 20, Component.literal("Mode: " + (isVelocityMode ? "VELOCITY" : "REFL")), () -> {
            isVelocityMode = !isVelocityMode;
            init();
        }));
        this.addRenderableWidget(new CleanButton(startX + (btnW + gap), row1, btnW, 20, Component.literal("Playback: " + (isPlayingBack ? "ON" : "OFF")), () -> {
            // The frame index is reset so playback always starts from history index 0.
            isPlayingBack = !isPlayingBack; playbackFrame = 0; init();
        }));
        this.addRenderableWidget(new CleanButton(startX + (btnW + gap) * 2, row1, btnW, 20, Component.literal("Rings: " + (showRings ? "ON" : "OFF")), () -> {
            showRings = !showRings; init();
        }));
        this.addRenderableWidget(new CleanButton(startX + (btnW + gap) * 3, row1, btnW, 20, Component.literal("Grid: " + (showGrid ? "ON" : "OFF")), () -> {
            showGrid = !showGrid; init();
        }));
        this.addRenderableWidget(new CleanButton(startX + (btnW + gap) * 4, row1, btnW, 20, Component.literal("Path: " + (showPath ? "ON" : "OFF")), () -> {
            showPath = !showPath; init();
        }));

        this.addRenderableWidget(new CleanButton(startX, row2, btnW, 20, Component.literal("Settings"), () -> Minecraft.getInstance().setScreen(new RadarSettingsScreen(this))));
        // No init() call is needed because this button's label does not change.
        this.addRenderableWidget(new CleanButton(startX + (btnW + gap), row2, btnW, 20, Component.literal("Recenter"), () -> { panX = 0; panY = 0; zoom = 0.05; }));
        this.addRenderableWidget(new CleanButton(startX + (btnW + gap) * 2, row2, btnW, 20, Component.literal("Log: " + (showLog ? "ON" : "OFF")), () -> {
            showLog = !showLog; init();
        }));
        // Only tracks are cleared, so log entries stay listed; Clear Logs does the reverse.
        this.addRenderableWidget(new CleanButton(startX + (btnW + gap) * 3, row2, btnW, 20, Component.literal("Clear Paths"), () -> STORM_TRACKS.clear()));
        this.addRenderableWidget(new CleanButton(startX + (btnW + gap) * 4, row2, btnW, 20, Component.literal("Clear Logs"), () -> TORNADO_LOG.clear()));
    }

    /**
     * Each tick caches at most 64 new chunks from a 65x65-chunk square (radius 32) centred on the
     * radar or the player.
     */
    @Override
    public void tick() {
        super.tick();
        Minecraft mc = Minecraft.getInstance();
        if (mc.level == null) return;
        BlockPos center = TornadoTrackerEvent.LINKED_RADAR != null ? TornadoTrackerEvent.LINKED_RADAR : mc.player.blockPosition();
        // A right shift by 4 turns block coordinates into chunk coordinates, flooring negatives,
        // so block -1 gives chunk -1.
        int rCX = center.getX() >> 4;
        int rCZ = center.getZ() >> 4;
        int loaded = 0;
        for (int cx = rCX - 32; cx <= rCX + 32; cx++) {
            for (int cz = rCZ - 32; cz <= rCZ + 32; cz++) {
                // Returning early spreads the work over ticks; chunks later in scan order wait
                // until earlier ones are cached.
                if (loaded >= 64) return;
                long key = ChunkPos.asLong(cx, cz);
                // Only chunks that are not yet cached and are loaded on the client are sampled, so
                // unloaded areas stay dark until they load.
                if (!CHUNK_CACHE.containsKey(key) && mc.level.getChunkSource().hasChunk(cx, cz)) {
                    int[] colors = new int[256];
                    for (int i = 0; i < 256; i++) {
                        // i walks the 16x16 columns row by row; for example, i = 37 gives local x
                        // 5 and local z 2, matching the lookup index in updateMapTexture().
                        int bx = (cx << 4) + (i % 16);
                        int bz = (cz << 4) + (i / 16);
                        BlockPos pos = new BlockPos(bx, 0, bz);
                        // The MOTION_BLOCKING heightmap position is the space above the top
                        // blocking block, so below() reads the surface block itself.
                        BlockPos top = mc.level.getHeightmapPos(Heightmap.Types.MOTION_BLOCKING, pos);
                        int col = mc.level.getBlockState(top.below()).getMapColor(mc.level, top.below()).col;
                        // Each channel is scaled to a quarter, so a channel value of 200 becomes
                        // 50, keeping the backdrop dim under the gates.
                        int r = (int) (((col >> 16) & 0xFF) * 0.25f);
                        int g = (int) (((col >> 8) & 0xFF) * 0.25f);
                        int b = (int) ((col & 0xFF) * 0.25f);
                        // Blue is packed into bits 16-23 and red into bits 0-7, the byte order in
                        // which this value reaches setPixelRGBA.
                        colors[i] = (0xFF000000 | (b << 16) | (g << 8) | r);
                    }
                    CHUNK_CACHE.put(key, colors);
                    loaded++;
                }
            }
        }
    }

    /**
     * Texel (128,128) maps to world block viewX - panX, viewZ - panY, and each texel step covers
     * 1/zoom blocks; at zoom 0.05, texel x = 138 samples 200 blocks east of that point. This is
     * the inverse of the pose transform used for gates, so terrain and gates line up.
     */
    private void updateMapTexture(double viewX, double viewZ) {
        NativeImage pixels = mapTex.getPixels();
        if (pixels == null) return;
        for (int x = 0; x < 256; x++) {
            for (int z = 0; z < 256; z++) {
                int wx = (int) (viewX + (x - 128) / zoom - panX);
                int wz = (int) (viewZ + (z - 128) / zoom - panY);
                int[] c = CHUNK_CACHE.get(ChunkPos.asLong(wx >> 4, wz >> 4));
                // Columns whose chunk is not cached get the same 0xFF101010 as the screen
                // background.
                pixels.setPixelRGBA(x, z, c != null ? c[(wx & 15) + (wz & 15) * 16] : 0xFF101010);
            }
        }
        // Sends the whole image to the GPU once per rebuild, after every texel is written.
        mapTex.upload();
    }

    /**
     * Left empty so the default screen background is skipped; render() paints its own solid fill.
     */
    @Override
    public void renderBackground(GuiGraphics g, int mouseX, int mouseY, float pt) {
    }

    @Override
    public void render(GuiGraphics g, int mouseX, int mouseY, float pt) {
        final int size = 256;
        final int x0 = width / 2 - size / 2;
        final int y0 = height / 2 - size / 2;
        g.fill(0, 0, this.width, this.height, 0xFF101010);

        // animTime repeats every second, pulse goes 0 to 1 to 0 within that second, and
        // sweepProgress repeats every 3 seconds.
        long systemTime = Util.getMillis();
        float animTime = (systemTime % 1000) / 1000.0f;
        float pulse = (float) Math.abs(Math.sin(animTime * Math.PI));
        float sweepProgress = (systemTime % 3000) / 3000.0f;

        // Without a linked radar only the blinking message and the buttons are drawn, so scans,
        // the map and tracks are not updated.
        if (TornadoTrackerEvent.LINKED_RADAR == null) {
            // Alpha ranges from 155 to 255 with the pulse.
            int alpha = (int)(155 + (100 * pulse));
            g.drawCenteredString(font, "§cNO RADAR SIGNAL", width / 2, height / 2, (alpha << 24) | 0xFF0000);
            super.render(g, mouseX, mouseY, pt);
            return;
        }

        // A wrap from about 0.99 back to about 0.0 marks one full 3-second sweep.
        if (sweepProgress < lastSweepProgress) scansCompleted++;
        lastSweepProgress = sweepProgress;

        if (++mapUpdateTimer > 2) {
            updateMapTexture(TornadoTrackerEvent.LINKED_RADAR.getX(), TornadoTrackerEvent.LINKED_RADAR.getZ());
            mapUpdateTimer = 0;
        }
        // Drawn at a fixed 256x256 pixel size; pan and zoom are already applied when the texels
        // are sampled.
        g.blit(mapRes, x0, y0, 0, 0, size, size);

        // Playback Logic
        Map<Long, Float> activeRefMap = TornadoTrackerEvent.REFLECTIVITY_MAP;
        // These default to the live maps, and playback replaces them below.
        Map<Long, Float> activeVelMap = TornadoTrackerEvent.VELOCITY_MAP;
        // VEL_HISTORY is read with the same index, so it must hold at least as many frames as
        // REF_HISTORY.
        if (isPlayingBack && !TornadoTrackerEvent.REF_HISTORY.isEmpty()) {
            if (++playbackTimer >= 10) {
                playbackTimer = 0;
                if (++playbackFrame >= TornadoTrackerEvent.REF_HISTORY.size()) playbackFrame = 0;
            }
            activeRefMap = TornadoTrackerEvent.REF_HISTORY.get(playbackFrame);
            activeVelMap = TornadoTrackerEvent.VEL_HISTORY.get(playbackFrame);
        }

        // A gate at world offset sx from the radar lands at screen centre + zoom * (sx + panX).
        g.pose().pushPose();
        // The pose is pushed before the data check and popped after the block, so it stays
        // balanced on both paths.
        g.pose().translate(width / 2, height / 2, 0);
        g.pose().scale((float) zoom, (float) zoom, 1f);
        g.pose().translate(panX, panY, 0);

        RenderSystem.enableBlend();
        RenderSystem.setShader(GameRenderer::getPositionColorShader);

        // With no gate data, nothing in the block runs: no sweep, rings or grid are drawn, and
        // tracks do not age.
        boolean canDrawRadar = activeRefMap != null && !activeRefMap.isEmpty();
        boolean activeTornadoDetected = false;

        if (canDrawRadar) {
            // Gates: clustering by gate-to-gate shear, then colour
            List<StormCell> activeCells = new ArrayList<>();

            Tesselator tess = Tesselator.getInstance();
            BufferBuilder buffer = tess.begin(VertexFormat.Mode.QUADS, DefaultVertexFormat.POSITION_COLOR);
            Matrix4f matrix = g.pose().last().pose();
            // res is the number of gates on each side of the centre, step is the world width of
            // one gate, and grid is the id stride of one row.
            int res = TornadoTrackerEvent.RADAR_RESOLUTION;
            float step = TornadoTrackerEvent.RADAR_SIM_SIZE / res;
            int grid = res * 2 + 1;

            for (int x = -res; x <= res; x++) {
                for (int z = -res; z <= res; z++) {
                    // Ids start at 1 with a row stride of grid; with res = 2 (grid 5), gate
                    // (-2,-2) is 6, (2,-2) is 10 and (-2,-1) is 11.
                    long id = (x + res + 1) + (long)(z + res + 1) * grid;
                    Float ref = activeRefMap.get(id);

                    if (ref != null) {
                        Float vel = activeVelMap != null ? activeVelMap.get(id) : null;

                        // Skip edge columns so both horizontal neighbours exist
                        if (vel != null && x > -res && x < res) {
                            // At x == res, id + 1 would equal the id of the first gate in the next
                            // row, so the edge check above keeps these lookups inside the row.
                            Float left = activeVelMap.get(id - 1);
                            Float right = activeVelMap.get(id + 1);

                            // Metres per second are converted to mph (x2.23694) and then scaled by
                            // 1.5, so 20 m/s becomes about 67.1 mph.
                            float rawWindMph = Math.abs(vel) * 2.23694f * 1.5f;

                            float shearWindMph = 0.0f;
                            if (left != null && right != null) {
                                // Half the difference between the two neighbours; with left 25 and
                                // right -20, that gives 22.5 m/s, or about 75.5 mph, which is
                                // above the tornadic limit of 65.
                                shearWindMph = (Math.abs(left - right) / 2.0f) * 2.23694f * 1.5f;
                            }

                            // Flag the gate when either the raw wind or the gate-to-gate shear exceeds ~58 mph
                            // and the reflectivity is above 0.40
                            if ((rawWindMph > 58.0f || shearWindMph > 58.0f) && ref > 0.40f) {

                                // Strong gate-to-gate shear marks the cell as tornadic
                                boolean isTornadic = shearWindMph > 65.0f;
                                // The cell keeps whichever of the two estimates is larger, and it
                                // drives the EF rating later.
                                float recordedWind = Math.max(rawWindMph, shearWindMph);

                                // px and pz are the gate's corner in world blocks relative to the
                                // radar, in the same units as the cell distances.
                                float px = x * step;
                                float pz = z * step;

                                // Greedy grouping: the gate joins the nearest cell whose box
                                // centre is within 60 blocks, or else starts a new one. The result
                                // depends on scan order because each centre moves as points are
                                // added.
                                StormCell closest = null;
                                float minDist = Float.MAX_VALUE;
                                for (StormCell cell : activeCells) {
                                    float dist = getDistance(cell.getCenterX(), cell.getCenterZ(), px, pz);
                                    if (dist < 60.0f && dist < minDist) {
                                        minDist = dist; closest = cell;
                                    }
                                }

                                if (closest != null) closest.add(px, pz, recordedWind, isTornadic);
                                else {
                                    StormCell newCell = new StormCell();
                                    newCell.add(px, pz, recordedWind, isTornadic);
                                    activeCells.add(newCell);
                                }
                            }
                        }

                        // In velocity mode, gates without a velocity value are not drawn.
                        Float val = isVelocityMode ? vel : ref;
                        if (val != null) {
                            float[] colorData;
                            if (isVelocityMode) {
                                // Weighted 3x3 smoothing that counts only neighbours with
                                // reflectivity above 0.05. The centre weighs 2.5 and each
                                // neighbour 1, so a centre of 10 with one neighbour of 20 gives
                                // (25 + 20) / 3.5, about 12.9.
                                float sum = 0; float wSum = 0;
                                for (int dx = -1; dx <= 1; dx++) {
                                    for (int dz = -1; dz <= 1; dz++) {
                                        long nid = (x + dx + res + 1) + (long)(z + dz + res + 1) * grid;
                                        Float nv = activeVelMap.get(nid); Float nr = activeRefMap.get(nid);
                                        if (nv != null && nr != null && nr > 0.05f) {
                                            float w = (dx == 0 && dz == 0) ? 2.5f : 1.0f;
                                            sum += nv * w; wSum += w;
                                        }
                                    }
                                }
                                // When no gate in the window qualifies, the raw velocity is kept.
                                if (wSum > 0) val = sum / wSum;
                                // Velocity is scaled by 25 m/s and clamped to -1..1, so 12.5
                                // becomes 0.5 and -40 becomes -1, the same range the legend
                                // samples.
                                colorData = ColorTable.getVelocityColor(velocityTheme, Math.max(-1, Math.min(1, val / 25.0f)));
                            } else {
                                // Reflectivity is scaled by 75, so 0.6 becomes 45, matching the
                                // legend's 5..75 range.
                                colorData = ColorTable.getReflectivityColor(reflectivityTheme, val * 75);
                            }

                            if (colorData != null) {
                                float rCol = colorData[0]; float gCol = colorData[1]; float bCol = colorData[2];
                                // Tables that return only RGB get a fixed alpha of 0.85.
                                float aCol = colorData.length > 3 ? colorData[3] : 0.85f;
                                if (isVelocityMode) {
                                    // Velocity gates fade with reflectivity: ref 0.10 gives half
                                    // opacity, 0.15 or more gives full, and 0.05 or less gives
                                    // zero, so the quad is skipped by the check below.
                                    aCol *= Math.max(0, Math.min(1, (ref - 0.05f) * 10.0f));
                                    if (aCol < 0.05f) continue;
                                }
                                // One step-wide square per gate, given as four corners in order
                                // for QUADS mode.
                                float sx = x * step; float sz = z * step;
                                buffer.addVertex(matrix, sx, sz, 0).setColor(rCol, gCol, bCol, aCol);
                                buffer.addVertex(matrix, sx, sz + step, 0).setColor(rCol, gCol, bCol, aCol);
                                buffer.addVertex(matrix, sx + step, sz + step, 0).setColor(rCol, gCol, bCol, aCol);
                                buffer.addVertex(matrix, sx + step, sz, 0).setColor(rCol, gCol, bCol, aCol);
                            }
                        }
                    }
                }
            }
            // Empty when no gate got a colour, e.g. velocity mode with no velocity data.
            MeshData gates = buffer.build();
            // Draws all gate quads in one call before the overlays, so everything after is drawn
            // on top.
            if (gates != null) BufferUploader.drawWithShader(gates);

            // Radar sweep
            float angleRad = sweepProgress * (float)Math.PI * 2;
            // A thin wedge trailing the sweep angle by 0.2 radians, reaching twice the gate extent
            // and fading from alpha 0.2 at the centre to 0 at the rim.
            float sweepRadius = (res * step) * 2.0f;
            BufferBuilder sweep = tess.begin(VertexFormat.Mode.TRIANGLES, DefaultVertexFormat.POSITION_COLOR);
            // Green in reflectivity mode and cyan in velocity mode.
            float sR = 0.0f, sG = isVelocityMode ? 0.8f : 1.0f, sB = isVelocityMode ? 1.0f : 0.0f;
            sweep.addVertex(matrix, 0, 0, 0).setColor(sR, sG, sB, 0.2f);
            sweep.addVertex(matrix, (float)Math.cos(angleRad) * sweepRadius, (float)Math.sin(angleRad) * sweepRadius, 0).setColor(sR, sG, sB, 0.0f);
            sweep.addVertex(matrix, (float)Math.cos(angleRad - 0.2f) * sweepRadius, (float)Math.sin(angleRad - 0.2f) * sweepRadius, 0).setColor(sR, sG, sB, 0.0f);
            BufferUploader.drawWithShader(sweep.buildOrThrow());

            // Flags are cleared here and set again by matching below; tracks left unset gain one
            // idle frame after the loop.
            for (StormTrack track : STORM_TRACKS) track.isActiveThisFrame = false;

            // Bounding boxes and tornado markers
            for (StormCell cell : activeCells) {
                // Tornadic cells box between yellow and red as the pulse runs, and other cells
                // stay orange-yellow; alpha goes from 0.5 to 1.
                if (cell.isTornadic) activeTornadoDetected = true;
                float boxR = 1.0f, boxG = cell.isTornadic ? (1.0f - pulse) : 0.8f, boxB = 0.0f, boxA = 0.5f + (0.5f * pulse);
                // The box extends 20 world blocks past the cell bounds, and the strip repeats its
                // first corner to close the outline.
                float pad = 20.0f;
                BufferBuilder poly = tess.begin(VertexFormat.Mode.LINE_STRIP, DefaultVertexFormat.POSITION_COLOR);
                poly.addVertex(matrix, cell.minX - pad, cell.minZ - pad, 0).setColor(boxR, boxG, boxB, boxA);
                poly.addVertex(matrix, cell.maxX + pad, cell.minZ - pad, 0).setColor(boxR, boxG, boxB, boxA);
                poly.addVertex(matrix, cell.maxX + pad, cell.maxZ + pad, 0).setColor(boxR, boxG, boxB, boxA);
                poly.addVertex(matrix, cell.minX - pad, cell.maxZ + pad, 0).setColor(boxR, boxG, boxB, boxA);
                poly.addVertex(matrix, cell.minX - pad, cell.minZ - pad, 0).setColor(boxR, boxG, boxB, boxA);
                BufferUploader.drawWithShader(poly.buildOrThrow());

                if (cell.isTornadic) {
                    BufferBuilder icon = tess.begin(VertexFormat.Mode.TRIANGLES, DefaultVertexFormat.POSITION_COLOR);
                    // Dividing by zoom undoes the pose scale, so the marker stays 5-7 screen
                    // pixels; at zoom 0.05 with pulse 0, s is 100 blocks.
                    float s = (5.0f + (2.0f * pulse)) / (float) zoom;
                    // A marker is drawn at every point in the cell, not just at the gates that
                    // were flagged tornadic.
                    for (float[] p : cell.points) {
                        icon.addVertex(matrix, p[0], p[1] - s, 0).setColor(1f, 0f, 0f, 1f);
                        icon.addVertex(matrix, p[0] - s, p[1] + s, 0).setColor(1f, 0f, 0f, 1f);
                        icon.addVertex(matrix, p[0] + s, p[1] + s, 0).setColor(1f, 0f, 0f, 1f);
                    }
                    BufferUploader.drawWithShader(icon.buildOrThrow());

                    boolean matched = false;
                    // The first track in list order whose last point is within 70 blocks wins.
                    // Tracks idle for more than 20 frames are never matched again, so a returning
                    // storm starts a new track. A track may be matched by more than one cell in
                    // the same frame.
                    for (StormTrack track : STORM_TRACKS) {
                        if (track.idleFrames > 20) continue;
                        TrackPoint lastP = track.points.get(track.points.size()-1);
                        if (getDistance(lastP.x, lastP.z, cell.getCenterX(), cell.getCenterZ()) < 70.0f) {
                            matched = true; track.idleFrames = 0; track.isActiveThisFrame = true;
                            int ef = getEFRating(cell.maxWindSpeed);
                            // The shared log entry is upgraded only when the wind beats its stored
                            // maximum, so the EF shown can rise but never fall.
                            if (cell.maxWindSpeed > track.logEntry.maxWindSpeed) {
                                track.logEntry.maxWindSpeed = (int) cell.maxWindSpeed;
                                track.logEntry.type = "TORNADO EF" + ef;
                                track.logEntry.color = getEFColorInt(ef);
                            }
                            // A point is added only when the centre moves more than 10 blocks, so
                            // a slow storm does not add a point every frame.
                            if (getDistance(lastP.x, lastP.z, cell.getCenterX(), cell.getCenterZ()) > 10) track.points.add(new TrackPoint(cell.getCenterX(), cell.getCenterZ(), ef, (int)cell.maxWindSpeed));
                            break;
                        }
                    }

                    if (!matched) {
                        StormTrack newTrack = new StormTrack();
                        int ef = getEFRating(cell.maxWindSpeed);
                        newTrack.points.add(new TrackPoint(cell.getCenterX(), cell.getCenterZ(), ef, (int)cell.maxWindSpeed));
                        // Uses the local system clock, not game time.
                        String timeString = LocalTime.now().format(DateTimeFormatter.ofPattern("HH:mm:ss"));
                        newTrack.logEntry = new TornadoLogEntry(timeString, "TORNADO EF" + ef, (int) cell.maxWindSpeed, getEFColorInt(ef));
                        newTrack.isActiveThisFrame = true; STORM_TRACKS.add(newTrack); TORNADO_LOG.addFirst(newTrack.logEntry);
                        // Because entries are added at the front, removeLast drops the oldest
                        // entry once there are 16.
                        if (TORNADO_LOG.size() > 15) TORNADO_LOG.removeLast();
                    }
                }
            }

            for (StormTrack track : STORM_TRACKS) { if (!track.isActiveThisFrame) track.idleFrames++; }

            if (showPath && !STORM_TRACKS.isEmpty()) {
                for (StormTrack track : STORM_TRACKS) {
                    if (track.points.size() > 1) {
                        // DEBUG_LINES takes vertex pairs, one per segment, and each end takes its
                        // point's EF colour, so colours blend along the segment.
                        BufferBuilder pathLine = tess.begin(VertexFormat.Mode.DEBUG_LINES, DefaultVertexFormat.POSITION_COLOR);
                        for (int i = 0; i < track.points.size() - 1; i++) {
                            TrackPoint p1 = track.points.get(i); TrackPoint p2 = track.points.get(i+1);
                            float[] c1 = getEFColor(p1.efRating); float[] c2 = getEFColor(p2.efRating);
                            pathLine.addVertex(matrix, p1.x, p1.z, 0).setColor(c1[0], c1[1], c1[2], 0.8f);
                            pathLine.addVertex(matrix, p2.x, p2.z, 0).setColor(c2[0], c2[1], c2[2], 0.8f);
                        }
                        BufferUploader.drawWithShader(pathLine.buildOrThrow());
                    }
                }
            }

            if (showRings) {
                BufferBuilder ringBuffer = tess.begin(VertexFormat.Mode.DEBUG_LINES, DefaultVertexFormat.POSITION_COLOR);
                // Rings at 512, 1024, 1536 and 2048 blocks from the radar, each drawn as 72 chords
                // of 5 degrees.
                for (int rDist : new int[]{512, 1024, 1536, 2048}) {
                    for (int i = 0; i < 360; i += 5) {
                        float r1 = (float) Math.toRadians(i); float r2 = (float) Math.toRadians(i + 5);
                        ringBuffer.addVertex(matrix, (float) Math.cos(r1)*rDist, (float) Math.sin(r1)*rDist, 0).setColor(1, 1, 1, 0.15f);
                        ringBuffer.addVertex(matrix, (float) Math.cos(r2)*rDist, (float) Math.sin(r2)*rDist, 0).setColor(1, 1, 1, 0.15f);
                    }
                }
                BufferUploader.drawWithShader(ringBuffer.buildOrThrow());
            }

            if (showGrid) {
                BufferBuilder gridBuffer = tess.begin(VertexFormat.Mode.DEBUG_LINES, DefaultVertexFormat.POSITION_COLOR);
                // 17 lines each way, 256 blocks apart, covering -2048 to 2048.
                for (int i = -2048; i <= 2048; i += 256) {
                    gridBuffer.addVertex(matrix, i, -2048, 0).setColor(1, 1, 1, 0.08f); gridBuffer.addVertex(matrix, i, 2048, 0).setColor(1, 1, 1, 0.08f);
                    gridBuffer.addVertex(matrix, -2048, i, 0).setColor(1, 1, 1, 0.08f); gridBuffer.addVertex(matrix, 2048, i, 0).setColor(1, 1, 1, 0.08f);
                }
                BufferUploader.drawWithShader(gridBuffer.buildOrThrow());
            }
        }
        g.pose().popPose();

        // Set only when a tornadic cell was found in this frame's data; it is drawn after popPose,
        // so it uses screen pixels.
        if (activeTornadoDetected) {
            int bannerAlpha = (int)(150 + (105 * pulse));
            g.fill(0, 20, this.width, 40, (bannerAlpha << 24) | 0x880000);
            g.drawCenteredString(font, "⚠ ACTIVE TORNADO WARNING ⚠", this.width / 2, 26, 0xFFFFFF);
        }

        // The header bar is drawn after the map, so it covers any gates underneath it.
        g.fill(0, 0, this.width, 20, 0xCC000000);
        g.drawString(font, "§bLWM Advanced Weather Radar", 10, 6, 0xFFFFFF);

        if (showSPC) {
            String spcText = "SPC Outlook: " + TornadoTrackerEvent.CURRENT_SPC_OUTLOOK;
            // Right-aligned 10 pixels from the edge using the measured text width.
            g.drawString(font, spcText, width - font.width(spcText) - 10, 6, TornadoTrackerEvent.CURRENT_SPC_COLOR);
        }

        g.fill(0, height - 50, this.width, this.height, 0xDD000000);

        if (showLog && !TORNADO_LOG.isEmpty()) {
            // The panel grows 12 pixels per entry, so 15 entries reach down to y = 247.
            g.fill(width - 200, 50, width - 10, 55 + (TORNADO_LOG.size() * 12) + 12, 0x88000000);
            g.drawString(font, "§eSevere Weather Log:", width - 195, 55, 0xFFFFFF);
            for (int i = 0; i < TORNADO_LOG.size(); i++) {
                TornadoLogEntry e = TORNADO_LOG.get(i);
                g.drawString(font, "[" + e.time + "] " + e.type + " (" + e.maxWindSpeed + "mph)", width - 195, 70 + (i * 12), e.color);
            }
        }

        if (!isPlayingBack) {
            int liveAlpha = (int)(155 + (100 * pulse));
            g.drawString(font, "● LIVE", width - 55, height - 40, (liveAlpha << 24) | 0xFF0000);
        } else {
            // Shows playbackFrame as 1-based.
            g.drawString(font, "● PLAYBACK (" + (playbackFrame + 1) + ")", width - 95, height - 40, 0xFF5555);
        }

        g.drawString(font, "Scans: " + scansCompleted, width - 100, height - 25, 0xCCCCCC);
        g.drawString(font, "Sweep: " + (int)(sweepProgress * 100) + "%", width - 100, height - 12, 0xCCCCCC);

        drawColorLegend(g);
        super.render(g, mouseX, mouseY, pt);
    }

    /**
     * Samples the same ColorTable calls across 200 one-pixel columns: velocity over -1..1 and
     * reflectivity over 5..75, matching the scales used for the gates. Float channels become
     * 0-255, and alpha is forced opaque.
     */
    private void drawColorLegend(GuiGraphics g) {
        int legendWidth = 200; int legendHeight = 8; int startX = 10; int startY = 55;
        g.fill(startX - 2, startY - 22, startX + legendWidth + 2, startY + legendHeight + 2, 0xAA000000);
        String titleStr = isVelocityMode ? "§bVELOCITY (m/s)" : "§eREFLECTIVITY (dBZ)";
        g.drawString(font, titleStr, startX, startY - 20, 0xFFFFFF);
        if (isVelocityMode) {
            g.drawCenteredString(font, "-25m/s (Toward)        0        +25m/s (Away)", startX + legendWidth / 2, startY - 10, 0xFFFFFF);
            for (int i = 0; i < legendWidth; i++) {
                float[] color = ColorTable.getVelocityColor(velocityTheme, ((float) i / legendWidth) * 2.0f - 1.0f);
                if (color != null) g.fill(startX + i, startY, startX + i + 1, startY + legendHeight, 0xFF000000 | ((int) (color[0]*255)<<16) | ((int) (color[1]*255)<<8) | (int) (color[2]*255));
            }
        } else {
            g.drawCenteredString(font, "Light Rain             Severe             Hail/TVS", startX + legendWidth / 2, startY - 10, 0xFFFFFF);
            for (int i = 0; i < legendWidth; i++) {
                float[] color = ColorTable.getReflectivityColor(reflectivityTheme, 5.0f + (((float) i / legendWidth) * 70.0f));
                if (color != null) g.fill(startX + i, startY, startX + i + 1, startY + legendHeight, 0xFF000000 | ((int) (color[0]*255)<<16) | ((int) (color[1]*255)<<8) | (int) (color[2]*255));
            }
        }
    }

    /**
     * Dividing by zoom keeps pan in world blocks, so the map moves exactly as far as the mouse in
     * pixels.
     */
    @Override
    public boolean mouseDragged(double mouseX, double mouseY, int button, double dragX, double dragY) {
        if (button == 0) { panX += dragX / zoom; panY += dragY / zoom; return true; }
        return super.mouseDragged(mouseX, mouseY, button, dragX, dragY);
    }

    @Override
    public boolean mouseScrolled(double mouseX, double mouseY, double scrollX, double scrollY) {
        // Each notch scales by 1.2 (0.05 to 0.06), clamped to 0.005..10. Zoom centres on the
        // screen middle, not on the cursor.
        if (scrollY > 0) zoom *= 1.2; else if (scrollY < 0) zoom /= 1.2;
        zoom = Math.max(0.005, Math.min(zoom, 10.0));
        return true;
    }

    @Override
    public boolean keyPressed(int keyCode, int scanCode, int modifiers) {
        // "V" toggles velocity mode
        if (keyCode == GLFW.GLFW_KEY_V) {
            isVelocityMode = !isVelocityMode;
            // Rebuilding the widgets updates the Mode button label.
            init();
            return true;
        }

        return super.keyPressed(keyCode, scanCode, modifiers);
    }

    /**
     * Frees the texture registered in the constructor.
     */
    @Override
    public void onClose() {
        Minecraft.getInstance().getTextureManager().release(mapRes);
        super.onClose();
    }

    /**
     * Keeps the game running while the radar is open.
     */
    @Override
    public boolean isPauseScreen() { return false; }

    /**
     * Maps mph to 0..5 by lower bounds; for example, 120 mph gives 2 and 85 mph gives 0.
     */
    private int getEFRating(float windSpeedMph) {
        if (windSpeedMph >= 200) return 5; if (windSpeedMph >= 166) return 4; if (windSpeedMph >= 136) return 3; if (windSpeedMph >= 111) return 2; if (windSpeedMph >= 86) return 1; return 0;
    }

    /**
     * Same hues as getEFColorInt, as 0..1 floats for vertex colours; any other value gives white.
     */
    private float[] getEFColor(int ef) { switch (ef) { case 0: return new float[]{0, 1, 1}; case 1: return new float[]{0, 1, 0}; case 2: return new float[]{1, 1, 0}; case 3: return new float[]{1, 0.5f, 0}; case 4: return new float[]{1, 0, 0}; case 5: return new float[]{1, 0, 1}; default: return new float[]{1, 1, 1}; } }
    private int getEFColorInt(int ef) { switch(ef) { case 0: return 0x00FFFF; case 1: return 0x00FF00; case 2: return 0xFFFF00; case 3: return 0xFF8000; case 4: return 0xFF0000; case 5: return 0xFF00FF; default: return 0xFFFFFF; } }
    /**
     * Plain Euclidean distance in world blocks.
     */
    private float getDistance(float x1, float z1, float x2, float z2) { return (float) Math.sqrt(Math.pow(x1-x2, 2) + Math.pow(z1-z2, 2)); }

    /**
     * Collects one frame's flagged gates with their bounding box and peak wind. The centre is the
     * box midpoint, not the mean of the points, and isTornadic stays set once any tornadic gate is
     * added.
     */
    static class StormCell { public float minX=Float.MAX_VALUE, minZ=Float.MAX_VALUE, maxX=-Float.MAX_VALUE, maxZ=-Float.MAX_VALUE, maxWindSpeed=0; public boolean isTornadic=false; public List<float[]> points=new ArrayList<>(); public void add(float x, float z, float wind, boolean tvs) { points.add(new float[]{x,z}); minX=Math.min(minX,x); maxX=Math.max(maxX,x); minZ=Math.min(minZ,z); maxZ=Math.max(maxZ,z); maxWindSpeed=Math.max(maxWindSpeed, wind); if(tvs)isTornadic=true; } public float getCenterX(){return minX+(maxX-minX)/2;} public float getCenterZ(){return minZ+(maxZ-minZ)/2;} }
    /**
     * idleFrames counts consecutive data frames without a match; logEntry is the same object held
     * in TORNADO_LOG.
     */
    static class StormTrack { public List<TrackPoint> points = new ArrayList<>(); public int idleFrames = 0; public boolean isActiveThisFrame = true; public TornadoLogEntry logEntry; }
    /**
     * One path vertex with the EF rating and wind recorded when it was added.
     */
    static class TrackPoint { public float x, z; public int efRating; public int windSpeed; public TrackPoint(float x, float z, int ef, int wind) { this.x=x; this.z=z; this.efRating=ef; this.windSpeed=wind; } }
    /**
     * color is a 0xRRGGBB value passed straight to drawString.
     */
    static class TornadoLogEntry { public String time, type; public int maxWindSpeed, color; public TornadoLogEntry(String t, String ty, int w, int c) { this.time=t; this.type=ty; this.maxWindSpeed=w; this.color=c; } }
}
