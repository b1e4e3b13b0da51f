/*
 * Turns a system prompt, stored conversation history and a player's message into one NPC reply
 * string. reply picks the route: a disabled config yields canned offline lines, the relay branch
 * waits on NpcClientAiRelay, and everything else goes to replyDirect. replyDirect posts a chat
 * request to the configured endpoint and reads either an Ollama reply or a choices-array format.
 * It retries failed sends and may launch a local ollama serve process once per outage, coordinated
 * through OLLAMA_START_ATTEMPTED. AI text passes through clean, and failures end as in-character
 * text rather than thrown exceptions.
 */
package com.example.villagerreplacer.data;

import com.example.villagerreplacer.network.NpcClientAiRelay;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mojang.logging.LogUtils;

import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Duration;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import net.minecraft.server.MinecraftServer;
import net.minecraftforge.server.ServerLifecycleHooks;

import org.slf4j.Logger;

public final class NpcDialogueService {
      private static final Logger LOGGER = LogUtils.getLogger();
      /**
       * One shared client for all requests with an 8-second connect limit; the overall limit is
       * set on each request from the config.
       */
      private static final HttpClient CLIENT = HttpClient.newBuilder().connectTimeout(Duration.ofSeconds(8)).build();
      /**
       * Set when a launch is tried and cleared after any successful send or a failed launch, so
       * concurrent failing calls start at most one ollama process per outage.
       */
      private static final AtomicBoolean OLLAMA_START_ATTEMPTED = new AtomicBoolean();
      private NpcDialogueService() {}

      /** On a dedicated server with a local endpoint, asks a client to run the AI and falls back to offline lines; otherwise calls the provider directly. */
      public static String reply(String system, List<NpcDialogueMemory.Message> history, String user) {
            NpcDialogueConfig cfg = NpcDialogueConfig.get();
            if (!cfg.enabled) return offlineReply(system, user);
            MinecraftServer server = ServerLifecycleHooks.getCurrentServer();
            // All three conditions must hold; otherwise the call goes straight to replyDirect.
            if (server != null && server.m_6982_() && cfg.clientRelayEnabled && isLocal(cfg.endpoint)) {
                  CompletableFuture<String> request = null;
                  try {
                        request = NpcClientAiRelay.request(server, system, history, user);
                        // Waits at least 5 seconds, so a configured 2 becomes 5; a timeout,
                        // interruption or relay error lands in the catch.
                        String relayed = request.get(Math.max(5, cfg.clientRelayTimeoutSeconds), TimeUnit.SECONDS);
                        // A null or blank relayed answer falls through to the offline line instead
                        // of being retried.
                        if (relayed != null && !relayed.isBlank()) return clean(relayed);
                  } catch (Throwable error) {
                        if (request != null) request.cancel(false);
                        LOGGER.warn("NPC AI client relay failed; using fallback: {}", error.toString());
                  }
                  return offlineReply(system, user);
            }
            return replyDirect(system, history, user);
      }

