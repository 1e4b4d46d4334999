package com.linecorp.lgcore.model;

import com.google.auto.value.AutoValue;

import org.jspecify.annotations.Nullable;

/*
 * LGInAppBillingModel
 * LGCore
 * One purchase: its transaction id, the store's product id, the game's item id, price, and the
 * game's receipt and quote.
 */
@AutoValue
public abstract class LGInAppBillingModel {
	public abstract String txid();
	public abstract String productId();
	public abstract String itemId();
	public abstract String currency();
	/**
	 * The price is kept as text, not as a number, alongside its currency.
	 */
	public abstract String price();
	/**
	 * Only receipt and quot may be null. The generated constructor throws NullPointerException for
	 * null in any other String value.
	 */
	public abstract @Nullable String receipt();
	public abstract @Nullable String quot();
	public abstract boolean isSubscription();

	public static LGInAppBillingModel create(String txid, String productId, String itemId, String currency,
			String price, String receipt, String quot, boolean isSubscription) {
		return new AutoValue_LGInAppBillingModel(txid, productId, itemId, currency, price, receipt, quot,
				isSubscription);
	}
}
