// Stand-in for Paralloid (not served): a ScrollView that, as it scrolls, moves each view handed to
// it by its transformer's offset.
package uk.co.chrisjenx.paralloid.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ScrollView;

import java.util.ArrayList;
import java.util.List;

import uk.co.chrisjenx.paralloid.Parallaxor;
import uk.co.chrisjenx.paralloid.transform.Transformer;

public class ParallaxScrollView extends ScrollView implements Parallaxor {
    private final List<View> views = new ArrayList<View>();
    private final List<Transformer> transformers = new ArrayList<Transformer>();
    private final List<Float> factors = new ArrayList<Float>();

    public ParallaxScrollView(Context context) {
        super(context);
    }

    public ParallaxScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void parallaxViewBy(View view, Transformer transformer, float factor) {
        views.add(view);
        transformers.add(transformer);
        factors.add(factor);
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        for (int i = 0; i < views.size(); i++) {
            views.get(i).setTranslationY(transformers.get(i).offset(t, factors.get(i)));
        }
    }
}