      public static String replyDirect(String system, List<NpcDialogueMemory.Message> history, String user) {
            NpcDialogueConfig cfg = NpcDialogueConfig.get();
            if (!cfg.enabled) return offlineReply(system, user);
            try {
                  JsonArray messages = new JsonArray();
                  // Order sent: the system prompt, then each history message with its stored role,
                  // then the new user message last.
                  add(messages, "system", system);
                  for (NpcDialogueMemory.Message m : history) add(messages, m.role(), m.text());
                  add(messages, "user", user);
                  JsonObject body = new JsonObject();
                  body.addProperty("model", cfg.model);
                  body.add("messages", messages);
                  // Ollama-only fields: stream false so the reply comes back as one JSON body,
                  // keep_alive -1, and an options block capping num_predict at 220.
                  if ("ollama".equalsIgnoreCase(cfg.provider)) {
                        body.addProperty("stream", false);
                        body.addProperty("keep_alive", -1);
                        JsonObject options = new JsonObject();
                        options.addProperty("num_predict", 220);
                        body.add("options", options);
                  }
                  // The request timeout is clamped to at least 5 seconds, like the relay wait.
                  HttpRequest.Builder req = HttpRequest.newBuilder(URI.create(cfg.endpoint)).timeout(Duration.ofSeconds(Math.max(5, cfg.timeoutSeconds))).header("Content-Type", "application/json").POST(HttpRequest.BodyPublishers.ofString(body.toString()));
                  // The Authorization header is added only for a non-blank key, which is trimmed
                  // first.
                  if (cfg.apiKey != null && !cfg.apiKey.isBlank()) req.header("Authorization", "Bearer " + cfg.apiKey.trim());
                  HttpRequest built = req.build();
                  HttpResponse<String> resp = null;
                  Throwable last = null;
                  // Up to six sends. After failures one to five it sleeps 500, 1000, 1500, 2000
                  // and 2500 ms, and it does not sleep after the sixth, so the waiting adds up to
                  // at most 7.5 s besides the send timeouts.
                  for (int attempt = 0; attempt < 6 && resp == null; attempt++) {
                        try {
                              resp = CLIENT.send(built, HttpResponse.BodyHandlers.ofString());
                              OLLAMA_START_ATTEMPTED.set(false);
                        } catch (Throwable error) {
                              last = error;
                              // Only the first failure tries to launch ollama, so the later
                              // backoff waits follow that launch.
                              if (attempt == 0) autoStartOllama(cfg);
                              if (attempt < 5) Thread.sleep(500L * (attempt + 1));
                        }
                  }
                  if (resp == null) throw new IllegalStateException("Ollama remained unavailable after three attempts", last);
                  // A non-2xx status is not treated as an exception: it returns an in-character
                  // line with the status and at most 180 characters of the body, such as AI HTTP
                  // 404 followed by the shortened body.
                  if (resp.statusCode() / 100 != 2) {
                        String detail = resp.body() == null ? "" : resp.body();
                        if (detail.length() > 180) detail = detail.substring(0, 180);
                        return "I couldn't reach my thoughts just now. (AI HTTP " + resp.statusCode() + (detail.isBlank() ? "" : ": " + detail) + ")";
                  }
                  JsonObject json = JsonParser.parseString(resp.body()).getAsJsonObject();
                  String text;
                  if ("ollama".equalsIgnoreCase(cfg.provider)) {
                        // An Ollama error field is thrown so the catch below adds the offline
                        // fallback.
                        if (json.has("error")) throw new IllegalStateException(json.get("error").getAsString());
                        JsonObject message = json.has("message") && json.get("message").isJsonObject() ? json.getAsJsonObject("message") : null;
                        // Prefers message.content, then a top-level response field, and otherwise
                        // an empty string, which clean replaces with its default line.
                        text = message != null && message.has("content") ? message.get("content").getAsString() : json.has("response") ? json.get("response").getAsString() : "";
                  } else {
                        // Reads choices[0].message.content; any missing piece throws and ends in
                        // the catch.
                        text = json.getAsJsonArray("choices").get(0).getAsJsonObject().getAsJsonObject("message").get("content").getAsString();
                  }
                  return clean(text);
            } catch (Throwable error) {
                  LOGGER.warn("NPC AI provider connection failed at {} using model {}: {}", cfg.endpoint, cfg.model, error.toString());
                  return "I tried to answer, but my AI connection is unavailable. " + offlineReply(system, user);
            }
      }

