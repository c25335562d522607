/*
 * Starts a MessageStatusServer on a background thread and publishes it in the checker's server
 * field. Port 10086 is tried first, and each IOException from start moves to the next port.
 * Counter i runs from 1 to 99, so at most 99 starts are tried, on ports 10086 through 10184. Any
 * other exception ends the thread silently.
 */
package com.misarel.everisk.checkers.httpdServer;

import java.io.IOException;

final class StatusServerStarter extends Thread {
    final HttpdServerChecker checker;
    int port = 10086;

    StatusServerStarter(HttpdServerChecker checker) {
        super();
        this.checker = checker;
    }

    @Override
    public final void run() {
        super.run();

        try {
            checker.server = new MessageStatusServer(this.port);

            int i = 1;

            while (i < 100) {
                try {
                    checker.server.start();
                    return;
                } catch (IOException e) {
                    // The field is replaced before the retry, so other code reading checker.server
                    // sees the port being tried.
                    checker.server = new MessageStatusServer(this.port + i);
                    ++i;
                }
            }
        } catch (Exception e) {
        }
    }
}
