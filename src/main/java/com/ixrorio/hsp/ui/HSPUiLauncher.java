/*
 * Keeps a queue of URIs waiting for a host and a stack of live containers; all changes to both run
 * on the UI thread. launch queues a URI and shows it at once, or starts HSPUiActivity once, and
 * that activity's attach drains the queue. Closing pops the stack, notifies ViewEventManager, and
 * either reshows the new top or finishes the host. closed then points ResourceUtil back at the
 * game activity and tells listeners. The host reports its lifecycle back, so only the top
 * container gets resume, pause, back presses and activity results.
 */
package com.ixrorio.hsp.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixrorio.hsp.util.Log;

import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Opens platform screens. Each HSPUiUri becomes a ContentViewContainer, made by reflection from its
 * class name, shown in HSPUiActivity over the game; screens stack, and the activity closes with the
 * last one. Every call may come from any thread; the work runs on the UI thread.
 */
public final class HSPUiLauncher {
    private static final String TAG = "HSPUiLauncher";

    public interface HSPUiEventListener {
        void onShow();

        void onHide();

        void onClose();

        void onUserInteraction();

        void onRotate(int requestedOrientation);
    }

    private static final HSPUiLauncher sInstance = new HSPUiLauncher();

    /**
     * Copy-on-write so listeners may be added or removed from any thread while the UI thread
     * iterates them.
     */
    private final List<HSPUiEventListener> mListeners = new CopyOnWriteArrayList<HSPUiEventListener>();
    private final LinkedList<HSPUiUri> mPendingUris = new LinkedList<HSPUiUri>();
    /**
     * The last element is the top, visible screen.
     */
    private final LinkedList<ContentViewContainer> mViews = new LinkedList<ContentViewContainer>();

    private HSPUiActivity mHost = null;
    /**
     * Set while HSPUiActivity is starting, so further launches queue instead of starting a second
     * activity; attach clears it.
     */
    private boolean mHostRequested = false;
    /**
     * Tells whether a newly shown top should also get onResume.
     */
    private boolean mHostResumed = false;
    /**
     * Taken at launch so closed can point ResourceUtil back at it after attach moved it to the
     * host.
     */
    private Activity mGameActivity = null;

    private HSPUiLauncher() {
    }

    public static HSPUiLauncher getInstance() {
        return sInstance;
    }

    public void addUiEventListener(HSPUiEventListener listener) {
        if (!mListeners.contains(listener)) {
            mListeners.add(listener);
        }
    }

    public void removeUiEventListener(HSPUiEventListener listener) {
        mListeners.remove(listener);
    }

