/*
 * Keeps at most one special chest in the overworld at a time, with its state held in static
 * fields. onTerritoryPeakChanged spawns a chest only when the radius derived from the peak grows
 * and no chest is active. The tick handler then sends countdown warnings and removes the chest
 * once expireTick is reached. Closing the chest's menu or breaking it claims it and announces the
 * winner, and loading the overworld resets everything. A null activePos means no chest is active;
 * every path that ends a chest sets it back to null, zeroes expireTick and activeLifetimeTicks,
 * and most also clear warned.
 */
package com.valritec.chest;

import com.valritec.ValriTec;
import com.valritec.data.ChunkBoundarySavedData;
import com.valritec.world.ChunkBoundaryManager;

import java.util.HashSet;
import java.util.Set;

import javax.annotation.Nullable;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.tags.BlockTags;
import net.minecraft.util.RandomSource;
import net.minecraft.world.CompoundContainer;
import net.minecraft.world.Container;
import net.minecraft.world.inventory.ChestMenu;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.RandomizableContainerBlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.player.PlayerContainerEvent;
import net.minecraftforge.event.level.BlockEvent;
import net.minecraftforge.event.level.LevelEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.util.ObfuscationReflectionHelper;
import net.minecraftforge.registries.ForgeRegistries;

/**
 * One active special chest at a time. A new chest spawns only when the territory radius increases.
 * Lifetime scales with radius; countdown warnings are sent at half / quarter / one-tenth of the lifetime.
 */
@Mod.EventBusSubscriber(modid = ValriTec.MOD_ID, bus = Mod.EventBusSubscriber.Bus.FORGE)
public final class SpecialChestManager {

    // Vanilla challenge-complete chime played for the winner.
    private static final ResourceLocation VICTORY_SOUND =
            new ResourceLocation("minecraft:ui.toast.challenge_complete");

    /** At least 2 minutes; lifetime = max(this, base + (step * targetRadiusChunks)). */
    private static final int CHEST_LIFETIME_MIN_SEC = 2 * 60;
    /**
     * Worked lifetimes: the step is 240/5 = 48 seconds per chunk of radius. Radius 3 gives 60 +
     * 144 = 204 s. Radius 1 gives 108 s, which the minimum raises to 120 s.
     */
    private static final int CHEST_LIFETIME_BASE_SEC = 60;
    private static final int CHEST_LIFETIME_STEP_SEC = (4 * 60) / 5;

    /** Warning ids: each percentage warning also marks its matching absolute-time id as sent. */
    private static final int WARN_PCT_50 = 1;
    private static final int WARN_PCT_25 = 2;
    private static final int WARN_PCT_10 = 3;
    private static final int WARN_ABS_60S = 4;
    private static final int WARN_ABS_30S = 5;
    private static final int WARN_ABS_10S = 6;

    /**
     * Position of the active chest, or null when none; every event handler checks this first and
     * does nothing without a chest.
     */
    @Nullable
    private static BlockPos activePos;
    /**
     * Server tick count at which the active chest expires, compared against the current tick
     * count; zero while no chest is active.
     */
    private static int expireTick;
    /** Total lifetime of the currently active chest in ticks (set on spawn, cleared on despawn). */
    private static int activeLifetimeTicks;
    /** Warning ids already sent for the active chest; cleared on spawn and when the chest is claimed. */
    private static final Set<Integer> warned = new HashSet<>();

    private SpecialChestManager() {
    }

    /**
     * Ignored while territory is unlimited, when the radius did not grow, or while a chest is
     * already active. Growth during an active chest is dropped, not queued.
     */
    public static void onTerritoryPeakChanged(ServerLevel overworld, int oldPeak, int newPeak) {
        if (ChunkBoundaryManager.getData(overworld).isTerritoryUnlimited()) {
            return;
        }
        int oldR = ChunkBoundaryManager.getRadiusFromPeak(oldPeak);
        int newR = ChunkBoundaryManager.getRadiusFromPeak(newPeak);
        if (newR <= oldR) {
            return;
        }
        if (activePos != null) {
            return;
        }
        int lifetimeSec = chestLifetimeSeconds(newR);
        // The timer and warnings are set only after a successful spawn; if every attempt fails, no
        // state changes.
        if (trySpawn(overworld, newR, newPeak, lifetimeSec)) {
            // Seconds become ticks at 20 per second, so 204 s gives 4080 ticks, and expiry is that
            // many ticks after the current tick count.
            activeLifetimeTicks = lifetimeSec * 20;
            expireTick = overworld.m_7654_().m_129921_() + activeLifetimeTicks;
            warned.clear();
        }
    }

