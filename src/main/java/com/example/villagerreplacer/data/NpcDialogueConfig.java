package com.example.villagerreplacer.data;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import net.minecraftforge.fml.loading.FMLPaths;

/** AI dialogue settings from config/villager_replacer/npc_dialogue.json, written with defaults when missing. */
public final class NpcDialogueConfig {
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();
    private static NpcDialogueConfig current = new NpcDialogueConfig();
    /** Starting at Long.MIN_VALUE makes the first get always read the file. */
    private static long lastModified = Long.MIN_VALUE;

    public boolean enabled = true;
    /** "ollama", or any other name for an OpenAI-style chat endpoint. */
    public String provider = "ollama";
    public String endpoint = "http://127.0.0.1:11434/api/chat";
    public String model = "llama3.2";
    public String apiKey = "";
    public int timeoutSeconds = 30;
    public boolean clientRelayEnabled = true;
    public int clientRelayTimeoutSeconds = 30;
    public boolean autoStartOllama = true;

    private NpcDialogueConfig() {}

    /** Re-reads the file only when its modified time changes; a broken file keeps the last good values. */
    public static synchronized NpcDialogueConfig get() {
        try {
            Path file = FMLPaths.CONFIGDIR.get().resolve("villager_replacer").resolve("npc_dialogue.json");
            if (!Files.exists(file)) {
                Files.createDirectories(file.getParent());
                Files.writeString(file, GSON.toJson(new NpcDialogueConfig()), StandardCharsets.UTF_8);
            }
            long modified = Files.getLastModifiedTime(file).toMillis();
            if (modified != lastModified) {
                lastModified = modified;
                // Keys missing from the file keep their defaults, because Gson starts from the no-arg constructor.
                NpcDialogueConfig read = GSON.fromJson(Files.readString(file, StandardCharsets.UTF_8), NpcDialogueConfig.class);
                if (read != null) current = read;
            }
        } catch (Exception ignored) {
        }
        return current;
    }
}
