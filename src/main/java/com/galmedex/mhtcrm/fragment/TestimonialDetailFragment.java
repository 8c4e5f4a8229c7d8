/*
 * Shows one testimonial in a full-screen dialog: its text, the person's name and age, the product,
 * and before and after photos. onCreate reads the testimonial id from the "tbGuid" argument,
 * onCreateView binds and sizes the views and hides them, and onViewCreated starts the request. The
 * response or error callback then fills the views and makes the content visible, so the user sees
 * the data, the server's message or a connection error.
 */
package com.galmedex.mhtcrm.fragment;

import android.app.Dialog;
import android.app.DialogFragment;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;
import com.galmedex.mhtcrm.AppController;
import com.galmedex.mhtcrm.WebService.GsonRequest;
import com.galmedex.mhtcrm.WebService.Model.TestimonialFeedDetailModel;
import com.galmedex.mhtcrm.WebService.WebserviceLink;
import com.galmedex.mhtcrm.app.R;

import java.io.UnsupportedEncodingException;

public class TestimonialDetailFragment extends DialogFragment {

    private ImageLoader imageLoader = AppController.getInstance().getImageLoader();
    private RequestQueue requestQueue = AppController.getInstance().getRequestQueue();
    /**
     * Id of the testimonial to fetch, set in onCreate from the arguments and put into the request
     * path as it is.
     */
    private String tbGuid;
    private View rootView;
    private TextView txtDesc,txtName,txtProduct;
    private NetworkImageView imgBefore,imageAfter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NORMAL, R.style.MY_DIALOG);

        // The fragment must be created with an arguments Bundle; the id is read here, before any
        // view exists.
        tbGuid = getArguments().getString("tbGuid");
    }

    @Override
    public void onStart() {
        super.onStart();
        // getDialog can be null when the fragment is shown without a dialog, so the full-screen
        // size is set only when there is one.
        Dialog dialog = getDialog();
        if (dialog != null) {
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_testimonial_details, container, false);
        // A transparent window background leaves only the layout's own drawing visible.
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // The content stays invisible until a response fills it, or says why it is empty.
        rootView.setVisibility(View.INVISIBLE);

        imgBefore = (NetworkImageView)rootView.findViewById(R.id.imageBefore);
        imageAfter = (NetworkImageView)rootView.findViewById(R.id.imageAfter);

        // Each photo is made as tall as half the screen width, and as wide as its parent. For
        // example, a 1080 px wide screen gives 540 px tall images.
        ViewGroup.LayoutParams para1= imgBefore.getLayoutParams();
        para1.height=AppController.getInstance().getScreenWidth()/2;
        para1.width=ViewGroup.LayoutParams.MATCH_PARENT;

        ViewGroup.LayoutParams para2= imageAfter.getLayoutParams();
        para2.height=AppController.getInstance().getScreenWidth()/2;
        para2.width=ViewGroup.LayoutParams.MATCH_PARENT;

        txtDesc = (TextView) rootView.findViewById(R.id.txtDesc);
        txtName = (TextView) rootView.findViewById(R.id.txtName);
        txtProduct = (TextView) rootView.findViewById(R.id.txtProduct);

        TextView txtClose = (TextView) rootView.findViewById(R.id.txtClose);
        txtClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Log.d("onclick", "onclick");
                dismiss();
            }
        });

        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The request starts here, after all views are bound, because both callbacks write into
        // them.
        getTestimonialDetail(tbGuid);

    }

    /**
     * Fetches one testimonial by id with a GET to /api/testimonial/get/{id} and writes the result
     * straight into the views.
     */
    public void getTestimonialDetail(String tbGuid) {
        String url = WebserviceLink.getWebServiceURL() + "/api/testimonial/get/" + tbGuid;
        Log.d("URLNEWSDETAIL", url);
        Request request = new GsonRequest<TestimonialFeedDetailModel>(Request.Method.GET,
                url, null, TestimonialFeedDetailModel.class,
                new Response.Listener<TestimonialFeedDetailModel>() {

                    @Override
                    public void onResponse(final TestimonialFeedDetailModel response) {
                        Log.d("response",response.toString());
                        // An unknown id comes back with no data and the server's message.
                        if (response.data == null) {
                            txtDesc.setText(response.msg);
                            rootView.setVisibility(View.VISIBLE);
                            return;
                        }
                        txtDesc.setText(response.data.sContent);
                        // Name and age are joined with a comma and no space; for example, age 42
                        // ends the line with ",42".
                        txtName.setText(response.data.sName + "," + response.data.iAge);
                        txtProduct.setText("Product: " + response.data.sProduct);
                        // Each image is loaded through the shared ImageLoader, which fetches the
                        // URL and sets the bitmap when it arrives.
                        imgBefore.setImageUrl(response.data.sBeforePhoto,imageLoader);
                        imageAfter.setImageUrl(response.data.sAfterPhoto,imageLoader);
                        rootView.setVisibility(View.VISIBLE);
                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                String responseBody = null;
                try {
                    // The body is read only for logging; networkResponse is null when no response
                    // came back, and the NullPointerException catch covers that case.
                    responseBody = new String( error.networkResponse.data, "utf-8" );
                    Log.d("ERROR", responseBody);
                    Log.d("responseBody",responseBody);

                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }catch (NullPointerException e){
                    e.printStackTrace();
                }
                // Whatever the failure, the user sees the connection error text in the description
                // field.
                txtDesc.setText(R.string.error_connection);
                rootView.setVisibility(View.VISIBLE);

            }
        });
        requestQueue.add(request);

    }
}