    private static int chestLifetimeSeconds(int effectiveRadiusChunks) {
        return Math.max(CHEST_LIFETIME_MIN_SEC, CHEST_LIFETIME_BASE_SEC + CHEST_LIFETIME_STEP_SEC * effectiveRadiusChunks);
    }

    /**
     * Picks random columns inside the square of chunks around the spawn chunk and places the chest
     * at the first one with a usable surface spot. It then assigns tiered loot, records activePos
     * and announces the area and coordinates. Returns false for a radius below 1 or when all
     * attempts fail.
     */
    private static boolean trySpawn(ServerLevel level, int radiusChunks, int averageForTier, int lifetimeSeconds) {
        if (radiusChunks < 1) {
            return false;
        }
        ChunkBoundarySavedData data = ChunkBoundaryManager.getData(level);
        ChunkPos center = data.getSpawnChunk();
        RandomSource rand = level.f_46441_;
        int span = radiusChunks * 2 + 1;
        // Long arithmetic keeps the area from overflowing before the clamp. Radius 3 gives span 7,
        // area 49, 98 attempts raised to 400. Radius 50 gives span 101, area 10201, 20402 attempts
        // capped at 5000.
        long areaChunks = (long) span * span;
        int maxAttempts = (int) Math.min(5000L, Math.max(400L, areaChunks * 2));
        for (int attempt = 0; attempt < maxAttempts; attempt++) {
            // Subtracting radiusChunks centres the draw on the spawn chunk, so the chunk stays
            // inside the span-by-span square.
            int dx = rand.m_188503_(span) - radiusChunks;
            int dz = rand.m_188503_(span) - radiusChunks;
            int cx = center.f_45578_ + dx;
            int cz = center.f_45579_ + dz;
            // Chunk coordinates times 16 give the chunk's first block, plus a random offset inside
            // it; cx = -2 starts at block -32.
            int bx = cx * 16 + rand.m_188503_(16);
            int bz = cz * 16 + rand.m_188503_(16);
            // The heightmap lookup starts from just below the build limit, so the search begins at
            // the column's surface.
            BlockPos top = level.m_5452_(
                    Heightmap.Types.MOTION_BLOCKING_NO_LEAVES,
                    new BlockPos(bx, level.m_151558_() - 1, bz));
            BlockPos place = findSurfaceSpot(level, top);
            if (place == null) {
                continue;
            }
            level.m_7731_(place, Blocks.f_50087_.m_49966_(), 3);
            BlockEntity be = level.m_7702_(place);
            if (be instanceof RandomizableContainerBlockEntity chest) {
                // The tier comes from the peak value passed in, not from the radius.
                ResourceLocation loot = lootTableForTier(tierForAverage(averageForTier));
                chest.m_59626_(loot, level.f_46441_.m_188505_());
            }
            // activePos is set only after the placement, so the tick, close and break handlers see
            // the chest as soon as it exists.
            activePos = place.m_7949_();
            String coords = place.m_123341_() + ", " + place.m_123342_() + ", " + place.m_123343_();
            broadcast(level,
                    Component.m_237115_("valritec.chest.header").m_130940_(ChatFormatting.GOLD)
                            .m_7220_(Component.m_237115_("valritec.chest.detected").m_130940_(ChatFormatting.AQUA))
                            .m_7220_(Component.m_237115_("valritec.chest.label_area").m_130940_(ChatFormatting.GRAY))
                            .m_7220_(Component.m_237113_(span + "x" + span).m_130940_(ChatFormatting.YELLOW))
                            .m_7220_(Component.m_237115_("valritec.chest.chunks_newline").m_130940_(ChatFormatting.GRAY))
                            .m_7220_(Component.m_237115_("valritec.chest.label_coords")
                                    .m_130940_(ChatFormatting.GRAY))
                            .m_7220_(Component.m_237113_(coords).m_130940_(ChatFormatting.YELLOW))
                            .m_7220_(Component.m_237113_("\n").m_130940_(ChatFormatting.GRAY))
                            .m_7220_(Component.m_237115_("valritec.chest.label_despawn")
                                    .m_130940_(ChatFormatting.AQUA))
                            .m_7220_(formatDurationComponent(lifetimeSeconds)
                                    .m_6881_()
                                    .m_130940_(ChatFormatting.YELLOW)));
            return true;
        }
        return false;
    }

