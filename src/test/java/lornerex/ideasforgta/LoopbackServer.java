/*
 * JUnit rule that starts the server before each test and stops it after. Tests fill answers with
 * bytes for each path, read requested and lastBody to see what the code under test sent, and build
 * full addresses with url. putPicture and idleMainLooperUntil support the picture tests.
 */
package lornerex.ideasforgta;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.os.Looper;

import com.sun.net.httpserver.HttpServer;

import org.junit.rules.ExternalResource;

import java.io.ByteArrayOutputStream;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.BooleanSupplier;

/** The app's server can't be had here: this plain HTTP server on 127.0.0.1 answers each path with the bytes put for it, else 404, and keeps what it was sent. */
class LoopbackServer extends ExternalResource {
    final Map<String, byte[]> answers = new ConcurrentHashMap<>();
    final List<String> requested = Collections.synchronizedList(new ArrayList<>());
    volatile byte[] lastBody;
    private HttpServer server;

    @Override
    protected void before() throws Exception {
        // Port 0 lets the system pick a free port, so url must read the real port back from
        // getAddress.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            // Every request is logged, including those that end in 404. Its body is read in full
            // before the answer is sent, and lastBody keeps only the latest body.
            requested.add(path);
            lastBody = exchange.getRequestBody().readAllBytes();
            byte[] answer = answers.get(path);
            // A length of -1 makes HttpServer send no body, as a 404 needs; a 200 declares the
            // exact byte count up front.
            exchange.sendResponseHeaders(answer == null ? 404 : 200, answer == null ? -1 : answer.length);
            if (answer != null) exchange.getResponseBody().write(answer);
            exchange.close();
        });
        server.start();
    }

    String url(String path) {
        return "http://127.0.0.1:" + server.getAddress().getPort() + path;
    }

    /**
     * Stores a solid-colour PNG 4 pixels wide under path, so tests can check a decoded picture by
     * its height and pixel colour; for example, height 5 and RED give a 4x5 all-red image.
     */
    void putPicture(String path, int height, int color) {
        Bitmap bitmap = Bitmap.createBitmap(4, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, png);
        answers.put(path, png.toByteArray());
    }

    /** Runs the main looper until done, as the app's handlers need, for five seconds at most. */
    static void idleMainLooperUntil(BooleanSupplier done) throws InterruptedException {
        // 500 rounds with a 10 ms sleep make the five-second limit. If done never turns true, the
        // method just returns and the caller's asserts fail.
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (done.getAsBoolean()) return;
            Thread.sleep(10);
        }
    }

    @Override
    protected void after() {
        server.stop(0);
    }
}
