/*
 * Shows a contact table whose rows act as shortcuts: row 1 opens map directions, row 2 places a
 * phone call, and rows 3 and 4 open web addresses. Each action reads its target from a TextView in
 * the same inflated layout at tap time, so the text on screen decides where each intent goes.
 */
package com.galmedex.mhtcrm.fragment;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.galmedex.mhtcrm.Constant;
import com.galmedex.mhtcrm.app.R;

public class ContactFragment extends Fragment{
	
	private	View rootView;
	private TableLayout tableLayout;
	
	/**
	 * Left empty because the framework recreates fragments through a public no-argument
	 * constructor.
	 */
	public ContactFragment(){
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.fragment_contact, null);
		tableLayout = (TableLayout) rootView.findViewById(R.id.tableLayout);
		// Every child of the table is cast to TableRow below, so the layout must hold only rows;
		// all rows are made clickable, but row 0 gets no listener.
		int childCount = tableLayout.getChildCount();
		for (int i = 0; i < childCount; i++) {
		    final TableRow row = (TableRow) tableLayout.getChildAt(i);
		    
		    row.setClickable(true);
		    // Copied into a final local so the anonymous listener can capture it; it selects the
		    // switch case, and rows past 4 fall to default and do nothing.
		    final int rowNumber = i;
		    //(e.g. if i == 2 i know that it is the 3rd row)
		    if (rowNumber != 0) {
		    	row.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						System.out.println(rowNumber);
						
						  switch(rowNumber){
						  case 1:
								TextView latlongview = (TextView) rootView.findViewById(R.id.textViewLangLong);
								// The text must read lat,long: for 12.5,77.6 the parts are 12.5
								// and 77.6 and the URI ends daddr=12.5,77.6; text with no comma
								// leaves one part, and parts[1] throws.
								String[] parts = latlongview.getText().toString().split(",");
								Log.d("parts", parts[0] + ":" + parts[1]);
								String uri = "http://maps.google.com/maps?&daddr=" + parts[0] + "," + parts[1];
								
								Intent intent = new Intent(android.content.Intent.ACTION_VIEW,
										Uri.parse(uri));
								startActivity(intent);
							break;
						  case 2:
								TextView callview = (TextView) rootView.findViewById(R.id.textViewCall);
								String p = "tel:" + callview.getText().toString();
								// ACTION_CALL places the call directly instead of opening the
								// dialer, which on Android needs the CALL_PHONE permission.
								Intent callIntent = new Intent(Intent.ACTION_CALL);
								// set the data fields of the Intent
								callIntent.setData(Uri.parse(p));
								startActivity(callIntent);
							break;
						  case 3:
							  // When the title constant is HEALTHLAB, this row stays clickable but
							  // does nothing.
							  if(!Constant.title.equals("HEALTHLAB")){
								TextView textViewWeb = (TextView) rootView.findViewById(R.id.textViewWeb);
								String url = "http://" + textViewWeb.getText().toString();
								
								Intent i = new Intent(Intent.ACTION_VIEW);
								i.setData(Uri.parse(url));
								startActivity(i);
							  }
							break;
						  case 4:
								TextView textViewWeb2 = (TextView) rootView.findViewById(R.id.textViewWeb2);
								String url3 = "http://" + textViewWeb2.getText().toString();
								
								Intent i3 = new Intent(Intent.ACTION_VIEW);
								i3.setData(Uri.parse(url3));
								startActivity(i3);
							break;
						  default:
							break;
						  }
					}
				});
		    }

		}
	       
		return rootView;
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

	}

	
	
}
