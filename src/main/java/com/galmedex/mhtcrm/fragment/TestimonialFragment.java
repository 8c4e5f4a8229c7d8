/*
 * Shows testimonials in a grid that loads 10 more each time the user scrolls to its end.
 * onCreateView binds the grid to an adapter over testimonialListModel and installs the scroll
 * listener; onViewCreated makes the progress dialog and loads page 0. getTestimonial appends each
 * page's rows to that same list. preLast and pageIndex record which end-of-grid position and which
 * page have already triggered a load, and the error callback rolls pageIndex back so a failed page
 * is retried.
 */
package com.galmedex.mhtcrm.fragment;

import android.app.Fragment;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.GridView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.galmedex.mhtcrm.AppController;
import com.galmedex.mhtcrm.WebService.GsonRequest;
import com.galmedex.mhtcrm.WebService.Model.TestimonialFeedModel;
import com.galmedex.mhtcrm.WebService.Model.TestimonialModel;
import com.galmedex.mhtcrm.WebService.WebserviceLink;
import com.galmedex.mhtcrm.adapter.GridViewAdapter;
import com.galmedex.mhtcrm.app.R;

import java.util.ArrayList;
import java.util.List;

public class TestimonialFragment extends Fragment {
    private GridView gridView;
    private ImageLoader imageLoader = AppController.getInstance().getImageLoader();
    private RequestQueue requestQueue = AppController.getInstance().getRequestQueue();
    private GridViewAdapter customGridAdapter;
    private List<TestimonialModel> testimonialListModel;
    private int countLoadMore = 0;
    private ProgressDialog progressDialog;

    /**
     * Page last requested; getTestimonial(pageIndex) is called after each increment.
     */
    private int pageIndex = 0;
    /**
     * Value of lastInScreen at the latest load, so one end-of-grid position asks for only one
     * page.
     */
    private int preLast;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_testimonial, container, false);
        gridView = (GridView) rootView.findViewById(R.id.gridView);


        // The adapter keeps this list; getTestimonial changes it in place and then notifies the
        // adapter.
        testimonialListModel = new ArrayList<TestimonialModel>();

        customGridAdapter = new GridViewAdapter(getActivity(), R.layout.row_grid, testimonialListModel);
        gridView.setAdapter(customGridAdapter);


        gridView.setOnScrollListener(new AbsListView.OnScrollListener() {
            private int threshold = 0;

            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            public void onScroll(AbsListView view, int firstVisibleItem,
                                 int visibleItemCount, int totalItemCount) {

                // For example, with 10 items and items 4 to 9 visible, 4 + 6 = 10 equals
                // totalItemCount, and page 1 is requested if preLast is not already 10.
                int lastInScreen = firstVisibleItem + visibleItemCount;

                // Reached the end of the grid: load the next page once
                if(lastInScreen == totalItemCount && !(preLast == lastInScreen)){
                    Log.d("Last", "Last");
                    preLast = lastInScreen;
                    countLoadMore = lastInScreen-1;
                    // A grid of zero or one item gives 0 or less here and asks for nothing.
                    if (countLoadMore > 0) {

                        pageIndex += 1;

                        getTestimonial(pageIndex);


                    }
                }
            }
        });

        return rootView;
    }

    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The dialog is made before getTestimonial(0), which shows it.
        progressDialog = new ProgressDialog(getActivity());
        progressDialog.setMessage("Loading...");

        getTestimonial(0);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Closed with the view so the dialog does not outlive it.
        progressDialog.dismiss();
    }

    /**
     * Loads page skip with 10 items per page. Skip 0 clears the grid and shows the progress dialog
     * first, and later pages only append. Each page's items come from response.data.rows.
     */
    public void getTestimonial(final int skip) {
        if(skip == 0) {
            progressDialog.show();
            // removeAll given the list itself empties it.
            testimonialListModel.removeAll(testimonialListModel);
            customGridAdapter.notifyDataSetChanged();
        }
        Log.d("SKIP", skip + "");

        String url = WebserviceLink.getWebServiceURL() + "/api/testimonial/get?pageSize=10&pageIndex=" + skip;
        Request request = new GsonRequest<TestimonialFeedModel>(Request.Method.GET,
                url, null, TestimonialFeedModel.class,
                new Response.Listener<TestimonialFeedModel>() {

                    @Override
                    public void onResponse(final TestimonialFeedModel response) {
                        Log.d("response",response.toString());
                        testimonialListModel.addAll(response.data.rows);
                        customGridAdapter.notifyDataSetChanged();
                        progressDialog.hide();
                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                progressDialog.hide();
                // The failed page is asked for again at the next scroll to the end.
                if (skip > 0) {
                    // For example, a failed page 2 sets pageIndex to 1 and preLast to 0, so the
                    // next end-of-grid hit asks for page 2 again.
                    pageIndex = skip - 1;
                    preLast = 0;
                }
            }
        });
        requestQueue.add(request);

    }
}
