package com.misarel.everisk.transport.endpoint;

import java.util.List;

/**
 * In AbstractEndpoint, encode, decode and getUrls return null on failure or when no URLs exist.
 */
public interface Endpoint {
	String decode(byte[] response);

	String encode(String message);

	List<String> getUrls();

	String getName();
}
