/*
 * Shows a list of flats in a RecyclerView, one row per flat with its number, building name and
 * society name, and passes row gestures to the AddFlatListener given at construction. The add
 * button reports its row's position through onAddFlatClicked, and a long press reports through
 * onRowLongClicked. updateList swaps in a new list and redraws every row.
 */
package tech.dravalin.societyappresident.adapter;

import android.content.Context;
import android.view.HapticFeedbackConstants;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import tech.dravalin.societyappresident.R;
import tech.dravalin.societyappresident.model.Flat;

public class AddFlatAdapter extends RecyclerView.Adapter<AddFlatAdapter.MyViewHolder> {
    private List<Flat> flats;
    private Context mContext;
    private AddFlatListener listener;

    public AddFlatAdapter(Context context, List<Flat> flats, AddFlatListener listener) {
        this.mContext = context;
        this.flats = flats;
        this.listener = listener;
    }

    /**
     * Holds one row's views and turns a long press anywhere on the row into a call on the
     * enclosing adapter's listener.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder implements View.OnLongClickListener {
        public TextView textViewFlatNumber, textViewBuildingName, textViewSocietyName;
        public Button buttonAddFlat;

        public MyViewHolder(View view) {
            super(view);
            textViewFlatNumber = view.findViewById(R.id.textViewFlatNumber);
            textViewBuildingName = view.findViewById(R.id.textViewBuildingName);
            textViewSocietyName = view.findViewById(R.id.textViewSocietyanme);
            buttonAddFlat = view.findViewById(R.id.buttonAddFlat);
            view.setOnLongClickListener(this);
        }

        @Override
        public boolean onLongClick(View view) {
            // getAdapterPosition is read when the press happens, not when the row was bound, so
            // the position still matches after items have shifted.
            listener.onRowLongClicked(getAdapterPosition());
            view.performHapticFeedback(HapticFeedbackConstants.LONG_PRESS);
            // Returning true consumes the long press, so the row does not also receive an ordinary
            // click.
            return true;
        }
    }


    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.add_flat_list_row, parent, false);

        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {
        // The building and society names are read straight off the flat, so every flat in the list
        // needs both set.
        Flat flat = flats.get(position);

        holder.textViewFlatNumber.setText(flat.getFlatNumber());
        holder.textViewBuildingName.setText(flat.getBuilding().getName());
        holder.textViewSocietyName.setText(flat.getSociety().getName());

        // The button listener is replaced on every bind, so a recycled row reports the position of
        // the flat it now shows.
        applyClickEvents(holder, position);
    }

    private void applyClickEvents(MyViewHolder holder, final int position) {

        holder.buttonAddFlat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onAddFlatClicked(position);
            }
        });
    }



    @Override
    public long getItemId(int position) {
        // Returns the flat's own id; RecyclerView consults this only when stable ids are enabled.
        return flats.get(position).getId();
    }

    public void updateList(List<Flat> list) {
        // Holds the given list object itself rather than a copy, so later changes the caller makes
        // to it appear on the next redraw.
        flats = list;
        // notifyDataSetChanged rebinds every visible row because the adapter cannot tell which
        // items changed.
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return flats.size();
    }

    public interface AddFlatListener {
        void onAddFlatClicked(int position);
        void onMessageRowClicked(int position);
        void onRowLongClicked(int position);
        void onIconClicked(int position);

    }
}
