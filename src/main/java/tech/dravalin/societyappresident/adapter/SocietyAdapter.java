/*
 * Feeds a spinner from the shared static list SubApplication.societies, one row per society
 * showing its name. getItem returns null and getItemId returns 0, so selections are resolved by
 * position in that list.
 */
package tech.dravalin.societyappresident.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import tech.dravalin.societyappresident.R;
import tech.dravalin.societyappresident.SubApplication;

public class SocietyAdapter extends BaseAdapter {
    Context context;
    LayoutInflater inflater;

    public SocietyAdapter(Context applicationContext) {
        this.context = applicationContext;
        inflater = (LayoutInflater.from(context));
    }

    @Override
    public int getCount() {
        return SubApplication.societies.size();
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
        // Inflates a fresh row on every call instead of reusing the view passed in.
        view = inflater.inflate(R.layout.custom_spinner_items, null);
        TextView names = view.findViewById(R.id.textView);
        // Count and labels both read the static list directly, so if the list changes the spinner
        // must be notified before it draws again.
        names.setText(SubApplication.societies.get(i).getName());
        return view;
    }
}
