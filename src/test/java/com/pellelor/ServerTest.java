package com.pellelor;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.io.TempDir;

import standin.ConsoleServer;

/**
 * Enables the plug-in on the console server in a temporary folder and feeds it console lines.
 */
abstract class ServerTest {
    @TempDir
    File folder;
    final List<String> out = new ArrayList<>();
    ConsoleServer server;

    @BeforeEach
    void enable() throws Exception {
        server = new ConsoleServer(folder, out::add);
    }

    @AfterEach
    void disable() {
        server.stop();
    }

    void restart() throws Exception {
        server.stop();
        enable();
    }

    /** Runs the lines and returns what they printed, a line each. */
    String run(String... lines) {
        out.clear();
        for (String line : lines) {
            server.run(line);
        }
        return String.join("\n", out);
    }

    /** alice and bob online, alice's chest at 0 64 0 with her sign north of it. */
    void protectAlicesChest() {
        run("join alice", "join bob", "set 0 64 0 CHEST", "sign alice 0 64 -1 [:alice:]");
    }
}
