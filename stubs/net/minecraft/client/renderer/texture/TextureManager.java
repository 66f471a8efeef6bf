/*
 * Maps textures under dynamic/name_N, where N counts each name's registrations from 1.
 */
package net.minecraft.client.renderer.texture;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.resources.ResourceLocation;

/** Stand-in for the game's TextureManager: dynamic textures under numbered names, in the order registered. */
public class TextureManager {
    public final LinkedHashMap<ResourceLocation, DynamicTexture> textures = new LinkedHashMap<>();
    private final Map<String, Integer> counts = new HashMap<>();

    public ResourceLocation register(String name, DynamicTexture texture) {
        ResourceLocation location = new ResourceLocation("minecraft", "dynamic/" + name + "_" + counts.merge(name, 1, Integer::sum));
        textures.put(location, texture);
        return location;
    }

    public void release(ResourceLocation location) { textures.remove(location); }
}
