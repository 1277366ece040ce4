// Stand-in for Minecraft's ChatFormatting: the colours the mod styles its text with.
package net.minecraft;

public enum ChatFormatting {
    GRAY, GREEN, YELLOW, GOLD, WHITE, RED, AQUA
}
