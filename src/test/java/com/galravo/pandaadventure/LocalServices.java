package com.galravo.pandaadventure;

import com.galravo.stubs.cloud.CloudScoreboard;
import com.galravo.stubs.facebook.FacebookService;
import com.galravo.stubs.promo.PromoWebService;
import java.io.File;
import java.io.IOException;

/**
 * The stand-in services a run needs on this machine: the promo web service on localhost (WSCaller's
 * address setting points at it) and the Facebook account that signs in.
 */
public final class LocalServices {
    public static PromoWebService promo;

    private LocalServices() {}

    public static void start() {
        try {
            // The server's address is read back from it rather than fixed.
            promo = new PromoWebService(new File("stubs/promo")).start(0);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        // Set as a system property before any activity starts, so the game calls this server.
        System.setProperty("pandaadventure.ws.address", promo.address());
        // Cleared for each test so earlier scores do not carry over.
        CloudScoreboard.reset();
        // A signed-in account with two friends, set fresh each time.
        FacebookService.setAccount("1001", "Pat Panda", new String[] {"1002", "1003"},
                new String[] {"Kim Koala", "Lee Lemur"});
    }

    public static void stop() {
        // Assumes start ran; promo is null otherwise.
        promo.stop();
    }
}
