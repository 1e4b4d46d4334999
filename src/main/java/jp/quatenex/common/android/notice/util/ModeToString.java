/*
 * Builds log text by reflection and backs UnifiedNotices.toString.
 */
package jp.quatenex.common.android.notice.util;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

/**
 * Text of a model object for logs: its class name and every instance field, Class{f=v, ...}.
 */
public class ModeToString {

	public static String Mode2String(Object model) {
		if (model == null) {
			return "null";
		}
		StringBuilder sb = new StringBuilder(model.getClass().getSimpleName()).append('{');
		boolean first = true;
		// Walks from the runtime class up to just below Object, so a subclass's fields print
		// before the fields it inherits.
		for (Class<?> c = model.getClass(); c != null && c != Object.class; c = c.getSuperclass()) {
			for (Field field : c.getDeclaredFields()) {
				// Static fields, such as a class's log object, are left out.
				if (Modifier.isStatic(field.getModifiers())) {
					continue;
				}
				// Lets private fields be read.
				field.setAccessible(true);
				if (!first) {
					sb.append(", ");
				}
				first = false;
				try {
					// A value is appended through String.valueOf, so null prints "null" and a
					// nested model prints its own toString.
					sb.append(field.getName()).append('=').append(field.get(model));
				} catch (IllegalAccessException e) {
					sb.append(field.getName()).append("=?");
				}
			}
		}
		return sb.append('}').toString();
	}
}
