/*
 * Binds NotificationModel items to list rows whose only filled field is the subject text. Items
 * with status 0 get a Gainsboro background and a bold subject. Any other status gets a transparent
 * background and plain text. Row views handed back by the ListView are reused, so both branches
 * set the background explicitly.
 */
package com.galmedex.mhtcrm.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.galmedex.mhtcrm.WebService.Model.NotificationOutputModel.NotificationModel;
import com.galmedex.mhtcrm.app.R;

import java.util.List;

public class NotificationListAdapter extends ArrayAdapter<NotificationModel> {

    public Boolean hide = true;
    Context context;

    ImageLoader imgLoader;
    private List<NotificationModel> items;
    int cellResource;

    public NotificationListAdapter(Context context, int cellResource, List<NotificationModel> result, ImageLoader imgLoader) {
        super(context, cellResource, result);
        this.context = context;
        this.items = result;
        this.imgLoader = imgLoader;
        this.cellResource = cellResource;

    }

    public View getView(final int position, View convertView, ViewGroup parent) {
        View v = convertView;

        // A new row is inflated from cellResource only when no reusable view is supplied.
        if (v == null) {
            LayoutInflater vi;
            vi = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            v = vi.inflate(cellResource, null);
        }
        NotificationModel obj = items.get(position);
        if (obj != null) {
            TextView tvSubject = (TextView) v.findViewById(R.id.tvSubjectDetail);
            // A fresh SpannableString is built on every bind, so a bold span from an earlier item
            // never carries over to a reused row.
            Spannable spanString = new SpannableString(obj.subject);

            if (obj.status == 0) {
                v.setBackgroundColor(context.getResources().getColor(R.color.Gainsboro));
                // The span covers the whole subject, from index 0 to its length.
                spanString.setSpan(new StyleSpan(Typeface.BOLD), 0, spanString.length(), 0);
            } else {
                // Resets the background, since a reused row may still carry the gray background
                // from a status-0 item.
                v.setBackgroundColor(Color.TRANSPARENT);
            }
            tvSubject.setText(spanString);

            String imageUrl = obj.imageUrl;

            if (imageUrl.length() > 0) {
            }
        }
        return v;
    }
}
