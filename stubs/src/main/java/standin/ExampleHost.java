// Example host run: starts the stand-in server, client and Ollama stand-in, loads the mod, joins a player beside a few villagers and runs the world.
package standin;

import com.example.villagerreplacer.network.NetworkHandler;
import com.example.villagerreplacer.network.NpcChatRequestPacket;
import com.example.villagerreplacer.network.NpcChatResponsePacket;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.npc.Villager;

public final class ExampleHost {
    private ExampleHost() {}

    public static void main(String[] args) throws Exception {
        int ticks = args.length > 0 ? Integer.parseInt(args[0]) : 600;
        OllamaStandIn ollama = OllamaStandIn.start(Integer.getInteger("standin.ollamaPort", 11434));
        Host host = Host.start();
        ServerPlayer player = host.join("Steve", 0, 0);
        Villager first = host.spawnVillager(2, 0);
        host.spawnVillager(-2, 1);
        host.spawnVillager(1, -3);
        host.level.addVillage(first.m_20183_(), 48);
        System.out.println("[example] Steve joined beside 3 villagers; running " + ticks + " ticks");
        NetworkHandler.CHANNEL.sendToServer(new NpcChatRequestPacket(first.m_19879_(), "Hello there, how is the village?"));
        int printed = 0, packets = 0;
        for (int t = 0; t < ticks; t++) {
            host.tick(1);
            // Ticks run at a quarter of real time, so the talk bundle's 1.1 s wait and the AI answers pass during the run.
            Thread.sleep(12);
            while (printed < player.messages.size()) System.out.println("[chat] " + player.messages.get(printed++));
            while (packets < NetworkHandler.CHANNEL.sent.size()) {
                if (NetworkHandler.CHANNEL.sent.get(packets++) instanceof NpcChatResponsePacket reply) System.out.println("[talk] " + reply.npcName() + ": " + reply.text());
            }
        }
        ollama.stop();
        System.out.println("[example] done after " + ticks + " ticks");
    }
}
