/*
 * Wraps a ViewPager in a FrameLayout together with left and right arrow icons, and shows or hides
 * the arrows through their alpha as the page changes. The view registers itself as the inner
 * pager's page-change listener, so each newly selected page runs arrowControl. arrowControl reads
 * the adapter's count, so an adapter has to be set on the inner pager before it runs. Hidden
 * arrows keep their layout space because only alpha changes.
 */
package com.galmedex.mhtcrm.custom;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.FrameLayout;
import android.widget.IconTextView;

import com.galmedex.mhtcrm.app.R;

public class CustomViewPager extends FrameLayout implements ViewPager.OnPageChangeListener {
    private IconTextView arrowLeft, arrowRight;
    private boolean isPagingEnabled = true;
    private ViewPager viewPager;

    public CustomViewPager(Context context) {
        super(context);
        initView(context);
    }

    public CustomViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    private void initView(Context context) {
        // The layout is inflated into this view, so the findViewById calls below search its new
        // children.
        inflate(getContext(), R.layout.viewpager_arrow, this);

        this.viewPager = (ViewPager) findViewById(R.id.viewPagerCat);
        this.arrowLeft = (IconTextView) findViewById(R.id.arrowLeft);
        this.arrowRight = (IconTextView) findViewById(R.id.arrowRight);
        // This setter holds a single listener, so setting another listener on the same pager
        // replaces this one.
        this.viewPager.setOnPageChangeListener(this);
    }

    /**
     * This only hides the arrows; passing false leaves their alpha as it is.
     */
    public void arrowHide(boolean hide){
        if (hide) {
            this.arrowLeft.setAlpha(0);
            this.arrowRight.setAlpha(0);
        }
    }

    /**
     * With 5 pages, position 0 hides the left arrow and shows the right one, position 4 does the
     * reverse, and position 2 shows both. With a single page, both arrows end up hidden.
     */
    public  void arrowControl(int position){
        Log.d("currentpage", position+":"+this.viewPager.getAdapter().getCount());
        if (this.viewPager.getAdapter().getCount() == 1) {
            this.arrowLeft.setAlpha(0);
            this.arrowRight.setAlpha(0);
        }

        if (position == 0) {
            this.arrowLeft.setAlpha(0);
            if (this.viewPager.getAdapter().getCount() > 1) {
                this.arrowRight.setAlpha(1);
            }
        } else if (position == this.viewPager.getAdapter().getCount() - 1) {
            this.arrowLeft.setAlpha(1);
            this.arrowRight.setAlpha(0);
        } else {
            this.arrowLeft.setAlpha(1);
            this.arrowRight.setAlpha(1);
        }

    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        arrowControl(position);
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }
}
