// Stand-in for ActionBar-PullToRefresh (only an older release is served): the listener that a pull
// calls.
package uk.co.senab.actionbarpulltorefresh.library.listeners;

import android.view.View;

public interface OnRefreshListener {
    void onRefreshStarted(View view);
}
