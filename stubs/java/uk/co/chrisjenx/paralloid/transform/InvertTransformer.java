// Stand-in for Paralloid (not served): moves the view against the scroll, by factor of it.
package uk.co.chrisjenx.paralloid.transform;

public class InvertTransformer implements Transformer {
    @Override
    public float offset(int scrollY, float factor) {
        return scrollY * factor;
    }
}