    public void launch(final HSPUiUri uri) {
        UiThreadUtil.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Log.d(TAG, "launch: " + uri.getAction() + " (" + uri.getClassName() + ")");
                mPendingUris.add(uri);
                if (mHost != null) {
                    showPendingViews();
                } else if (!mHostRequested) {
                    mHostRequested = true;
                    // Captured before the host starts, since attach repoints ResourceUtil to the
                    // host.
                    mGameActivity = ResourceUtil.getActivity();
                    Context context = mGameActivity != null ? mGameActivity : ResourceUtil.getContext();
                    Intent intent = new Intent(context, HSPUiActivity.class);
                    // Android needs FLAG_ACTIVITY_NEW_TASK to start an activity from a
                    // non-Activity context.
                    if (!(context instanceof Activity)) {
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    }
                    context.startActivity(intent);
                }
            }
        });
    }

    public void closeCurrentView() {
        UiThreadUtil.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (!mViews.isEmpty()) {
                    close(mViews.getLast());
                }
            }
        });
    }

    public void closeAllView() {
        UiThreadUtil.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Cleared first so no queued screen is shown after the close.
                mPendingUris.clear();
                while (!mViews.isEmpty()) {
                    // Notifies from the top down; the containers get no onPause here.
                    ViewEventManager.notifyCloseView(mViews.removeLast().getUiUri());
                }
                finishHost();
            }
        });
    }

    void closeView(final ContentViewContainer view) {
        UiThreadUtil.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                close(view);
            }
        });
    }

    void startActivityForResult(Intent intent, int requestCode) {
        // Not posted to the UI thread, and dropped when there is no host.
        if (mHost != null) {
            mHost.startActivityForResult(intent, requestCode);
        }
    }

    private void close(ContentViewContainer view) {
        // False for a container already closed or never shown, so a second close does nothing.
        if (!mViews.remove(view)) {
            return;
        }
        ViewEventManager.notifyCloseView(view.getUiUri());
        if (mViews.isEmpty()) {
            finishHost();
        } else {
            // With stack A, B, closing B rebuilds A's layout and resumes it if the host is
            // resumed.
            show(mViews.getLast());
            if (mHostResumed) {
                mViews.getLast().onResume();
            }
        }
    }

    private void showPendingViews() {
        while (!mPendingUris.isEmpty()) {
            HSPUiUri uri = mPendingUris.removeFirst();
            ContentViewContainer view;
            try {
                // Needs a public constructor taking an HSPUiUri; on any failure that URI is logged
                // and skipped.
                view = (ContentViewContainer) Class.forName(uri.getClassName()).getConstructor(HSPUiUri.class).newInstance(uri);
            } catch (Exception e) {
                Log.e(TAG, "Can't create the view of " + uri.getAction(), e);
                continue;
            }
            // A view may close everything while it is made.
            if (mHost == null || mHost.isFinishing()) {
                // The URIs left in the queue stay there for the next host.
                return;
            }
            view.onCreate();
            if (mHostResumed && !mViews.isEmpty()) {
                // The previous top is paused before the new one covers it.
                mViews.getLast().onPause();
            }
            mViews.add(view);
            show(view);
            if (mHostResumed) {
                view.onResume();
            }
        }
        if (mViews.isEmpty()) {
            // A host left with nothing to show, for example when every view failed to build, is
            // closed.
            finishHost();
        }
    }

    private void show(final ContentViewContainer view) {
        // A fresh layout each time, so a reshown lower screen gets a new title bar holding its
        // current title.
        LinearLayout layout = new LinearLayout(mHost);
        layout.setOrientation(LinearLayout.VERTICAL);
        TextView titleView = new TextView(mHost);
        titleView.setTag("hsp_topbar_title");
        titleView.setText(view.getTitle());
        titleView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                view.onTopBarPressed();
            }
        });
        // Lets a later setTitle reach this bar.
        view.mTitleView = titleView;
        layout.addView(titleView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        if (view.getView() != null) {
            // A lower view shown again is still in the layout it was shown in before.
            if (view.getView().getParent() != null) {
                ((ViewGroup) view.getView().getParent()).removeView(view.getView());
            }
            // Weight 1 with height 0 makes the view fill the space below the title.
            layout.addView(view.getView(), new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f));
        }
        mHost.setContentView(layout);
        for (HSPUiEventListener listener : mListeners) {
            // Fires on every show, including a reshow after the screen above closed.
            listener.onShow();
        }
    }

    private void finishHost() {
        if (mHost == null) {
            return;
        }
        mHost.finish();
        // Cleared here at once, so the later detach of this activity sees a different mHost and
        // returns.
        closed();
    }

    private void closed() {
        mHost = null;
        mHostResumed = false;
        if (mGameActivity != null) {
            ResourceUtil.initialize(mGameActivity);
        }
        for (HSPUiEventListener listener : mListeners) {
            listener.onClose();
        }
    }

    void attach(HSPUiActivity host) {
        mHost = host;
        // Cleared so a launch after this host closes starts a new one.
        mHostRequested = false;
        ResourceUtil.initialize(host);
        showPendingViews();
    }

    void detach(HSPUiActivity host) {
        // Ignores the destroy of a host already finished through finishHost.
        if (mHost != host) {
            return;
        }
        // The system closed the activity with screens still open.
        while (!mViews.isEmpty()) {
            ViewEventManager.notifyCloseView(mViews.removeLast().getUiUri());
        }
        closed();
    }

    void onHostResume(HSPUiActivity host) {
        if (mHost == host) {
            // Set before resuming the top so screens shown later also resume.
            mHostResumed = true;
            if (!mViews.isEmpty()) {
                mViews.getLast().onResume();
            }
        }
    }

    void onHostPause(HSPUiActivity host) {
        if (mHost == host) {
            mHostResumed = false;
            if (!mViews.isEmpty()) {
                mViews.getLast().onPause();
            }
        }
    }

    void onHostBackPressed(HSPUiActivity host) {
        if (mHost == host && !mViews.isEmpty()) {
            mViews.getLast().onBackButtonPressed();
        }
    }

    void onHostActivityResult(HSPUiActivity host, int requestCode, int resultCode, Intent data) {
        if (mHost == host && !mViews.isEmpty()) {
            mViews.getLast().onActivityResult(requestCode, resultCode, data);
        }
    }

    void onHostUserInteraction() {
        for (HSPUiEventListener listener : mListeners) {
            listener.onUserInteraction();
        }
    }
}
