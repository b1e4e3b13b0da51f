// Stand-in for Minecraft's Inventory: 41 slots; m_36054_ fills the first 36.
package net.minecraft.world.entity.player;

import java.util.Arrays;
import net.minecraft.world.Container;
import net.minecraft.world.item.ItemStack;

public class Inventory implements Container {
    private final ItemStack[] items = new ItemStack[41];
    public final Player f_35978_;
    public int f_35977_;

    public Inventory(Player player) { f_35978_ = player; Arrays.fill(items, ItemStack.f_41583_); }

    @Override public int m_6643_() { return items.length; }
    @Override public ItemStack m_8020_(int slot) { return slot >= 0 && slot < items.length ? items[slot] : ItemStack.f_41583_; }
    @Override public void m_6836_(int slot, ItemStack stack) { items[slot] = stack; }

    // True when all of the stack went in.
    public boolean m_36054_(ItemStack stack) {
        if (stack.m_41619_()) return false;
        int before = stack.m_41613_();
        // Partial stacks are topped up from slot 0 upward; Minecraft tries the selected slot and
        // the offhand first.
        for (int i = 0; i < 36 && !stack.m_41619_(); i++) {
            ItemStack slot = items[i];
            int move = slot.m_41619_() || !ItemStack.m_150942_(slot, stack) ? 0 : Math.min(stack.m_41613_(), slot.m_41741_() - slot.m_41613_());
            if (move > 0) { slot.m_41769_(move); stack.m_41774_(move); }
        }
        for (int i = 0; i < 36 && !stack.m_41619_(); i++) if (items[i].m_41619_()) items[i] = stack.m_41620_(Math.min(stack.m_41613_(), stack.m_41741_()));
        if (stack.m_41613_() == before && f_35978_.m_150110_().f_35937_) stack.m_41764_(0);
        return stack.m_41619_();
    }
}