    /**
     * Peak thresholds: up to 9 is tier 1, 10–19 tier 2, 20–34 tier 3, 35 and above tier 4; e.g. 20
     * gives tier 3, and any negative value gives tier 1.
     */
    private static int tierForAverage(int avg) {
        if (avg <= 9) {
            return 1;
        }
        if (avg <= 19) {
            return 2;
        }
        if (avg <= 34) {
            return 3;
        }
        return 4;
    }

    private static ResourceLocation lootTableForTier(int tier) {
        return new ResourceLocation(ValriTec.MOD_ID, "chests/special_tier" + tier);
    }

    @Nullable
    private static BlockPos findSurfaceSpot(ServerLevel level, BlockPos columnTop) {
        BlockPos.MutableBlockPos cursor = columnTop.m_122032_();
        for (int i = 0; i < 28; i++) {
            BlockState ground = level.m_8055_(cursor);
            BlockState above = level.m_8055_(cursor.m_7494_());
            if (isValidGround(level, cursor, ground) && above.m_60795_()) {
                return cursor.m_7494_();
            }
            cursor.m_122173_(Direction.DOWN);
        }
        return null;
    }

    /**
     * Ground must pass three tests in order; any failure returns false and the caller keeps moving
     * down.
     */
    private static boolean isValidGround(ServerLevel level, BlockPos pos, BlockState state) {
        if (state.m_60795_() || !state.m_60819_().m_76178_()) {
            return false;
        }
        if (state.m_204336_(BlockTags.f_13035_) || state.m_60713_(Blocks.f_49990_) || state.m_60713_(Blocks.f_49991_)) {
            return false;
        }
        return state.m_60804_(level, pos);
    }

    /**
     * Picks a translation key by shape: 60 s gives the single-minute key, 120 s gives "nm" with 2,
     * 204 s gives "ms" with 3 and 24, and 45 s gives "s" with 45.
     */
    private static Component formatDurationComponent(int totalSec) {
        int minutes = totalSec / 60;
        int seconds = totalSec % 60;
        if (minutes > 0 && seconds == 0) {
            return minutes == 1
                    ? Component.m_237115_("valritec.chest.duration.1m")
                    : Component.m_237110_("valritec.chest.duration.nm", minutes);
        }
        if (minutes > 0) {
            return Component.m_237110_("valritec.chest.duration.ms", minutes, seconds);
        }
        return Component.m_237110_("valritec.chest.duration.s", seconds);
    }

    /**
     * Each threshold is tested on its own, so several can fire in the same tick if the first call
     * comes late. With 4080 lifetime ticks, the warnings fire at 2040, 1020 and 408 remaining
     * ticks. The seconds value rounds up, so 21 remaining ticks shows as 2s.
     */
    private static void maybeWarnChestTimeRemaining(ServerLevel overworld, int remainingTicks) {
        // Whole seconds remaining (ceil) so "0s" never appears before despawn.
        final int secLeft = Math.max(1, (remainingTicks + 19) / 20);

        // Multiplying the remaining ticks instead of dividing the lifetime avoids integer
        // rounding, so odd lifetimes still trigger exactly at the fraction.
        if (!warned.contains(WARN_PCT_50) && remainingTicks * 2 <= activeLifetimeTicks) {
            warned.add(WARN_PCT_50);
            warned.add(WARN_ABS_60S);
            broadcast(overworld,
                    Component.m_237115_("valritec.chest.title_space").m_130940_(ChatFormatting.GOLD)
                            .m_7220_(Component.m_237115_("valritec.chest.warn_half_before")
                                    .m_130940_(ChatFormatting.AQUA))
                            .m_7220_(Component.m_237113_(secLeft + "s").m_130940_(ChatFormatting.YELLOW))
                            .m_7220_(Component.m_237115_("valritec.chest.warn_half_after")
                                    .m_130940_(ChatFormatting.AQUA)));
        }

        if (!warned.contains(WARN_PCT_25) && remainingTicks * 4 <= activeLifetimeTicks) {
            warned.add(WARN_PCT_25);
            warned.add(WARN_ABS_30S);
            broadcast(overworld,
                    Component.m_237115_("valritec.chest.title_space").m_130940_(ChatFormatting.GOLD)
                            .m_7220_(Component.m_237115_("valritec.chest.warn_25_before")
                                    .m_130940_(ChatFormatting.AQUA))
                            .m_7220_(Component.m_237113_(secLeft + "s").m_130940_(ChatFormatting.YELLOW))
                            .m_7220_(Component.m_237115_("valritec.chest.warn_25_after")
                                    .m_130940_(ChatFormatting.AQUA)));
        }

        if (!warned.contains(WARN_PCT_10) && remainingTicks * 10 <= activeLifetimeTicks) {
            warned.add(WARN_PCT_10);
            warned.add(WARN_ABS_10S);
            broadcast(overworld,
                    Component.m_237115_("valritec.chest.title_space").m_130940_(ChatFormatting.GOLD)
                            .m_7220_(Component.m_237115_("valritec.chest.warn_10_before")
                                    .m_130940_(ChatFormatting.AQUA))
                            .m_7220_(Component.m_237113_(secLeft + "s").m_130940_(ChatFormatting.YELLOW))
                            .m_7220_(Component.m_237115_("valritec.chest.warn_10_after")
                                    .m_130940_(ChatFormatting.AQUA)));
        }

    }

