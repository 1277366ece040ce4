/*
 * Registers the /valritec info command, which prints the overworld territory state to the calling
 * player. The output lists the spawn chunk, the last and peak average level, the radius and area,
 * the next average that grows the territory, and whether the territory is limited or open. Values
 * come from the ChunkBoundarySavedData returned by ChunkBoundaryManager.getData, and the radius
 * comes from getRadiusFromPeak. Sources that are not players get an error line and result 0.
 */
package com.valritec.server;

import com.valritec.ValriTec;
import com.valritec.data.ChunkBoundarySavedData;
import com.valritec.world.ChunkBoundaryManager;
import com.mojang.brigadier.CommandDispatcher;

import net.minecraft.ChatFormatting;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.ChunkPos;
import net.minecraftforge.event.RegisterCommandsEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = ValriTec.MOD_ID, bus = Mod.EventBusSubscriber.Bus.FORGE)
public final class ValriTecCommands {
    private ValriTecCommands() {
    }

    @SubscribeEvent
    public static void onRegisterCommands(RegisterCommandsEvent event) {
        CommandDispatcher<CommandSourceStack> dispatcher = event.getDispatcher();
        // Only the info literal has an executes, so /valritec on its own does not run.
        dispatcher.register(Commands.m_82127_("valritec")
                .then(Commands.m_82127_("info")
                        .executes(ctx -> info(ctx.getSource()))));
    }

    private static int info(CommandSourceStack source) {
        if (source.m_81373_() instanceof ServerPlayer player) {
            // Always reads the overworld data, even when the player is in another dimension.
            ServerLevel overworld = player.m_20194_().m_129783_();
            ChunkBoundarySavedData data = ChunkBoundaryManager.getData(overworld);
            ChunkPos center = data.getSpawnChunk();
            int currentAvg = data.getLastAverageLevel();
            int peak = data.getPeakAverageLevel();
            boolean unlimited = data.isTerritoryUnlimited();
            // -1 marks the unlimited case. Those values are then replaced by the infinity text
            // below rather than printed.
            int effR = unlimited ? -1 : ChunkBoundaryManager.getRadiusFromPeak(peak);
            int size = unlimited ? -1 : (2 * effR + 1);
            // A peak that maps to radius 2 gives size 5 and area 25.
            int area = size <= 0 ? -1 : size * size;

            // Passing false to each output line keeps it from being relayed to other operators.
            source.m_288197_(
                    () -> Component.m_237115_("valritec.command.title").m_130940_(ChatFormatting.GOLD),
                    false
            );
            // Spawn chunk coordinates, not block coordinates.
            lineNumeric(source, "valritec.command.label.center", center.f_45578_ + ", " + center.f_45579_);
            lineNumeric(source, "valritec.command.label.avg_online", String.valueOf(currentAvg));
            lineNumeric(source, "valritec.command.label.peak", String.valueOf(peak));
            if (unlimited) {
                lineNumericStyled(source, "valritec.command.label.radius",
                        Component.m_237115_("valritec.command.infinity"));
                lineNumericStyled(source, "valritec.command.label.area",
                        Component.m_237115_("valritec.command.infinity"));
            } else {
                lineNumeric(source, "valritec.command.label.radius", String.valueOf(effR));
                lineNumeric(source, "valritec.command.label.area", String.valueOf(area));
            }
            Component nextStep;
            if (unlimited) {
                nextStep = Component.m_237115_("valritec.command.em_dash");
            } else {
                int nextPeak = nextPeakForRadiusIncrease(peak);
                // Above 50 only happens with the 51 value from nextPeakForRadiusIncrease, which
                // means no further step exists.
                if (nextPeak > 50) {
                    nextStep = Component.m_237115_("valritec.command.em_dash");
                } else if (nextPeak == 50) {
                    // An average of 50 unlocks the whole territory; there is no step 51.
                    nextStep = Component.m_237115_("valritec.command.next.full_unlock");
                } else {
                    nextStep = Component.m_237113_(String.valueOf(nextPeak));
                }
            }
            line(source, "valritec.command.label.next", nextStep);
            Component status = unlimited
                    ? Component.m_237115_("valritec.command.status.open").m_130940_(ChatFormatting.GREEN)
                    : Component.m_237115_("valritec.command.status.limited").m_130940_(ChatFormatting.YELLOW);
            source.m_288197_(
                    () -> Component.m_237115_("valritec.command.status").m_130940_(ChatFormatting.GRAY)
                            .m_7220_(Component.m_237113_(" "))
                            .m_7220_(status),
                    false
            );
            // Returns 1 to report success to the dispatcher.
            return 1;
        }
        // Reached from the console or command blocks, which have no player entity.
        source.m_81352_(Component.m_237115_("valritec.command.players_only").m_130940_(ChatFormatting.RED));
        return 0;
    }

    /** Next average at which the radius grows, or 51 by convention if none (territory already at its largest). */
    private static int nextPeakForRadiusIncrease(int peak) {
        // Peaks of 50 and above are already past the last step.
        if (peak >= 50) {
            return 51;
        }
        int r = ChunkBoundaryManager.getRadiusFromPeak(peak);
        // Scans each higher average up to 50 for the first one that grows the radius. If the
        // radius first grows at 10 and the peak is 7, this returns 10.
        for (int q = peak + 1; q <= 50; q++) {
            if (ChunkBoundaryManager.getRadiusFromPeak(q) > r) {
                return q;
            }
        }
        return 51;
    }

    /**
     * Works on a copy of value, so the passed component keeps its own style, and only the shown
     * copy turns white.
     */
    private static void line(CommandSourceStack source, String labelKey, Component value) {
        source.m_288197_(
                () -> Component.m_237115_(labelKey).m_130940_(ChatFormatting.GRAY)
                        .m_7220_(Component.m_237113_(": ").m_130940_(ChatFormatting.GRAY))
                        .m_7220_(value.m_6881_().m_130940_(ChatFormatting.WHITE)),
                false
        );
    }

    /**
     * Shows value as literal text in yellow, with no translation.
     */
    private static void lineNumeric(CommandSourceStack source, String labelKey, String value) {
        source.m_288197_(
                () -> Component.m_237115_(labelKey).m_130940_(ChatFormatting.GRAY)
                        .m_7220_(Component.m_237113_(": ").m_130940_(ChatFormatting.GRAY))
                        .m_7220_(Component.m_237113_(value).m_130940_(ChatFormatting.YELLOW)),
                false
        );
    }

    /**
     * Used for translatable values such as valritec.command.infinity, which lineNumeric would
     * print as a literal string.
     */
    private static void lineNumericStyled(
            CommandSourceStack source, String labelKey, Component value) {
        source.m_288197_(
                () -> Component.m_237115_(labelKey).m_130940_(ChatFormatting.GRAY)
                        .m_7220_(Component.m_237113_(": ").m_130940_(ChatFormatting.GRAY))
                        .m_7220_(value.m_6881_().m_130940_(ChatFormatting.YELLOW)),
                false
        );
    }
}
