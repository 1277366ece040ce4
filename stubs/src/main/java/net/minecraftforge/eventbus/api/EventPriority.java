// Stand-in for Forge's EventPriority: listeners run from the first to the last.
package net.minecraftforge.eventbus.api;

/**
 * Forge also has HIGHEST and LOWEST.
 */
public enum EventPriority {
    HIGH, NORMAL, LOW
}
