/*
 * Stand-in for the Gree platform SDK's status bar view (net.gree.asdk.api.ui.StatusBar), which the
 * game builds by reflection only: a bar holding a screenshot button that
 * setScreenShotButtonEnabled shows or hides.
 */
package net.gree.asdk.api.ui;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

public class StatusBar extends RelativeLayout {
    private final Button screenShotButton;

    public StatusBar(Context context, int type, boolean expanded) {
        super(context);
        screenShotButton = new Button(context);
        screenShotButton.setText("Screenshot");
        addView(screenShotButton);
    }

    public void setScreenShotButtonEnabled(boolean enabled) {
        screenShotButton.setVisibility(enabled ? View.VISIBLE : View.GONE);
    }
}
