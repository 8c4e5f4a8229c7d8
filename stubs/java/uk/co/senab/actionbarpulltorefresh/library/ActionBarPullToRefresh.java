// Stand-in for ActionBar-PullToRefresh (only an older release is served): wires a listener to a
// PullToRefreshLayout, whose SwipeRefreshLayout reports the pull.
package uk.co.senab.actionbarpulltorefresh.library;

import android.app.Activity;
import android.support.v4.widget.SwipeRefreshLayout;

import uk.co.senab.actionbarpulltorefresh.library.listeners.OnRefreshListener;

public class ActionBarPullToRefresh {
    /**
     * Ignores the activity, which the real library uses to show its pull header over the action
     * bar.
     */
    public static SetupWizard from(Activity activity) {
        return new SetupWizard();
    }

    public static class SetupWizard {
        private OnRefreshListener listener;

        /** A SwipeRefreshLayout already takes the pull from its child, whatever it is. */
        public SetupWizard allChildrenArePullable() {
            return this;
        }

        public SetupWizard listener(OnRefreshListener listener) {
            this.listener = listener;
            return this;
        }

        public void setup(final PullToRefreshLayout layout) {
            layout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    if (listener != null) {
                        listener.onRefreshStarted(layout);
                    }
                }
            });
        }
    }
}
