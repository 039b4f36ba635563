/*
 * Mutable holder for one offer, filled field by field and read by the offers list for display,
 * filtering and click handling. TopOffersFragmentTest also builds instances directly, for example
 * with notes "No_TRACKING" and an unknown id, to drive the click paths.
 */
package com.pelvaria;

/**
 * One offer as CustomDeserializer reads it; the package name is the offer's ref_id.
 */
public class OffersData {

    private String packageName;
    private String id;
    private String name;
    private String description;
    private String notes;
    /**
     * The payout is kept as text, and the tests show a value such as "35.00" rendered in a row as
     * "35.00 Points" and saved as "credit_points" on a tap.
     */
    private String default_payout;
    private String thumburl;

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getNotes() {
        return notes;
    }

    public void setNotes(String notes) {
        this.notes = notes;
    }

    public String getDefault_payout() {
        return default_payout;
    }

    public void setDefault_payout(String default_payout) {
        this.default_payout = default_payout;
    }

    public String getThumburl() {
        return thumburl;
    }

    public void setThumburl(String thumburl) {
        this.thumburl = thumburl;
    }
}
