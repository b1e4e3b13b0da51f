// Stand-in for a local Ollama server (or an OpenAI-style endpoint): answers chat requests on 127.0.0.1 from the request's own messages.
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Serves chat requests on the loopback address at the Ollama and OpenAI-style paths. Each request
 * goes through answer, which builds a canned reply from the request's messages and wraps it in the
 * response shape for its path.
 */
public final class OllamaStandIn {
    private static final Pattern NAME = Pattern.compile("You are ([^,]+), a");
    private static final Pattern TURNS = Pattern.compile("as ((?:[AB]:, )*[AB]:)");
    private final HttpServer http;

    private OllamaStandIn(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.createContext("/api/chat", exchange -> answer(exchange, true));
        http.createContext("/v1/chat/completions", exchange -> answer(exchange, false));
        http.start();
    }

    /** Starts on the given port; 0 picks a free one. */
    public static OllamaStandIn start(int port) throws IOException {
        return new OllamaStandIn(port);
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
    }

    private static void answer(HttpExchange exchange, boolean ollama) throws IOException {
        JsonObject request = JsonParser.parseString(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject();
        String reply = reply(request.getAsJsonArray("messages"));
        JsonObject message = new JsonObject();
        message.addProperty("role", "assistant");
        message.addProperty("content", reply);
        JsonObject body = new JsonObject();
        // Sends one complete JSON object with done set to true, whatever the request's stream
        // field says, while Ollama's chat endpoint streams chunks unless stream is false.
        if (ollama) {
            body.addProperty("model", request.has("model") ? request.get("model").getAsString() : "");
            body.add("message", message);
            body.addProperty("done", true);
        } else {
            JsonObject choice = new JsonObject();
            choice.add("message", message);
            JsonArray choices = new JsonArray();
            choices.add(choice);
            body.add("choices", choices);
        }
        byte[] bytes = body.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().add("Content-Type", "application/json");
        exchange.sendResponseHeaders(200, bytes.length);
        exchange.getResponseBody().write(bytes);
        exchange.close();
    }

    /** Speaks as the persona the system prompt names, answering the last user turn and counting the earlier turns it was given. */
    static String reply(JsonArray messages) {
        String name = "a villager";
        String user = "";
        int earlier = 0;
        for (int i = 0; i < messages.size(); i++) {
            JsonObject m = messages.get(i).getAsJsonObject();
            String role = m.get("role").getAsString();
            String content = m.get("content").getAsString();
            if (role.equals("system")) {
                Matcher matcher = NAME.matcher(content);
                if (matcher.find()) name = matcher.group(1);
            } else if (i == messages.size() - 1) {
                user = content.replace('\n', ' ').trim();
            } else {
                earlier++;
            }
        }
        // Asked for a talk in turns ("A:, B:, ..."): one line a turn, with blank CRLF lines between, as some endpoints answer.
        Matcher turns = TURNS.matcher(user);
        if (turns.find()) {
            String[] speakers = turns.group(1).split(", ");
            for (int i = 0; i < speakers.length; i++) speakers[i] += " Line " + (i + 1) + " of our talk.";
            return String.join("\r\n\r\n", speakers);
        }
        return "I am " + name + ". You said \"" + user + "\"" + (earlier == 0 ? "." : ", and I remember the " + earlier + " lines before it.");
    }
}
