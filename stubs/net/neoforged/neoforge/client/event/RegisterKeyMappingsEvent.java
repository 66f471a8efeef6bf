package net.neoforged.neoforge.client.event;

import net.minecraft.client.KeyMapping;
import net.neoforged.bus.api.Event;

/** Stand-in for the loader's RegisterKeyMappingsEvent: posted on the mod bus so a mod adds its keys to the game's. */
public class RegisterKeyMappingsEvent extends Event {
    public void register(KeyMapping key) { KeyMapping.REGISTERED.add(key); }
}
