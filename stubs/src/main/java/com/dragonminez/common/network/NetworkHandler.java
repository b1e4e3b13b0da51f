// Stand-in for DragonMineZ's network helper: sent messages are only recorded.
package com.dragonminez.common.network;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import net.minecraft.world.entity.Entity;

public final class NetworkHandler {
    public static final List<Object> sent = new CopyOnWriteArrayList<>();

    public static <M> void sendToTrackingEntityAndSelf(M message, Entity entity) { sent.add(message); }

    private NetworkHandler() {}
}
