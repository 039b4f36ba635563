/*
 * Endpoint for the offer API. It comes from the API_URL system property when that is set,
 * otherwise from the built-in default, and it is fixed when the class loads.
 */
package com.pelvaria;

public class HasofferUrl {
    public static final String API_URL = System.getProperty("API_URL", "https://api.pelvaria.com/Apiv3/json?NetworkId=YOUR_NETWORK_ID&Target=Offer&Method=findAll&NetworkToken=YOUR_NETWORK_TOKEN&filters%5Benforce_geo_targeting%5D%5BTRUE%5D=1&filters%5Bstatus%5D=active&sort%5Bdefault_payout%5D=asc&fields%5B%5D=id&fields%5B%5D=note&fields%5B%5D=description&fields%5B%5D=ref_id&fields%5B%5D=name&fields%5B%5D=default_payout&contain%5B%5D=Country&contain%5B%5D=Thumbnail&contain%5B%5D=OfferUrl");
}
