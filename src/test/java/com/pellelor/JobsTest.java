/*
 * Each test plays one whole job through run, which feeds console lines to the server and returns
 * the printed lines joined by newlines. Messages appear as "[name] text", and the click, break,
 * sign and tab lines report what the plugin let happen. Together the tests cover protecting by
 * sign or claim, unlocking, blocking opens and breaks, requests that are sent, accepted or denied,
 * help and the tutorial, and tab completion.
 */
package com.pellelor;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.bukkit.Bukkit;
import org.bukkit.block.Sign;
import org.junit.jupiter.api.Test;

/**
 * One test a job, run as a player runs it on the console server.
 */
class JobsTest extends ServerTest {
    /**
     * What bob sees when alice's chest stops him; RulesTest reuses it.
     */
    static final String BOB_STOPPED = "[bob] This chest at 0 64 0 belongs to alice. Ask for access with /openrequest alice";

    @Test
    void enableAndDisableKeepProtections() throws Exception {
        protectAlicesChest();
        assertTrue(run("cmd bob pellelor").contains("[bob] === PelleLor help ==="));
        // After the restart the chest is placed again at the same spot and bob is still stopped,
        // so the protection has to outlast the restart.
        restart();
        assertTrue(run("join bob", "set 0 64 0 CHEST", "click bob 0 64 0").endsWith("click: cancelled"));
    }

    @Test
    void signProtectsChest() {
        run("join alice", "join bob", "set 0 64 0 CHEST");
        // The sign goes at z -1, north of the chest, and "[:alice:]" is rewritten into the four
        // coloured protection lines.
        assertEquals("[alice] Chest protected.\nsign: written\nsign lines: §1[Protected] | §2Owner: | §9alice | ",
                run("sign alice 0 64 -1 [:alice:]"));
        assertTrue(run("click bob 0 64 0").endsWith("click: cancelled"));
    }

    @Test
    void claimChest() {
        // The sign sits above the chest, and alice looks at the chest before she runs claimchest.
        run("join alice", "join bob", "set 0 64 0 CHEST", "set 0 65 0 OAK_SIGN", "look alice 0 64 0");
        assertEquals("[alice] Chest claimed: it is now protected in your name.", run("cmd alice claimchest"));
        assertArrayEquals(new String[] {"§1[Protected]", "§2Owner:", "§9alice", ""},
                ((Sign) Bukkit.getWorld("world").getBlockAt(0, 65, 0).getState()).getLines());
        assertTrue(run("click bob 0 64 0").endsWith("click: cancelled"));
    }

    @Test
    void unlockChest() {
        protectAlicesChest();
        // unlockchest acts on the chest alice looks at, so the look has to come first.
        assertEquals("[alice] Chest unlocked: anyone can open it now.", run("look alice 0 64 0", "cmd alice unlockchest"));
        assertEquals("click: went through", run("click bob 0 64 0"));
    }

    @Test
    void openingProtectedChest() {
        protectAlicesChest();
        assertEquals("click: went through", run("click alice 0 64 0"));
        assertEquals(BOB_STOPPED + "\nclick: cancelled", run("click bob 0 64 0"));
    }

    @Test
    void breakingProtectedChestAndSign() {
        protectAlicesChest();
        assertEquals("[bob] This chest is protected by alice; you can't break it.\nbreak: cancelled", run("break bob 0 64 0"));
        // A new chest beside the protected one counts as the other half of a double chest and is
        // guarded in the same way.
        assertEquals("[bob] This chest is protected by alice; you can't break it.\nbreak: cancelled", run("set 1 64 0 CHEST", "break bob 1 64 0"));
        assertEquals("[bob] This sign protects a chest of alice; you can't break it.\nbreak: cancelled", run("break bob 0 64 -1"));
        // Only the owner can break the sign, and doing so lifts the protection, so bob's next
        // click goes through.
        assertEquals("break: broken", run("break alice 0 64 -1"));
        assertEquals("click: went through", run("click bob 0 64 0"));
        run("sign alice 0 64 -1 [:alice:]");
        assertEquals("break: broken", run("break alice 0 64 0"));
        // Breaking the chest lifts the protection too: a new chest at the same spot opens for bob.
        assertEquals("click: went through", run("set 0 64 0 CHEST", "click bob 0 64 0"));
    }

    @Test
    void openRequest() {
        protectAlicesChest();
        assertEquals("[bob] Request sent to alice. It lapses if not answered in time.\n"
                + "[alice] bob asks to open your chests: /acceptrequest bob <seconds> or /denyrequest bob",
                run("cmd bob openrequest alice"));
    }

    @Test
    void acceptRequestGivesOneTimeAccess() {
        protectAlicesChest();
        run("cmd bob openrequest alice");
        assertEquals("[alice] bob can open each of your chests once in the next 30 seconds.\n"
                + "[bob] alice let you open each of their chests once in the next 30 seconds.",
                run("cmd alice acceptrequest bob 30"));
        assertEquals("click: went through", run("click bob 0 64 0"));
        // The access is used up by the first open, so a second click by bob is stopped.
        assertTrue(run("click bob 0 64 0").endsWith("click: cancelled"));
    }

    @Test
    void denyRequest() {
        protectAlicesChest();
        run("cmd bob openrequest alice");
        assertEquals("[alice] You denied the request of bob.\n[bob] alice denied your request.",
                run("cmd alice denyrequest bob"));
        // The deny removed the request, so there is nothing left to accept.
        assertEquals("[alice] There is no pending request from bob.", run("cmd alice acceptrequest bob 30"));
    }

    @Test
    void helpTopicsAndTutorial() {
        run("join alice");
        for (String topic : new String[] {"", " basic", " protect", " access", " commands"}) {
            String help = run("cmd alice pellelor" + topic);
            assertTrue(help.startsWith("[alice] ==="), help);
            // MessageUtils prints the key itself when a text is missing, so "] help." in the
            // output would show a help key with no text.
            assertFalse(help.matches("(?s).*\\] help\\..*"), help);
        }
        // After 59 seconds only the welcome and step 1 have appeared; step 2 comes on the 60th
        // second.
        assertEquals("[alice] Welcome to the PelleLor tutorial!\n[alice] Step 1: place a chest and a sign beside it.",
                run("cmd alice pellelor tutorial", "wait 59"));
        assertTrue(run("wait 1").startsWith("[alice] Step 2"));
        assertTrue(run("wait 180").endsWith("[alice] Tutorial complete! /pellelor shows the help again."));
    }

    @Test
    void tabCompletion() {
        protectAlicesChest();
        assertEquals("completions: [protect]", run("tab alice pellelor pr"));
        // bob is online but has no protected chests, so only alice is offered.
        assertEquals("completions: [alice]", run("tab bob openrequest a"));
        run("cmd bob openrequest alice");
        assertEquals("completions: [bob]", run("tab alice acceptrequest "));
        // The prefix "B" is matched regardless of case.
        assertEquals("completions: [bob]", run("tab alice denyrequest B"));
        // The seconds argument is completed from the suggestions that start with "30".
        assertEquals("completions: [30, 300]", run("tab alice acceptrequest bob 30"));
    }
}
