// Stands in for the unavailable mp billing library; it bills nothing and answers every payment unpaid.
package mp;

import android.content.Context;

public class MpUtils {

	/**
	 * Nothing is ever billed, so no payment broadcast is ever sent.
	 */
	public static void enablePaymentBroadcast(Context context, String permission) {
	}
}
