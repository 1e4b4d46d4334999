package com.linecorp.lgcore.model;

import com.google.auto.value.AutoValue;

/*
 * LGProductInfoModel
 * LGCore
 * A product on sale: id, currency, price and the price as shown to the player.
 */
@AutoValue
public abstract class LGProductInfoModel {
	public abstract String productId();
	public abstract String currency();
	public abstract String price();
	public abstract String displayPrice();

	/**
	 * None of the four may be null; the generated constructor throws NullPointerException for a
	 * null argument.
	 */
	public static LGProductInfoModel create(String productId, String currency, String price, String displayPrice) {
		return new AutoValue_LGProductInfoModel(productId, currency, price, displayPrice);
	}
}
