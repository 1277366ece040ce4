// Stand-in for Minecraft's chest block entity: items, and a loot table rolled into them on first open
// or on a break with drops.
package net.minecraft.world.level.block.entity;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.TreeMap;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.RandomSource;
import net.minecraft.world.Container;

public class RandomizableContainerBlockEntity extends BlockEntity implements Container {
    /** Item id to count. */
    public final Map<String, Integer> items = new TreeMap<>();
    private ResourceLocation lootTable;
    private long lootSeed;

    public RandomizableContainerBlockEntity(BlockPos pos) {
        super(pos);
    }

    public void m_59626_(ResourceLocation table, long seed) {
        lootTable = table;
        lootSeed = seed;
    }

    public void m_6211_() {
        items.clear();
    }

    /** Rolls each pool of the loot table with the chest's seed; a missing table leaves the chest empty. */
    public void unpackLootTable(ServerPlayer viewer) {
        if (lootTable == null) {
            return;
        }
        ResourceLocation id = lootTable;
        lootTable = null;
        InputStream in = getClass().getResourceAsStream("/data/" + id.namespace() + "/loot_tables/" + id.path() + ".json");
        if (in == null) {
            viewer.see("loot table " + id + " is missing");
            return;
        }
        // A seed of zero still gives one fixed sequence here, whereas the game rolls such a chest
        // with a fresh random.
        RandomSource random = new RandomSource(lootSeed);
        JsonObject table = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
        for (JsonElement element : table.getAsJsonArray("pools")) {
            JsonObject pool = element.getAsJsonObject();
            int totalWeight = 0;
            for (JsonElement entry : pool.getAsJsonArray("entries")) {
                totalWeight += weight(entry);
            }
            // Rolls must be a plain integer and each pick adds one item; the game's conditions,
            // functions such as counts, bonus rolls and quality are ignored.
            for (int roll = pool.get("rolls").getAsInt(); roll > 0; roll--) {
                int pick = random.nextInt(totalWeight);
                for (JsonElement entry : pool.getAsJsonArray("entries")) {
                    pick -= weight(entry);
                    if (pick < 0) {
                        items.merge(entry.getAsJsonObject().get("name").getAsString(), 1, Integer::sum);
                        break;
                    }
                }
            }
        }
    }

    private static int weight(JsonElement entry) {
        JsonElement weight = entry.getAsJsonObject().get("weight");
        return weight == null ? 1 : weight.getAsInt();
    }
}
