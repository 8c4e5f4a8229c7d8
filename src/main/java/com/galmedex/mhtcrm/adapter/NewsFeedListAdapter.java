/*
 * Binds NewsModel items to list rows showing the subject, a relative post time, the description
 * and a thumbnail image. A row view the ListView hands back is reused, and a new row is inflated
 * from cellResource only when none is given. Post dates are parsed by CustomDateTime and then
 * rendered relative to the current time by PrettyTime.
 */
package com.galmedex.mhtcrm.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;
import com.galmedex.mhtcrm.AppController;
import com.galmedex.mhtcrm.WebService.Function.CustomDateTime;
import com.galmedex.mhtcrm.WebService.Model.NewsModel;
import com.galmedex.mhtcrm.app.R;
import com.galmedex.mhtcrm.fragment.NewsFragment;

import java.util.List;

import org.ocpsoft.prettytime.PrettyTime;

public class NewsFeedListAdapter extends ArrayAdapter<NewsModel> {

    public Boolean hide = true;
    Context context;
    PrettyTime p;
    ImageLoader imgLoader;
    /**
     * The same list reference is passed to the ArrayAdapter superclass, and getView reads rows
     * from it by position.
     */
    public List<NewsModel> items;
    int cellResource;
    NewsFragment newsFragment;

    public NewsFeedListAdapter(Context context, int cellResource, List<NewsModel> result, ImageLoader imgLoader,
                               NewsFragment newsFragment) {
        super(context, cellResource, result);
        this.context = context;
        this.items = result;
        this.imgLoader = imgLoader;
        this.cellResource = cellResource;
        this.p = new PrettyTime();
        this.newsFragment = newsFragment;
    }

    public View getView(final int position, View convertView, ViewGroup parent) {
        View v = convertView;

        // Inflated with no parent, so the ListView attaches it when the returned row is placed.
        if (v == null) {
            LayoutInflater vi;
            vi = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            v = vi.inflate(cellResource, null);
        }
        NewsModel newsModel = items.get(position);
        // A null entry is skipped, so the row is returned with whatever content the reused or
        // newly inflated view already holds.
        if (newsModel != null) {
            TextView tvSubject = (TextView) v.findViewById(R.id.tvSubjectDetail);
            TextView tvDate = (TextView) v.findViewById(R.id.tvDate);
            TextView tvDescription = (TextView) v.findViewById(R.id.tvDescription);

            tvSubject.setText(newsModel.subject.toString());
            // The postDate string is turned into a Date and formatted relative to now; a date
            // three days back comes out as a phrase like "3 days ago".
            String prettytime = p.format(CustomDateTime.getDateFromyyyyMMdd(newsModel.postDate.toString()));
            tvDate.setText(prettytime);
            tvDescription.setText(newsModel.description.toString());

            String imageUrl = newsModel.thumbnail.toString();

            NetworkImageView ivLogo = (NetworkImageView) v.findViewById(R.id.ivLogo);
            // The image height is set to half the screen width, e.g. a 1080 px wide screen gives a
            // 540 px tall image; the new height applies on the next layout pass.
            ivLogo.getLayoutParams().height = AppController.getInstance().getScreenWidth() / 2;
            ivLogo.setImageUrl(imageUrl, imgLoader);
        }
        return v;
    }
}
