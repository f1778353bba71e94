// Stands in for the unavailable mp billing library; it bills nothing and answers every payment unpaid.
package mp;

/**
 * What a payment would buy.
 */
public class PaymentRequest {
	private String serviceId;
	private String inAppSecret;
	private String displayString;
	String productName;
	private boolean consumable;
	private int icon;

	public static class PaymentRequestBuilder {
		private final PaymentRequest request = new PaymentRequest();

		public PaymentRequestBuilder setService(String serviceId, String inAppSecret) {
			request.serviceId = serviceId;
			request.inAppSecret = inAppSecret;
			return this;
		}

		public PaymentRequestBuilder setDisplayString(String displayString) {
			request.displayString = displayString;
			return this;
		}

		public PaymentRequestBuilder setProductName(String productName) {
			request.productName = productName;
			return this;
		}

		public PaymentRequestBuilder setConsumable(boolean consumable) {
			request.consumable = consumable;
			return this;
		}

		public PaymentRequestBuilder setIcon(int icon) {
			request.icon = icon;
			return this;
		}

		public PaymentRequest build() {
			return request;
		}
	}
}
