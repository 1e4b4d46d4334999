package com.ixrorio.hsp.ui.view;

import com.ixrorio.hsp.ui.HSPUiFactory;
import com.ixrorio.hsp.ui.HSPUiUri;
import com.ixrorio.hsp.ui.WebViewBaseContainer;

/**
 * The platform's web screen: the "weburl" parameter's page, or else the platform server's page for
 * the URI's action with the URI's parameters.
 */
public class HSPWebView extends WebViewBaseContainer {

    public HSPWebView(HSPUiUri uri) {
        super(uri);
    }

    @Override
    protected String getWebUrl() {
        // A null from the base class falls back to the server page for the action and parameters.
        String webUrl = super.getWebUrl();
        return webUrl != null ? webUrl : HSPUiFactory.getPageUrl(getUiUri().getAction(), getUiUri().getParameters());
    }
}
