/*
 * Checks that an uncaught exception on any thread is written to a file ending in _crashLog.txt
 * under the storage root, and that the crash is then passed on to the default handler that was
 * already in place. The test's own lambda stands for that earlier handler.
 */
package com.torvivex.hawa.logging;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CrashHandlerTest {

    private static final List<Throwable> passedOn = new ArrayList<>();

    /** The platform's handler, which the app's crash handler hands the crash on to. */
    @BeforeClass
    public static void platformHandler() {
        // Set before Robolectric builds the test's application, so this is the default handler
        // that the app's handler finds and passes the crash on to.
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> passedOn.add(e));
    }

    @Test
    public void anUncaughtExceptionIsWrittenToTheCrashLogThenPassedOn() throws Exception {
        Thread crashing = new Thread(() -> {
            throw new IllegalStateException("boom in the calendar");
        });
        crashing.start();
        // The uncaught handler runs on the dying thread before it ends, so after join the log file
        // and passedOn are both filled.
        crashing.join();

        File[] logs = new File(StorageManager.getInstance().rootPath).listFiles((dir, name) -> name.endsWith("_crashLog.txt"));
        // Exactly one log is expected, which holds because each test's application gets fresh
        // storage.
        assertEquals(1, logs.length);
        String log = new String(Files.readAllBytes(logs[0].toPath()), StandardCharsets.UTF_8);
        assertTrue(log.contains("java.lang.IllegalStateException: boom in the calendar"));
        assertTrue(log.contains("CrashHandlerTest"));
        assertEquals("boom in the calendar", passedOn.get(0).getMessage());
    }
}