    /**
     * Sends to each player in the server's player list, whichever level is passed in.
     */
    private static void broadcast(ServerLevel level, Component msg) {
        for (ServerPlayer p : level.m_7654_().m_6846_().m_11314_()) {
            p.m_213846_(msg);
        }
    }

    @SubscribeEvent
    public static void onServerTick(TickEvent.ServerTickEvent event) {
        if (event.phase != TickEvent.Phase.END) {
            return;
        }
        if (activePos == null) {
            return;
        }
        ServerLevel overworld = event.getServer().m_129783_();
        int now = event.getServer().m_129921_();
        // Negative once the expiry tick has passed; the guard below then skips warnings and only
        // expiry runs.
        int remaining = expireTick - now;
        // Warnings first so the last bucket (≤ lifetime/10) prints before removal clears state.
        if (remaining > 0 && activeLifetimeTicks > 0) {
            maybeWarnChestTimeRemaining(overworld, remaining);
        }
        // removeChestBlock already nulls activePos, so this block runs once per chest; warned is
        // left for the next spawn to clear.
        if (now >= expireTick) {
            removeChestBlock(overworld);
            expireTick = 0;
            activeLifetimeTicks = 0;
            broadcast(overworld,
                    Component.m_237115_("valritec.chest.header").m_130940_(ChatFormatting.GOLD)
                            .m_7220_(Component.m_237115_("valritec.chest.expired").m_130940_(ChatFormatting.RED)));
        }
    }

    /**
     * Passes a null table and zero seed to the same call trySpawn used to assign loot, then
     * empties the container, so nothing is left in it before removal.
     */
    private static void clearSpecialChestContents(ServerLevel level, BlockPos pos) {
        BlockEntity be = level.m_7702_(pos);
        if (be instanceof RandomizableContainerBlockEntity r) {
            r.m_59626_(null, 0L);
            r.m_6211_();
        }
    }

    /**
     * Safe to call with no active chest; activePos is nulled even when the block at the position
     * has changed.
     */
    private static void removeChestBlock(ServerLevel level) {
        if (activePos == null) {
            return;
        }
        // Removes without drops so the expired chest leaves no items behind, and only if it is still
        // a chest, in case it was destroyed and replaced in between.
        if (level.m_8055_(activePos).m_60713_(Blocks.f_50087_)) {
            clearSpecialChestContents(level, activePos);
            level.m_7471_(activePos, false);
        }
        activePos = null;
        activeLifetimeTicks = 0;
    }

    /**
     * Block entities match by their own position. A compound container is split into its two
     * halves by private field name and each half is tested recursively. A null container or any
     * reflection failure counts as no match.
     */
    private static boolean containerTouchesPos(@Nullable Container c, BlockPos pos) {
        if (c == null) {
            return false;
        }
        if (c instanceof RandomizableContainerBlockEntity rbe) {
            return rbe.m_58899_().equals(pos);
        }
        if (c instanceof CompoundContainer compound) {
            try {
                Container c1 = (Container) ObfuscationReflectionHelper.getPrivateValue(CompoundContainer.class, compound, "container1");
                Container c2 = (Container) ObfuscationReflectionHelper.getPrivateValue(CompoundContainer.class, compound, "container2");
                return containerTouchesPos(c1, pos) || containerTouchesPos(c2, pos);
            } catch (Exception ignored) {
                return false;
            }
        }
        return false;
    }

