/*
 * Gives every call test the same lifecycle: startServer brings up a CallServer and connects the
 * app's MilatroCallWrapper to it, tests then act as the app through startCall and open and as
 * other users through Peer, and stopServer tears everything down. Robolectric runs the app's
 * main-thread work only when the main looper is idled, so waitFor, expect, count and stream all
 * idle it while they wait; otherwise the app would never react to a peer's line. Each peer reads
 * on its own thread into a queue that the test thread drains.
 */
package com.milatro.widget.call;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.milatro.stubs.server.CallServer;
import com.milatro.widget.common.MilatroCommon;
import com.milatro.widget.common.MilatroNotificationService;
import com.milatro.widget.common.MilatroSensorManagerUtils;
import com.milatro.widget.common.event.MilatroEventManager;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.net.InetAddress;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;

/**
 * Starts the call server stand-in on a free port, connects the app as alice and gives the tests
 * peers on plain sockets. Every test gets fresh singletons, as a new app process would.
 */
public abstract class CallTestSupport {

    protected Application app;
    protected CallServer server;
    protected MilatroCallWrapper wrapper;

    @Before
    public void startServer() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // Both permissions are granted up front so calls proceed without a prompt; a test that
        // needs a refusal denies one itself.
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA);
        server = new CallServer(0).start();
        wrapper = MilatroCallWrapper.getInstance(app);
        // The app connects as user alice with display name Alice, which is why peers see "CALL
        // alice 0 Alice".
        wrapper.connect(InetAddress.getLoopbackAddress().getHostAddress(), server.getPort(), "alice", "Alice");
    }

    @After
    public void stopServer() throws Exception {
        server.close();
        // The lost connection ends a call still running before the next test's app starts.
        sleep(200);
        shadowOf(Looper.getMainLooper()).idle();
        // Each listed class must have a static field named instance; clearing it makes the next
        // getInstance build a new object, and a missing field fails teardown with
        // NoSuchFieldException.
        for (Class<?> singleton : new Class<?>[]{MilatroCallWrapper.class, MilatroNotificationService.class,
                MilatroSensorManagerUtils.class, MilatroEventManager.class}) {
            java.lang.reflect.Field field = singleton.getDeclaredField("instance");
            field.setAccessible(true);
            field.set(null, null);
        }
        // Reset by hand because it is a static flag outside the singletons cleared above.
        MilatroCommon.isInCall = false;
    }

    /** Runs the main looper until the condition holds, for at most five seconds. */
    protected static void waitFor(String what, BooleanSupplier condition) {
        long deadline = System.currentTimeMillis() + 5000;
        while (System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            // The condition is checked right after each idle, and the 20 ms pause gives the peer
            // and server threads time to deliver.
            sleep(20);
        }
        fail("Timed out waiting for " + what);
    }

    protected static void sleep(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException ex) {
            // An interruption fails the test instead of being swallowed.
            throw new AssertionError(ex);
        }
    }

    protected static String text(MilatroCallActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Alice places a call the way a host app does and the screen it opens is started. */
    protected ActivityController<MilatroCallActivity> startCall(String to, boolean isVideoCall, CallConfig config) {
        // The target name fills both of the first two arguments; getNextStartedActivity then
        // returns the intent the wrapper started.
        wrapper.startCall(to, to, isVideoCall, config);
        return open(shadowOf(app).getNextStartedActivity());
    }

    protected static ActivityController<MilatroCallActivity> open(Intent intent) {
        // Fails early if the intent targets another component; setup then takes the activity
        // through create, start and resume.
        assertTrue(intent.getComponent().getClassName().endsWith("MilatroCallActivity"));
        return Robolectric.buildActivity(MilatroCallActivity.class, intent).setup();
    }

    /** A user of the call server on a plain socket. */
    protected class Peer implements AutoCloseable {
        private final Socket socket;
        private final Writer out;
        /**
         * Holds up to 10000 unread lines; offer drops any line that arrives while the queue is
         * full.
         */
        private final BlockingQueue<String> lines = new ArrayBlockingQueue<>(10000);

        protected Peer(String user) throws IOException {
            socket = new Socket(InetAddress.getLoopbackAddress(), server.getPort());
            out = new OutputStreamWriter(socket.getOutputStream(), StandardCharsets.UTF_8);
            Thread reader = new Thread(() -> {
                try (BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream(), StandardCharsets.UTF_8))) {
                    // readLine returns null once the other side closes, ending the thread; closing
                    // the socket locally may instead raise IOException, which ends it too.
                    for (String line; (line = in.readLine()) != null; ) {
                        lines.offer(line);
                    }
                } catch (IOException closed) {
                    // The test is over.
                }
            });
            // A daemon thread cannot keep the JVM running after the tests.
            reader.setDaemon(true);
            reader.start();
            send("LOGIN " + user);
            // The server answers END for an absent user, so this returns once the login holds.
            send("RINGING " + user + "-probe");
            expect("END " + user + "-probe");
        }

        protected void send(String line) {
            try {
                out.write(line + "\n");
                out.flush();
            } catch (IOException ex) {
                throw new AssertionError(ex);
            }
        }

        /** Returns once the server no longer answers END for the user, who ignores a stray BUSY. */
        protected void awaitOnline(String user) {
            do {
                // Clearing first keeps an earlier END from being taken as the answer to this BUSY;
                // any other reply, or none within 100 ms, ends the loop.
                lines.clear();
                send("BUSY " + user);
            } while (("END " + user).equals(poll(100)));
        }

        /** The first line starting with the prefix; lines before it are dropped. */
        protected String expect(String prefix) {
            long deadline = System.currentTimeMillis() + 5000;
            while (System.currentTimeMillis() < deadline) {
                // Idling lets the app run the work that produces the awaited line; lines not
                // starting with the prefix are dropped for good.
                shadowOf(Looper.getMainLooper()).idle();
                String line = poll(20);
                if (line != null && line.startsWith(prefix)) {
                    return line;
                }
            }
            throw new AssertionError("Timed out waiting for " + prefix);
        }

        /** Waits for lines in flight, then counts those that match for the time given. */
        protected int count(Predicate<String> match, long millis) {
            // Main-thread work queued by the test's last action runs first, and the lines it
            // caused are cleared after 200 ms so that only later lines are counted.
            shadowOf(Looper.getMainLooper()).idle();
            sleep(200);
            lines.clear();
            int count = 0;
            long deadline = System.currentTimeMillis() + millis;
            while (System.currentTimeMillis() < deadline) {
                shadowOf(Looper.getMainLooper()).idle();
                String line = poll(10);
                if (line != null && match.test(line)) {
                    count++;
                }
            }
            return count;
        }

        /** Sends "MEDIA <to> a" lines of the length given every 100 ms, for the time given. */
        protected void stream(String to, int length, long millis) {
            // The whole line, prefix included, is cut to the given length: for alice and 100, the
            // 14-character prefix "MEDIA alice a " keeps 86 letters.
            String line = ("MEDIA " + to + " a " + "A".repeat(length)).substring(0, length);
            // The clock is checked before each send, so 2500 ms gives about 25 lines.
            for (long end = System.currentTimeMillis() + millis; System.currentTimeMillis() < end; sleep(100)) {
                shadowOf(Looper.getMainLooper()).idle();
                send(line);
            }
        }

        private String poll(long millis) {
            try {
                return lines.poll(millis, TimeUnit.MILLISECONDS);
            } catch (InterruptedException ex) {
                throw new AssertionError(ex);
            }
        }

        @Override
        public void close() throws IOException {
            socket.close();
        }
    }
}
