package jp.quatenex.common.android.notice.board.model;

/**
 * Display settings of one board.
 */
public class BoardInfo {
	/** Whether the help board shows its PC layout. */
	public boolean pcView;
	/**
	 * Title shown in the header. For a category that BoardManager sets up on demand, this is the
	 * category string itself.
	 */
	public String headerTitle;
	/** Drawable id of the header background; 0 for none. */
	public int headerResId;
	/** Documents per page. */
	public int listSize = 20;
	/** Days a document keeps its "new" mark. */
	public int newMarkTerm = 7;

	public BoardInfo(String headerTitle) {
		this.headerTitle = headerTitle;
	}
}
