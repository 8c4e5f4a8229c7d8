/*
 * Binds the TestimonialModel items held by the ArrayAdapter into grid cells. Each cell's
 * after-photo loads through the shared image loader, so cached bitmaps are reused across cells and
 * screens. A tap builds a detail dialog fragment whose only argument is the testimonial's tbGuid
 * and shows it through the hosting activity's platform fragment manager.
 */
package com.galmedex.mhtcrm.adapter;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.android.volley.toolbox.NetworkImageView;
import com.galmedex.mhtcrm.AppController;
import com.galmedex.mhtcrm.WebService.Model.TestimonialModel;
import com.galmedex.mhtcrm.app.R;
import com.galmedex.mhtcrm.fragment.TestimonialDetailFragment;

import java.util.List;

/**
 * The testimonial grid's cells, photo and name. Tapping a cell shows its details in a dialog.
 */
public class GridViewAdapter extends ArrayAdapter<TestimonialModel> {
    Context context;
    int layoutResourceId;

    public GridViewAdapter(Context context, int layoutResourceId, List<TestimonialModel> data) {
        super(context, layoutResourceId, data);
        this.context = context;
        this.layoutResourceId = layoutResourceId;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View v = convertView;
        // Recycled cells are reused as they are; their photo URL, name and click listener are all
        // overwritten below for the new position.
        if (v == null) {
            v = LayoutInflater.from(context).inflate(layoutResourceId, parent, false);
        }
        final TestimonialModel testimonial = getItem(position);
        NetworkImageView imgPhoto = (NetworkImageView) v.findViewById(R.id.imgPhoto);
        imgPhoto.setImageUrl(testimonial.sAfterPhoto, AppController.getInstance().getImageLoader());
        ((TextView) v.findViewById(R.id.txtName)).setText(testimonial.sName);

        // A new listener on each bind captures this position's item itself, so a recycled cell
        // opens the item it now shows.
        v.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Bundle args = new Bundle();
                args.putString("tbGuid", testimonial.tbGuid);
                TestimonialDetailFragment detail = new TestimonialDetailFragment();
                detail.setArguments(args);
                // The context given to the constructor must be an Activity, or this cast throws
                // when a cell is tapped.
                detail.show(((Activity) context).getFragmentManager(), "testimonial");
            }
        });
        return v;
    }
}
