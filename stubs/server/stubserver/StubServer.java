// Stand-in server for the app's socket API (both clients: apiV2.ApiV2Client and asyncapiv2.AsyncClient), for local runs and tests.
package stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Listens on 127.0.0.1 only. Per connection: one JSON line in (the envelope
 * {"session":S,"p":AES(S, method JSON),...}), one line out (AES(S, {"responseCode":n,"time":ms,...})),
 * then the connection closes. State is kept in memory; projects, sites and rates come from the data file.
 *
 * Run: java -cp gson.jar:classes stubserver.StubServer [port] [data file] [session seconds]
 * or the system properties stubserver.port (2097), stubserver.data (stubs/server/data.json),
 * stubserver.sessionSeconds (3600). In a test: StubServer.start(0) ... stop().
 * Point the app at it with -Dalot.api.address=127.0.0.1:port (config.AppConfig). A plain HTTP GET on the same
 * port answers the two VK web API methods the app calls (/method/groups.isMember, /method/groups.join).
 */
public final class StubServer {

    public static final int DEFAULT_PORT = 2097;
    public static final String DEFAULT_DATA = "stubs/server/data.json";
    public static final long DEFAULT_SESSION_SECONDS = 3600;

    private final Gson gson = new GsonBuilder().disableHtmlEscaping().create();
    private final State state;
    private final Actions actions;
    private final VkApi vkApi = new VkApi();
    private volatile ServerSocket serverSocket;
    private final ExecutorService pool = Executors.newCachedThreadPool(r -> {
        Thread t = new Thread(r, "stubserver-connection");
        t.setDaemon(true);
        return t;
    });

    private StubServer(int port, Path dataFile, long sessionSeconds) throws IOException {
        state = new State(dataFile, sessionSeconds * 1000L);
        actions = new Actions(state);
        listen(port);
        System.out.println("stubserver listening on 127.0.0.1:" + port() + " data=" + dataFile + " sessionSeconds=" + sessionSeconds);
    }

    private void listen(int port) throws IOException {
        ServerSocket socket = new ServerSocket();
        socket.setReuseAddress(true);
        socket.bind(new InetSocketAddress(InetAddress.getLoopbackAddress(), port));
        serverSocket = socket;
        Thread acceptor = new Thread(() -> acceptLoop(socket), "stubserver-accept");
        acceptor.setDaemon(true);
        acceptor.start();
    }

    public static StubServer start(int port) throws IOException {
        return start(port, Paths.get(System.getProperty("stubserver.data", DEFAULT_DATA)),
                Long.getLong("stubserver.sessionSeconds", DEFAULT_SESSION_SECONDS));
    }

