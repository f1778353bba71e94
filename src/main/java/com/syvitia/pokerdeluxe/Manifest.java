/*
 * Permission name constants for cloud-to-device messages and payment broadcasts, read as
 * Manifest.permission fields.
 */
package com.syvitia.pokerdeluxe;

public final class Manifest {
	public static final class permission {
		public static final String C2D_MESSAGE="com.syvitia.pokerdeluxevip.permission.C2D_MESSAGE";
		public static final String PAYMENT_BROADCAST_PERMISSION="com.syvitia.pokerdeluxevip.PAYMENT_BROADCAST_PERMISSION";
	}
}
