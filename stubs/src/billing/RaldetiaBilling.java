/*
 * Stand-in for the raldetia channel's billing service that RaldetiaSDKUp pays through. No money
 * moves here: every payment answers unpaid, unless a test's own call has set paid.
 */
package billing;

public final class RaldetiaBilling {
	public interface Callback {
		void onPayResult(boolean paid);
	}

	private static boolean paid = false;

	private RaldetiaBilling() {
	}

	/** For tests only: whether the next payments are paid. */
	public static void setPaid(boolean isPaid) {
		paid = isPaid;
	}

	/** price in cents. */
	public static void pay(int price, Callback callback) {
		callback.onPayResult(paid);
	}
}
