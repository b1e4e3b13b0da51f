// Stand-in for MCA's villager interface: a marker type for InteractScreen's constructor.
package forge.net.mca.entity;

public interface VillagerLike {}
