/*
 * Turns an offer-list JSON reply into a Data object that holds only the offers this device should
 * see. deserialize finds the "response" key and walks every entry of its "data" object. From each
 * entry's "Offer" object it builds an OffersData, and it adds a thumbnail url when the entry has a
 * non-null Thumbnail. An offer is kept only if isPackageInstalled reports its package missing, and
 * either its Country is an array or one of its Country object's keys matches the stored
 * "country_detected" preference. The working list and the result live in fields, so one instance
 * should not parse on two threads at once.
 */
package com.pelvaria;

import android.content.Context;
import android.content.pm.PackageManager;

import com.Utils.Utils;
import com.ralsavia.PreferenceConnector;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class CustomDeserializer implements JsonDeserializer<Data> {

    /**
     * Result of the latest parse; a new one replaces it at the start of each call.
     */
    Data data;
    Context ctx;
    /**
     * Offers accepted by the current parse; they are handed to data at the end.
     */
    List<OffersData> offersDataList = new ArrayList<>();

    /**
     * The context is used for both the detected-country preference and the PackageManager lookups,
     * so it must stay usable for as long as Gson may call deserialize.
     */
    public CustomDeserializer(Context ctx) {
        this.ctx = ctx;
    }

    /**
     * The root must be a JSON object, or getAsJsonObject throws. A root without a "response" key
     * still returns a Data, with an empty offer list.
     */
    @Override
    public Data deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {

        data = new Data();
        // A new list for each parse, so offers from an earlier parse do not carry over into this
        // result and an earlier result keeps its own offers.
        offersDataList = new ArrayList<>();

        final JsonObject jsonObject = json.getAsJsonObject();

        for (Map.Entry<String, JsonElement> entry : jsonObject.entrySet()){

            // The key is matched without regard to case; every other top-level key is ignored.
            if (entry.getKey().equalsIgnoreCase("response")) {

                // Each value under "data" is one offer record; the keys themselves are never read.
                JsonObject JsonDataObject = entry.getValue().getAsJsonObject().getAsJsonObject("data");


                for (Map.Entry<String, JsonElement> dataentry : JsonDataObject.entrySet()){

                JsonObject currentObject = dataentry.getValue().getAsJsonObject();

                    if (currentObject != null) {

                                    // Country and Thumbnail are fetched as plain elements so that
                                    // a JSON null can be told apart from an object further down.
                                    JsonObject JsonOfferObject = currentObject.getAsJsonObject("Offer");
                                    JsonElement JsonCountryObject = currentObject.get("Country");
                                    JsonElement JsonThumbnail = currentObject.get("Thumbnail");

                                    if (JsonOfferObject != null) {

                                            OffersData offersData = new OffersData();
                                            String packageName ="";
                                            // ref_id is trimmed because it is used as the Android
                                            // package name in the install checks below.
                                            if (JsonOfferObject.getAsJsonPrimitive("ref_id") != null) {
                                                 packageName = JsonOfferObject.getAsJsonPrimitive("ref_id").getAsString().trim();
                                                offersData.setPackageName(packageName);
                                                Utils.logVerbose("packageName : " + packageName);
                                            }
                                            if (JsonOfferObject.getAsJsonPrimitive("id") != null) {
                                                offersData.setId(JsonOfferObject.getAsJsonPrimitive("id").getAsString());
                                            }
                                            if (JsonOfferObject.getAsJsonPrimitive("name") != null) {
                                                offersData.setName(JsonOfferObject.getAsJsonPrimitive("name").getAsString());
                                            }

                                            if (JsonOfferObject.getAsJsonPrimitive("description") != null) {
                                                offersData.setDescription(JsonOfferObject.getAsJsonPrimitive("description").getAsString());
                                            }
                                            if (JsonOfferObject.getAsJsonPrimitive("note") != null) {
                                                offersData.setNotes(JsonOfferObject.getAsJsonPrimitive("note").getAsString());
                                            }

                                            // The payout stays a string here; PelvaRiaAdapter
                                            // parses it into a number when it shows the row.
                                            if (JsonOfferObject.getAsJsonPrimitive("default_payout") != null) {
                                                offersData.setDefault_payout(JsonOfferObject.getAsJsonPrimitive("default_payout").getAsString());
                                            }

                                            // A JSON null Thumbnail only leaves thumburl unset;
                                            // the offer can still be kept.
                                            if (!JsonThumbnail.isJsonNull()) {
                                                JsonObject JsonThumbObject = currentObject.getAsJsonObject("Thumbnail");
                                                if (JsonThumbObject.getAsJsonPrimitive("url") != null) {
                                                    offersData.setThumburl(JsonThumbObject.getAsJsonPrimitive("url").getAsString());
                                                }
                                            }else {
                                                Utils.logVerbose("thumbObj is null");
                                            }

                                            // A JSON null Country drops the offer, because it is
                                            // added to the list only in the branches inside this
                                            // block.
                                            if (!JsonCountryObject.isJsonNull()) {

                                                // An array Country, even an empty one, adds the
                                                // offer after only the install check. An object
                                                // Country limits the offer to the country codes used
                                                // as its keys.
                                                if (!JsonCountryObject.isJsonArray()) {

                                                    JsonObject JsonCountObject = currentObject.getAsJsonObject("Country");
                                                    // The detected country is read from preferences once
                                                    // per offer, before its keys are scanned.
                                                    String countryDetected = PreferenceConnector.readString(ctx, "country_detected", "");
                                                    for (Map.Entry<String, JsonElement> countriesentry : JsonCountObject.entrySet()) {
                                                        Utils.logVerbose("country offers : " + countriesentry.getKey());
                                                        // Example: with country_detected "us" and Country
                                                        // keys "CA" and "US", the "US" key matches. The
                                                        // offer is added once, and break stops the scan of
                                                        // any further keys.
                                                        if (countriesentry.getKey().equalsIgnoreCase(countryDetected)) {
                                                            if (!isPackageInstalled(packageName, ctx)) {
                                                                offersDataList.add(offersData);
                                                                break;
                                                            }
                                                        }
                                                    }
                                                } else {
                                                    if (!isPackageInstalled(packageName, ctx)) {
                                                        offersDataList.add(offersData);
                                                    }
                                                }
                                        }else {
                                                Utils.logVerbose("countrObj is null");
                                            }
                                    }
                            }
                    }

            }
        }
        // The list is always set, so getOffersDataList on the result is never null after a parse,
        // though it can be empty.
        data.setOffersDataList(offersDataList);

        return data;
    }


    /**
     * Reports installed unless getPackageInfo throws NameNotFoundException. GET_ACTIVITIES only
     * changes what the lookup fetches, not the true or false answer.
     */
    private boolean isPackageInstalled(String packagename, Context context) {
        PackageManager pm = context.getPackageManager();
            boolean isInstalled = true;

            try {
                pm.getPackageInfo(packagename, PackageManager.GET_ACTIVITIES);
            } catch (PackageManager.NameNotFoundException e) {
                isInstalled = false;
            }
        return isInstalled;
    }

}
