package com.iap.googleinapp.util;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 商品详情: one item's details as the billing service lists them (JSON).
 */
public class SkuDetails {
	private final String itemType;
	private final String json;
	private final String sku;
	private final String type;
	private final String price;
	private final long priceAmountMicros;
	private final String priceCurrencyCode;
	private final String title;
	private final String description;

	public SkuDetails(String itemType, String json) throws JSONException {
		this.itemType = itemType;
		this.json = json;
		JSONObject o = new JSONObject(json);
		sku = o.optString("productId");
		type = o.optString("type");
		price = o.optString("price");
		priceAmountMicros = o.optLong("price_amount_micros");
		priceCurrencyCode = o.optString("price_currency_code");
		title = o.optString("title");
		description = o.optString("description");
	}

	public String getSku() {
		return sku;
	}

	public String getType() {
		return type;
	}

	public String getPrice() {
		return price;
	}

	/** @return the price in millionths of the currency unit, e.g. 990000 for 0.99 */
	public long getPriceAmountMicros() {
		return priceAmountMicros;
	}

	public String getPriceCurrencyCode() {
		return priceCurrencyCode;
	}

	public String getTitle() {
		return title;
	}

	public String getDescription() {
		return description;
	}

	@Override
	public String toString() {
		return "SkuDetails(" + itemType + "):" + json;
	}
}
