/*
 * Shows a paged list of shops from the web service and lets the user call a shop or open map
 * directions to it. onCreateView binds the list, its click and scroll listeners, and an adapter
 * over an empty list; onViewCreated then makes the progress dialog and loads page 0. getShopList
 * appends each page to shopListModelData, the list the adapter shows, and the scroll listener asks
 * for the next page each time the last row comes into view. preLast and pageIndex track which
 * pages have been asked for, and the error callback rolls pageIndex back so a failed page is
 * fetched again.
 */
package com.galmedex.mhtcrm.fragment;

import android.app.AlertDialog;
import android.app.Fragment;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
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
import com.galmedex.mhtcrm.WebService.Model.ShopListModel;
import com.galmedex.mhtcrm.WebService.WebserviceLink;
import com.galmedex.mhtcrm.activity.LandingDetailsActivity;
import com.galmedex.mhtcrm.adapter.ShopFeedListAdapter;
import com.galmedex.mhtcrm.app.R;

import java.util.ArrayList;
import java.util.List;

public class ShopFragment extends Fragment {
    private ProgressDialog progressDialog;
    private ImageLoader imageLoader = AppController.getInstance().getImageLoader();
    private RequestQueue requestQueue = AppController.getInstance().getRequestQueue();

    /**
     * Value of lastInScreen at which the latest page load fired; a new load fires only when the
     * end of the list is reached at a different count, so one end-of-list position asks for one
     * page.
     */
    private int preLast;

    public int stoping = 0;

    private RelativeLayout mFooterView;
    private ProgressBar mProgressBarLoadMore;
    /**
     * Index of the last visible row at the latest end-of-list hit; a value of 0 or less means no
     * page is requested.
     */
    private int countLoadMore = 0;

    private boolean isFiringService = false;

    /**
     * Page last requested from the server; page 0 is the first and is loaded from onViewCreated.
     */
    private int pageIndex = 0;

    private LayoutInflater mInflater;
    ListView lvNews;
    NewsFeedModel newsFeedModel;
    /**
     * Rows the adapter shows; getShopList clears and appends to this same list, and the adapter
     * sees each change after notifyDataSetChanged.
     */
    List<ShopListModel.Data> shopListModelData;
    private ShopFeedListAdapter shopFeedListAdapter;
    private MenuItem refreshItem;

