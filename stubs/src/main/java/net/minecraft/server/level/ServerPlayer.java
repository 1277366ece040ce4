// Stand-in for Minecraft's ServerPlayer: position, motion (not applied: no physics), level, experience
// level, and what the player sees, kept for tests and printed one line each.
package net.minecraft.server.level;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

public class ServerPlayer extends Player {
    public int f_36078_;
    /** What the player saw or heard, one line each. */
    public final List<String> seen = new ArrayList<>();
    public AbstractContainerMenu containerMenu;
    private final MinecraftServer server;
    private final String name;
    private final RandomSource random = new RandomSource();
    private ServerLevel level;
    private double x;
    private double y;
    private double z;
    private float yRot;
    private float xRot;
    private Vec3 motion = new Vec3(0, 0, 0);

    public ServerPlayer(MinecraftServer server, String name, ServerLevel level, double x, double y, double z) {
        this.server = server;
        this.name = name;
        this.level = level;
        m_6034_(x, y, z);
    }

    public void see(String line) {
        seen.add(line);
        server.log(name + ": " + line);
    }

    public String describe() {
        return String.format(Locale.ROOT, "%s at %.2f %.2f %.2f motion %.3f %.3f %.3f",
                name, x, y, z, motion.f_82479_, motion.f_82480_, motion.f_82481_);
    }

    public double m_20185_() {
        return x;
    }

    public double m_20186_() {
        return y;
    }

    public double m_20189_() {
        return z;
    }

    public void m_6034_(double x, double y, double z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public Vec3 m_20184_() {
        return motion;
    }

    public void m_20334_(double x, double y, double z) {
        motion = new Vec3(x, y, z);
    }

    public void m_20256_(Vec3 motion) {
        this.motion = motion;
    }

    /** Pushes the motion away from the direction (x, z) by the strength. */
    public void m_147240_(double strength, double x, double z) {
        double length = Math.sqrt(x * x + z * z);
        if (length > 0) {
            // Unlike the game's knockback, the old horizontal motion is not halved, y is left as
            // it is even on the ground, and no knockback resistance scales the strength.
            m_20334_(motion.f_82479_ - x / length * strength, motion.f_82480_, motion.f_82481_ - z / length * strength);
        }
    }

    public UUID m_20148_() {
        // Hashed from the name alone, so it differs from the game's offline-mode id, which hashes
        // the name with a prefix.
        return UUID.nameUUIDFromBytes(name.getBytes(StandardCharsets.UTF_8));
    }

    public void m_5661_(Component message, boolean actionBar) {
        see((actionBar ? "action bar " : "chat ") + message.getString());
    }

    public void m_213846_(Component message) {
        see("chat " + message.getString());
    }

    public Level m_9236_() {
        return level;
    }

    public ServerLevel m_284548_() {
        return level;
    }

    public BlockPos m_20183_() {
        return new BlockPos((int) Math.floor(x), (int) Math.floor(y), (int) Math.floor(z));
    }

    public void m_8999_(ServerLevel level, double x, double y, double z, float yRot, float xRot) {
        this.level = level;
        m_6034_(x, y, z);
        this.yRot = yRot;
        this.xRot = xRot;
        see(String.format(Locale.ROOT, "teleport %s %.2f %.2f %.2f", level.m_46472_(), x, y, z));
    }

    public float m_146908_() {
        return yRot;
    }

    public float m_146909_() {
        return xRot;
    }

    public MinecraftServer m_20194_() {
        return server;
    }

    public RandomSource m_217043_() {
        return random;
    }

    public Component m_7755_() {
        return Component.m_237113_(name);
    }
}
