/*
 * Base of each screen: a subclass sets its view and title in onCreate or later, and closes itself
 * or starts activities through the HSPUiLauncher singleton. The launcher reads getView and
 * getTitle each time it shows the container. It then stores the new title TextView in mTitleView,
 * so a later setTitle changes the visible bar.
 */
package com.ixrorio.hsp.ui;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

/**
 * One platform screen shown by HSPUiLauncher: a view with a title, made from its HSPUiUri. The
 * launcher calls the on* methods as its activity runs.
 */
public abstract class ContentViewContainer {

    private final HSPUiUri mUri;
    private View mView = null;
    private String mTitle = null;
    /**
     * Package-private so the launcher can set it; null until the container is first shown.
     */
    TextView mTitleView = null;

    protected ContentViewContainer(HSPUiUri uri) {
        mUri = uri;
    }

    protected HSPUiUri getUiUri() {
        return mUri;
    }

    protected void setTitle(String title) {
        mTitle = title;
        if (mTitleView != null) {
            mTitleView.setText(title);
        }
    }

    String getTitle() {
        return mTitle;
    }

    protected void setView(View view) {
        mView = view;
    }

    View getView() {
        return mView;
    }

    /**
     * Posted to the UI thread; a container that is no longer on the stack is ignored.
     */
    protected void closeView() {
        HSPUiLauncher.getInstance().closeView(this);
    }

    protected void closeAllView() {
        HSPUiLauncher.getInstance().closeAllView();
    }

    protected void startActivityForResult(Intent intent, int requestCode) {
        HSPUiLauncher.getInstance().startActivityForResult(intent, requestCode);
    }

    protected void onCreate() {
    }

    protected void onResume() {
    }

    protected void onPause() {
    }

    /**
     * By default back closes only this screen, revealing the one below.
     */
    protected void onBackButtonPressed() {
        closeView();
    }

    protected void onTopBarPressed() {
    }

    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
