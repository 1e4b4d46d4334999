package com.linecorp.lgcore.model;

import com.google.auto.value.AutoValue;

/*
 * LGLanBoardModel
 * LGCore
 * A board to show: type "help", "notice" or "terms"; termId and title for a terms document.
 */
@AutoValue
public abstract class LGLanBoardModel {
	public abstract String type();
	public abstract String termId();
	public abstract String title();

	/**
	 * AutoValue rejects null in all three values, so a board other than terms still has to pass
	 * some termId and title.
	 */
	public static LGLanBoardModel create(String type, String termId, String title) {
		return new AutoValue_LGLanBoardModel(type, termId, title);
	}
}
