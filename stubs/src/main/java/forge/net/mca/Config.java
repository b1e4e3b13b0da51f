// Stand-in for MCA's config: the four switches villager_replacer turns off, and save() counting saves.
package forge.net.mca;

public class Config {
    private static final Config INSTANCE = new Config();

    public boolean useMCAVoices = true;
    public boolean useVanillaVoices = true;
    public boolean enableOnlineTTS = true;
    public boolean enableVillagerChatAI = true;
    /** Stub-only: how often save() ran. */
    public int saves;

    public static Config getInstance() { return INSTANCE; }

    public synchronized void save() { saves++; }
}
