/*
 * Stand-in for the Gree platform SDK's invite dialog (net.gree.asdk.api.ui.InviteDialog), which the
 * game builds by reflection only. show() opens an alert with the invite body and the chosen
 * recipients; when it closes, the handler gets message 2 whose object is
 * {"data":{"recipient_user_ids":[...]}} after "Invite", or null after "Cancel".
 */
package net.gree.asdk.api.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.Arrays;
import java.util.TreeMap;

public class InviteDialog {
    public static final int CLOSED = 2;

    private final Context context;
    private TreeMap<String, Object> params = new TreeMap<String, Object>();
    private Handler handler;

    public InviteDialog(Context context) {
        this.context = context;
    }

    public void setParams(TreeMap<String, Object> params) {
        this.params = params;
    }

    public void setHandler(Handler handler) {
        this.handler = handler;
    }

    public void show() {
        final Object[] recipients = params.containsKey("to_user_id") ? (Object[]) params.get("to_user_id") : new Object[0];
        new AlertDialog.Builder(context)
                .setTitle("Invite")
                .setMessage(params.get("body") + "\n" + Arrays.toString(recipients))
                .setPositiveButton("Invite", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        try {
                            JSONObject data = new JSONObject().put("recipient_user_ids", new JSONArray(Arrays.asList(recipients)));
                            close(new JSONObject().put("data", data));
                        } catch (JSONException e) {
                            close(null);
                        }
                    }
                })
                .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        close(null);
                    }
                })
                .show();
    }

    private void close(JSONObject result) {
        if (handler != null) {
            handler.obtainMessage(CLOSED, result).sendToTarget();
        }
    }
}
