// Stand-in for Paralloid (not served): turns a scroll position into a view's offset.
package uk.co.chrisjenx.paralloid.transform;

public interface Transformer {
    float offset(int scrollY, float factor);
}
