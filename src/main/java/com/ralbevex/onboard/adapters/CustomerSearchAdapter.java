/*
 * Renders customer search results as rows showing business name, country, trading name, till
 * number, till mobile and business category. Tapping a row stores its position in
 * GV.SELECTED_INDEX and opens the customer view screen. Tapping the row's edit icon also sets
 * Customers to EDIT status, makes the tapped customer the global one, and opens
 * CustomerNewActivity. Item lookup by position returns the position itself.
 */
package com.ralbevex.onboard.adapters;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.aralite.R;
import com.ralbevex.onboard.activities.CustomerNewActivity;
import com.ralbevex.onboard.activities.CustomerViewActivity;
import com.ralbevex.onboard.modules.GV;
import com.ralbevex.onboard.modules.Utility;
import com.ralbevex.onboard.properties.Customers;

import java.util.List;

public class CustomerSearchAdapter extends BaseAdapter  {

    Context context;
    Activity activity;
    List<Customers> customers;
    private static LayoutInflater inflater;

    public class Holder {
        TextView companyName, tradingAs, country, tillNumber, tillMobileNumber, mccCode;
        ImageView row_image_edit;
    }

    public CustomerSearchAdapter(Context context, List<Customers> list) {
        // The cast requires an Activity as context and throws ClassCastException otherwise; the
        // activity is used to start screens from row clicks.
        this.activity = (Activity)context;
        this.customers = list;
        this.context = context;

        inflater = ( LayoutInflater )context.
                getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return customers.size();
    }

    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Each call inflates a new row and a new Holder that is not stored on the view, so
        // convertView is never reused.
        Holder holder = new Holder();
        View rowView;

        rowView = inflater.inflate(R.layout.search_row, null);

        holder.row_image_edit = rowView.findViewById(R.id.row_image_edit);
        holder.companyName = rowView.findViewById(R.id.row_company_name);
        holder.country = rowView.findViewById(R.id.row_country);
        holder.tradingAs = rowView.findViewById(R.id.row_trading_as);
        holder.tillNumber = rowView.findViewById(R.id.row_till_number);
        holder.tillMobileNumber = rowView.findViewById(R.id.row_mobile_number);
        holder.mccCode = rowView.findViewById(R.id.row_mcc_code);

        holder.companyName.setText(customers.get(position).getBusinessName());
        holder.country.setText(customers.get(position).getCountry());
        holder.tradingAs.setText(customers.get(position).getTradingAs());
        // Labels are prefixed in code; a null value prints as "null" through string concatenation.
        holder.tillNumber.setText("TILL NO#: " + customers.get(position).getTillNumber());
        holder.tillMobileNumber.setText("MOBILE NO#: " + customers.get(position).getTillMobile());
        holder.mccCode.setText("BUSINESS CATEGORY(MCC): " + customers.get(position).getBusinessCategory());


        holder.row_image_edit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // position is captured as final, so each listener refers to the row it was created
                // for; the index is stored as a string, e.g. "2".
                GV.SELECTED_INDEX = ""+position;
                Customers.status = Customers.Status.EDIT;
                Customers.setGlobalList(customers.get(position));
                Utility.startActivityWithCurrentSession(activity, CustomerNewActivity.class);
            }
        });

        rowView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                GV.SELECTED_INDEX = ""+position;
                Utility.startActivityWithCurrentSession(activity, CustomerViewActivity.class);
            }
        });

        return rowView;
    }

}
