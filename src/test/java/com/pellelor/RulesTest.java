/*
 * Checks the rules under the jobs in JobsTest, grouped by rule: permission to protect another's
 * chest, signs and claims that find no free chest, the sign and the second half of a double chest,
 * admin permissions, the range of accepted seconds, request timeout and the single pending
 * request, owner names in another case, and commands that need a player. Each test drives the
 * server through ServerTest.run and compares the printed lines.
 */
package com.pellelor;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;

/**
 * The rules that the jobs rest on, grouped.
 */
class RulesTest extends ServerTest {

    @Test
    void protectingAnothersChestNeedsPermission() {
        run("join alice", "join bob", "set 0 64 0 CHEST");
        // Without pellelor.protect.others the sign is refused and the chest stays open to bob.
        assertTrue(run("sign bob 0 64 -1 [:alice:]").startsWith("[bob] You can only protect chests in your own name."));
        assertEquals("click: went through", run("click bob 0 64 0"));
        run("perm bob pellelor.protect.others");
        assertTrue(run("sign bob 0 64 -1 [:alice:]").startsWith("[bob] Chest protected."));
        assertEquals(JobsTest.BOB_STOPPED + "\nclick: cancelled", run("click bob 0 64 0"));
    }

    @Test
    void signsAndClaimsThatFindNoFreeChest() {
        protectAlicesChest();
        // 5 64 5 has no chest next to it; 1 64 0 is beside alice's chest, which is already
        // protected.
        assertTrue(run("sign alice 5 64 5 [:alice:]").startsWith("[alice] There is no chest beside this sign."));
        assertTrue(run("sign alice 1 64 0 [:alice:]").startsWith("[alice] That chest is already protected."));
        assertEquals("[bob] That chest is already protected by alice.", run("look bob 0 64 0", "cmd bob claimchest"));
        // A chest with no sign beside it can't be claimed, and once it is stone there is no chest
        // in view.
        assertEquals("[bob] Place a sign beside the chest first.", run("set 3 64 3 CHEST", "look bob 3 64 3", "cmd bob claimchest"));
        assertEquals("[bob] Look at a chest within 5 blocks first.", run("set 3 64 3 STONE", "cmd bob claimchest"));
        assertEquals("[bob] That chest is not protected.", run("set 3 64 3 CHEST", "cmd bob unlockchest"));
        // A chest at -1 64 0 joins alice's chest as a double chest, so it counts as protected for
        // both signs and claims.
        run("set -1 64 0 CHEST");
        assertTrue(run("sign bob -1 64 -1 [:bob:]").startsWith("[bob] That chest is already protected."));
        assertEquals("[bob] That chest is already protected by alice.", run("look bob -1 64 0", "cmd bob claimchest"));
    }

    @Test
    void clicksOnTheSignAndTheOtherHalfOfADoubleChest() {
        protectAlicesChest();
        run("set 1 64 0 CHEST");
        // Clicking the protection sign gives the same stop message as clicking the chest.
        assertEquals(JobsTest.BOB_STOPPED + "\nclick: cancelled", run("click bob 0 64 -1"));
        assertTrue(run("click bob 1 64 0").endsWith("click: cancelled"));
        run("cmd bob openrequest alice", "cmd alice acceptrequest bob 30");
        assertEquals("click: went through", run("click bob 1 64 0"));
        // Opening the other half used up bob's one access, so the sign click after it is stopped:
        // both halves and the sign count as one chest.
        assertTrue(run("click bob 0 64 -1").endsWith("click: cancelled"));
    }

    @Test
    void admins() {
        protectAlicesChest();
        run("join carol", "join admin op");
        assertEquals("[bob] That chest belongs to alice; only they can unlock it.", run("look bob 0 64 0", "cmd bob unlockchest"));
        // pellelor.admin.unlock alone does not let carol open the chest; pellelor.admin does.
        assertTrue(run("perm carol pellelor.admin.unlock", "click carol 0 64 0").endsWith("click: cancelled"));
        run("perm carol pellelor.admin");
        assertEquals("click: went through", run("click carol 0 64 0"));
        assertEquals("break: broken", run("break admin 0 64 -1"));
        run("sign alice 0 64 -1 [:alice:]", "perm bob pellelor.admin.unlock");
        // bob is still looking at the chest from his earlier look, and admin.unlock now lets him
        // unlock alice's chest.
        assertEquals("[bob] Chest unlocked: anyone can open it now.", run("cmd bob unlockchest"));
    }

    @Test
    void acceptSecondsAreKeptInRangeAndMustBeANumber() {
        protectAlicesChest();
        run("cmd bob openrequest alice");
        assertEquals("[alice] 'soon' is not a number of seconds.", run("cmd alice acceptrequest bob soon"));
        // Seconds are clamped to the range 5 to 86400: 2 becomes 5, and 100000 becomes 86400.
        assertTrue(run("cmd alice acceptrequest bob 2").contains("once in the next 5 seconds"));
        // The accept used up the request, so bob needs a new one before the next accept.
        run("cmd bob openrequest alice");
        assertTrue(run("cmd alice acceptrequest bob 100000").contains("once in the next 86400 seconds"));
        assertEquals("[alice] Usage: /acceptrequest <player> <seconds>", run("cmd alice acceptrequest bob"));
    }

    @Test
    void requestsLapseAfterTheTimeoutAndOnlyOneIsPending() throws Exception {
        protectAlicesChest();
        Path config = folder.toPath().resolve("PelleLor/config.yml");
        // The timeout drops from 60 to 1 second in the saved config, and the restart makes the
        // plugin read it again.
        Files.writeString(config, Files.readString(config).replace("request_timeout: 60", "request_timeout: 1"));
        restart();
        run("join alice", "join bob", "cmd bob openrequest alice");
        assertEquals("[bob] You already have a request waiting for an answer.", run("cmd bob openrequest alice"));
        // 1100 ms passes the 1-second timeout, so the request lapses and no longer blocks a new
        // one.
        Thread.sleep(1100);
        assertEquals("[alice] There is no pending request from bob.", run("cmd alice acceptrequest bob 30"));
        assertTrue(run("cmd bob openrequest alice").startsWith("[bob] Request sent to alice."));
    }

    @Test
    void ownerNamesInAnotherCase() {
        // The sign names "Alice" but alice still counts as the owner and can open the chest.
        run("join alice", "join bob", "set 0 64 0 CHEST", "sign alice 0 64 -1 [:Alice:]");
        assertEquals("click: went through", run("click alice 0 64 0"));
        assertTrue(run("cmd bob openrequest ALICE").contains("[alice] bob asks to open your chests"));
        run("cmd alice acceptrequest bob 30");
        assertEquals("click: went through", run("click bob 0 64 0"));
        // A name with no protected chests is refused before any request is made.
        assertEquals("[bob] carol has no protected chests.", run("cmd bob openrequest carol"));
    }

    @Test
    void consoleIsRefusedWherePlayerIsNeeded() {
        for (String command : new String[] {"claimchest", "unlockchest", "openrequest alice", "acceptrequest bob 30",
                "denyrequest bob", "pellelor tutorial"}) {
            // Each of these commands needs a player, so the console is refused the same way for
            // all of them.
            assertEquals("[console] Only a player can do that.", run("cmd console " + command));
        }
        // Help is the one part the console may use.
        assertTrue(run("cmd console pellelor").startsWith("[console] === PelleLor help ==="));
    }
}
