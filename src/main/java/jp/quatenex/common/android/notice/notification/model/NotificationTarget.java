package jp.quatenex.common.android.notice.notification.model;

/**
 * One targeting rule of a notice or event: the device attribute (type), the values, and whether
 * the attribute must be one of them ("include") or none of them ("exclude").
 */
public class NotificationTarget {
	/**
	 * The device attribute this rule checks. NotificationUtil.isTargeted ignores types it does not
	 * know.
	 */
	private String type;
	/**
	 * Comma-separated values, with spaces around the commas ignored when matched.
	 */
	private String value;
	private String condition;

	public NotificationTarget() {
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

	public String getCondition() {
		return condition;
	}

	public void setCondition(String condition) {
		this.condition = condition;
	}

	@Override
	public String toString() {
		return "NotificationTarget [type=" + type + ", value=" + value + ", condition=" + condition + "]";
	}
}
