package com.syvitia.pokerdeluxe;

/**
 * The game server addresses from the web server's config answer.
 */
public class ServerConfig {
	private final String[] hosts;
	private final int[] ports;
	private int index = 0;

	public ServerConfig(String[] hosts, int[] ports) {
		this.hosts = hosts;
		this.ports = ports;
	}

	public String getHost() {
		return hosts[index];
	}

	public int getPort() {
		return ports[index];
	}

	/**
	 * Back to the first address.
	 */
	public void resetServerAddressIndex() {
		index = 0;
	}
}
