/*
 * Launches the Python stub server as a child process on a free port, reads that port from its
 * first output line and routes the JVM's HTTP traffic through it as a proxy. closeProxy breaks
 * that routing until the next start, and waitUntil drives the paused main looper while
 * asynchronous replies arrive.
 */
package com.calvomex.bargin;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.calvomex.bargin.net.ApiManager;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.util.concurrent.Callable;

/**
 * Test helper: starts stubs/server.py once per test JVM and points the JVM's HTTP proxy at it,
 * so the app's own addresses reach it; waits for replies by idling the paused main looper.
 */
public final class StubServer {

    /**
     * 0 means no server has been started yet; being static, one process serves every test in the
     * JVM.
     */
    private static int port;

    public static synchronized void start() throws IOException {
        if (port == 0) {
            final Process process = new ProcessBuilder("python3", "stubs/server.py", "--port", "0")
                .redirectError(new File(System.getProperty("java.io.tmpdir"), "stub-server.log")).start();
            String line = new BufferedReader(new InputStreamReader(process.getInputStream())).readLine();
            // Expects the first output line to be "listening on" followed by the port; any other
            // first line makes parseInt throw.
            port = Integer.parseInt(line.replace("listening on ", "").trim());
            // Kills the child process when the JVM exits, since no test stops it.
            Runtime.getRuntime().addShutdownHook(new Thread() {
                @Override
                public void run() {
                    process.destroy();
                }
            });
        }
        // Set on every call, even when the server already runs, so that start undoes closeProxy.
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(port));
    }

    /**
     * Points the proxy at a closed port, with a fresh client so that no kept-alive connection still
     * reaches the server; start() undoes it.
     */
    public static void closeProxy() throws Exception {
        Field instance = ApiManager.class.getDeclaredField("instance");
        instance.setAccessible(true);
        // Clearing the static singleton field drops the client that may hold open connections.
        instance.set(null, null);
        System.setProperty("http.proxyPort", "1");
    }

    /**
     * Runs the main looper until the condition holds, for at most ten seconds.
     */
    public static void waitUntil(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            // Gives background threads time to deliver replies before the looper is idled again.
            Thread.sleep(20);
        }
        fail("condition not met in time");
    }
}
