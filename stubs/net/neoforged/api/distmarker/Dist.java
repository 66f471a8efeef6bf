package net.neoforged.api.distmarker;

/** Stand-in for the loader's Dist: the side a mod runs on. */
public enum Dist { CLIENT, DEDICATED_SERVER }
