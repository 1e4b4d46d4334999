/*
 * An ArrayList of HTTP name-value pairs that only adds a constructor taking the initial capacity.
 */
package jp.quatenex.common.android.notice.commons;

import java.util.ArrayList;

import org.apache.http.NameValuePair;

public class NameValuePairList extends ArrayList<NameValuePair> {
	private static final long serialVersionUID = 1L;

	public NameValuePairList(int capacity) {
		super(capacity);
	}
}
