// Stands in for the unavailable mp billing library; it bills nothing and answers every payment unpaid.
package mp;

import android.app.Activity;
import android.util.Log;

/**
 * An activity that can ask for a payment.
 */
public class PaymentActivity extends Activity {

	/**
	 * The payment stays unpaid: nothing is started and nothing is billed.
	 */
	protected void makePayment(PaymentRequest request) {
		Log.i("mp", "payment for " + request.productName + " left unpaid");
	}
}
