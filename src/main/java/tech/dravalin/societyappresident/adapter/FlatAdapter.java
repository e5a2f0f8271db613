/*
 * Feeds a spinner from the shared static list SubApplication.filteredFlats, labelling each entry
 * with the building name, a hyphen, then the flat number. getItem returns null and getItemId
 * returns 0, so callers map a selected position back into that same list.
 */
package tech.dravalin.societyappresident.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import tech.dravalin.societyappresident.R;
import tech.dravalin.societyappresident.SubApplication;

public class FlatAdapter extends BaseAdapter {
    Context context;
    LayoutInflater inflater;

    public FlatAdapter(Context applicationContext) {
        this.context = applicationContext;
        inflater = (LayoutInflater.from(context));
    }

    @Override
    public int getCount() {
        return SubApplication.filteredFlats.size();
    }

    @Override
    public Object getItem(int i) {
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        // A new row view is inflated on every call, and the view passed in for reuse is ignored.
        view = inflater.inflate(R.layout.custom_spinner_items, null);
        TextView names = view.findViewById(R.id.textView);
        names.setTextColor(Color.parseColor("#000000"));
        // For building A and flat 101 the label reads A-101.
        names.setText(SubApplication.filteredFlats.get(i).getBuilding().getName() + "-" + SubApplication.filteredFlats.get(i).getFlatNumber());
        return view;
    }
}
