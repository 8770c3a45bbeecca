/*
 * Holds the authority string naming this app's settings content provider.
 */
package com.tallavex.blch.simple;

public class ProviderConfig {
	public static final String AUTHORITY = "com.tallavex.blch.simple.settings".intern();
}
