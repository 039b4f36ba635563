/*
 * Carries the offer list built by CustomDeserializer. Both getters return the same list reference,
 * which stays null until setOffersDataList is called.
 */
package com.pelvaria;

import java.util.List;

public class Data {

    private List<OffersData> offersDataList;


    public List<OffersData> getOffersList() {
        return offersDataList;
    }

    public List<OffersData> getOffersDataList() {
        return offersDataList;

    }

    public void setOffersDataList(List<OffersData> offersDataList) {
        this.offersDataList = offersDataList;
    }
}
