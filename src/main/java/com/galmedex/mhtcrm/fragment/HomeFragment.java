/*
 * Shows three news carousels and fills them from one landing-info web call. onCreateView must run
 * first, because it finds the three CustomViewPager holders and the ViewPager inside each, and
 * getLandingPage relies on those fields. getLandingPage empties the pagers, hides their arrows and
 * requests LandingPageModel.Data. On success each list gets its own HomeViewAdapter and the arrows
 * are set again; on stop the menu item's action view is cleared and the host MainActivity is told
 * the load has ended. The other methods open the detail, testimonial and shop screens with the
 * same slide-in transition.
 */
package com.galmedex.mhtcrm.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.android.volley.Request.Method;
import com.android.volley.toolbox.ImageLoader;
import com.galmedex.mhtcrm.AppController;
import com.galmedex.mhtcrm.CustomAlertDialog;
import com.galmedex.mhtcrm.WebService.MHTWebServiceRequest;
import com.galmedex.mhtcrm.WebService.Model.LandingPageModel;
import com.galmedex.mhtcrm.WebService.Model.NewsFeedModel;
import com.galmedex.mhtcrm.WebService.Model.NewsModel;
import com.galmedex.mhtcrm.WebService.WebserviceLink;
import com.galmedex.mhtcrm.activity.LandingDetailsActivity;
import com.galmedex.mhtcrm.activity.MainActivity;
import com.galmedex.mhtcrm.activity.ShopActivity;
import com.galmedex.mhtcrm.activity.TestimonialActivity;
import com.galmedex.mhtcrm.adapter.HomeViewAdapter;
import com.galmedex.mhtcrm.app.R;
import com.galmedex.mhtcrm.custom.CustomViewPager;

import java.util.List;

public class HomeFragment extends Fragment {

	private View rootView;

	private ViewPager viewPagerCat;
	private CustomViewPager viewPagerCatHolder;

	private ViewPager viewPagerCat2;
	private CustomViewPager viewPagerCatHolder2;
	private ViewPager viewPagerCat3;
	private CustomViewPager viewPagerCatHolder3;
	
	/**
	 * Taken from the AppController singleton at construction and shared by all three adapters.
	 */
	private ImageLoader imageLoader;

	public HomeFragment() {
		imageLoader = AppController.getInstance().getImageLoader();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.fragment_home, null);
		viewPagerCatHolder = (CustomViewPager) rootView
				.findViewById(R.id.viewPagerCatHolder);
		// Each pager is looked up inside its own holder, so the three holders can reuse the same
		// viewPagerCat id without clashing.
		viewPagerCat = (ViewPager) viewPagerCatHolder
				.findViewById(R.id.viewPagerCat);

		viewPagerCatHolder2 = (CustomViewPager) rootView
				.findViewById(R.id.viewPagerCatHolder2);
		viewPagerCat2 = (ViewPager) viewPagerCatHolder2
				.findViewById(R.id.viewPagerCat);
		
		viewPagerCatHolder3 = (CustomViewPager) rootView
				.findViewById(R.id.viewPagerCatHolder3);
		viewPagerCat3 = (ViewPager) viewPagerCatHolder3
				.findViewById(R.id.viewPagerCat);
		

