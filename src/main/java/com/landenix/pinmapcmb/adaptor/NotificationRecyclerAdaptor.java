/*
 * Shows each Alert as a row with the message text, the sending user's name and a formatted arrival
 * time. There are no click handlers; rows are display only.
 */
package com.landenix.pinmapcmb.adaptor;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.landenix.pinmapcmb.R;
import com.landenix.pinmapcmb.model.Alert;
import com.landenix.pinmapcmb.utilities.TimeFormatter;

import java.util.ArrayList;

public class NotificationRecyclerAdaptor extends RecyclerView.Adapter<NotificationRecyclerAdaptor.NotificationRecyclerViewHolder> {

    private ArrayList<Alert> alerts;
    private Context context;

    public NotificationRecyclerAdaptor(Context context,ArrayList<Alert> alerts){
        this.context = context;
        this.alerts=alerts;
    }

    @Override
    public NotificationRecyclerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.notification_row_layout, parent, false);

        return new NotificationRecyclerViewHolder(view);
    }

    @Override
    public void onBindViewHolder(NotificationRecyclerViewHolder holder, int position) {

        Alert alert=alerts.get(position);

        // Title and name both come from the alert's user-with-message object, which must be
        // non-null for every alert, or binding throws.
        holder.title.setText(alert.getUserWithMessage().getMsg());
        holder.name.setText(alert.getUserWithMessage().getUser().getName());
        // The "Arrived " prefix is a fixed English string joined to TimeFormatter's output, so it
        // is not taken from string resources.
        holder.time.setText("Arrived "+TimeFormatter.formatTime(alert.getTimestamp()));

    }

    @Override
    public int getItemCount() {
        return alerts.size();
    }


    public class NotificationRecyclerViewHolder extends RecyclerView.ViewHolder{

        TextView title;
        TextView name;
        TextView time;


        public NotificationRecyclerViewHolder(View itemView) {
            super(itemView);

             title=(TextView)itemView.findViewById(R.id.title);
             name=(TextView)itemView.findViewById(R.id.name);
             time=(TextView)itemView.findViewById(R.id.time);
        }

    }
}
