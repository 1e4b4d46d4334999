/*
 * Immutable value of one template message to friends, built only through create; AutoValue
 * generates the subclass with equals, hashCode and toString over all six properties.
 */
package com.linecorp.lgcore.model;

import com.google.auto.value.AutoValue;

import java.util.List;
import java.util.Map;

/*
 * LGSendMessageModel
 * LGCore
 * A template message to friends: receivers' mids, template id, and the template's texts.
 */
@AutoValue
public abstract class LGSendMessageModel {
	public abstract List<String> mids();
	public abstract String templateId();
	public abstract Map<String, String> message();
	public abstract Map<String, String> subMessage();
	public abstract Map<String, String> altMessage();
	public abstract Map<String, String> linkMessage();

	public static LGSendMessageModel create(List<String> mids, String templateId, Map<String, String> message,
			Map<String, String> subMessage, Map<String, String> altMessage, Map<String, String> linkMessage) {
		return new AutoValue_LGSendMessageModel(mids, templateId, message, subMessage, altMessage, linkMessage);
	}
}
