/*
 * Supplies ViewPager pages for a list of news items, one page per item, each showing the item's
 * thumbnail loaded through Volley's ImageLoader with its subject as a caption. The page count is
 * fixed when the adapter is built from the list's size, so later changes to the list do not change
 * how many pages the pager asks for. Tapping a page's image calls back into the HomeFragment.
 * Pages made in instantiateItem are removed in destroyItem, using the same view as the page key.
 */
package com.galmedex.mhtcrm.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;
import com.galmedex.mhtcrm.WebService.Model.NewsModel;
import com.galmedex.mhtcrm.app.R;
import com.galmedex.mhtcrm.fragment.HomeFragment;

import java.util.List;

public class HomeViewAdapter extends PagerAdapter {
    Context context;

    private int[] pages = null;
    private ImageLoader imgLoader;
    private HomeFragment homeFragment;
    private int landingType;
    private List<NewsModel> newsModel;

    public HomeViewAdapter(Context context, List<NewsModel> newsModel,
                           ImageLoader imgLoader, HomeFragment homeFragment, int landingType) {
        this.context = context;
        this.newsModel = newsModel;
        this.imgLoader = imgLoader;
        this.homeFragment = homeFragment;
        this.landingType = landingType;
        // Only the length of this array is read, by getCount; its elements stay zero.
        pages = new int[newsModel.size()];
    }

    @Override
    public int getCount() {
        return pages.length;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the inflated row itself as the page key, so identity is enough.
        return view == object;
    }

    @SuppressWarnings("deprecation")
    @Override
    public Object instantiateItem(final ViewGroup container, final int position) {

        LayoutInflater inflater = (LayoutInflater) container.getContext()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated with no parent so it comes back unattached; it is attached to the container
        // explicitly below.
        View itemView = inflater.inflate(R.layout.custom_pager, null);

        NetworkImageView imageView = (NetworkImageView) itemView
                .findViewById(R.id.myimage);
        // Shown in place of the thumbnail until the image from the URL has loaded.
        imageView.setDefaultImageResId(R.drawable.drop_shadow);

        imageView.setImageUrl(newsModel.get(position).thumbnail, imgLoader);

        TextView txtImgHeader = (TextView) itemView.findViewById(R.id.image_text);
        txtImgHeader.setText(newsModel.get(position).subject);

        // The page has to be in the container before it is returned, and destroyItem later removes
        // this same view.
        container.addView(itemView, 0);

        imageView.setOnClickListener(new View.OnClickListener() {

            // The final position is captured, so a click looks up the item at that index in the
            // list at click time.
            @Override
            public void onClick(View v) {
                Log.d("LOG", "" + newsModel.get(position).tbGuid);
                // A landingType of 2 opens testimonials without passing the item; any other value
                // passes the tapped NewsModel to the details view.
                if (landingType == 2) {
                    homeFragment.viewTestimonial();
                } else {
                    homeFragment.viewNewsDetails(newsModel.get(position));
                }
            }
        });

        return itemView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);

    }
}