    /**
     * Parallel lists rebuilt on each tap: contact_menu holds the dialog labels and contact_item
     * holds, at the same index, the phone number or the "lat,long" text for that label.
     */
    private List<String> contact_item,contact_menu;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {


        // Set the title for the toolbar
        getActivity().setTitle("Home");
        View rootView = inflater.inflate(R.layout.activity_news, container, false);

        // Both paging counters are reset so a recreated view starts again from the first page.
        pageIndex = 0;
        preLast = 0;
        lvNews = (ListView)rootView.findViewById(R.id.lvNews);
        lvNews.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, final int position, final long id) {
                Log.d("POSITION", position + "");

                contact_menu = new ArrayList<String>();
                contact_item = new ArrayList<String>();

                // Empty fields are left out, so the dialog lists only the contacts the shop has;
                // with all three empty it shows only the title.
                if(!shopListModelData.get(position).sPhoneNo.equals("")) {
                    contact_menu.add("Call Phone - " + shopListModelData.get(position).sPhoneNo);
                    contact_item.add(shopListModelData.get(position).sPhoneNo);
                }
                if(!shopListModelData.get(position).sMobileNo.equals("")) {
                    contact_menu.add("Call Mobile - " + shopListModelData.get(position).sMobileNo);
                    contact_item.add(shopListModelData.get(position).sMobileNo);
                }
                // Directions are offered when the longitude is non-empty, and the latitude is used
                // as it is.
                if(!shopListModelData.get(position).sLongitude.equals("")) {
                    contact_menu.add("Get Directions");
                    contact_item.add(shopListModelData.get(position).sLatitude + "," + shopListModelData.get(position).sLongitude);
                }

                String[] menu = contact_menu.toArray(new String[contact_menu.size()]);

                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                builder.setTitle(shopListModelData.get(position).sCompanyName)
                        .setItems(menu, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                // The 'which' argument contains the index position
                                // of the selected item

                                if(contact_menu.get(which).contains("Get Directions")) {
                                    // For example, "12.5,100.2" splits into latitude "12.5" and
                                    // longitude "100.2".
                                    String [] direction = contact_item.get(which).split(",");
                                    getDirection(direction[0], direction[1]);
                                } else {
                                    // Any other entry is a phone entry, whose item is the bare
                                    // number.
                                    callPhone(contact_item.get(which));
                                }
                            }
                        });
                builder.create().show();
            }
        });

        lvNews.setOnScrollListener(new AbsListView.OnScrollListener() {
            private int threshold = 0;

            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            public void onScroll(AbsListView view, int firstVisibleItem,
                                 int visibleItemCount, int totalItemCount) {
                // One past the last visible row. For example, rows 5 to 9 of 10 visible give 5 + 5
                // = 10, equal to totalItemCount, so the end is reached.
                int lastInScreen = firstVisibleItem + visibleItemCount;

                // Reached the end of the list: load the next page once
                if(lastInScreen == totalItemCount && !(preLast == lastInScreen)){
                    Log.d("Last", "Last");
                    // With 10 rows this stores 10, so further scroll events at the same end do
                    // nothing until a new page grows the list; countLoadMore becomes 9 and page 1
                    // is requested.
                    preLast = lastInScreen;
                    countLoadMore = lastInScreen-1;
                    // A list of zero or one row never fires a load; on the first layout, with no
                    // rows, lastInScreen is 0 and already equals preLast.
                    if (countLoadMore > 0) {

                        pageIndex += 1;

                        getShopList(pageIndex);


                    }
                }
            }
        });

        // The adapter is built over this list and given this fragment; getShopList fills the list
        // later.
        shopListModelData = new ArrayList<>();
        shopFeedListAdapter = new ShopFeedListAdapter(getActivity(), R.layout.shop_news_card, shopListModelData,
                imageLoader,this);


        lvNews.setAdapter(shopFeedListAdapter);
        return rootView;
    }

    /**
     * Opens LandingDetailsActivity for one news item, passing its fields as extras under the
     * NewsFeedModel keys, then plays the slide-in animation.
     */
    public void viewNewsDetails(NewsModel newsModel) {
        Intent intent = new Intent(getActivity(), LandingDetailsActivity.class);
        intent.putExtra(NewsFeedModel.ID,newsModel.tbGuid);
        intent.putExtra(NewsFeedModel.FEEDTYPE,newsModel.feedType);
        intent.putExtra(NewsFeedModel.POSTDATE,newsModel.postDate);
        intent.putExtra(NewsFeedModel.SUBJECT,newsModel.subject);
        intent.putExtra(NewsFeedModel.DESCRIPTION,newsModel.description);
        intent.putExtra(NewsFeedModel.THUMBNAIL,newsModel.thumbnail);
        getActivity().startActivity(intent);

        getActivity().overridePendingTransition(R.anim.push_left_in,
                R.anim.push_left_out);
    }

    public void getDirection(String latitude, String longitude) {
        // A geo URI with a 0,0 centre and a q= query asks a map app to search for and mark the
        // given coordinates.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("geo:0,0?q=" + latitude + "," + longitude));
        startActivity(intent);
    }

    public void callPhone(String phone) {
        // ACTION_CALL places the call at once instead of opening the dialer, which Android allows
        // only with the CALL_PHONE permission.
        Intent callIntent = new Intent(Intent.ACTION_CALL);
        callIntent.setData(Uri.parse("tel:"+phone));
        startActivity(callIntent);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The dialog must exist before getShopList(0), which shows it; onCreateView has already
        // made the list and adapter that this call clears.
        progressDialog = new ProgressDialog(getActivity());
        progressDialog.setMessage("Loading...");

        getShopList(0);


    }

    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Dismissed with the view so the dialog does not stay attached to the window after the
        // fragment's view is gone.
        progressDialog.dismiss();
    }

    public void setMenuRefresh(MenuItem item) {
        this.refreshItem = item;
    }

    /**
     * Requests one page of 10 shops, where skip is the page index rather than an item count. Page
     * 0 first clears the list and shows the progress dialog; later pages only append. For example,
     * skip 2 sends pageIndex=2, the third group of 10.
     */
    public void getShopList(int skip) {

        if(skip == 0) {
            progressDialog.show();
            // removeAll given the list itself empties it.
            shopListModelData.removeAll(shopListModelData);
            shopFeedListAdapter.notifyDataSetChanged();
        }
        Log.d("SKIP", skip + "");

        String url = WebserviceLink.getWebServiceURL() + "/api/master/RetrieveShop?pageSize=10&pageIndex=" + skip;
        Request request = new GsonRequest<ShopListModel>(Request.Method.GET,
                url, null, ShopListModel.class,
                new Response.Listener<ShopListModel>() {

                    @Override
                    public void onResponse(final ShopListModel response) {
                        Log.d("response",response.toString());
                        // Rows are appended in arrival order, so the list grows by the number of
                        // shops in the page.
                        shopListModelData.addAll(response.data);
                        shopFeedListAdapter.notifyDataSetChanged();
                        progressDialog.hide();
                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                progressDialog.hide();
                // The failed page is asked for again at the next scroll to the bottom.
                if (skip > 0) {
                    // For example, if page 3 fails, pageIndex goes back to 2 and preLast to 0, so
                    // the next end-of-list hit increments to 3 again.
                    pageIndex = skip - 1;
                    preLast = 0;
                }
            }
        });
        // The request runs through the app-wide queue, and Volley delivers both callbacks later on
        // the main thread.
        requestQueue.add(request);

    }
}
