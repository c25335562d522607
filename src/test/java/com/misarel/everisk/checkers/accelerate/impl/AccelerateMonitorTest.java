/*
 * Drives the shared monitor with reading pairs where the first value runs ahead of, then level
 * with, then behind the second, and checks the state after each phase.
 */
package com.misarel.everisk.checkers.accelerate.impl;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AccelerateMonitorTest {

    /** A clock running fast is first watched, then judged accelerating; a normal tick resets it. */
    @Test
    public void statesFollowTheClockRatio() {
        AccelerateMonitor monitor = AccelerateMonitor.getInstance();
        monitor.tick(1000, 1000);
        // The first value gains 2000 while the second gains 1000, a 2:1 step. One such step is
        // expected to give only the watching state.
        monitor.tick(3000, 2000);
        assertEquals("ACCE_MONITORING", monitor.getState());
        monitor.tick(5000, 3000);
        assertEquals("ACCELERATING", monitor.getState());
        monitor.tick(6000, 4000);
        assertEquals("NORMAL", monitor.getState());
        // The first value now gains 400 for each 1000 of the second. Two slow steps in a row are
        // expected to give the decelerating state.
        monitor.tick(6400, 5000);
        monitor.tick(6800, 6000);
        assertEquals("DECELERATING", monitor.getState());
    }
}
