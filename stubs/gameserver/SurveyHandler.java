// Stand-in for the survey service of the game server: its surveys and, per user and citizen (the
// player's role), the ids of the surveys answered, in memory. Calls under the context path:
// info, update (moves a role's answers from oldCitizenId first), page (the survey page the app
// opens) and submit (the page's answer). Every call needs a userId.
package gameserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.io.OutputStream;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SurveyHandler implements HttpHandler {
    /**
     * Survey id -> title.
     */
    private final Map<Integer, String> surveys = new LinkedHashMap<>();
    /**
     * "userId/citizenId" -> ids of the surveys answered.
     */
    private final Map<String, Set<Integer>> answered = new HashMap<>();

    public SurveyHandler() {
        surveys.put(1, "How do you like the game?");
    }

    @Override
    public synchronized void handle(HttpExchange exchange) throws IOException {
        Map<String, String> q = new HashMap<>();
        String rawQuery = exchange.getRequestURI().getRawQuery();
        for (String pair : rawQuery == null ? new String[0] : rawQuery.split("&")) {
            int eq = pair.indexOf('=');
            q.put(URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8),
                    eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
        }
        String base = exchange.getHttpContext().getPath();
        String op = exchange.getRequestURI().getPath().substring(base.length());
        String userId = q.getOrDefault("userId", "");
        String who = userId + "/" + q.getOrDefault("citizenId", "");
        try {
            if (userId.isEmpty() || userId.equals("0")) {
                send(exchange, 401, "application/json", new JSONObject().put("code", 401).put("msg", "no user").toString());
                return;
            }
            if (op.equals("update")) {
                Set<Integer> old = answered.remove(userId + "/" + q.getOrDefault("oldCitizenId", ""));
                if (old != null) {
                    answered.computeIfAbsent(who, k -> new HashSet<>()).addAll(old);
                }
            }
            Set<Integer> done = answered.computeIfAbsent(who, k -> new HashSet<>());
            if (op.equals("info") || op.equals("update")) {
                JSONArray list = new JSONArray();
                String url = "";
                for (Map.Entry<Integer, String> survey : surveys.entrySet()) {
                    boolean isDone = done.contains(survey.getKey());
                    list.put(new JSONObject().put("surveyId", survey.getKey()).put("title", survey.getValue()).put("answered", isDone));
                    if (!isDone && url.isEmpty()) {
                        url = "http://" + exchange.getRequestHeaders().getFirst("Host") + base + "page?" + query(survey.getKey(), q);
                    }
                }
                send(exchange, 200, "application/json", new JSONObject().put("code", 0).put("userId", userId)
                        .put("citizenId", q.getOrDefault("citizenId", "")).put("hasNew", !url.isEmpty())
                        .put("url", url).put("surveys", list).toString());
            } else if ((op.equals("page") || op.equals("submit")) && surveys.containsKey(surveyId(q))) {
                int id = surveyId(q);
                if (op.equals("page")) {
                    send(exchange, 200, "text/html; charset=utf-8", "<html><body><h1>" + surveys.get(id)
                            + "</h1><a href=\"submit?" + query(id, q).replace("&", "&amp;") + "\">Submit</a></body></html>");
                } else {
                    done.add(id);
                    send(exchange, 200, "application/json", new JSONObject().put("code", 0).put("surveyId", id).put("answered", true).toString());
                }
            } else {
                send(exchange, 404, "application/json", new JSONObject().put("code", 404).put("msg", "no such survey call: " + op).toString());
            }
        } catch (JSONException e) {
            throw new IOException(e);
        }
    }

    private static int surveyId(Map<String, String> q) {
        try {
            return Integer.parseInt(q.getOrDefault("surveyId", ""));
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    /**
     * The query naming one survey for the asking user and citizen.
     */
    private static String query(int surveyId, Map<String, String> q) {
        return "surveyId=" + surveyId
                + "&userId=" + URLEncoder.encode(q.getOrDefault("userId", ""), StandardCharsets.UTF_8)
                + "&citizenId=" + URLEncoder.encode(q.getOrDefault("citizenId", ""), StandardCharsets.UTF_8);
    }

    private static void send(HttpExchange exchange, int status, String type, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
