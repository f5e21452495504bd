/*
 * Plain stand-in for the Estimote SDK's Beacon (a device that can't be had here): the minor
 * that the app reads.
 */
package com.estimote.sdk;

public class Beacon {

	private final int minor;

	public Beacon(int minor) {
		this.minor = minor;
	}

	public int getMinor() {
		return minor;
	}
}