		return rootView;

	}


	/**
	 * refreshItem must still have an action view when onStop runs, because its animation is
	 * cleared there before the view is removed.
	 */
	public void getLandingPage(final MenuItem refreshItem) {
		// Clearing the pagers and hiding the arrows first means the old pages and arrows are gone
		// while the request runs.
		viewPagerCat.removeAllViews();
		viewPagerCat2.removeAllViews();
		viewPagerCat3.removeAllViews();
		
		viewPagerCatHolder.arrowHide(true);
		viewPagerCatHolder2.arrowHide(true);
		viewPagerCatHolder3.arrowHide(true);
		
		String url = WebserviceLink.getWebServiceURL()+"/api/news/getLandingInfo";
		// Typed on LandingPageModel.Data, so onComplete receives the parsed model with its three
		// lists instead of raw text.
		new MHTWebServiceRequest<LandingPageModel.Data>(Method.GET, url, null, LandingPageModel.Data.class, new MHTWebServiceRequest.State<LandingPageModel.Data>() {
			@Override
			public void onStart() {
			}

			@Override
			public void onComplete(LandingPageModel.Data response) {
				Log.d("WS", response.toString());
				
				List<NewsModel> firstList = response.firstList;
				List<NewsModel> secondList = response.secondList;
				List<NewsModel> thirdList = response.thirdList;

				// Each list gets its own adapter; all three share the image loader and receive
				// this fragment.
				HomeViewAdapter adapter = new HomeViewAdapter(
						getActivity(), firstList, imageLoader,
						HomeFragment.this, 1);

				HomeViewAdapter adapter2 = new HomeViewAdapter(
						getActivity(), secondList, imageLoader,
						HomeFragment.this, 1);
				
				HomeViewAdapter adapter3 = new HomeViewAdapter(
						getActivity(), thirdList, imageLoader,
						HomeFragment.this, 1);


				viewPagerCat.setAdapter(adapter);
				viewPagerCat2.setAdapter(adapter2);
				viewPagerCat3.setAdapter(adapter3);
				
				// The arrows hidden at the start of the load are handled again here, once each
				// pager has an adapter.
				viewPagerCatHolder.arrowControl(0);
				viewPagerCatHolder2.arrowControl(0);
				viewPagerCatHolder3.arrowControl(0);
				

				adapter.notifyDataSetChanged();
				adapter2.notifyDataSetChanged();
				adapter3.notifyDataSetChanged();
			
				// The response can arrive after the fragment has left its activity, and loading
				// the animation needs a context, so the fade-in is skipped in that case. One
				// Animation instance drives all three pagers.
				if (getActivity() != null) {
					Animation animationFadeIn = AnimationUtils.loadAnimation(
							getActivity(), R.anim.fadein);
					viewPagerCat.startAnimation(animationFadeIn);
					viewPagerCat2.startAnimation(animationFadeIn);
					viewPagerCat3.startAnimation(animationFadeIn);
				}
			}

			// Server-side errors leave the carousels empty. Only connection errors show a dialog, and
			// only while the fragment has its activity.
			@Override
			public void onError(String errCode, String errMessage) {
			}

			@Override
			public void onConnectionError() {
				if (getActivity() != null) {
					CustomAlertDialog.showDialog(getActivity(),getActivity().getString(R.string.error_connection));
				}

			}

			@Override
			public void onStop() {
				// The cast assumes the host activity is MainActivity; the null check covers a
				// fragment that is already detached.
				refreshItem.getActionView().clearAnimation();
				refreshItem.setActionView(null);
				if (getActivity() != null) {
					((MainActivity)getActivity()).isFiring(false);
				}
			}
		});
		
	}


	/**
	 * Copies the fields of the given item into extras keyed by NewsFeedModel constants;
	 * getActivity() is not checked here, so the fragment must be attached.
	 */
	public void viewNewsDetails(NewsModel newsModel) {
		Intent intent = new Intent(getActivity(),
				LandingDetailsActivity.class);
		intent.putExtra(NewsFeedModel.ID, newsModel.tbGuid);
		intent.putExtra(NewsFeedModel.FEEDTYPE, newsModel.feedType);
		intent.putExtra(NewsFeedModel.POSTDATE, newsModel.postDate);
		intent.putExtra(NewsFeedModel.SUBJECT, newsModel.subject);
		intent.putExtra(NewsFeedModel.DESCRIPTION, newsModel.description);
		intent.putExtra(NewsFeedModel.THUMBNAIL, newsModel.thumbnail);
		getActivity().startActivity(intent);
		getActivity().overridePendingTransition(R.anim.push_left_in,
				R.anim.push_left_out);
	}

	/**
	 * Like viewNewsDetails and getShop, this needs an attached activity and uses the push-left
	 * transition.
	 */
	public void viewTestimonial() {
		Intent intent = new Intent(getActivity(),
				TestimonialActivity.class);
		getActivity().startActivity(intent);
		getActivity().overridePendingTransition(R.anim.push_left_in,
				R.anim.push_left_out);
	}
	
	public void getShop(){
		Intent intent = new Intent(getActivity(),
				ShopActivity.class);
		getActivity().startActivity(intent);
		getActivity().overridePendingTransition(R.anim.push_left_in,
				R.anim.push_left_out);
	}

}
