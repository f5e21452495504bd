/*
 * Plain stand-in for the Estimote SDK's Region: the beacons to monitor, by UUID, major and minor.
 */
package com.estimote.sdk;

public class Region {

	public Region(String identifier, String proximityUUID, Integer major, Integer minor) {
	}
}
