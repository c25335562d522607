/*
 * A Timer subclass with no added behaviour; the accelerate checker schedules its one-second ticks
 * on it.
 */
package com.misarel.everisk.checkers.accelerate;

import java.util.Timer;

final class TickTimer extends Timer {
	
}
