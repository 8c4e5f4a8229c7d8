/*
 * Lists the user's notifications and lets rows be opened, swiped away or reloaded.
 * getMobileNotification posts the user id, read in onCreateView, and puts the returned list behind
 * a new adapter wrapped for swipe-to-dismiss; readMobileNotification marks an item read and opens
 * its detail screen from the reply; onDismiss drops swiped rows locally and asks the server to
 * delete each one. The pull-to-refresh indicator is turned on for these requests, by hand or by a
 * pull, and their callbacks turn it off. A tap also marks the row read locally, and onResume
 * redraws the rows when that happened.
 */
package com.galmedex.mhtcrm.fragment;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.galmedex.mhtcrm.AppController;
import com.galmedex.mhtcrm.SavedData;
import com.galmedex.mhtcrm.WebService.GsonRequest;
import com.galmedex.mhtcrm.WebService.Model.NewsFeedModel;
import com.galmedex.mhtcrm.WebService.Model.NotificationInputModel;
import com.galmedex.mhtcrm.WebService.Model.NotificationOutputModel;
import com.galmedex.mhtcrm.WebService.Model.SuccessModel;
import com.galmedex.mhtcrm.WebService.PostWebService;
import com.galmedex.mhtcrm.WebService.WebserviceLink;
import com.galmedex.mhtcrm.activity.LandingDetailsActivity;
import com.galmedex.mhtcrm.activity.NotificationDetailsActivity;
import com.galmedex.mhtcrm.adapter.NotificationListAdapter;
import com.galmedex.mhtcrm.app.R;
import com.nhaarman.listviewanimations.itemmanipulation.OnDismissCallback;
import com.nhaarman.listviewanimations.itemmanipulation.swipedismiss.SwipeDismissAdapter;

import java.io.UnsupportedEncodingException;
import java.util.List;

import uk.co.senab.actionbarpulltorefresh.library.ActionBarPullToRefresh;
import uk.co.senab.actionbarpulltorefresh.library.PullToRefreshLayout;
import uk.co.senab.actionbarpulltorefresh.library.listeners.OnRefreshListener;

public class NotificationFragment extends Fragment implements OnDismissCallback, OnRefreshListener {
    ListView lvNotification;
    /**
     * Once a reply has arrived, this is the same list the current adapter shows: each
     * getMobileNotification reply replaces both together, and every other change is made in place.
     */
    List<NotificationOutputModel.NotificationModel> notifications;
    private NotificationListAdapter notificationListAdapter;
    private RequestQueue requestQueue = AppController.getInstance().getRequestQueue();
    private ImageLoader imageLoader;