      /**
       * Runs only with autoStartOllama on, provider ollama and a local endpoint, and only for the
       * caller that wins compareAndSet.
       */
      private static void autoStartOllama(NpcDialogueConfig cfg) {
            if (!cfg.autoStartOllama || !"ollama".equalsIgnoreCase(cfg.provider) || !isLocal(cfg.endpoint)) return;
            if (!OLLAMA_START_ATTEMPTED.compareAndSet(false, true)) return;
            try {
                  String os = System.getProperty("os.name", "").toLowerCase(Locale.ROOT);
                  ProcessBuilder builder;
                  if (os.contains("win")) {
                        String local = System.getenv("LOCALAPPDATA");
                        // On Windows the per-user install under LOCALAPPDATA is used when that
                        // file exists; otherwise ollama is looked up on the PATH.
                        Path installed = local == null ? null : Path.of(local, "Programs", "Ollama", "ollama.exe");
                        builder = installed != null && Files.isRegularFile(installed) ? new ProcessBuilder(installed.toString(), "serve") : new ProcessBuilder("ollama", "serve");
                  } else builder = new ProcessBuilder("ollama", "serve");
                  // Output is discarded and the process is never waited on, so the caller returns
                  // at once.
                  builder.redirectOutput(ProcessBuilder.Redirect.DISCARD);
                  builder.redirectError(ProcessBuilder.Redirect.DISCARD);
                  // If start throws, the flag is cleared so a later outage may try again.
                  builder.start();
            } catch (Throwable ignored) { OLLAMA_START_ATTEMPTED.set(false); }
      }

      public static boolean isLocal(String endpoint) {
            if (endpoint == null) return false;
            String value = endpoint.toLowerCase(Locale.ROOT);
            return value.contains("127.0.0.1") || value.contains("localhost") || value.contains("[::1]");
      }

      private static void add(JsonArray array, String role, String content) { JsonObject item = new JsonObject(); item.addProperty("role", role); item.addProperty("content", content); array.add(item); }

      private static String clean(String value) {
            if (value == null || value.isBlank()) return "I don't know what to say yet.";
            // This strips *action* text, <think> blocks and dash-only lines, then collapses runs of
            // spaces and tabs; line breaks stay. Example: "*waves* Hello" becomes "Hello".
            String text = value.replaceAll("\\*[^*]*\\*", "").replaceAll("(?is)<think>.*?</think>", "").replaceAll("(?m)^\\s*[-–—]*\\s*$", "").replaceAll("\\h{2,}", " ").trim();
            // If stripping leaves nothing, for example a reply that was only an *action*, the
            // default line is used; longer results are cut to 1200 characters.
            if (text.isBlank()) text = "I don't know what to say yet.";
            return text.length() > 1200 ? text.substring(0, 1200) : text;
      }

      private static String offlineReply(String system, String message) {
            String q = message == null ? "" : message.toLowerCase();
            // The voice index comes from the system prompt's hash, so the same prompt always picks
            // the same variant from each six-line group.
            int voice = Math.floorMod(system.hashCode(), 6);
            // Keyword checks run top to bottom and the first match wins; "hi " needs a trailing
            // space, so a word like high does not count while a lone hi still matches.
            if (q.contains("punched you") || q.contains("hit you")) return pick(voice, "Oi! What was that for?", "Hey! Keep your hands to yourself!", "Ow—why did you do that?", "Was that supposed to be funny?", "Back off!", "You've got one chance to explain that.");
            if (q.contains("called") && q.contains("name")) return pick(voice, "Yes? Did you need me?", "You called?", "That's my name. What's up?", "Hm? Were you looking for me?", "I'm listening.", "Right here—what is it?");
            if (q.contains("hello") || q.contains("hi ") || q.equals("hi")) return pick(voice, "Hello. It's good to see you.", "Hey there! How's your day going?", "Oh, hi. Need anything?", "Greetings! I hope the village is treating you well.", "Hi! I was just thinking about training.", "Well, look who showed up. Hello!");
            if (q.contains("father") || q.contains("family")) return "Family is important to me. I remember those who protect me.";
            if (q.contains("fight") || q.contains("train")) return "I can train, grow stronger, and defend the people I care about.";
            if (q.contains("follow")) return "Give me the follow command and I'll stay close.";
            if (q.contains("who are you") || q.contains("your name")) return "I'm still learning who I am through what happens here.";
            return pick(voice, "I hear you. Give me a moment to think about that.", "That's interesting. Tell me a little more.", "Hm... I hadn't looked at it that way before.", "You always bring me unusual things to think about.", "I understand. What do you want to do next?", "All right, I'm listening—keep going.");
      }
      /**
       * floorMod keeps the index inside the array even for a negative value; with six lines, voice
       * 3 picks the fourth.
       */
      private static String pick(int value, String... lines) { return lines[Math.floorMod(value, lines.length)]; }
}
