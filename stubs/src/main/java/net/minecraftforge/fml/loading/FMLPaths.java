// Stand-in for FML's FMLPaths: the game directory is -Dstandin.gameDir (default "run"), config lies inside it.
package net.minecraftforge.fml.loading;

import java.io.*;
import java.nio.file.*;

public enum FMLPaths {
    GAMEDIR, CONFIGDIR;

    public Path get() {
        Path game = Path.of(System.getProperty("standin.gameDir", "run")).toAbsolutePath().normalize();
        Path dir = this == GAMEDIR ? game : game.resolve("config");
        try { return Files.createDirectories(dir); } catch (IOException e) { throw new UncheckedIOException(e); }
    }
}
