// Stand-in for DMZ Generations' player age capability: every player has an age stage, ADULT at first.
package com.yuseix300.dmzgenerations.age;

import net.minecraft.world.entity.player.Player;
import net.minecraftforge.common.capabilities.Capability;

public final class AgeCapability {
    public enum Stage { CHILD, TEEN, YOUNG_ADULT, ADULT, ELDER }

    public static final Capability<AgeData> INSTANCE =
            new Capability<>("dmzgenerations:age", owner -> owner instanceof Player ? new AgeData() : null);

    public static class AgeData {
        private Stage stage = Stage.ADULT;

        public Stage getStage() { return stage; }
        public void setStage(Stage stage) { this.stage = stage; }
    }

    private AgeCapability() {}
}
