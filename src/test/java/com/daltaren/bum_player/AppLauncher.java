package com.daltaren.bum_player;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The app's start: runs MainActivity under Robolectric, then plays the Flutter engine's part for
 * each line of the calls file named by -Dcalls ("method" or "method JSON-arguments") and prints
 * "method -> reply envelope". Not part of the default test run.
 */
@RunWith(RobolectricTestRunner.class)
public class AppLauncher {
    private static final String NO_REPLY = "(no reply)";

    @Test
    public void run() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        for (String line : Files.readAllLines(Paths.get(System.getProperty("calls")))) {
            if (line.isBlank()) continue;
            String[] parts = line.trim().split("\\s+", 2);
            try {
                System.out.println(parts[0] + " -> " + call(activity, parts[0], parts.length > 1 ? parts[1] : null));
            } catch (IllegalArgumentException e) {
                System.out.println(parts[0] + " -> error: " + e.getMessage());
            }
        }
    }

    /** Delivers one call to the activity's channel and waits, up to 10 s, for its envelope. */
    public static String call(MainActivity activity, String method, String json) throws InterruptedException {
        return await(send(activity, method, json), 10000);
    }

    public static AtomicReference<String> send(MainActivity activity, String method, String json) {
        AtomicReference<String> reply = new AtomicReference<>(NO_REPLY);
        activity.flutterEngine.send(method, json, reply::set);
        return reply;
    }

    /** Lets the main looper run until the reply has come or the time is up. */
    public static String await(AtomicReference<String> reply, long millis) throws InterruptedException {
        long deadline = System.currentTimeMillis() + millis;
        do {
            shadowOf(Looper.getMainLooper()).idle();
            if (reply.get() != NO_REPLY) break;
            Thread.sleep(10);
        } while (System.currentTimeMillis() < deadline);
        return reply.get();
    }
}
