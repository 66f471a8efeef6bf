/*
 * Client-only entry point: the mod bus gets the key registration listener, and the game bus
 * TornadoTrackerEvent's static tick handler.
 */
package org.r.lwm;

import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.common.Mod;
import net.neoforged.neoforge.common.NeoForge;

@Mod(value = "lwm", dist = Dist.CLIENT)
public class LwmMod {
    public LwmMod(IEventBus modBus) {
        modBus.addListener(TornadoTrackerEvent::registerKeys);
        NeoForge.EVENT_BUS.register(TornadoTrackerEvent.class);
    }
}
