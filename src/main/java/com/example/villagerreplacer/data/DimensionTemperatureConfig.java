/*
 * Maps dimension ids to one of five temperature words (ICY, COLD, NEUTRAL, WARM, HOT) kept in a
 * JSON file under the config folder, and writes a default file when it is missing. Every
 * temperature lookup first calls load, which rereads the file only when its modified time changes,
 * so edits apply without a restart. The file may list dimensions as an object keyed by id or as an
 * array of objects with Dimension and Temp fields. Both forms go through put, which normalises and
 * validates each entry. Ids containing otherworld or namek get a fixed answer whatever the file
 * says.
 */
package com.example.villagerreplacer.data;

import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import net.minecraftforge.fml.loading.FMLPaths;

public final class DimensionTemperatureConfig {
      private static final Path FILE = FMLPaths.CONFIGDIR.get().resolve("villager_replacer").resolve("dimension_temperatures.json");
      private static final Map<String, String> TEMPERATURES = new HashMap<>();
      /**
       * MIN_VALUE never matches a real modified time, so the first call always parses the file.
       */
      private static long lastModified = Long.MIN_VALUE;
      private DimensionTemperatureConfig() {}

      public static String temperature(String dimension) {
            load();
            String normalized = normalizeDimension(dimension);
            if (normalized.contains("otherworld")) return "NEUTRAL";
            if (normalized.contains("namek")) return "WARM";
            // Returns null for any dimension that is not listed.
            return TEMPERATURES.get(normalized);
      }

      private static synchronized void load() {
            try {
                  if (!Files.exists(FILE)) writeDefault();
                  long modified = Files.getLastModifiedTime(FILE).toMillis();
                  if (modified == lastModified) return;
                  lastModified = modified;
                  // The map is cleared before parsing and lastModified is already updated, so a
                  // file that fails to parse leaves only the three entries from the catch block
                  // until the file changes again.
                  TEMPERATURES.clear();
                  JsonObject root = JsonParser.parseString(Files.readString(FILE, StandardCharsets.UTF_8)).getAsJsonObject();
                  JsonElement dimensions = root.get("Dimensions");
                  if (dimensions == null) dimensions = root.get("dimensions");
                  if (dimensions != null && dimensions.isJsonObject()) readMap(dimensions.getAsJsonObject());
                  // When neither key is present, or the value is some other JSON type, nothing is
                  // read and the map stays empty.
                  if (dimensions != null && dimensions.isJsonArray()) dimensions.getAsJsonArray().forEach(entry -> {
                        if (!entry.isJsonObject()) return;
                        JsonObject object = entry.getAsJsonObject();
                        String id = text(object, "Dimension", "DIMENSION", "dimension");
                        String temp = text(object, "Temp", "TEMP", "temp");
                        put(id, temp);
                  });
            } catch (Exception ignored) {
                  TEMPERATURES.put("dragonminez:otherworld", "NEUTRAL");
                  TEMPERATURES.put("dmzplus:heaven", "WARM");
                  TEMPERATURES.put("dragonminez:namek", "WARM");
            }
      }

      private static void readMap(JsonObject map) {
            for (Map.Entry<String, JsonElement> entry : map.entrySet()) {
                  // Both a bare string value and a nested object with a Temp field are accepted;
                  // other shapes are skipped.
                  if (entry.getValue().isJsonPrimitive()) put(entry.getKey(), entry.getValue().getAsString());
                  else if (entry.getValue().isJsonObject()) put(entry.getKey(), text(entry.getValue().getAsJsonObject(), "Temp", "TEMP", "temp"));
            }
      }

      private static void put(String dimension, String temperature) {
            if (dimension == null || dimension.isBlank() || temperature == null || temperature.isBlank()) return;
            // Example: " cool " becomes COOL and then COLD; anything outside the five words is
            // dropped without notice.
            String value = temperature.trim().toUpperCase(Locale.ROOT);
            if (value.equals("COOL")) value = "COLD";
            if (!Set.of("ICY", "COLD", "NEUTRAL", "WARM", "HOT").contains(value)) return;
            TEMPERATURES.put(normalizeDimension(dimension), value);
      }

      private static String normalizeDimension(String value) {
            // Example: " DragonMineZ\Namek " becomes "dragonminez:namek"; null becomes an empty
            // string.
            return value == null ? "" : value.trim().toLowerCase(Locale.ROOT).replace('\\', ':').replace(" ", "");
      }

      private static String text(JsonObject object, String... keys) {
            for (String key : keys) {
                  // The first listed key that holds a primitive wins; when none does an empty
                  // string is returned, and put then ignores the entry.
                  if (object.has(key) && object.get(key).isJsonPrimitive()) return object.get(key).getAsString();
            }
            return "";
      }

      private static void writeDefault() throws Exception {
            Files.createDirectories(FILE.getParent());
            JsonObject root = new JsonObject();
            root.addProperty("README", "Set a dimension to ICY, COLD, NEUTRAL, WARM, or HOT. Unknown dimensions are ignored.");
            JsonObject dimensions = new JsonObject();
            // Mixed-case values work because put uppercases them when the file is loaded.
            dimensions.addProperty("dragonminez:otherworld", "Neutral");
            dimensions.addProperty("dmzplus:heaven", "Warm");
            dimensions.addProperty("dmzplus:yardratt", "Warm");
            dimensions.addProperty("dragonminez:namek", "Warm");
            root.add("Dimensions", dimensions);
            Files.writeString(FILE, new GsonBuilder().setPrettyPrinting().create().toJson(root), StandardCharsets.UTF_8);
      }
}
