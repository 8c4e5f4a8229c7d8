/*
 * Binds shop entries to list rows showing the company name, contact person, phone and mobile
 * numbers and address, together with a colored circle that holds the company's first letter. The
 * circle color comes from a palette supplied by AppController, indexed by that letter's place in
 * the alphabet. Row views handed back by the ListView are reused, and new rows are inflated from
 * cellResource only when none is given.
 */
package com.galmedex.mhtcrm.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.galmedex.mhtcrm.AppController;
import com.galmedex.mhtcrm.WebService.Model.ShopListModel;
import com.galmedex.mhtcrm.app.R;
import com.galmedex.mhtcrm.custom.CircularImageView;
import com.galmedex.mhtcrm.fragment.ShopFragment;

import java.util.List;

import org.ocpsoft.prettytime.PrettyTime;

public class ShopFeedListAdapter extends ArrayAdapter<ShopListModel.Data> {

    public Boolean hide = true;
    Context context;

    public List<ShopListModel.Data> items;
    int cellResource;
    PrettyTime p;
    ImageLoader imgLoader;
    ShopFragment shopFragment;
    String[] colorArray;

    public ShopFeedListAdapter(Context context, int cellResource, List<ShopListModel.Data> result, ImageLoader imgLoader,
                               ShopFragment shopFragment) {
        super(context, cellResource, result);
        this.context = context;
        this.items = result;
        this.imgLoader = imgLoader;
        this.cellResource = cellResource;
        this.p = new PrettyTime();
        this.shopFragment = shopFragment;

        // The palette is read once here. getView indexes it from 0 to 25, so it needs at least 26
        // entries to cover every letter.
        colorArray = AppController.getInstance().getColorAlphabet();


    }

    public View getView(final int position, View convertView, ViewGroup parent) {
        View v = convertView;

        if (v == null) {
            LayoutInflater vi;
            vi = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            v = vi.inflate(cellResource, null);
        }
        ShopListModel.Data shop = items.get(position);
        if (shop != null) {

            CircularImageView circle = (CircularImageView) v.findViewById(R.id.roundedCircle);
            // The first character of the company name, uppercased, drives both the circle text and
            // its color.
            String alphaBet = shop.sCompanyName.substring(0, 1).toUpperCase();
            char c = alphaBet.charAt(0);
            // Character.getNumericValue gives 10 for 'A' up to 35 for 'Z', 0 to 9 for digits, and
            // a negative value for most other characters. After subtracting 10, 'A' maps to 0 and
            // 'Z' to 25. For example, 'C' gives 12, then 2, which selects colorArray[2].
            int num = Character.getNumericValue(c);
            num -= 10;
            // Digits and other non-letters fall outside 0 to 25, so no color is set and the circle
            // keeps its current drawable.
            if (num <= 25 && num >= 0) {

                // Every character that is neither a word character nor whitespace, such as a
                // leading '#', is stripped before one '#' is prefixed, so palette entries stored
                // with or without '#' both parse with Color.parseColor.
                String color = "#" + colorArray[num].replaceAll("[^\\w\\s]", "");
                circle.setImageDrawable(new ColorDrawable(Color.parseColor(color)));
            }

            TextView txtViewCircle = (TextView) v.findViewById(R.id.txtViewCircle);
            TextView txtCompanyName = (TextView) v.findViewById(R.id.txtCompanyName);
            TextView txtName = (TextView) v.findViewById(R.id.txtName);
            TextView txtPhoneNo = (TextView) v.findViewById(R.id.txtPhoneNo);
            TextView txtMobileNo = (TextView) v.findViewById(R.id.txtMobileNo);
            TextView txtAddress = (TextView) v.findViewById(R.id.txtAddress);


            // The letter is shown even when no color was applied.
            txtViewCircle.setText(alphaBet);
            txtCompanyName.setText(shop.sCompanyName);
            txtName.setText(shop.sPIC);
            txtPhoneNo.setText(shop.sPhoneNo);
            txtMobileNo.setText(shop.sMobileNo);
            txtAddress.setText(shop.sAddress);

        }
        return v;
    }


}
