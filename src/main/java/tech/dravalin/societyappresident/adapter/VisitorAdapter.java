/*
 * Lists visitor records in a RecyclerView, one row per visitor with name, phone, address, purpose,
 * flat name, profile photo and entry time. A tap anywhere on a row reports the row's current
 * adapter position to the OnClickListener given at construction. Positions index the list passed
 * to the constructor, which the adapter holds as is.
 */
package tech.dravalin.societyappresident.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Random;

import tech.dravalin.societyappresident.R;
import tech.dravalin.societyappresident.model.Visitor;

public class VisitorAdapter extends RecyclerView.Adapter<VisitorAdapter.MyViewHolder> {
    private List<Visitor> visitors;
    private Context mContext;
    private OnClickListener listener;
    /**
     * Supplies the random query value appended to each photo URL in onBindViewHolder.
     */
    private Random random;

    public VisitorAdapter(Context context, List<Visitor> visitors, OnClickListener listener) {
        this.mContext = context;
        this.visitors = visitors;
        this.listener = listener;
        random = new Random();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{
        private TextView tvName, tvPhone, tvAddress, tvPurpose, tvTime, tvFlatNumber;
        public LinearLayout callContainer;
        private ImageView imageViewProfile;

        public MyViewHolder(View view) {
            super(view);
            tvName = view.findViewById(R.id.tvName);
            tvPhone = view.findViewById(R.id.tvPhone);
            tvAddress = view.findViewById(R.id.tvAddress);
            tvPurpose = view.findViewById(R.id.tvPurpose);
            tvTime = view.findViewById(R.id.tvTime);
            tvFlatNumber = view.findViewById(R.id.tvFlatNumber);
            callContainer = view.findViewById(R.id.call_container);
            imageViewProfile = view.findViewById(R.id.imageViewUserProfile);

            // The whole row view is the click target, with the holder itself as the listener.
            view.setOnClickListener(this);

        }

        @Override
        public void onClick(View view) {
            // getAdapterPosition is read at tap time, so it reflects any moves since binding; it
            // can be NO_POSITION, -1, when the row has no valid position.
            listener.onRowClicked(getAdapterPosition());

        }
    }


    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.visitor_list_row, parent, false);

        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {
        Visitor visitor = visitors.get(position);

        holder.tvName.setText(visitor.getName());
        holder.tvPhone.setText(visitor.getPhone());
        holder.tvAddress.setText(visitor.getAddress());
        holder.tvPurpose.setText(visitor.getPurpose());
        holder.tvFlatNumber.setText(visitor.getFlatName());
        // Here profileUrl is used as a complete URL. A query value from 0 to 99 is appended, so
        // the request URL, and with it Glide's cache key, usually differs between binds.
        if(visitor.getProfileUrl()!=null && !visitor.getProfileUrl().isEmpty()) {
            Glide.with(mContext).load(visitor.getProfileUrl() + "?" + random.nextInt(100)).fitCenter().dontAnimate().into(holder.imageViewProfile);
        } else {
            // A recycled row drops the previous visitor's photo.
            Glide.with(mContext).clear(holder.imageViewProfile);
        }
        // The timestamp is read as milliseconds since the epoch, the unit Date.setTime takes.
        Date date = new Date();
        date.setTime(visitor.getTimestamp());
        // hh and aa give a 12-hour clock with an AM/PM marker in the default time zone; a
        // timestamp of 0 in UTC with an English locale prints 1970-01-01 12:00 AM.
        holder.tvTime.setText(new SimpleDateFormat("yyyy-MM-dd hh:mm aa").format(date));
    }

    /**
     * Resets the Y rotation of the given view to zero.
     */
    private void resetIconYAxis(View view) {
        if (view.getRotationY() != 0) {
            view.setRotationY(0);
        }
    }

    @Override
    public int getItemCount() {
        return visitors.size();
    }

    public interface OnClickListener {
        void onRowClicked(int position);
    }
}
