package jp.quatenex.common.android.notice.model;

/**
 * A link in the SDK's own scheme, split into its host (the action) and its query (the value the
 * action works on, e.g. the URL to open).
 */
public class LanSchmePair {
	public String host;
	public String query;
	/**
	 * Kept apart from host and query, which are public and may be changed after construction.
	 */
	private final String fullScheme;

	public LanSchmePair(String fullScheme, String host, String query) {
		this.fullScheme = fullScheme;
		this.host = host;
		this.query = query;
	}

	/** The whole link as it was given. */
	public String getFullScheme() {
		return fullScheme;
	}
}
