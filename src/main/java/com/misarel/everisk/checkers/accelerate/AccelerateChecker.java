/*
 * Detects clock speed changes by running a once-per-second timer that feeds the shared accelerate
 * monitor. On each checker run it uploads the monitor's state, but only when that state is
 * ACCELERATING or DECELERATING. The constructor sets up the monitor first. It then registers a
 * screen on/off receiver that sets the static paused flag the ticker reads, and starts the timer,
 * so ticks stop while the screen is off. Each report carries a random session number fixed for
 * this instance and a count of runs.
 */
package com.misarel.everisk.checkers.accelerate;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.misarel.everisk.Agent;
import com.misarel.everisk.checkers.ConfigurableChecker;
import com.misarel.everisk.checkers.accelerate.impl.AccelerateMonitor;

import java.util.Random;

import org.json.JSONObject;

public class AccelerateChecker extends ConfigurableChecker {
	
	static boolean sRunning = false;
	static boolean sPaused = false;

	private boolean monitoring;
	
	/**
	 * A value in [0, 10000000), picked once per instance and sent unchanged with every report.
	 */
	private int sessionId = new Random().nextInt(10000000);
	
	private int tickCount = 0;

	private ScreenReceiver screenReceiver;
	
	public AccelerateChecker() {
		super("accelerate", 5);

		/*
		 * 1.确保加速度监控初始化
		 * 2.注册屏幕变灭广播
		 * 3.启动秒级轮询
		 */
		AccelerateMonitor.getInstance();
		
		this.screenReceiver = new ScreenReceiver();
		
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(Intent.ACTION_SCREEN_OFF);
		intentFilter.addAction(Intent.ACTION_SCREEN_ON);
		Agent.getContext().registerReceiver(this.screenReceiver, intentFilter);
		
		TickTimer tickTimer = new TickTimer();
		// Zero delay, then every 1000 ms on the timer's own thread.
		tickTimer.scheduleAtFixedRate(new Ticker(), 0, 1000);
	}

	@Override
	public final void execute() {
		sRunning = true;
		tickCount++;
		JSONObject json = buildReport();
		if (json != null) {
			report("upload", "accelerate", json.toString());
		}
	}

	private JSONObject buildReport() {
		String state = AccelerateMonitor.getInstance().getState();
		// NORMAL and the two monitoring states give null, so execute sends nothing for them.
		if (!state.equals("ACCELERATING") && !state.equals("DECELERATING")) {
			return null;
		}
		try {
			JSONObject json = new JSONObject();
			json.put("state", state);
			json.put("session_id", sessionId);
			json.put("tick_count", tickCount);
			return json;
		} catch (Exception e) {
			return null;
		}
	}

	public final class ScreenReceiver extends BroadcastReceiver {

        @Override
        public final void onReceive(Context context, Intent intent) {
            // Any other action, including SCREEN_ON, clears the flag and lets ticks resume.
            sPaused = Intent.ACTION_SCREEN_OFF.equals(intent.getAction());
        }

    }
}
