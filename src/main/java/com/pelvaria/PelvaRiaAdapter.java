/*
 * Supplies offers to a list view. Each row is inflated from row_pelvaria once, and its views are
 * cached in a PelvaRiaHolder stored as the view's tag, so recycled rows skip findViewById. getView
 * fills in the name, payout and description, and loads the thumbnail through Picasso with the
 * launcher icon as placeholder. The adapter keeps the caller's list reference, so it shows
 * whatever that list holds when asked.
 */
package com.pelvaria;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.normero.R;
import com.squareup.picasso.Picasso;

import java.util.List;

public class PelvaRiaAdapter extends BaseAdapter {

    List<OffersData> offersDataList;
    Context ctx;

    public PelvaRiaAdapter(Context ctx ,List<OffersData> offersDataList) {
        this.offersDataList = offersDataList;
        this.ctx = ctx;
    }

    @Override
    public int getCount() {
        return offersDataList.size();
    }

    @Override
    public Object getItem(int position) {

        return  offersDataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // indexOf gives the first item equal under OffersData.equals. If two offers are equal, the
        // later position gets the earlier one's id.
        return offersDataList.indexOf(getItem(position));
    }

    static class PelvaRiaHolder {

        TextView textTitle;
        TextView textCredits;
        TextView description;
        ImageView imageIcon;
    }

    @Override
    public View getView(int position, View view,ViewGroup parent) {
        PelvaRiaHolder holder = null;
        if (view == null) {
            // ctx must be an Activity, since the inflater is taken from it by a cast.
            view = ((Activity) ctx).getLayoutInflater().inflate(R.layout.row_pelvaria, null);
            holder = new PelvaRiaHolder();
            holder.imageIcon =(ImageView) view.findViewById(R.id.imageViewThumbnail);
            holder.textTitle = (TextView)view.findViewById(R.id.txtname);
            holder.textCredits = (TextView)view.findViewById(R.id.txtcredits);
            holder.description = (TextView)view.findViewById(R.id.txtdesc);
            view.setTag(holder);
        }
        else {
            holder = (PelvaRiaHolder) view.getTag();
        }
        OffersData data = offersDataList.get(position);
        // Every missing field is blanked because a recycled row still shows the previous offer's
        // text.
        if(data.getName() != null) {
        holder.textTitle.setText(data.getName());
        } else {
        holder.textTitle.setText("");
        }
        if(data.getDefault_payout() != null) {
        // Example: a default_payout of "0.25" becomes 25.0 and shows "25.00 Points". Text that is
        // not a number makes Float.valueOf throw NumberFormatException. String.format uses the
        // default locale, so the decimal separator can be a comma.
        float payout =Float.valueOf(data.getDefault_payout()) * 100;
        holder.textCredits.setText(String.format("%.2f", payout ) + " Points");
        } else {
        holder.textCredits.setText("");
        }

        if(data.getDescription() != null) {
        holder.description.setText(data.getDescription());
        } else {
        holder.description.setText("");
        }


        // Loading into a recycled ImageView also makes Picasso cancel any earlier request for that
        // view.
        Picasso.with(ctx)
                .load(data.getThumburl())
                .placeholder(R.drawable.ic_launcher)
                .into(holder.imageIcon);
        return view;
    }
}
