/*
 * Shows and edits the signed-in member's profile. onCreateView fills the form from the profile
 * stored by SavedData. It then starts one GET per master list: race, religion, marital status,
 * country, and states when a country is known. Each button is relabelled once its list arrives. A
 * single spinner serves every choice button: the click handler records the button in btnTemp and
 * loads items and itemsID, and onItemSelected writes the picked label and id back to the matching
 * field. The date picker feeds datefrom through onDateSet, and updateProfile posts all selections,
 * running itself again after an SSO login when the server answers with code 900.
 */
package com.galmedex.mhtcrm.fragment;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.beardedhen.androidbootstrap.BootstrapButton;
import com.beardedhen.androidbootstrap.BootstrapEditText;
import com.fourmob.datetimepicker.date.DatePickerDialog;
import com.google.gson.reflect.TypeToken;
import com.galmedex.mhtcrm.AppController;
import com.galmedex.mhtcrm.CustomAlertDialog;
import com.galmedex.mhtcrm.SavedData;
import com.galmedex.mhtcrm.WebService.MHTWebServiceRequest;
import com.galmedex.mhtcrm.WebService.Model.MasterDataModel;
import com.galmedex.mhtcrm.WebService.Model.ProfileModel;
import com.galmedex.mhtcrm.WebService.Model.SSOLoginInputModel;
import com.galmedex.mhtcrm.WebService.WebserviceLink;
import com.galmedex.mhtcrm.app.R;

import java.lang.reflect.Type;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * The fragment is its own listener for both the date picker and the shared spinner, so the two
 * callbacks below receive every pick made on this screen.
 */
