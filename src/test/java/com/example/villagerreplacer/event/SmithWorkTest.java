/*
 * Checks smith villagers: a toolsmith heals a damaged iron golem in daytime, smiths put goods into
 * a chest near home every 200 ticks, and a weaponsmith sometimes leaves a full stack of coins from
 * the sparechange mod in a nearby chest. Each test works far from the others along the x axis, so
 * they do not reach each other's chests or golems.
 */
package com.example.villagerreplacer.event;

import static org.junit.jupiter.api.Assertions.*;

import com.example.villagerreplacer.GameDir;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.Container;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.animal.IronGolem;
import net.minecraft.world.entity.npc.Villager;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Blocks;
import net.minecraftforge.registries.ForgeRegistries;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import standin.Host;

/** Smiths repair golems and stock their workshops, with sparechange loaded (rare coins). */
class SmithWorkTest {
    static Host host;

    @BeforeAll
    static void boot() throws Exception {
        GameDir.fresh("sparechange");
        host = Host.start();
        host.join("Steve", 0, 0);
    }

    /**
     * Spawns a villager and sets the job string that the handlers read from its persistent data.
     */
    private Villager smith(double x, String job) {
        Villager villager = host.spawnVillager(x, 0);
        villager.getPersistentData().m_128359_("dmz_job", job);
        return villager;
    }

    /**
     * Places a chest block and returns its block entity as a container, ready to be filled by the
     * villagers.
     */
    private Container chest(BlockPos pos) {
        host.level.m_46597_(pos, Blocks.f_50087_.m_49966_());
        return (Container) host.level.m_7702_(pos);
    }

    @Test
    void toolsmithWalksToDamagedGolemAndRepairsItOnlyInDaytime() {
        Villager smith = smith(1000, "TOOLSMITH");
        IronGolem golem = EntityType.f_20460_.m_20615_(host.level);
        golem.m_7678_(1006, 64, 0, 0, 0);
        host.level.m_7967_(golem);
        golem.m_21153_(55.0F);
        // Tick 13000 in the day counts as night here, and the golem keeps its 55 health.
        host.level.setDayTime(13_000);
        host.tick(200);
        assertEquals(55.0F, golem.m_21223_(), "no work at night");
        host.level.setDayTime(3_000);
        // One tick at a time, so the loop stops as soon as the golem reaches 100.
        for (int i = 0; i < 1000 && golem.m_21223_() < 100.0F; i++) host.tick(1);
        // 55 plus steps of 10 would pass 100 after five steps, so the final 100 shows the heal is
        // capped.
        assertEquals(100.0F, golem.m_21223_(), "healed in steps of 10, capped at the maximum");
        assertTrue(smith.m_20280_(golem) <= 9, "walked over to the golem");
    }

    @Test
    void smithsStockTheirWorkshopChestEvery200Ticks() {
        Villager armorer = smith(2000, "ARMORER");
        Container workshop = chest(new BlockPos(2002, 64, 0));
        // A librarian 100 blocks away, with its own chest 2 blocks from home, checks that only
        // smith jobs stock chests.
        smith(2100, "LIBRARIAN");
        Container farm = chest(new BlockPos(2102, 64, 0));
        host.level.setDayTime(3_000);
        host.tick(200);
        // Any of these items counts as a good result, because which item is stocked is not fixed.
        List<?> outputs = List.of(Items.f_41904_, Items.f_42590_, Items.f_42027_, Items.f_42416_, Items.f_151052_, Items.f_42417_,
                Items.f_42580_, Items.f_42486_, Items.f_42582_, Items.f_42659_, Items.f_42530_, Items.f_42531_);
        assertTrue(outputs.contains(workshop.m_8020_(0).m_41720_()), "stocked: " + workshop.m_8020_(0).m_41720_());
        assertEquals("Supplying forged and smelted goods", armorer.getPersistentData().m_128461_("dmz_current_task"));
        assertTrue(farm.m_8020_(0).m_41619_(), "a librarian stocks nothing");
    }

    @Test
    void smithDepositsRareCoinStackInNearbyChest() {
        smith(3000, "WEAPONSMITH");
        // 10 blocks from home: outside the workshop stocking's reach, inside the coin search.
        Container chest = chest(new BlockPos(3010, 64, 0));
        // Up to 20000 attempts, because the coin deposit does not happen on every check.
        for (int i = 0; i < 20_000 && chest.m_8020_(0).m_41619_(); i++) {
            // This jumps the game time to one tick before the next multiple of 200, so each single
            // tick lands on the 200-tick check. For example, 450 becomes (2 + 1) * 200 - 1 = 599,
            // and the tick reaches 600.
            host.level.setGameTime((host.level.m_46467_() / 200 + 1) * 200 - 1);
            // The day time is reset on each loop, so the day check passes every time.
            host.level.setDayTime(3_000);
            host.tick(1);
        }
        ItemStack coins = chest.m_8020_(0);
        ResourceLocation id = ForgeRegistries.ITEMS.getKey(coins.m_41720_());
        assertEquals("sparechange", id.m_135827_(), "coin: " + id);
        // The coins arrive as one full stack of 64.
        assertEquals(64, coins.m_41613_());
    }
}
