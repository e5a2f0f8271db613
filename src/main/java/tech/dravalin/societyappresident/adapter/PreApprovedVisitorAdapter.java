/*
 * Lists pre-approved visitors in a RecyclerView. Each row shows the visitor's name and phone, the
 * OTP and the validity window, and loads a profile photo when one is set. Edit, share and delete
 * taps are forwarded to the OnClickListener given at construction, with the position the row was
 * last bound at. Positions index the list passed to the constructor, which the adapter holds as
 * is.
 */
package tech.dravalin.societyappresident.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import java.util.List;
import java.util.Random;

import tech.dravalin.societyappresident.R;
import tech.dravalin.societyappresident.helper.Utility;
import tech.dravalin.societyappresident.model.PreApprovedVisitor;

public class PreApprovedVisitorAdapter extends RecyclerView.Adapter<PreApprovedVisitorAdapter.MyViewHolder> {
    private List<PreApprovedVisitor> preApprovedVisitors;
    private Context mContext;
    private OnClickListener listener;
    /**
     * Supplies the random query value appended to each profile photo URL.
     */
    private Random random;

    public PreApprovedVisitorAdapter(Context context, List<PreApprovedVisitor> preApprovedVisitors, OnClickListener listener) {
        this.mContext = context;
        this.preApprovedVisitors = preApprovedVisitors;
        this.listener = listener;
        random = new Random();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView textViewName, textViewPhone, textViewOtp, textViewDate;
        public ImageButton imageButtonEdit, imageButtonShare, imageButtonDelete;
        public ImageView imageViewProfile;

        public MyViewHolder(View view) {
            super(view);
            textViewName = view.findViewById(R.id.textViewName);
            textViewPhone = view.findViewById(R.id.textViewPhone);
            textViewOtp = view.findViewById(R.id.textViewOtp);
            textViewDate = view.findViewById(R.id.textViewDate);
            imageButtonEdit = view.findViewById(R.id.imageButtonEdit);
            imageButtonShare = view.findViewById(R.id.imageButtonShare);
            imageButtonDelete = view.findViewById(R.id.imageButtonDelete);
            imageViewProfile = view.findViewById(R.id.imageViewProfile);
        }
    }


    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.pre_approved_visitor_list_row, parent, false);

        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {
        PreApprovedVisitor preApprovedVisitor = preApprovedVisitors.get(position);
        holder.textViewName.setText(preApprovedVisitor.getVisitor().getName());
        holder.textViewPhone.setText(preApprovedVisitor.getVisitor().getPhone());
        holder.textViewOtp.setText(preApprovedVisitor.getOtp());
        // The two dates are joined by " to" and a line break, so the start date sits on the first
        // line and the end date on the second.
        holder.textViewDate.setText(Utility.getDateWithoutRunningYear(preApprovedVisitor.getStartTime())+" to\n"+Utility.getDateWithoutRunningYear(preApprovedVisitor.getEndTime()));
        // A photo is loaded only when the visitor exists and has a non-empty profile key; that key
        // goes between a fixed image-storage prefix and a .jpeg suffix.
        if(preApprovedVisitor.getVisitor()!=null && preApprovedVisitor.getVisitor().getProfileUrl()!=null && !preApprovedVisitor.getVisitor().getProfileUrl().isEmpty()) {
            // The query value, 0 to 99, usually changes the request URL from one bind to the next,
            // and Glide keys its cache by that URL, so the image is usually fetched again.
            Glide.with(mContext).load("https://media.portal.example/storage/images/"+preApprovedVisitor.getVisitor().getProfileUrl()+".jpeg?" + random.nextInt(100)).fitCenter().dontAnimate().into(holder.imageViewProfile);
        } else {
            // A recycled row drops the previous visitor's photo.
            Glide.with(mContext).clear(holder.imageViewProfile);
        }
        // All three button listeners are replaced on every bind, so each reports the position this
        // row was last bound at.
        applyClickEvents(holder, position);
    }

    private void applyClickEvents(MyViewHolder holder, final int position) {
        holder.imageButtonEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onEditClicked(position);
            }
        });

        holder.imageButtonDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onDeleteClicked(position);

            }
        });

        holder.imageButtonShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onShareClicked(position);
            }
        });
    }

    @Override
    public long getItemId(int position) {
        // Returns the pass's own id; RecyclerView consults this only when stable ids are enabled.
        return preApprovedVisitors.get(position).getId();
    }

    @Override
    public int getItemCount() {
        return preApprovedVisitors.size();
    }

    /**
     * Positions passed to these callbacks index the list this adapter was constructed with.
     */
    public interface OnClickListener {
        void onEditClicked(int position);
        void onDeleteClicked(int position);
        void onShareClicked(int position);

    }
}
