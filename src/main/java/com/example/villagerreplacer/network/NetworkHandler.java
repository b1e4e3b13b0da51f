/*
 * Defines the mod's single network channel and registers each packet type on it with its encoder,
 * decoder and handler. Every message takes its discriminator from the order of the register calls,
 * so client and server have to run the same list. The protocol string makes peers that report a
 * different value refuse the channel. Messages registered with a direction are accepted only that
 * way, while those without one may travel either way.
 */
package com.example.villagerreplacer.network;

import java.util.Optional;

import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.network.NetworkDirection;
import net.minecraftforge.network.NetworkRegistry;
import net.minecraftforge.network.simple.SimpleChannel;

public final class NetworkHandler {

    /**
     * Both the client and the server acceptance checks compare against this exact string, so any
     * other value on the peer rejects the channel.
     */
    private static final String PROTOCOL = "2";
    public static final SimpleChannel CHANNEL = NetworkRegistry.newSimpleChannel(
            ResourceLocation.fromNamespaceAndPath("villager_replacer", "main"),
            () -> PROTOCOL,
            PROTOCOL::equals,
            PROTOCOL::equals
    );

    /**
     * Next discriminator; each registerMessage call takes the current value and increments it, so
     * one call to register assigns 0 through 26 and a further call would continue from 27.
     */
    private static int id = 0;

    private NetworkHandler() {
    }

