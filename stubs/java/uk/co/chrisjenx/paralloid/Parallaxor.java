// Stand-in for Paralloid (not served): a scrolling view that moves other views as it scrolls.
package uk.co.chrisjenx.paralloid;

import android.view.View;

import uk.co.chrisjenx.paralloid.transform.Transformer;

public interface Parallaxor {
    void parallaxViewBy(View view, Transformer transformer, float factor);
}
