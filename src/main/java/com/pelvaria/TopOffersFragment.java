/*
 * Shows a pull-to-refresh list of offers, hides the ones the user has already completed, and opens
 * the offer that is clicked. Each resume or swipe fetches the offer list through the HasOffer
 * Retrofit service. It then posts the wallet id to the completed-credits web service. That reply
 * fills installedOffers, and filterOffers copies the remaining offers into filteredOffersDataList
 * and binds them to the list. A click saves the offer's details to preferences and opens its
 * tracking link in a browser; for No_TRACKING offers it first resolves the link's redirect in a
 * background task, then opens the store page.
 */
package com.pelvaria;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.Utils.HttpDownloader;
import com.archiveinfotech.crashreport.Utils;
import com.normero.ActivityMainWallet;
import com.normero.R;
import com.ralsavia.GlobalData;
import com.ralsavia.GlobalVariables;
import com.ralsavia.PreferenceConnector;
import com.ralsavia.WebService;
import com.ralsavia.WebServiceListener;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class TopOffersFragment extends Fragment implements WebServiceListener {

    /**
     * JSON keys for the completed-credits reply; this class reads only RESULT, Message, Data and
     * sdk_name.
     */
    public static final String TAG_DATA = "Data";
    public static final String TAG_GIFTCARD_DESCRIPTION = "user_wallet";
    public static final String TAG_SDK_NAME = "sdk_name";
    public static final String TAG_MESSAGE = "Message";
    public static final String TAG_OFFERS_TITLE = "created";
    public static final String TAG_OFFER_PRICE = "points";
    public static final String TAG_RESULT = "RESULT";

    private View aiView = null;
    private Context aiContext;
    private GlobalData gd;
    private ListView listEarnCredit;
    /**
     * Set on the first onViewCreated so the context, root view and GlobalData are captured once,
     * even when the view is created again.
     */
    public boolean mAlreadyLoaded = false;
    private ProgressBar progressBar;
    private int retry = 0;

    /**
     * The offer id is appended directly to this base, followed by device query parameters; the
     * BASE_URL system property overrides it.
     */
    private static final String BASE_URL = System.getProperty("BASE_URL", "https://offers.example/aff_c?aff_id=2&offer_id=");

    /**
     * Last built click URL, kept in a field so each retry of GetTrackingUrlFromRedirection
     * re-requests the same address.
     */
    private static String url;


    /**
     * Full offer list from the last successful fetch; a new fetch replaces it rather than merging
     * into it.
     */
    List<OffersData> offersDataList = new ArrayList<OffersData>();
    /**
     * Offers left after filtering. This is the list bound to the adapter, so click positions index
     * into it.
     */
    List<OffersData> filteredOffersDataList = new ArrayList<OffersData>();
    /**
     * Package names of credits the user has already completed, rebuilt from each completed-credits
     * reply.
     */
    List<String> installedOffers = new ArrayList<String>();

    /**
     * Package of the No_TRACKING offer being resolved; the store link uses it once the redirect
     * chain returns a result.
     */
    private String packageName = "";


    /**
     * Static so the static onUpdateView can refresh the balance without a fragment instance; it
     * holds the most recently initialised view.
     */
    private static TextView creditWallet;
    private SwipeRefreshLayout mSwipeRefreshLayout;

    // newInstance constructor for creating fragment with arguments
    public static TopOffersFragment newInstance(String param1, String param2) {
        TopOffersFragment fragment = new TopOffersFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    public TopOffersFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getArguments() != null) {

        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflated only once; later calls return the same root, so the list and its views persist.
        if (aiView == null) {
            aiView = inflater.inflate(R.layout.fragment_top_offers, container, false);

        }


        Utils.setFontAllView((ViewGroup) aiView);
        return aiView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Captures the context, root view and GlobalData on the first pass only, while initViews
        // below runs every time.
        if (!mAlreadyLoaded) {
            mAlreadyLoaded = true;

            aiContext = getActivity();
            aiView = getView();

            gd = new GlobalData(aiContext);
        }
        initViews(aiView);
        ((ActivityMainWallet) getActivity()).initCountryFlagIcon(aiView);
        // The HasOffer singleton must be initialised before loadOffers calls getApiService; that
        // call happens in onResume, after this.
        HasOffer.getInstance().init(getActivity().getApplicationContext());
    }


    /**
     * Clears the shown list, shows the spinner and fetches offers. Nothing is displayed until the
     * completed-credits request that success starts has also returned. Offline, it stops the
     * spinners and shows a message instead.
     */
    private void loadOffers() {

        if(com.Utils.Utils.isOnline(getActivity())) {
            filteredOffersDataList.clear();
            listEarnCredit.setVisibility(View.GONE);
            progressBar.setVisibility(View.VISIBLE);
            HasOffer.getInstance().getApiService().getOffers("", new Callback<Data>() {
                @Override
                public void success(Data data, Response response) {


                    com.Utils.Utils.logVerbose("Sucess");
                    // Replaces the full list. The filtered list is rebuilt only in
                    // onWebServiceActionComplete.
                    offersDataList = data.getOffersDataList();
                    com.Utils.Utils.logVerbose("Offers Data List Size : " + offersDataList.size());

                    loadCompletedOffers();


                }

                @Override
                public void failure(RetrofitError error) {
                    // The user may have left the screen while the request ran.
                    if (!isAdded()) {
                        // Views and resources are not touched once the fragment is detached.
                        return;
                    }
                    progressBar.setVisibility(View.GONE);
                    mSwipeRefreshLayout.setRefreshing(false);
                    com.Utils.Utils.ShowToast(getActivity(), getActivity().getResources().getString(R.string.failed_to_fetch));
                    com.Utils.Utils.logVerbose("Error : " + error.getLocalizedMessage());

                }
            });
        }else{
            com.Utils.Utils.ShowToast(getActivity(), getActivity().getResources().getString(R.string.no_network));
            progressBar.setVisibility(View.GONE);
            mSwipeRefreshLayout.setRefreshing(false);
        }


    }

    /**
     * Appends to filteredOffersDataList each offer whose package name is not an exact match in
     * installedOffers, then binds a new adapter and hides both spinners. Callers clear the
     * filtered list first, so repeated calls do not duplicate entries. For example, if
     * installedOffers is [a.b] and the offers have packages a.b and c.d, only c.d is shown.
     */
    private void filterOffers(List<OffersData> offersDataLists) {

        com.Utils.Utils.logVerbose("filterOffers ");
        com.Utils.Utils.logVerbose("offersDataLists :  " + offersDataLists.size());

        // With no completed credits, every offer is kept.
        if (installedOffers.size() == 0) {
            filteredOffersDataList.addAll(offersDataLists);
            com.Utils.Utils.logVerbose("installedOffers size while filtering is 0  ");
            com.Utils.Utils.logVerbose("offersDataList size while filtering  :  " + offersDataLists.size());
            com.Utils.Utils.logVerbose("filteredOffersDataList size while filtering  :  " + filteredOffersDataList.size());

        } else {

            for (int i = 0; i < offersDataLists.size(); i++) {

                if (installedOffers.contains(offersDataLists.get(i).getPackageName())) {

                    Log.i("CashDollar", "removed offer: " + offersDataLists.get(i).getPackageName());
                } else {
                    filteredOffersDataList.add(offersDataLists.get(i));
                }

            }

        }

        mSwipeRefreshLayout.setRefreshing(false);
        listEarnCredit.setVisibility(View.VISIBLE);
        // A fresh adapter is built on each filter rather than updating the previous one.
        listEarnCredit.setAdapter(new PelvaRiaAdapter(getActivity(), filteredOffersDataList));

        progressBar.setVisibility(View.GONE);


        for (int i = 0; i < filteredOffersDataList.size(); i++) {
            Log.i("CashDollar", "Available Offers Name  ::: " + filteredOffersDataList.get(i).getName());
            Log.i("CashDollar", "Available Offers Pack  ::: " + filteredOffersDataList.get(i).getPackageName());
        }


    }


    /**
     * Finds the views through aiView (the parameter is used only for the swipe layout) and wires
     * the refresh and item-click listeners.
     */
    private void initViews(View view) {
        progressBar = (ProgressBar) aiView.findViewById(R.id.progressBar);
        listEarnCredit = (ListView) aiView.findViewById(R.id.listearncredit);
        creditWallet = (TextView) aiView.findViewById(R.id.credit_wallet);

        //Implementing swipe action

        mSwipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipeRefreshLayout);
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // This method performs the actual data-refresh operation.

                if (aiContext != null) {
                    // The balance comes from the integer preference "walletpoin", with 0 when it
                    // is unset.
                    creditWallet.setText("" + PreferenceConnector.readInteger(aiContext, "walletpoin", 0));
                }

                // Both requests start. The first refilters the current list against fresh
                // completed credits. The second refetches the offers and refilters again when it
                // returns.
                loadCompletedOffers();
                loadOffers();
            }
        });


        listEarnCredit.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                url = "";

                // The package, id, points and name of the last clicked offer are saved to
                // preferences for install tracking to read.
                PreferenceConnector.writeString(getActivity(), "pack_name_to_track_install", filteredOffersDataList.get(position).getPackageName());
                PreferenceConnector.writeString(getActivity(), "app_id", filteredOffersDataList.get(position).getId());
                // Points are the payout times 100, formatted with two decimals in US format. A
                // payout of "0.35" is stored as "35.00", and a non-numeric payout throws
                // NumberFormatException.
                PreferenceConnector.writeString(getActivity(), "credit_points", String.format(Locale.US, "%.2f", (Float.valueOf(filteredOffersDataList.get(position).getDefault_payout()) * 100)));
                PreferenceConnector.writeString(getActivity(), "app_name", filteredOffersDataList.get(position).getName());

                com.Utils.Utils.logVerbose("Offer Package:" + PreferenceConnector.readString(getActivity(), "pack_name_to_track_install", ""));

                // Appends the device brand, model, OS release (sent as both device_os and
                // device_os_version) and the Android ID after the offer id.
                url = BASE_URL + filteredOffersDataList.get(position).getId() + "&device_brand=" + Build.BRAND + "&device_model=" + Build.MODEL + "&device_os=" + Build.VERSION.RELEASE + "&device_os_version=" + Build.VERSION.RELEASE + "&android_id=" + Settings.Secure.getString(getContext().getContentResolver(), Settings.Secure.ANDROID_ID);

                Log.i("CashDollar", " url :  : " + url);

                // Offers whose notes are not No_TRACKING, in any case, open in a browser with the
                // wallet id as aff_sub. getNotes must not return null here.
                if (!filteredOffersDataList.get(position).getNotes().equalsIgnoreCase("No_TRACKING")) {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url + "&aff_sub=" + PreferenceConnector.readString(getActivity().getApplicationContext(), "walletid", ""))));
                } else {
                    // No_TRACKING offers record their package and resolve the redirect in the
                    // background, starting a retry chain that reuses url.
                    packageName = filteredOffersDataList.get(position).getPackageName();
                    new GetTrackingUrlFromRedirection().execute(url);
                }
            }
        });
    }

    /**
     * Static entry so other screens can refresh the shown balance; it does nothing before any view
     * has been initialised.
     */
    public static void onUpdateView(Context aiContext) {
        if (aiContext != null) {
            if (creditWallet != null) {
                creditWallet.setText("" + PreferenceConnector.readInteger(aiContext, "walletpoin", 0));
            }
        }
    }

    /**
     * Posts the wallet id to the completed-credits endpoint; the reply arrives in
     * onWebServiceActionComplete.
     */
    private void loadCompletedOffers() {
        com.Utils.Utils.logVerbose("Offers Data List Size in load complted offers : " + offersDataList.size());
        HashMap<String, String> hash = new HashMap<String, String>();
        hash.put("user_id", PreferenceConnector.readString(aiContext, "walletid", ""));
        callWebService(GlobalVariables.CREDITS_COMPLETED_LIST, hash);
    }

    /**
     * This fragment is the listener, so the result comes back to onWebServiceActionComplete.
     */
    private void callWebService(String postUrl, HashMap<String, String> hash) {
        WebService webService = new WebService(aiContext, "", postUrl, hash,
                TopOffersFragment.this, 1);
        webService.execute();
    }

    @Override
    public void onWebServiceActionComplete(String result, String url) {

        // Both lists are rebuilt from scratch for each reply, so completions from an earlier reply
        // do not carry over.
        filteredOffersDataList.clear();
        com.Utils.Utils.logVerbose("Offers Data List Size in onWebServiceActionComplete offers : " + offersDataList.size());
        if (installedOffers != null) {
            installedOffers.clear();
        }
        try {
            JSONObject json = new JSONObject(result);
            String str_RESULT = json.getString(TAG_RESULT);
            // A missing RESULT or Message key throws JSONException. Filtering is then skipped, the
            // list stays hidden and the user is told.
            json.getString(TAG_MESSAGE);

            // "NO" means there are no completed credits; installedOffers stays empty and all
            // offers are shown.
            if (!str_RESULT.equals("NO")) {
                JSONArray completedCredits = json.getJSONArray(TAG_DATA);
                for (int i = 0; i < completedCredits.length(); i++) {
                    String str_sdk_name = completedCredits.getJSONObject(i).getString(TAG_SDK_NAME);
                    Log.i("CashDollar", "str_sdk_name : " + str_sdk_name);
                    Log.i("CashDollar", "str_sdk_name : " + str_sdk_name.split("-")[0]);

                    // Keeps only the text before the first '-', so "com.app.x-12" gives
                    // "com.app.x"; a name without '-' is kept whole.
                    installedOffers.add(str_sdk_name.split("-")[0]);
                }


            }

            com.Utils.Utils.logVerbose("Install offers Data List Size : " + installedOffers.size());
            com.Utils.Utils.logVerbose("Offers Data List Size in onWebServiceActionComplete offers : " + offersDataList.size());

            // Filters whatever full list the last fetch left. Before any fetch succeeds this is
            // empty and the list shows nothing.
            filterOffers(offersDataList);
        } catch (JSONException e) {
            e.printStackTrace();
            com.Utils.Utils.logVerbose("Install offers Json Exception " + e.getLocalizedMessage());
            progressBar.setVisibility(View.GONE);
            mSwipeRefreshLayout.setRefreshing(false);
            com.Utils.Utils.ShowToast(aiContext, aiContext.getResources().getString(R.string.failed_to_fetch));
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        Log.i("CashDollar", "onResume 123");
        if (aiContext != null) {
            // Reads the saved balance on every resume, so credits earned elsewhere appear on
            // return.
            creditWallet.setText("" + PreferenceConnector.readInteger(aiContext, "walletpoin", 0));
        }
        // Offers and completed credits are refetched each time the screen resumes.
        loadOffers();
    }

    public static void onResume_() {
        Log.i("CashDollar", "onResume_");
    }


    /**
     * Resolves a No_TRACKING offer's click URL. It reads the first response's Location header
     * without following it, fetches that location, and treats the body as a transaction id. An
     * empty result runs the task again with the same url, and retry counts finished runs across
     * the chain.
     */
    class GetTrackingUrlFromRedirection extends AsyncTask<String, Integer, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressBar.setVisibility(View.VISIBLE);
        }

        @Override
        protected String doInBackground(String... params) {
            HttpURLConnection con = null;
            String response = "";

            Log.i("CashDollar", "params :  : : " + params[0]);
            try {
                con = (HttpURLConnection) new URL(params[0]).openConnection();
                // Redirects are not followed, so the Location header of the first response can be
                // read.
                con.setInstanceFollowRedirects(false);
                con.connect();
                int responseCode = con.getResponseCode();
                Log.i("CashDollar", "responseCode : : " + responseCode);
                String location = con.getHeaderField("Location");
                response = HttpDownloader.httpGet(location);
                Log.i("CashDollar", "response : : " + response);

            } catch (IOException e) {
                // Any IO failure leaves response empty, which leads to another run in
                // onPostExecute.
                e.printStackTrace();
            } finally {
                if (con != null) {
                    con.disconnect();
                }
            }

            return response;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // The user may have left the screen while the chain ran; a later click starts afresh.
            if (!isAdded()) {
                retry = 0;
                return;
            }

            // retry counts finished runs. Runs one to five with an empty result each start another
            // run, and the sixth finished run ends the chain with the message, so one click makes
            // at most six requests.
            retry = retry + 1;
            if (retry == 6) {
                retry = 0;
                progressBar.setVisibility(View.GONE);
                Toast.makeText(getActivity(), "Oops!  Offer Could not be processed." +
                        "Please contact support or try again later!", Toast.LENGTH_LONG).show();

            } else {

                if (result == null) {
                    new GetTrackingUrlFromRedirection().execute(url);


                } else if (result.equalsIgnoreCase("")) {

                    new GetTrackingUrlFromRedirection().execute(url);

                } else {

                    // A non-empty body resets the counter, is saved as trans_id, and opens the
                    // store page for packageName.
                    retry = 0;
                    progressBar.setVisibility(View.GONE);

                    Log.i("CashDollar", "response : " + result);


                    PreferenceConnector.writeString(getActivity(), "trans_id", result);

                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse("market://details?id=" + packageName));
                    startActivity(intent);

                }

            }
        }

    }

}
