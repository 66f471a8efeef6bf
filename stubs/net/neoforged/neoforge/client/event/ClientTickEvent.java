package net.neoforged.neoforge.client.event;

import net.neoforged.bus.api.Event;

/** Stand-in for the loader's ClientTickEvent: posted on the game bus each client tick. */
public abstract class ClientTickEvent extends Event {
    public static class Post extends ClientTickEvent {}
}
