package com.misarel.everisk.checkers.d.a;

import com.fkp.andjni.JniLib;

import java.net.UnknownHostException;

public final class PortProber {

	/**
	 * The holder defers creating the instance until it is first accessed.
	 */
	static final class SingletonHolder {
		static final PortProber INSTANCE = new PortProber();
	}

	private PortProber() {
	}

	/**
	 * 端口探测接口
	 * 
	 * @param host 主机
	 * @param port 端口
	 */
	public static boolean probePort(String host, int port) throws UnknownHostException {
		// The method is static, so the holder instance callers go through is never used by it.
		return JniLib.cZ(host, port, 56);
	}
}