    /**
     * Needs to run on both sides before any packet is sent, because an unregistered class cannot
     * be encoded or decoded. Inserting, removing or reordering a line shifts every later id, and
     * only a different PROTOCOL value makes such mismatched peers refuse each other.
     */
    public static void register() {
        // Messages registered without a direction, like this first one with id 0, are not
        // restricted to client-to-server or server-to-client.
        CHANNEL.registerMessage(id++, UpdateChildDataPacket.class, UpdateChildDataPacket::encode, UpdateChildDataPacket::decode, UpdateChildDataPacket::handle);
        // PLAY_TO_CLIENT entries are handled only when received by a client.
        CHANNEL.registerMessage(id++, VillagerReplacerClientSync.class, VillagerReplacerClientSync::encode, VillagerReplacerClientSync::decode, VillagerReplacerClientSync::handle, Optional.of(NetworkDirection.PLAY_TO_CLIENT));
        CHANNEL.registerMessage(id++, UpdateVillagerAppearancePacket.class, UpdateVillagerAppearancePacket::encode, UpdateVillagerAppearancePacket::decode, UpdateVillagerAppearancePacket::handle);
        CHANNEL.registerMessage(id++, ProduceVillagerPacket.class, ProduceVillagerPacket::encode, ProduceVillagerPacket::decode, ProduceVillagerPacket::handle);
        CHANNEL.registerMessage(id++, TrainVillagerPacket.class, TrainVillagerPacket::encode, TrainVillagerPacket::decode, TrainVillagerPacket::handle);
        CHANNEL.registerMessage(id++, VillagerCommandPacket.class, VillagerCommandPacket::encode, VillagerCommandPacket::decode, VillagerCommandPacket::handle);
        CHANNEL.registerMessage(id++, UpdateVillagerClothingPacket.class, UpdateVillagerClothingPacket::encode, UpdateVillagerClothingPacket::decode, UpdateVillagerClothingPacket::handle);
        CHANNEL.registerMessage(id++, VillagerMeleeAnimationPacket.class, VillagerMeleeAnimationPacket::encode, VillagerMeleeAnimationPacket::decode, VillagerMeleeAnimationPacket::handle, Optional.of(NetworkDirection.PLAY_TO_CLIENT));
        CHANNEL.registerMessage(id++, VillagerKiAnimationPacket.class, VillagerKiAnimationPacket::encode, VillagerKiAnimationPacket::decode, VillagerKiAnimationPacket::handle, Optional.of(NetworkDirection.PLAY_TO_CLIENT));
        CHANNEL.registerMessage(id++, CreateNamekianEggPacket.class, CreateNamekianEggPacket::encode, CreateNamekianEggPacket::decode, CreateNamekianEggPacket::handle);
        CHANNEL.registerMessage(id++, RenameChildPacket.class, RenameChildPacket::encode, RenameChildPacket::decode, RenameChildPacket::handle);
        // The chat request has no direction restriction, while its response on the next line is
        // limited to server-to-client.
        CHANNEL.registerMessage(id++, NpcChatRequestPacket.class, NpcChatRequestPacket::encode, NpcChatRequestPacket::decode, NpcChatRequestPacket::handle);
        CHANNEL.registerMessage(id++, NpcChatResponsePacket.class, NpcChatResponsePacket::encode, NpcChatResponsePacket::decode, NpcChatResponsePacket::handle, Optional.of(NetworkDirection.PLAY_TO_CLIENT));
        CHANNEL.registerMessage(id++, ActivateNpcConversationPacket.class, ActivateNpcConversationPacket::encode, ActivateNpcConversationPacket::decode, ActivateNpcConversationPacket::handle, Optional.of(NetworkDirection.PLAY_TO_CLIENT));
        // Relationship actions are unrestricted, while the state updates on the next line only
        // travel to the client.
        CHANNEL.registerMessage(id++, RelationshipActionPacket.class, RelationshipActionPacket::encode, RelationshipActionPacket::decode, RelationshipActionPacket::handle);
        CHANNEL.registerMessage(id++, RelationshipStatePacket.class, RelationshipStatePacket::encode, RelationshipStatePacket::decode, RelationshipStatePacket::handle, Optional.of(NetworkDirection.PLAY_TO_CLIENT));
        CHANNEL.registerMessage(id++, SetPlayerGenderPacket.class, SetPlayerGenderPacket::encode, SetPlayerGenderPacket::decode, SetPlayerGenderPacket::handle);
        CHANNEL.registerMessage(id++, GroupActionPacket.class, GroupActionPacket::encode, GroupActionPacket::decode, GroupActionPacket::handle);
        CHANNEL.registerMessage(id++, CreateDragonBallSetPacket.class, CreateDragonBallSetPacket::encode, CreateDragonBallSetPacket::decode, CreateDragonBallSetPacket::handle);
        CHANNEL.registerMessage(id++, DragonBallScalePacket.class, DragonBallScalePacket::encode, DragonBallScalePacket::decode, DragonBallScalePacket::handle, Optional.of(NetworkDirection.PLAY_TO_CLIENT));
        CHANNEL.registerMessage(id++, OmniRadarPacket.class, OmniRadarPacket::encode, OmniRadarPacket::decode, OmniRadarPacket::handle, Optional.of(NetworkDirection.PLAY_TO_CLIENT));
        CHANNEL.registerMessage(id++, CelestialConfigPacket.class, CelestialConfigPacket::encode, CelestialConfigPacket::decode, CelestialConfigPacket::handle, Optional.of(NetworkDirection.PLAY_TO_CLIENT));
        CHANNEL.registerMessage(id++, ToggleTemperatureControlPacket.class, ToggleTemperatureControlPacket::encode, ToggleTemperatureControlPacket::decode, ToggleTemperatureControlPacket::handle);
        CHANNEL.registerMessage(id++, CorpseAppearancePacket.class, CorpseAppearancePacket::encode, CorpseAppearancePacket::decode, CorpseAppearancePacket::handle, Optional.of(NetworkDirection.PLAY_TO_CLIENT));
        // These three lines form the client AI relay round trip. Status and response are accepted
        // only on the server, and the request only on the client. The response packet hands its
        // text to NpcClientAiRelay.
        CHANNEL.registerMessage(id++, ClientAiRelayStatusPacket.class, ClientAiRelayStatusPacket::encode, ClientAiRelayStatusPacket::decode, ClientAiRelayStatusPacket::handle, Optional.of(NetworkDirection.PLAY_TO_SERVER));
        CHANNEL.registerMessage(id++, ClientAiRelayRequestPacket.class, ClientAiRelayRequestPacket::encode, ClientAiRelayRequestPacket::decode, ClientAiRelayRequestPacket::handle, Optional.of(NetworkDirection.PLAY_TO_CLIENT));
        // Last message, with id 26 after a single register call; a message added after it would
        // take 27.
        CHANNEL.registerMessage(id++, ClientAiRelayResponsePacket.class, ClientAiRelayResponsePacket::encode, ClientAiRelayResponsePacket::decode, ClientAiRelayResponsePacket::handle, Optional.of(NetworkDirection.PLAY_TO_SERVER));
    }
}