    private PullToRefreshLayout mPullToRefreshLayout;
    WSReadNotifications wsReadNotifications;
    WSNotifications wsNotifications;
    /**
     * User id read from saved registration data and sent as tbUserId in every request.
     */
    private String tbGuid;
    /**
     * Set when a tap changes a row's status, so onResume knows to redraw the rows.
     */
    Boolean changed = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragment_notification, container, false);
        lvNotification = (ListView) rootView.findViewById(R.id.lvNotification);

        lvNotification.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The read request goes out on every tap; the local status becomes 1 only when it
                // was something else, and only then is a redraw flagged.
                readMobileNotification(notifications.get(position).id);
                if (notifications.get(position).status != 1) {
                    notifications.get(position).status = 1;
                    changed = true;
                }
            }
        });

        mPullToRefreshLayout = (PullToRefreshLayout) rootView.findViewById(R.id.ptr_layout);

        // Any child of the layout can start a pull, which calls onRefreshStarted.
        ActionBarPullToRefresh.from(getActivity())
                .allChildrenArePullable()
                .listener(this)
                .setup(mPullToRefreshLayout);
        tbGuid = SavedData.readInitialRegistration(getActivity());
        Log.d("tbguid", tbGuid);
        return rootView;
    }

    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // No pull started this first load, so the indicator is turned on by hand; the reply or
        // error ends it.
        mPullToRefreshLayout.setRefreshing(true);
        getMobileNotification();
    }

    public void onResume() {
        super.onResume();
        // Redraws rows whose status a tap changed while the fragment was away, such as after
        // returning from the detail screen that tap opened.
        if (changed) {
            for (NotificationOutputModel.NotificationModel n : notifications) {
                Log.d("Notification", n.toString());
            }
            // invalidateViews redraws the visible rows from the same data without building a new
            // adapter.
            lvNotification.invalidateViews();
            changed = false;
        }
    }

    public void reloadClick(View v) {
        // A new task each time, as an AsyncTask instance can be executed only once.
        wsNotifications = new WSNotifications();
        wsNotifications.execute();
    }

    @Override
    public void onDismiss(AbsListView listView, int[] reverseSortedPositions) {
        // Positions come highest first, so reading each item by position and then removing it does
        // not shift the positions still to come. Each row leaves the local list at once, without
        // waiting for the server's delete reply.
        for (int position : reverseSortedPositions) {
            NotificationOutputModel.NotificationModel model = (NotificationOutputModel.NotificationModel) lvNotification.getItemAtPosition(position);
            deleteMobileNotification(model.id);
            notifications.remove(model);
        }
        // One notify after all removals redraws the list once.
        notificationListAdapter.notifyDataSetChanged();
    }

    @Override
    public void onRefreshStarted(View view) {
        getMobileNotification();
    }

    public void getMobileNotification() {
        String url = WebserviceLink.getWebServiceURL() + "/api/Notification/MobileNotification";
        Log.d("URL", url);
        NotificationInputModel inputModel = new NotificationInputModel();
        inputModel.tbUserId = tbGuid;
        Gson gson = new GsonBuilder().create();
        String body = gson.toJson(inputModel);

        // POST with a JSON body holding only the user id; the reply's data list becomes the rows.
        GsonRequest<NotificationOutputModel> request = new GsonRequest<NotificationOutputModel>(Request.Method.POST,
                url, body, NotificationOutputModel.class, new Response.Listener<NotificationOutputModel>() {

            @Override
            public void onResponse(NotificationOutputModel response) {
                Log.d("response", String.valueOf(response));
                // An empty reply, or one that comes after the fragment left its activity, keeps the
                // rows shown.
                if (response != null && getActivity() != null) {
                    notifications = response.data;
                    notificationListAdapter = new NotificationListAdapter(getActivity(), R.layout.cell_notification, notifications, imageLoader);

                    // The wrapper calls onDismiss here when a row is swiped away, and is given the
                    // list view before being set on it.
                    SwipeDismissAdapter adapter = new SwipeDismissAdapter(notificationListAdapter, NotificationFragment.this);
                    adapter.setAbsListView(lvNotification);
                    lvNotification.setAdapter(adapter);
                }
                mPullToRefreshLayout.setRefreshComplete();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                try {
                    Log.d("String", error.toString());
                    // networkResponse is null when no reply came back at all, such as on a
                    // timeout; that NullPointerException is caught so the indicator is still ended
                    // below.
                    String responseBody = new String(error.networkResponse.data, "utf-8");
                    Log.d("responseBody", responseBody);
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                } catch (NullPointerException e) {
                    e.printStackTrace();
                }
                mPullToRefreshLayout.setRefreshComplete();
            }
        });
        requestQueue.add(request);
    }

    public void readMobileNotification(String itemid) {
        // The detail screen opens only from this response, using its first data entry. A row gone
        // from the server comes back with none and opens nothing.
        mPullToRefreshLayout.setRefreshing(true);
        String url = WebserviceLink.getWebServiceURL() + "/api/Notification/ReadNotification";
        Log.d("URL", url);
        NotificationInputModel inputModel = new NotificationInputModel();
        inputModel.tbUserId = tbGuid;
        // tbItemId names the notification to mark read, alongside the user id sent with every
        // request.
        inputModel.tbItemId = itemid;

        Gson gson = new GsonBuilder().create();
        String body = gson.toJson(inputModel);

        GsonRequest<NotificationOutputModel> request = new GsonRequest<NotificationOutputModel>(Request.Method.POST,
                url, body, NotificationOutputModel.class, new Response.Listener<NotificationOutputModel>() {

            @Override
            public void onResponse(NotificationOutputModel response) {
                Log.d("response", String.valueOf(response));
                // The indicator ends before the check, so it stops even when nothing opens.
                mPullToRefreshLayout.setRefreshComplete();
                if (response != null && !response.data.isEmpty() && getActivity() != null) {
                    Intent intent = new Intent(getActivity(), LandingDetailsActivity.class);
                    // The detail screen gets the user id under ID, feed type 0 and an empty post
                    // date, with the text under BODYTEXT instead of the DESCRIPTION key the news
                    // list uses.
                    intent.putExtra(NewsFeedModel.ID, tbGuid);
                    intent.putExtra(NewsFeedModel.FEEDTYPE, 0);
                    intent.putExtra(NewsFeedModel.POSTDATE, "");
                    intent.putExtra(NewsFeedModel.SUBJECT, response.data.get(0).subject);
                    intent.putExtra(NewsFeedModel.BODYTEXT, response.data.get(0).sContent);
                    intent.putExtra(NewsFeedModel.THUMBNAIL, response.data.get(0).imageUrl);
                    getActivity().startActivity(intent);
                    getActivity().overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                try {
                    Log.d("String", error.toString());
                    String responseBody = new String(error.networkResponse.data, "utf-8");
                    Log.d("responseBody", responseBody);
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                } catch (NullPointerException e) {
                    e.printStackTrace();
                }
                mPullToRefreshLayout.setRefreshComplete();
            }
        });
        requestQueue.add(request);
    }

    public void deleteMobileNotification(String itemid) {
        // Every swiped row sends its own delete and turns the indicator on; each reply or error
        // turns it off.
        mPullToRefreshLayout.setRefreshing(true);
        String url = WebserviceLink.getWebServiceURL() + "/api/Notification/DeleteNotification";
        Log.d("URL", url);
        NotificationInputModel inputModel = new NotificationInputModel();
        inputModel.tbUserId = tbGuid;
        inputModel.tbItemId = itemid;

        Gson gson = new GsonBuilder().create();
        String body = gson.toJson(inputModel);

        // The reply is only logged; the row was already removed from the local list by onDismiss.
        GsonRequest<SuccessModel> request = new GsonRequest<SuccessModel>(Request.Method.POST,
                url, body, SuccessModel.class, new Response.Listener<SuccessModel>() {

            @Override
            public void onResponse(SuccessModel response) {
                Log.d("response", response.toString());
                mPullToRefreshLayout.setRefreshComplete();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                try {
                    Log.d("String", error.toString());
                    String responseBody = new String(error.networkResponse.data, "utf-8");
                    Log.d("responseBody", responseBody);
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                } catch (NullPointerException e) {
                    e.printStackTrace();
                }
                mPullToRefreshLayout.setRefreshComplete();
            }
        });
        requestQueue.add(request);
    }

    /**
     * Reads one notification off the main thread: the item id is the first execute argument,
     * PostWebService.readNotification fetches it while a cancelable loading dialog shows, and
     * onPostExecute opens NotificationDetailsActivity with the first entry of the reply's data.
     */
    private class WSReadNotifications extends AsyncTask<String, Void, NotificationOutputModel> {
        ProgressDialog progressDialog;

        @Override
        protected void onPostExecute(NotificationOutputModel result) {
            super.onPostExecute(result);
            progressDialog.dismiss();
            if (result != null) {
                Intent intent = new Intent(getActivity(), NotificationDetailsActivity.class);
                intent.putExtra(NotificationDetailsActivity.SUBJECT, result.data.get(0).subject);
                intent.putExtra(NotificationDetailsActivity.IMAGE_URL, result.data.get(0).imageUrl);
                intent.putExtra(NotificationDetailsActivity.DETAILS, result.data.get(0).sContent);
                getActivity().startActivity(intent);
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = ProgressDialog.show(getActivity(), "", "Loading...",
                    true, true, new DialogInterface.OnCancelListener() {
                        public void onCancel(DialogInterface dialog) {
                            wsNotifications.cancel(true);
                            progressDialog.dismiss();
                        }
                    });

        }

        @Override
        protected NotificationOutputModel doInBackground(String... params) {
            NotificationOutputModel moutput = null;
            // With a null id no call is made and null is returned, which onPostExecute treats as
            // nothing to show.
            if (params[0] != null) {
                String id = params[0];
                PostWebService webService = new PostWebService();
                moutput = webService.readNotification(getActivity(), id);
            }

            return moutput;
        }
    }

    /**
     * Started by reloadClick. It runs mobileNotification off the main thread, and onPostExecute
     * shows the rows it brings and ends the pull-to-refresh indicator.
     */
    private class WSNotifications extends AsyncTask<Void, Void, NotificationOutputModel> {
        ProgressDialog progressDialog;

        @Override
        protected void onPostExecute(NotificationOutputModel result) {
            super.onPostExecute(result);
            // The adapter shows this same list, so the rows are replaced in place.
            if (result != null && notificationListAdapter != null) {
                notifications.clear();
                notifications.addAll(result.data);
                notificationListAdapter.notifyDataSetChanged();
            }
            // Runs whether the result was used, dropped or null.
            mPullToRefreshLayout.setRefreshComplete();
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected NotificationOutputModel doInBackground(Void... params) {
            PostWebService webService = new PostWebService();
            // PostWebService.mobileNotification makes the call on this background thread; whatever
            // it returns, null included, goes to onPostExecute on the main thread.
            return webService.mobileNotification(getActivity());
        }
    }
}
