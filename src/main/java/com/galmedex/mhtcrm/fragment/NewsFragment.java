/*
 * Shows a paged news list and opens a tapped item on a detail screen. Rows live in newsModelList,
 * which the adapter shows, and getNewsFeed appends each page the server returns to it. The scroll
 * listener asks for the next page once the last row comes into view, with preLast and pageIndex
 * recording which bottom and page were already asked for, and isFiringService letting one request
 * run at a time. A call with page 0 empties the list first, so it acts as a reload. Replies and
 * errors also stop the refresh item's animation and report the request state to the host
 * MainActivity.
 */
package com.galmedex.mhtcrm.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.galmedex.mhtcrm.AppController;
import com.galmedex.mhtcrm.WebService.GsonRequest;
import com.galmedex.mhtcrm.WebService.Model.NewsFeedModel;
import com.galmedex.mhtcrm.WebService.Model.NewsModel;
import com.galmedex.mhtcrm.WebService.WebserviceLink;
import com.galmedex.mhtcrm.activity.LandingDetailsActivity;
import com.galmedex.mhtcrm.activity.MainActivity;
import com.galmedex.mhtcrm.adapter.NewsFeedListAdapter;
import com.galmedex.mhtcrm.app.R;

import java.util.ArrayList;
import java.util.List;

public class NewsFragment extends Fragment {
    ListView lvNews;
    private NewsFeedListAdapter newsFeedAdapter;
    private ImageLoader imageLoader = AppController.getInstance().getImageLoader();
    private MenuItem refreshItem;
    private RequestQueue requestQueue = AppController.getInstance().getRequestQueue();
    private RelativeLayout mFooterView;
    private ProgressBar mProgressBarLoadMore;
    /**
     * Index of the last visible row when the bottom was reached; a page is asked for only when it
     * is above 0, so a list of fewer than two rows never pages.
     */
    private int countLoadMore = 0;
    /**
     * True from the moment getNewsFeed sends a request until its reply or error arrives; while
     * set, getNewsFeed returns without doing anything.
     */
    private boolean isFiringService = false;
    private LayoutInflater mInflater;
    /**
     * Row count at which the last bottom-of-list request was made, so repeated onScroll calls at
     * the same bottom do not ask again.
     */
    private int preLast;
    /**
     * Page last asked for, counted from 0, each holding up to 10 rows per the pageSize in the URL.
     */
    private int pageIndex = 0;
    public int stoping = 0;
    /**
     * Shared with newsFeedAdapter and changed only in place, so the adapter keeps showing it.
     */
    List<NewsModel> newsModelList;
    NewsFeedModel newsFeedModel;

    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        getActivity().setTitle("Home");
        View rootView = inflater.inflate(R.layout.activity_news, container, false);
        pageIndex = 0;
        preLast = 0;

        lvNews = (ListView) rootView.findViewById(R.id.lvNews);

        lvNews.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                Log.d("POSITION", position + "");
                // The list position is used directly as an index into newsModelList.
                viewNewsDetails(newsModelList.get(position));
            }
        });

        lvNews.setOnScrollListener(new AbsListView.OnScrollListener() {
            private int threshold = 0;

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                int lastItem = firstVisibleItem + visibleItemCount;
                // Example: 10 rows, first visible 3 and 7 visible give lastItem 10, equal to the
                // total; preLast 0 differs, so preLast becomes 10, countLoadMore 9, and page 1 is
                // asked for.
                if (lastItem == totalItemCount) {
                    if (preLast != lastItem) { //to avoid multiple calls for last item
                        Log.d("Last", "Last");
                        preLast = lastItem;

                        countLoadMore = lastItem - 1;
                        if (countLoadMore > 0) {
                            pageIndex = pageIndex + 1;
                            getNewsFeed(pageIndex);
                        }
                    }
                }
            }
        });


        newsModelList = new ArrayList<>();
        newsFeedAdapter = new NewsFeedListAdapter(getActivity(), R.layout.cell_news_card, newsModelList, imageLoader, this);
        lvNews.setAdapter(newsFeedAdapter);

        return rootView;
    }


    /**
     * Copies six fields of the item into extras keyed by NewsFeedModel's constants and starts
     * LandingDetailsActivity with a slide-left transition; it must be called while the fragment is
     * attached.
     */
    public void viewNewsDetails(NewsModel newsModel) {
        Intent intent = new Intent(getActivity(), LandingDetailsActivity.class);
        intent.putExtra(NewsFeedModel.ID, newsModel.tbGuid);
        intent.putExtra(NewsFeedModel.FEEDTYPE, newsModel.feedType);
        intent.putExtra(NewsFeedModel.POSTDATE, newsModel.postDate);
        intent.putExtra(NewsFeedModel.SUBJECT, newsModel.subject);
        intent.putExtra(NewsFeedModel.DESCRIPTION, newsModel.description);
        intent.putExtra(NewsFeedModel.THUMBNAIL, newsModel.thumbnail);

        getActivity().startActivity(intent);
        getActivity().overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
    }

    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

    }

    /**
     * Both callbacks in getNewsFeed read this item, so it must be set before a reply or error
     * arrives.
     */
    public void setMenuRefresh(MenuItem item) {
        refreshItem = item;
    }


    public void getNewsFeed(int skip) {
        if (isFiringService == false) {
            isFiringService = true;
            // Page 0 means a fresh load: pageIndex returns to 0 and the list is emptied, so the
            // first page replaces what was shown instead of being added to it.
            if (skip == 0 && newsModelList != null) {
                pageIndex = 0;
                newsModelList.removeAll(newsModelList);
                newsFeedAdapter.notifyDataSetChanged();

            }
            Log.d("SKIP", skip + "");
            String url = WebserviceLink.getWebServiceURL() + "/api/news/get?pageSize=10&pageIndex=" + skip;

            GsonRequest<NewsFeedModel> request = new GsonRequest<NewsFeedModel>(Request.Method.GET,
                    url, null, NewsFeedModel.class, new Response.Listener<NewsFeedModel>() {

                @Override
                public void onResponse(NewsFeedModel response) {
                    Log.d("response", response.toString());
                    // Rows are appended, so pages pile up in the order their replies arrive.
                    newsModelList.addAll(response.data.rows);
                    newsFeedAdapter.notifyDataSetChanged();
                    if (refreshItem.getActionView() != null) {
                        refreshItem.getActionView().clearAnimation();
                        refreshItem.setActionView(null);
                    }
                    // The flag is cleared before the host is told, so the next scroll can start a
                    // request. The cast requires the host activity to be a MainActivity, which is
                    // gone once the fragment is detached.
                    isFiringService = false;
                    if (getActivity() != null) {
                        ((MainActivity) getActivity()).isFiring(isFiringService);
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    if (refreshItem.getActionView() != null) {
                        refreshItem.getActionView().clearAnimation();
                        refreshItem.setActionView(null);
                    }
                    isFiringService = false;
                    if (getActivity() != null) {
                        ((MainActivity) getActivity()).isFiring(isFiringService);
                    }
                    // The failed page is asked for again at the next scroll to the bottom.
                    if (skip > 0) {
                        // Example: page 3 fails, so pageIndex drops to 2 and preLast to 0; the
                        // next bottom scroll differs from preLast and raises pageIndex back to 3.
                        pageIndex = skip - 1;
                        preLast = 0;
                    }
                }
            });
            requestQueue.add(request);
        }
    }
}
