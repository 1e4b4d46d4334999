package jp.quatenex.common.android.notice.model;

import java.util.ArrayList;
import java.util.List;

/**
 * The kinds of notice a notice request asks for.
 */
public class NoticeOption {
	private final ArrayList<String> types = new ArrayList<String>();

	public NoticeOption() {
	}

	/** The default kinds: the basic notice and the important notice. */
	public void addDefaultType() {
		// Calling this twice adds both kinds twice, because the list does not drop duplicates.
		types.add("notice");
		types.add("important");
	}

	public List<String> getTypes() {
		return types;
	}
}
