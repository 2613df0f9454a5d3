// Stand-in for the game's cloud functions server, on loopback: answers verifyTransaction (valid only for purchase tokens
// registered as paid) and queryUser (from the player documents in the Firestore stand-in). Start it and point the app's
// "functions.url" setting at url().
package device;

import com.google.android.gms.tasks.Tasks;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.Query;
import com.google.firebase.firestore.Source;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.Function;

public class FunctionsServer {
  /** The code the verificator takes as "this purchase is not valid". */
  public static final int INVALID_TRANSACTION = 600;

  private final HttpServer server;
  private final Gson gson = new Gson();
  /** Purchase token -> bundle id of the app it was paid in. */
  private final Map<String, String> paid = new ConcurrentHashMap<>();
  private final Set<String> failing = ConcurrentHashMap.newKeySet();
  public final AtomicInteger calls = new AtomicInteger();

  public FunctionsServer() throws IOException {
    server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
    server.createContext("/billing/verifyTransaction", exchange -> handle(exchange, this::verifyTransaction));
    server.createContext("/queryUser", exchange -> handle(exchange, this::findUser));
    server.start();
  }

  public String url() {
    return "http://" + server.getAddress().getHostString() + ":" + server.getAddress().getPort();
  }

  public void stop() {
    server.stop(0);
  }

  /** Registers a purchase as paid by the store, so that its verification succeeds. */
  public void pay(String token, String bundleId) {
    paid.put(token, bundleId);
  }

  /** Makes each call for this function answer a server failure (500) until cleared. */
  public void fail(String function, boolean failing) {
    if (failing) {
      this.failing.add(function);
    } else {
      this.failing.remove(function);
    }
  }

  private Object verifyTransaction(JsonObject body) {
    String token = body.has("tok") && !body.get("tok").isJsonNull() ? body.get("tok").getAsString() : null;
    String bundleId = token == null ? null : paid.get(token);
    if (bundleId == null) {
      throw new Answer(INVALID_TRANSACTION, "transaction not valid");
    }
    JsonObject reply = new JsonObject();
    reply.addProperty("bundleId", bundleId);
    return reply;
  }

  /** The first player document ("users/<id>") whose field queryKey compares to queryValue by queryOperator. */
  private Object findUser(JsonObject body) {
    String key = body.get("queryKey").getAsString();
    String value = body.get("queryValue").getAsString();
    Query users = FirebaseFirestore.getInstance().collection("users");
    switch (body.get("queryOperator").getAsString()) {
      case "==": users = users.whereEqualTo(key, value); break;
      case "!=": users = users.whereNotEqualTo(key, value); break;
      case "<": users = users.whereLessThan(key, value); break;
      case "<=": users = users.whereLessThanOrEqualTo(key, value); break;
      case ">": users = users.whereGreaterThan(key, value); break;
      case ">=": users = users.whereGreaterThanOrEqualTo(key, value); break;
      case "array-contains": users = users.whereArrayContains(key, value); break;
      default: throw new Answer(400, "unsupported operator");
    }
    List<DocumentSnapshot> found;
    try {
      // The query's answer arrives on the Android main thread, which the app's frames keep running.
      found = Tasks.await(users.limit(1).get(Source.SERVER)).getDocuments();
    } catch (ExecutionException | InterruptedException e) {
      throw new Answer(500, e.toString());
    }
    if (found.isEmpty()) {
      return null;
    }
    Map<String, Object> reply = new HashMap<>();
    reply.put("id", found.get(0).getId());
    reply.put("data", found.get(0).getData());
    return reply;
  }

  private void handle(HttpExchange exchange, Function<JsonObject, Object> function) throws IOException {
    calls.incrementAndGet();
    int status = 200;
    String reply;
    try {
      String path = exchange.getRequestURI().getPath();
      if (failing.contains(path.substring(path.lastIndexOf('/') + 1))) {
        throw new Answer(500, "server failure");
      }
      JsonObject body = gson.fromJson(new InputStreamReader(exchange.getRequestBody(), StandardCharsets.UTF_8), JsonObject.class);
      Object result = function.apply(body);
      if (result == null) {
        throw new Answer(404, "not found");
      }
      reply = gson.toJson(result);
    } catch (Answer answer) {
      status = answer.code >= 600 ? 400 : answer.code;
      JsonObject error = new JsonObject();
      error.addProperty("code", answer.code);
      error.addProperty("message", answer.getMessage());
      reply = gson.toJson(error);
    }
    byte[] bytes = reply.getBytes(StandardCharsets.UTF_8);
    exchange.getResponseHeaders().set("Content-Type", "application/json");
    exchange.sendResponseHeaders(status, bytes.length);
    try (OutputStream out = exchange.getResponseBody()) {
      out.write(bytes);
    }
  }

  private static class Answer extends RuntimeException {
    final int code;

    Answer(int code, String message) {
      super(message);
      this.code = code;
    }
  }
}
