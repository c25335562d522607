/*
 * States of the accelerate monitor; each MONITORING value marks one out-of-range tick still
 * awaiting confirmation.
 */
package com.misarel.everisk.checkers.accelerate.impl;

enum AccelerateState {
	NORMAL, ACCE_MONITORING, ACCELERATING, DECE_MONITORING, DECELERATING
}
