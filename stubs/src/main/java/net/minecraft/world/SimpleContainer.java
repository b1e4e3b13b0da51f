// Stand-in for Minecraft's SimpleContainer.
package net.minecraft.world;

import java.util.Arrays;

import net.minecraft.world.item.ItemStack;

public class SimpleContainer implements Container {
    private final ItemStack[] items;

    public SimpleContainer(int size) { items = new ItemStack[size]; Arrays.fill(items, ItemStack.f_41583_); }

    public int m_6643_() { return items.length; }
    public ItemStack m_8020_(int slot) { return items[slot]; }
    /**
     * Stored as given; vanilla caps the count at the stack limit and marks the container changed.
     */
    public void m_6836_(int slot, ItemStack stack) { items[slot] = stack; }

    /** Merges into like stacks, then fills an empty slot; returns what did not fit. */
    public ItemStack m_19173_(ItemStack stack) {
        ItemStack rest = stack.m_41777_();
        for (ItemStack s : items) if (!s.m_41619_() && ItemStack.m_150942_(s, rest)) {
            int n = Math.max(0, Math.min(rest.m_41613_(), Math.min(s.m_41741_(), m_6893_()) - s.m_41613_()));
            s.m_41769_(n);
            rest.m_41774_(n);
        }
        for (int i = 0; i < items.length && !rest.m_41619_(); i++) if (items[i].m_41619_()) { items[i] = rest; rest = ItemStack.f_41583_; }
        return rest;
    }
}
