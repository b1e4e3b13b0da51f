// Stand-in for the MCA mod's villager entity: only what villager_replacer reaches by reflection.
package forge.net.mca.entity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.UUID;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.npc.Villager;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public class VillagerEntityMCA extends Villager implements VillagerLike {
    private final Relationships relationships = new Relationships();
    private final VillagerBrain brain = new VillagerBrain();
    public String mood = "Neutral";
    public String personality = "Friendly";
    public final List<String> traits = new ArrayList<>();

    public VillagerEntityMCA(EntityType<? extends Villager> type, Level level) { super(type, level); }

    public Relationships getRelationships() { return relationships; }
    public VillagerBrain getVillagerBrain() { return brain; }
    /**
     * Gives only BABY or ADULT as a string, from isBaby; MCA returns its AgeState enum, which has
     * more stages.
     */
    public String getAgeState() { return m_6162_() ? "BABY" : "ADULT"; }
    public String getMood() { return mood; }
    public String getPersonality() { return personality; }
    public List<String> getTraits() { return traits; }

    public enum RelationshipState { SINGLE, PROMISED, ENGAGED, MARRIED }

    public static class Relationships {
        private RelationshipState state = RelationshipState.SINGLE;
        private UUID partner;

        public RelationshipState getRelationshipState() { return state; }
        public void setRelationshipState(RelationshipState state) { this.state = state; }
        public Optional<UUID> getPartnerUUID() { return Optional.ofNullable(partner); }
        public void setPartner(UUID partner) { this.partner = partner; }

        /** Gives the player's selected stack: one item is taken and hearts rise by 5 per rarity step (5..20). */
        public void giveGift(ServerPlayer player, Memories memories) {
            Inventory inventory = player.m_150109_();
            ItemStack stack = inventory.m_8020_(inventory.f_35977_);
            if (stack.m_41619_()) return;
            memories.setHearts(memories.getHearts() + 5 * (stack.m_41791_().ordinal() + 1));
            stack.m_41774_(1);
        }
    }

    public static class VillagerBrain {
        private final Map<UUID, Memories> memories = new HashMap<>();

        public Memories getMemoriesForPlayer(Player player) { return memories.computeIfAbsent(player.m_20148_(), id -> new Memories()); }
    }

    public static class Memories {
        private int hearts;

        public int getHearts() { return hearts; }
        public void setHearts(int hearts) { this.hearts = hearts; }
    }
}
