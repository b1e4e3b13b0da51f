package com.example.villagerreplacer;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;

import net.minecraft.client.gui.components.AbstractButton;
import net.minecraft.client.gui.screens.Screen;
import standin.OllamaStandIn;

/** Test set-up (each test class starts its host in a fresh game directory with its own settings) and the player's clicks. */
public final class GameDir {
    private GameDir() {}

    /** Points the next start at a fresh temporary game directory, with the named optional mods (a comma list) present. */
    public static Path fresh(String mods) throws IOException {
        Path dir = Files.createTempDirectory("vr");
        System.setProperty("standin.gameDir", dir.toString());
        System.setProperty("standin.mods", mods);
        return dir;
    }

    /** Writes a settings file into the game directory's config/villager_replacer before the mod reads it. */
    public static void setting(Path gameDir, String file, String json) throws IOException {
        Files.writeString(Files.createDirectories(gameDir.resolve("config/villager_replacer")).resolve(file), json);
    }

    /** Points the dialogue settings at the endpoint on that port. */
    public static void endpoint(Path gameDir, int port) throws IOException {
        setting(gameDir, "npc_dialogue.json", "{\"endpoint\":\"http://127.0.0.1:" + port + "/api/chat\",\"autoStartOllama\":false}");
    }

    /** Presses the screen's button whose label contains the text, as a click does. */
    public static void press(Screen screen, String label) {
        screen.m_6702_().stream().filter(w -> w instanceof AbstractButton b && b.m_6035_().getString().contains(label))
                .map(AbstractButton.class::cast).findFirst().orElseThrow(() -> new AssertionError(label + " on " + screen)).m_5691_();
    }

    /** Starts the Ollama stand-in on a free port and points the dialogue settings at it. */
    public static OllamaStandIn ollama(Path gameDir) throws IOException {
        OllamaStandIn ollama = OllamaStandIn.start(0);
        endpoint(gameDir, ollama.port());
        return ollama;
    }
}
