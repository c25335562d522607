/*
 * A singleton holder around a static probe that reports whether a TCP connection to the given host
 * and port succeeds within 200 ms.
 */
package com.misarel.everisk.checkers.d.a;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.UnknownHostException;

public final class PortProber {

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
		InetAddress address = InetAddress.getByName(host);
		try (Socket socket = new Socket()) {
			// Any IOException, whether refused, timed out or unreachable, counts as closed, and
			// try-with-resources closes the socket either way. A failed host lookup instead
			// propagates as UnknownHostException.
			socket.connect(new InetSocketAddress(address, port), 200);
			return true;
		} catch (IOException e) {
			return false;
		}
	}
}
