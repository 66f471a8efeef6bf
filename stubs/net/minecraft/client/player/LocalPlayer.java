package net.minecraft.client.player;

import net.minecraft.world.entity.player.Player;

/** Stand-in for the game's LocalPlayer: the player this client plays. */
public class LocalPlayer extends Player {}
