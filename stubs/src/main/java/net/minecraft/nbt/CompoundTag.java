// Stand-in for Minecraft's CompoundTag: a typed map with vanilla defaults.
package net.minecraft.nbt;

import java.util.*;

public class CompoundTag implements Tag {
    private final Map<String, Tag> tags = new HashMap<>();

    private record Value(Object v) implements Tag {
        public Tag m_6426_() { return v instanceof int[] a ? new Value(a.clone()) : v instanceof long[] a ? new Value(a.clone()) : this; }
    }

    private Object get(String k) { return tags.get(k) instanceof Value v ? v.v : null; }
    private void put(String k, Object v) { tags.put(k, new Value(v)); }
    private Number num(String k) { return get(k) instanceof Number n ? n : 0; }

    public Set<String> m_128431_() { return tags.keySet(); }
    /**
     * Plain values come back wrapped in a private tag type, not as typed tags such as IntTag or
     * StringTag, as vanilla gives.
     */
    public Tag m_128423_(String k) { return tags.get(k); }
    public boolean m_128441_(String k) { return tags.containsKey(k); }
    public void m_128473_(String k) { tags.remove(k); }
    public Tag m_128365_(String k, Tag t) { return tags.put(k, t); }
    public void m_128379_(String k, boolean v) { put(k, (byte) (v ? 1 : 0)); }
    public void m_128405_(String k, int v) { put(k, v); }
    public void m_128356_(String k, long v) { put(k, v); }
    public void m_128347_(String k, double v) { put(k, v); }
    public void m_128359_(String k, String v) { put(k, v); }
    public void m_128388_(String k, long[] v) { put(k, v); }
    public boolean m_128471_(String k) { return num(k).byteValue() != 0; }
    public int m_128451_(String k) { return num(k).intValue(); }
    public long m_128454_(String k) { return num(k).longValue(); }
    public double m_128459_(String k) { return num(k).doubleValue(); }
    public String m_128461_(String k) { return get(k) instanceof String s ? s : ""; }
    public long[] m_128467_(String k) { return get(k) instanceof long[] a ? a : new long[0]; }
    /** The stored child (live) when present, else a new tag that is not stored. */
    public CompoundTag m_128469_(String k) { return tags.get(k) instanceof CompoundTag c ? c : new CompoundTag(); }
    public boolean m_128403_(String k) { return get(k) instanceof int[] a && a.length == 4; }

    public void m_128362_(String k, UUID id) {
        long hi = id.getMostSignificantBits(), lo = id.getLeastSignificantBits();
        put(k, new int[] {(int) (hi >> 32), (int) hi, (int) (lo >> 32), (int) lo});
    }

    public UUID m_128342_(String k) {
        int[] a = (int[]) get(k);
        return new UUID((long) a[0] << 32 | a[1] & 0xFFFFFFFFL, (long) a[2] << 32 | a[3] & 0xFFFFFFFFL);
    }

    public CompoundTag m_6426_() {
        CompoundTag copy = new CompoundTag();
        tags.forEach((k, v) -> copy.tags.put(k, v.m_6426_()));
        return copy;
    }
}
