/*
 * Stand-in for the Gree platform SDK's text moderation (net.gree.asdk.api.ModeratedText), which the
 * game reaches by reflection only. The stand-in's moderation service keeps each text it is sent
 * under a new id, "being checked" until a moderator approves or rejects it (review); loadFromIds
 * answers the texts it holds. Listeners are called on the main thread after the call returns.
 */
package net.gree.asdk.api;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ModeratedText {
    public static final int STATUS_BEING_CHECKED = 0;
    public static final int STATUS_APPROVED = 1;
    public static final int STATUS_REJECTED = 2;

    public interface ModeratedTextListener {
        void onSuccess(ModeratedText[] texts);

        void onFailure(int responseCode, String response);
    }

    private static final Map<String, ModeratedText> texts = new HashMap<String, ModeratedText>();
    private static int lastId;

    private final String textId;
    private final String content;
    private int status = STATUS_BEING_CHECKED;

    private ModeratedText(String textId, String content) {
        this.textId = textId;
        this.content = content;
    }

    public static void create(final String text, final ModeratedTextListener listener) {
        GreeUser.post(new Runnable() {
            public void run() {
                if (text == null || text.length() == 0) {
                    listener.onFailure(400, "empty text");
                    return;
                }
                ModeratedText created;
                synchronized (ModeratedText.class) {
                    created = new ModeratedText(Integer.toString(++lastId), text);
                    texts.put(created.textId, created);
                }
                listener.onSuccess(new ModeratedText[] { created });
            }
        });
    }

    public static void loadFromIds(final String[] textIds, final ModeratedTextListener listener) {
        GreeUser.post(new Runnable() {
            public void run() {
                List<ModeratedText> found = new ArrayList<ModeratedText>();
                synchronized (ModeratedText.class) {
                    for (String textId : textIds) {
                        if (texts.containsKey(textId)) {
                            found.add(texts.get(textId));
                        }
                    }
                }
                if (found.isEmpty()) {
                    listener.onFailure(404, "no text");
                } else {
                    listener.onSuccess(found.toArray(new ModeratedText[found.size()]));
                }
            }
        });
    }

    /** A moderator's decision on the text with that id. */
    public static synchronized void review(String textId, boolean approved) {
        texts.get(textId).status = approved ? STATUS_APPROVED : STATUS_REJECTED;
    }

    public String getTextId() {
        return textId;
    }

    public int getStatus() {
        synchronized (ModeratedText.class) {
            return status;
        }
    }

    public String getContent() {
        return content;
    }
}
