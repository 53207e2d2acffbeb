package com.union.constants;

/**
 * 渠道配置键: the segment and row names under which the SDK's union configuration
 * (AccountDatabase table TABLE_NAME_UNIONCONFIG: segment, name, number1) keeps each provider's key.
 */
public class UnionProviderKeys {
	/** segment of the default union configuration */
	public static final String defaultUnionConfigName = "default_union_config";
	/** row of the Google Play licence key; the key itself is in number1 */
	public static final String googlePlayKey = "googleplay_channel";
}
