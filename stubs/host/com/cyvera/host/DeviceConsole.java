package com.cyvera.host;

import com.cyvera.host.server.StandInServer;

import java.io.FileDescriptor;
import java.io.FileOutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;

import org.junit.runner.JUnitCore;
import org.junit.runner.Request;
import org.junit.runner.Result;
import org.junit.runner.notification.Failure;

/**
 * The start (README): runs the app as a phone would. Starts the stand-in server (which points the JVM's
 * HTTP proxy at itself; 127.* stays direct), then runs {@link ConsoleSession} under Robolectric, which
 * launches the launcher activity and reads commands from System.in until {@code quit}.
 *
 * <pre>
 * mvn -q test-compile exec:java@console                        # the default package
 * mvn -q test-compile exec:java@console -Dcyvera.package=df    # another package
 * </pre>
 */
public final class DeviceConsole {

    private DeviceConsole() {
    }

    public static void main(String[] args) {
        // Chinese text in and out whatever the platform encoding
        System.setOut(new PrintStream(new FileOutputStream(FileDescriptor.out), true, StandardCharsets.UTF_8));
        System.setErr(new PrintStream(new FileOutputStream(FileDescriptor.err), true, StandardCharsets.UTF_8));

        StandInServer.start(); // also the JVM's HTTP proxy

        Result result = new JUnitCore().run(Request.aClass(ConsoleSession.class));
        for (Failure failure : result.getFailures()) {
            System.out.println("FAILED: " + failure.getTestHeader());
            System.out.println(failure.getTrace());
        }
        System.out.println("Result: " + (result.wasSuccessful() ? "OK" : "FAILED") + " (" + result.getRunTime() + " ms)");
        System.out.flush();
        // worker threads of the app may still run; the session is over
        System.exit(result.wasSuccessful() ? 0 : 1);
    }
}