public class ProfileFragment extends Fragment implements DatePickerDialog.OnDateSetListener, AdapterView.OnItemSelectedListener  {
    /**
     * btnTemp is the choice button that last opened the spinner. onItemSelected compares its id
     * against the others to decide which field a pick updates.
     */
    private BootstrapButton btnDOB,btnGENDER,btnRACE,btnRELIGION,btnMARITALSTATUS,btnSTATES,btnCOUNTRY,btnUPDATE,btnTemp;
    private BootstrapEditText txtMobile,txtAddress1,txtAddress2,txtAddress3,txtPostcode;
    private Spinner dropdown;
    public static final String DATEPICKER_TAG = "datepicker";
    /**
     * Date of birth as ddMMyyyy text, the same pattern used to parse the saved profile's dOB. It
     * stays empty when no profile is saved and no date has been picked.
     */
    private String datefrom = "";
    /**
     * Parallel arrays behind the spinner's current adapter: items holds labels and itemsID holds
     * the matching ids, with index 0 as the "Select" placeholder. The gender button refills only
     * items.
     */
    private String[] items,itemsID;
    /**
     * Selected master-data ids. An empty string means nothing is chosen, and
     * getDisplayStringFromList then shows the button's default label.
     */
    private String raceId = "",religionId = "",maritalId = "", countryId="",statesId="";
    /**
     * 0 means Female and 1 means Male, matching the labels set when the form is filled and the
     * mapping in onItemSelected.
     */
    private int gender;
    private ProgressDialog progressDialog;
    ProfileModel profileModel;
    private View rootView;
    /**
     * Spinner order for gender: position 1 is Female (stored as 0) and position 2 is Male (stored
     * as 1).
     */
    List<String> genderList = new ArrayList<String>(Arrays.asList("Select","Female","Male"));
    /**
     * Each list stays null until its GET completes. setSpinner does nothing for a null list, so
     * tapping a button before its data arrives opens no spinner.
     */
    List<MasterDataModel.MasterModelData> raceList,religionList,maritalStatusList,countryList,statesList;
    private ImageLoader imageLoader = AppController.getInstance().getImageLoader();
    private RequestQueue requestQueue = AppController.getInstance().getRequestQueue();
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        Log.d("onCreateView", "ProfileFragment");
        rootView = inflater.inflate(R.layout.fragment_profile, null);
        dropdown = (Spinner) rootView.findViewById(R.id.spinner);
        // This one spinner is reused by every choice button. Only its adapter and btnTemp change
        // between uses.
        dropdown.setOnItemSelectedListener(this);
        progressDialog = new ProgressDialog(getActivity());
        progressDialog.setMessage("Loading...");
        progressDialog.setCancelable(true);
        // Cancelling the loading dialog cancels every queued request tagged with
        // MHTWebServiceRequest.TAG.
        progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                AppController.getInstance().getRequestQueue().cancelAll(MHTWebServiceRequest.TAG);
            }
        });
        Calendar calendar = Calendar.getInstance();
        // Created once and starting on today's date. The same instance is reused for every tap on
        // the DOB button.
        final DatePickerDialog datePickerDialog = DatePickerDialog.newInstance(this, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH), true);

        btnDOB = (BootstrapButton) rootView.findViewById(R.id.btnDOB);
        btnGENDER = (BootstrapButton) rootView.findViewById(R.id.btnGender);
        btnRACE = (BootstrapButton) rootView.findViewById(R.id.btnRace);
        btnRELIGION = (BootstrapButton) rootView.findViewById(R.id.btnReligion);
        btnMARITALSTATUS= (BootstrapButton) rootView.findViewById(R.id.btnMaritalStatus);
        btnSTATES = (BootstrapButton) rootView.findViewById(R.id.btnStates);
        btnCOUNTRY = (BootstrapButton) rootView.findViewById(R.id.btnCountry);
        btnUPDATE = (BootstrapButton) rootView.findViewById(R.id.btnUpdate);

        txtMobile = (BootstrapEditText) rootView.findViewById(R.id.txtMobile);
        txtAddress1 = (BootstrapEditText) rootView.findViewById(R.id.txtAddress1);
        txtAddress2 = (BootstrapEditText) rootView.findViewById(R.id.txtAddress2);
        txtAddress3 = (BootstrapEditText) rootView.findViewById(R.id.txtAddress3);
        txtPostcode = (BootstrapEditText) rootView.findViewById(R.id.txtPostcode);

        // formatter reads the stored ddMMyyyy value, and df2 turns it into dd-MM-yyyy for display.
        // For example, "05031990" shows as "05-03-1990".
        SimpleDateFormat formatter  = new SimpleDateFormat("ddMMyyyy");
        SimpleDateFormat df2 = new SimpleDateFormat("dd-MM-yyyy");
        profileModel = SavedData.readProfile(getActivity());




        //fill the form from the saved profile

        if( profileModel != null ) {

            Date date = null;
            try {
                // SimpleDateFormat.parse throws NullPointerException on a null dOB. Both that and
                // a malformed value leave date null, so the button falls back to "DOB".
                date = formatter.parse(profileModel.dOB);
            } catch (ParseException | NullPointerException e) {
                e.printStackTrace();
            }
            btnDOB.setText(date != null ? df2.format(date):"DOB");
            // The raw stored string is kept even if it failed to parse, so an update sends it back
            // unchanged unless a new date is picked.
            datefrom = profileModel.dOB;

            txtAddress1.setText(profileModel.address1);
            txtAddress2.setText(profileModel.address2);
            txtAddress3.setText(profileModel.address3);
            txtMobile.setText(profileModel.mobilePhone);
            txtPostcode.setText(profileModel.postcode);
            gender = profileModel.gender;
            // Any stored gender other than 0 or 1 shows the generic "Gender" label.
            if(gender==0){
                btnGENDER.setText("Female");
            }else if(gender==1){
                btnGENDER.setText("Male");
            }else{
                btnGENDER.setText("Gender");
            }

            // These ids must be set before the master-list requests below. The callbacks read the
            // fields when the responses arrive, not when the requests are made.
            raceId      = profileModel.raceId;
            religionId  = profileModel.religionId;
            maritalId   = profileModel.maritalStatusId;
            countryId   = profileModel.countryId;
            statesId    = profileModel.stateId;

        }


        //get race
        getInfo("RetrieveRace", "", new CallBack() {
            @Override
            public void result(List<MasterDataModel.MasterModelData> result) {
                raceList = result;
                btnRACE.setText(getDisplayStringFromList(raceId, raceList, "Race"));
            }
        });


        //get religion
        getInfo("RetrieveReligion", "", new CallBack() {
            @Override
            public void result(List<MasterDataModel.MasterModelData> result) {
                religionList = result;
                btnRELIGION.setText(getDisplayStringFromList(religionId, religionList, "Religion"));
            }
        });

        //get marital status
        getInfo("RetrieveMaritalStatus", "", new CallBack() {
            @Override
            public void result(List<MasterDataModel.MasterModelData> result) {
                maritalStatusList = result;
                btnMARITALSTATUS.setText(getDisplayStringFromList(maritalId, maritalStatusList, "Marital Status"));
            }
        });

        //get country
        getInfo("RetrieveCountry", "", new CallBack() {
            @Override
            public void result(List<MasterDataModel.MasterModelData> result) {
                countryList = result;
                btnCOUNTRY.setText(getDisplayStringFromList(countryId, countryList, "Country"));
            }
        });

        //get state if country not null
        if(countryId!=null && countryId.length()>0) {
            getInfo("RetrieveState", countryId, new CallBack() {
                @Override
                public void result(List<MasterDataModel.MasterModelData> result) {
                    statesList = result;
                    btnSTATES.setText(getDisplayStringFromList(statesId, statesList, "States"));
                }
            });
        }

        btnDOB.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                datePickerDialog.setVibrate(false);
                // Years offered run from 1902 through the current year.
                datePickerDialog.setYearRange(1902, Calendar.getInstance().get(Calendar.YEAR));
                datePickerDialog.setCloseOnSingleTapDay(true);
                datePickerDialog.show(getActivity().getSupportFragmentManager(), DATEPICKER_TAG);
            }
        });
        btnGENDER.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                btnTemp = btnGENDER;
                // items mirrors genderList in the same order as the adapter, so onItemSelected can
                // read the picked label at items[position].
                items = new String[genderList.size()];
                items = genderList.toArray(items);

                ArrayAdapter<String> adapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_item,genderList);
                adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                dropdown.setAdapter(adapter);
                dropdown.performClick();
            }
        });
        btnRACE.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                btnTemp = btnRACE;
                setSpinner(raceList);
               }
        });
        btnRELIGION.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                btnTemp = btnRELIGION;
                setSpinner(religionList);
            }
        });
        btnMARITALSTATUS.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                btnTemp = btnMARITALSTATUS;
                setSpinner(maritalStatusList);
            }
        });
        btnCOUNTRY.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                btnTemp = btnCOUNTRY;
                setSpinner(countryList);
            }
        });
        btnSTATES.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                btnTemp = btnSTATES;
                //get state if country not null
                if(countryId!=null && countryId.length()>0) {
                    getInfo("RetrieveState", countryId, new CallBack() {
                        @Override
                        public void result(List<MasterDataModel.MasterModelData> result) {
                            statesList = result;
                            setSpinner(statesList);
                        }
                    });
                }else{
                    CustomAlertDialog.showDialog(getActivity(), "Please select a country.");
                }
            }
        });
        btnUPDATE.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                updateProfile();
            }
        });
        return rootView;
    }

    /**
     * Sends the form to ProfileUpdate. The saved profile is read again first, so stored fields the
     * form does not set go back unchanged, while iDNo and city are always sent empty. With none
     * saved, the form alone is sent and the server's "900" signs in again.
     */
    public void updateProfile(){
        // The saved profile is read again because an SSO login may have replaced it since the form
        // was filled.
        profileModel = SavedData.readProfile(getActivity());
        if (profileModel == null) profileModel = new ProfileModel();

        profileModel.iDNo           = "";
        // datefrom holds ddMMyyyy text: the saved DOB until onDateSet picks another.
        profileModel.dOB            = datefrom;
        profileModel.mobilePhone    = txtMobile.getText().toString();
        profileModel.gender         = gender;
        profileModel.postcode       = txtPostcode.getText().toString();
        profileModel.address1       = txtAddress1.getText().toString();
        profileModel.address2       = txtAddress2.getText().toString();
        profileModel.address3       = txtAddress3.getText().toString();
        profileModel.city           = "";
        profileModel.stateId        = statesId;
        profileModel.countryId      = countryId;
        profileModel.religionId     = religionId;
        profileModel.raceId         = raceId;
        profileModel.maritalStatusId = maritalId;


        // The whole ProfileModel is the POST body. The response is parsed back into a
        // ProfileModel.
        String url = WebserviceLink.getWebServiceURL() + "/api/member/ProfileUpdate";
        new MHTWebServiceRequest<ProfileModel>(Request.Method.POST, url,
                profileModel,
                ProfileModel.class,
                new MHTWebServiceRequest.State<ProfileModel>() {
                    @Override public void onStart() {
                        progressDialog.show();
                    }
                    // The server's answer becomes the stored profile, so the next readProfile and
                    // the next form load see the updated values.
                    @Override public void onComplete(ProfileModel profileModel) {
                        SavedData.saveProfile(getActivity(), profileModel);
                        CustomAlertDialog.showDialog(getActivity(), "Update success.");
                    }
                    @Override public void onError(String strCode, String strErrorMsg) {
                        System.out.println("CODE" + strCode);
                        // Code "900" triggers a fresh SSO login with the saved SSO input. The
                        // returned profile is saved, and then the whole update is run again. Any
                        // other code shows the server's message.
                        if(strCode.equals("900")){
                            SSOLoginInputModel ssoLoginInputModel = SavedData.readSSO(getActivity());
                            String url = WebserviceLink.getWebServiceURL()+"/api/member/SSOLogin";
                            new MHTWebServiceRequest<ProfileModel>(Request.Method.POST, url,
                                    ssoLoginInputModel, ProfileModel.class,
                                    new MHTWebServiceRequest.State<ProfileModel>() {
                                        @Override
                                        public void onStart() {
                                        }
                                        @Override
                                        public void onComplete(ProfileModel profileModel) {
                                            // Saving the new login's profile before the retry
                                            // means the retry's readProfile starts from it. The
                                            // retry still copies the same form values over it.
                                            SavedData.saveProfile(getActivity(), profileModel);
                                            updateProfile();//retry the update after logging in again
                                        }
                                        @Override
                                        public void onError(String strCode, String strErrorMsg) {
                                            CustomAlertDialog.showDialog(getActivity(), strErrorMsg);
                                        }
                                        @Override public void onConnectionError() {
                                            CustomAlertDialog.showDialog(getActivity(), getActivity().getString(R.string.error_connection));
                                        }

                                        @Override public void onStop() {
                                            progressDialog.dismiss();
                                        }
                                    });
                        } else {
                            CustomAlertDialog.showDialog(getActivity(), strErrorMsg);
                        }
                    }
                    @Override public void onConnectionError() {
                        CustomAlertDialog.showDialog(getActivity(), getActivity().getString(R.string.error_connection));
                    }

                    @Override public void onStop() {
                        progressDialog.dismiss();
                    }
                });

    }
    /**
     * Returns the sDescription of the entry whose tbGuid equals id. It falls back to sDefault when
     * id is null or empty, the list has not loaded, or no entry matches. For example, raceId ""
     * gives "Race".
     */
    private String getDisplayStringFromList(String id, List<MasterDataModel.MasterModelData> list, String sDefault){
        if(id==null || id.length()==0){
            return sDefault;
        }
        if(list!=null) {
            for (MasterDataModel.MasterModelData m : list) {
                if (m.tbGuid.equals(id)) {//return name
                    return m.sDescription;
                }
            }
        }
        return sDefault;
    }
    /**
     * Fills the shared spinner with the given entries behind a "Select" placeholder, then opens
     * it. items and itemsID are parallel arrays, so index i of one matches index i of the other.
     * For example, two entries give items {"Select", A, B} and itemsID {"", idA, idB}. A list that
     * has not loaded opens nothing.
     */
    public void setSpinner(List<MasterDataModel.MasterModelData> md){
        if (md == null) return;
        List<String> list = new ArrayList<String>();
        List<String> listID = new ArrayList<String>();
        list.add("Select");
        listID.add("");
        for(MasterDataModel.MasterModelData cm : md){
            list.add(cm.sDescription);
            listID.add(cm.tbGuid);
        }

        items = new String[list.size()];
        items = list.toArray(items);

        itemsID = new String[listID.size()];
        itemsID = listID.toArray(itemsID);

        // The adapter is built from items, so a spinner position indexes items and itemsID alike.
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_item, items);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        dropdown.setAdapter(adapter);
        // performClick opens the spinner's dropdown straight away, so the buttons act as the
        // visible controls for the spinner.
        dropdown.performClick();

    }

    private void getInfo(String serviceName, String id, CallBack callBack) {
        // The URL is /api/master/<serviceName>, with "/<id>" appended only when id is non-empty.
        // For example, RetrieveState for country X calls /api/master/RetrieveState/X.
        String url = WebserviceLink.getWebServiceURL()+"/api/master/"+serviceName;
        if(id != null && !id.equals("")){ url = WebserviceLink.getWebServiceURL()+"/api/master/"+serviceName+"/"+id; }
        // A TypeToken keeps the generic List element type, which a plain class literal cannot
        // carry, so the response can be parsed into MasterModelData entries.
        Type arrayTypeList = new TypeToken<List<MasterDataModel.MasterModelData>>(){}.getType();
        new MHTWebServiceRequest<List<MasterDataModel.MasterModelData>>(Request.Method.GET,url,
                null,
                arrayTypeList,
                new MHTWebServiceRequest.State< List<MasterDataModel.MasterModelData> >() {
                    @Override
                    public void onStart() {
                    }
                    @Override
                    public void onComplete(List<MasterDataModel.MasterModelData> response) {
                        // The callback fires only on success. Errors and connection failures are
                        // dropped without any message, leaving the related button on its current
                        // label.
                        if(callBack!=null) callBack.result(response);
                    }
                    @Override
                    public void onError(String strCode, String strErrorMsg) {
                    }
                    @Override public void onConnectionError(){

                    }

                    @Override public void onStop() {

                    }
                });
    }
    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // Position 0 is the "Select" placeholder in both the gender list and every list built by
        // setSpinner. Choosing it changes neither the label nor any stored value.
        if(position!=0) {
            btnTemp.setText(items[position]);
            if(btnTemp.getId() == btnGENDER.getId()){
                // Gender is decided by label text rather than by itemsID. "Female" gives 0 and any
                // other label gives 1, so position 2 ("Male") stores 1.
                if(items[position].equals("Female")) gender = 0; else gender = 1;
            }else if(btnTemp.getId() == btnRACE.getId()){
                raceId = itemsID[position];
            }else if(btnTemp.getId() == btnRELIGION.getId()){
                religionId = itemsID[position];
            }else if(btnTemp.getId() == btnMARITALSTATUS.getId()){
                maritalId = itemsID[position];
            }else if(btnTemp.getId() == btnCOUNTRY.getId()){
                // Another country's state has to be picked again.
                if (!itemsID[position].equals(countryId)) { statesId = ""; btnSTATES.setText("States"); }
                // The new country applies to the next tap on the states button, which refetches
                // states for this id.
                countryId = itemsID[position];
            }else if(btnTemp.getId() == btnSTATES.getId()){
                statesId = itemsID[position];
            }
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }


    @Override
    public void onDateSet(DatePickerDialog datePickerDialog, int year, int month, int day) {
        String d = "";
        String m = "";
        // Day and month are padded to two digits so datefrom always matches the ddMMyyyy pattern
        // used to parse it on the next load.
        if(day < 10){
            d = "0" + day;
        }else{
            d = day + "";
        }

        if((month+1) < 10){
            m = "0" + (month + 1);
        }else{
            m = (month + 1) + "";
        }

        btnDOB.setText(d + "-" + m + "-" +year);
        datefrom = d + "" + m +"" + year;
    }

    /**
     * Delivers a loaded master list from getInfo to whichever caller asked for it. It is only
     * called on a successful response.
     */
    private interface CallBack{
        void result(List<MasterDataModel.MasterModelData> result);
    }

}
