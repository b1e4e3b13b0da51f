// Stand-in for Minecraft's FriendlyByteBuf: a growable byte buffer.
package net.minecraft.network;

import java.io.*;
import java.nio.ByteBuffer;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;

public class FriendlyByteBuf {
    private ByteBuffer buf = ByteBuffer.allocate(64);
    private int reader;

    private ByteBuffer w(int n) { return buf.remaining() >= n ? buf : (buf = ByteBuffer.allocate(buf.capacity() * 2 + n).put(buf.flip())); }

    private int r(int n) {
        if (reader + n > buf.position()) throw new IndexOutOfBoundsException("read past the end");
        return (reader += n) - n;
    }

    public FriendlyByteBuf writeBoolean(boolean v) { w(1).put((byte) (v ? 1 : 0)); return this; }
    public boolean readBoolean() { return buf.get(r(1)) != 0; }
    public FriendlyByteBuf writeInt(int v) { w(4).putInt(v); return this; }
    public int readInt() { return buf.getInt(r(4)); }
    public FriendlyByteBuf writeLong(long v) { w(8).putLong(v); return this; }
    public long readLong() { return buf.getLong(r(8)); }
    public FriendlyByteBuf writeFloat(float v) { w(4).putFloat(v); return this; }
    public float readFloat() { return buf.getFloat(r(4)); }
    public FriendlyByteBuf m_130077_(UUID id) { return writeLong(id.getMostSignificantBits()).writeLong(id.getLeastSignificantBits()); }
    public UUID m_130259_() { return new UUID(readLong(), readLong()); }
    public FriendlyByteBuf m_130064_(BlockPos pos) { return writeLong(pos.m_121878_()); }
    public BlockPos m_130135_() { return BlockPos.m_122022_(readLong()); }
    public FriendlyByteBuf m_130070_(String s) { return m_130072_(s, 32767); }
    public String m_130277_() { return m_130136_(32767); }
    public FriendlyByteBuf m_130079_(CompoundTag tag) { return object(tag); }
    public CompoundTag m_130260_() { return (CompoundTag) object(); }

    public FriendlyByteBuf m_130072_(String s, int max) {
        // Vanilla throws EncoderException here, not IllegalArgumentException.
        if (s.length() > max) throw new IllegalArgumentException("String too big (was " + s.length() + " characters, max " + max + ")");
        return object(s);
    }

    /**
     * The max is ignored; vanilla fails to decode a longer string.
     */
    public String m_130136_(int max) { return (String) object(); }

    /** Strings and tags: Java serialization. */
    private FriendlyByteBuf object(Object o) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (ObjectOutputStream s = new ObjectOutputStream(out)) { s.writeObject(o); } catch (IOException e) { throw new UncheckedIOException(e); }
        // Frames the payload as an int byte count, then the serialized bytes, unlike vanilla's
        // VarInt-prefixed UTF-8 strings and binary NBT.
        writeInt(out.size()).w(out.size()).put(out.toByteArray());
        return this;
    }

    private Object object() {
        int n = readInt();
        try (ObjectInputStream s = new ObjectInputStream(new ByteArrayInputStream(buf.array(), r(n), n))) { return s.readObject(); }
        catch (IOException | ClassNotFoundException e) { throw new IllegalStateException(e); }
    }
}
