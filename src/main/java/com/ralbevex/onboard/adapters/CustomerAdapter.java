/*
 * Backs a list with one row per entry in the given customer list, inflating the customer_row
 * layout for each position without binding any customer data to it; getItem and getItemId both
 * return the position.
 */
package com.ralbevex.onboard.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.example.aralite.R;
import com.ralbevex.onboard.properties.Customers;

import java.util.ArrayList;

public class CustomerAdapter extends BaseAdapter {

    Context context;
    ArrayList<Customers> customers;
    /**
     * Static, so each new adapter replaces the inflater that every instance uses.
     */
    private static LayoutInflater inflater;

    public CustomerAdapter(Context context, ArrayList<Customers> list) {
        this.customers = list;
        this.context = context;

        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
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
    public View getView(int position, View convertView, ViewGroup parent) {
        View rowView;

        // convertView is not reused, so scrolling inflates a new row each time.
        rowView = inflater.inflate(R.layout.customer_row, null);

        return rowView;
    }


}
