package com.valritec;

import net.minecraft.server.Main;
import net.minecraft.server.MinecraftServer;

/** Runs console lines on a started stand-in server, as the README's start command does. */
final class Console {
    private Console() {
    }

    /** Returns what the server printed while the lines ran. */
    static String run(MinecraftServer server, String... lines) {
        // Only output from these lines is returned; earlier output, such as load lines, is left
        // out.
        int from = server.output.size();
        for (String line : lines) {
            Main.run(server, line);
        }
        return String.join("\n", server.output.subList(from, server.output.size()));
    }
}
