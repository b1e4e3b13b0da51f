// Stand-in for Minecraft's ItemStack.
package net.minecraft.world.item;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.ItemLike;
import net.minecraftforge.registries.ForgeRegistries;

public final class ItemStack {
    public static final ItemStack f_41583_ = new ItemStack(null);
    private final Item item;
    private int count;
    private boolean enchanted;

    public ItemStack(ItemLike item) { this(item, 1); }
    public ItemStack(ItemLike item, int count) { this.item = item == null ? null : item.m_5456_(); this.count = count; }

    public boolean m_41619_() { return item == null || item == Items.f_41852_ || count <= 0; }
    public Item m_41720_() { return m_41619_() ? Items.f_41852_ : item; }
    public int m_41613_() { return m_41619_() ? 0 : count; }
    public void m_41764_(int n) { count = n; }
    public void m_41769_(int n) { count += n; }
    public void m_41774_(int n) { count -= n; }
    public int m_41741_() { return m_41720_().p.maxStackSize; }
    public boolean m_150930_(Item other) { return m_41720_() == other; }
    public boolean m_41793_() { return enchanted; }
    /** Stand-in only. */
    public ItemStack enchant() { enchanted = true; return this; }
    /**
     * Only the item and the enchanted flag are compared; Minecraft compares the whole tag.
     */
    public static boolean m_150942_(ItemStack a, ItemStack b) { return a.m_150930_(b.m_41720_()) && a.enchanted == b.enchanted; }

    public ItemStack m_41777_() {
        if (m_41619_()) return f_41583_;
        ItemStack copy = new ItemStack(item, count);
        copy.enchanted = enchanted;
        return copy;
    }

    public ItemStack m_41620_(int amount) {
        ItemStack part = m_41777_();
        part.m_41764_(Math.min(amount, m_41613_()));
        m_41774_(part.m_41613_());
        return part;
    }

    public Rarity m_41791_() {
        Rarity r = m_41720_().p.rarity;
        return !enchanted ? r : r.ordinal() < 2 ? Rarity.RARE : Rarity.EPIC;
    }

    /** iron_ingot: "Iron Ingot". */
    public Component m_41786_() {
        // The name is built from the registry path; Minecraft takes it from the item's translation
        // key.
        StringBuilder b = new StringBuilder();
        for (String w : m_41720_().toString().split("_")) if (!w.isEmpty()) b.append(b.length() > 0 ? " " : "").append(Character.toUpperCase(w.charAt(0))).append(w.substring(1));
        return Component.m_237113_(b.toString());
    }

    public CompoundTag m_41739_(CompoundTag out) {
        out.m_128359_("id", ForgeRegistries.ITEMS.getKey(m_41720_()).toString());
        // Count is written as an int; Minecraft writes a byte and keeps enchantments in the tag.
        out.m_128405_("Count", m_41613_());
        out.m_128379_("Enchanted", enchanted);
        return out;
    }

    public static ItemStack m_41712_(CompoundTag in) {
        ItemStack s = new ItemStack(ForgeRegistries.ITEMS.getValue(new ResourceLocation(in.m_128461_("id"))), in.m_128451_("Count"));
        s.enchanted = in.m_128471_("Enchanted");
        return s;
    }
}
