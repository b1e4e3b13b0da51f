// Stand-in for Minecraft's DamageSource.
package net.minecraft.world.damagesource;

import net.minecraft.core.Holder;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.entity.Entity;

public class DamageSource {
    private final String msgId;
    private final Entity attacker;
    private final ResourceKey<DamageType> type;

    public DamageSource(String msgId, Entity attacker) { this(msgId, attacker, null); }

    public DamageSource(String msgId, Entity attacker, ResourceKey<DamageType> type) { this.msgId = msgId; this.attacker = attacker; this.type = type; }

    public Entity m_7639_() { return attacker; }
    public String m_19385_() { return msgId; }
    public Holder<DamageType> m_269150_() { return Holder.of(type); }
    /**
     * A source built without a type matches no key, while game sources always carry one.
     */
    public boolean m_276093_(ResourceKey<DamageType> key) { return key.equals(type); }
}
