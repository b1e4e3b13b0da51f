// Stand-in for Minecraft's ResourceLocation.
package net.minecraft.resources;

public record ResourceLocation(String namespace, String path) {
    public ResourceLocation {
        // Vanilla throws ResourceLocationException instead.
        if (!(namespace + ":" + path).matches("[a-z0-9_.-]+:[a-z0-9/_.-]*")) throw new IllegalArgumentException("Bad location: " + namespace + ":" + path);
    }

    /** "ns:path", or "path" in the minecraft namespace. */
    public ResourceLocation(String id) { this(id.indexOf(':') > 0 ? id.substring(0, id.indexOf(':')) : "minecraft", id.substring(id.indexOf(':') + 1)); }

    public static ResourceLocation fromNamespaceAndPath(String namespace, String path) { return new ResourceLocation(namespace, path); }
    public String m_135827_() { return namespace; }
    public String m_135815_() { return path; }
    public String toString() { return namespace + ":" + path; }
}