    public static StubServer start(int port, Path dataFile, long sessionSeconds) throws IOException {
        return new StubServer(port, dataFile, sessionSeconds);
    }

    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : Integer.getInteger("stubserver.port", DEFAULT_PORT);
        Path data = Paths.get(args.length > 1 ? args[1] : System.getProperty("stubserver.data", DEFAULT_DATA));
        long seconds = args.length > 2 ? Long.parseLong(args[2]) : Long.getLong("stubserver.sessionSeconds", DEFAULT_SESSION_SECONDS);
        StubServer server = start(port, data, seconds);
        Runtime.getRuntime().addShutdownHook(new Thread(server::stop));
        Thread.currentThread().join();
    }

    public int port() {
        return serverSocket.getLocalPort();
    }

    /** "127.0.0.1:port", the value for the app's alot.api.address setting. */
    public String address() {
        return "127.0.0.1:" + port();
    }

    public void stop() {
        try {
            serverSocket.close();
        } catch (IOException ignored) {
        }
        pool.shutdownNow();
    }

    /** Stops listening but keeps every user's state, as a server that is down; for tests. */
    public void pause() {
        try {
            serverSocket.close();
        } catch (IOException ignored) {
        }
    }

    /** Listens again on the same port after pause(); for tests. */
    public void resume() throws IOException {
        listen(port());
    }

    /** Ends every session now, so the next request gets SESSION_EXPIRED. */
    public void expireSessions() {
        state.expireSessions();
    }

    /** Forgets every session: the next request gets SESSION_EXPIRED and getSession finds no user by session. */
    public void forgetSessions() {
        state.forgetSessions();
    }

    public int userCount() {
        return state.userCount();
    }

    /** The user as the server holds it (JSON), or null; for tests. */
    public String userJson(long userId) {
        synchronized (state) {
            State.User user = state.user(userId);
            return user == null ? null : gson.toJson(user.json);
        }
    }

    /** The user's device settings (setSettings session fields and registration fields) as JSON, or null; for tests. */
    public String userSettingsJson(long userId) {
        synchronized (state) {
            State.User user = state.user(userId);
            return user == null ? null : gson.toJson(user.settings);
        }
    }

    /** The messages the user sent (sendFeedback bodies) as a JSON array, or null; for tests. */
    public String userMessagesJson(long userId) {
        synchronized (state) {
            State.User user = state.user(userId);
            return user == null ? null : gson.toJson(user.messages);
        }
    }

    /** The user's favourite record of a project (status, deadline, notes, profits) as JSON, or null; for tests. */
    public String favouriteJson(long userId, long projectId) {
        synchronized (state) {
            State.User user = state.user(userId);
            JsonObject f = user == null ? null : user.favourites.get(projectId);
            return f == null ? null : gson.toJson(f);
        }
    }

    /** The user's templates as the server holds them ({id: {id, title, body, used}}), or null; for tests. */
    public String userTemplatesJson(long userId) {
        synchronized (state) {
            State.User user = state.user(userId);
            return user == null ? null : gson.toJson(user.templates);
        }
    }

    /** The reports sent on a project (JSON array), or null; for tests. */
    public String reportsJson(long internalId) {
        synchronized (state) {
            return gson.toJson(state.reports.get(internalId));
        }
    }

    /** The views and clicks counted for an ad campaign, as {views, clicks}; for tests. */
    public int[] campaignCounts(long campaignId) {
        synchronized (state) {
            return state.campaignCounts.getOrDefault(campaignId, new int[2]).clone();
        }
    }

    /** Sets a flag of the user's record (adsFree, ...), as the back office would; for tests. */
    public void setUserFlag(long userId, String name, boolean value) {
        synchronized (state) {
            state.user(userId).json.addProperty(name, value);
        }
    }

    /** Sets a number of the user's record (acBalance, ...), as the back office would; for tests. */
    public void setUserNumber(long userId, String name, long value) {
        synchronized (state) {
            state.user(userId).json.addProperty(name, value);
        }
    }

    /** Replaces the features one user gets (a JSON array of the app's Feature); for tests. */
    public void setUserFeatures(long userId, String featuresJson) {
        synchronized (state) {
            state.user(userId).features = JsonParser.parseString(featuresJson).getAsJsonArray();
        }
    }

    private void acceptLoop(ServerSocket serverSocket) {
        while (!serverSocket.isClosed()) {
            try {
                Socket socket = serverSocket.accept();
                pool.execute(() -> serve(socket));
            } catch (SocketException closed) {
                return;
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    private void serve(Socket socket) {
        try (Socket s = socket;
             BufferedReader in = new BufferedReader(new InputStreamReader(s.getInputStream(), StandardCharsets.UTF_8));
             PrintWriter out = new PrintWriter(new OutputStreamWriter(s.getOutputStream(), StandardCharsets.UTF_8), true)) {
            s.setSoTimeout(30_000);
            String line = in.readLine();
            if (line != null && (line.startsWith("GET ") || line.startsWith("POST "))) {
                http(line, in, s);
            } else if (line != null) {
                out.println(answer(line));
            }
        } catch (IOException e) {
            System.err.println("stubserver: connection failed: " + e);
        }
    }

    /** A plain HTTP request (the VK web API stand-in): headers are read and dropped, the body is JSON. */
    private void http(String requestLine, BufferedReader in, Socket s) throws IOException {
        String header;
        while ((header = in.readLine()) != null && !header.isEmpty()) {
            // only the request line matters
        }
        String body = vkApi.answer(requestLine);
        String status = body == null ? "404 Not Found" : "200 OK";
        byte[] bytes = (body == null ? "{}" : body).getBytes(StandardCharsets.UTF_8);
        String head = "HTTP/1.1 " + status + "\r\nContent-Type: application/json; charset=utf-8\r\nContent-Length: " + bytes.length
                + "\r\nConnection: close\r\n\r\n";
        s.getOutputStream().write(head.getBytes(StandardCharsets.US_ASCII));
        s.getOutputStream().write(bytes);
        s.getOutputStream().flush();
    }

    /** One request line to one response line. */
    String answer(String line) {
        String key = null;
        JsonObject reply;
        try {
            JsonObject envelope = JsonParser.parseString(line).getAsJsonObject();
            key = string(envelope.get("session"));
            String payload = Aes.decrypt(key, string(envelope.get("p")));
            JsonElement body = JsonParser.parseString(payload);
            reply = body.isJsonObject() ? actions.dispatch(envelope, key, body.getAsJsonObject()) : Actions.code(Code.INTERNAL_ERROR);
        } catch (RuntimeException e) {
            System.err.println("stubserver: bad request: " + e);
            reply = Actions.code(Code.INTERNAL_ERROR);
        }
        reply.addProperty("time", System.currentTimeMillis());
        return Aes.encrypt(key, gson.toJson(reply));
    }

    private static String string(JsonElement e) {
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }
}