    /**
     * First tests the menu's container field, then falls back to each slot's container, so a
     * failed field read can still match through the slots.
     */
    private static boolean chestMenuMatchesSpecial(ChestMenu menu, BlockPos special) {
        try {
            Container cont = (Container) ObfuscationReflectionHelper.getPrivateValue(ChestMenu.class, menu, "container");
            if (containerTouchesPos(cont, special)) {
                return true;
            }
        } catch (Exception ignored) {
        }
        for (Slot slot : menu.f_38839_) {
            if (containerTouchesPos(slot.f_40218_, special)) {
                return true;
            }
        }
        return false;
    }

    /**
     * A claim happens when the chest menu is closed, not when it is opened. State is cleared at
     * once, so a second close or a later tick cannot claim or expire the same chest again.
     */
    @SubscribeEvent
    public static void onContainerClose(PlayerContainerEvent.Close event) {
        if (!(event.getContainer() instanceof ChestMenu menu)) {
            return;
        }
        if (activePos == null) {
            return;
        }
        if (!(event.getEntity() instanceof ServerPlayer sp)) {
            return;
        }
        if (!chestMenuMatchesSpecial(menu, activePos)) {
            return;
        }
        // The position is captured before activePos is cleared, because the deferred task below
        // runs after this handler returns.
        final BlockPos p = activePos;
        activePos = null;
        expireTick = 0;
        activeLifetimeTicks = 0;
        warned.clear();

        // On the next server task, clear the contents and remove the chest so it cannot open again.
        sp.m_20194_().execute(() -> {
            // The block type is checked again because the position may hold another block by the
            // time the task runs.
            if (p != null && sp.m_9236_().m_8055_(p).m_60713_(Blocks.f_50087_)) {
                ServerLevel sl = sp.m_284548_();
                clearSpecialChestContents(sl, p);
                sl.m_7471_(p, false);
            }
            // The winner is announced even if the chest block was already gone.
            victoryBroadcast(sp.m_284548_(), sp);
        });
    }

    /**
     * A newly loaded overworld, such as another world in the same session, starts with no active
     * chest, because its tick count starts again.
     */
    @SubscribeEvent
    public static void onLevelLoad(LevelEvent.Load event) {
        if (event.getLevel() instanceof ServerLevel level && level.m_46472_().equals(Level.f_46428_)) {
            activePos = null;
            expireTick = 0;
            activeLifetimeTicks = 0;
            warned.clear();
        }
    }

    /**
     * High priority lets this handler cancel the break before normal-priority listeners see it.
     */
    @SubscribeEvent(priority = EventPriority.HIGH)
    public static void onSpecialChestBreak(BlockEvent.BreakEvent event) {
        if (!(event.getLevel() instanceof ServerLevel level)) {
            return;
        }
        if (!level.m_46472_().equals(Level.f_46428_)) {
            return;
        }
        if (activePos == null) {
            return;
        }
        // A block that replaced a destroyed special chest is not the chest.
        if (!event.getPos().equals(activePos) || !level.m_8055_(activePos).m_60713_(Blocks.f_50087_)) {
            return;
        }
        // Breaks by anything other than a server player return before cancelling, so they proceed
        // normally and activePos stays set.
        if (!(event.getPlayer() instanceof ServerPlayer sp)) {
            return;
        }
        // After cancelling, the state is cleared before the level destroy call with the player, so
        // no other handler sees the chest as still active. Unlike expiry, the contents are not
        // emptied first.
        event.setCanceled(true);
        BlockPos p = activePos;
        activePos = null;
        expireTick = 0;
        activeLifetimeTicks = 0;
        warned.clear();

        level.m_46953_(p, true, sp);
        victoryBroadcast(level, sp);
    }

    /**
     * Announces the winner's name to every player, then plays the sound at the winner's position
     * with a null source player.
     */
    private static void victoryBroadcast(ServerLevel level, ServerPlayer winner) {
        broadcast(level,
                Component.m_237115_("valritec.chest.header").m_130940_(ChatFormatting.GOLD)
                        .m_7220_(Component.m_237113_(winner.m_7755_().getString()).m_130940_(ChatFormatting.YELLOW))
                        .m_7220_(Component.m_237115_("valritec.chest.victory_claim").m_130940_(ChatFormatting.GREEN)));
        // Play for nearby players (null source); skip if the sound is not registered.
        SoundEvent win = ForgeRegistries.SOUND_EVENTS.getValue(VICTORY_SOUND);
        if (win != null) {
            level.m_5594_(null, winner.m_20183_(), win, SoundSource.PLAYERS, 1f, 1f);
        }
    }

    /**
     * Exact position match only; false whenever no chest is active.
     */
    public static boolean isSpecialChest(BlockPos pos) {
        return activePos != null && activePos.equals(pos);
    }
}
