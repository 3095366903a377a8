/*
 * Lists the user's groups, each row showing a name and an icon picked from that name. Each row has
 * two tappable areas: one opens ManageGroupActivity, the other GroupMapActivity. In both cases the
 * row's Group is handed to ActivityChain together with the target class. The adaptor only reads
 * groupList and never changes it.
 */
package com.landenix.pinmapcmb.adaptor;

import android.content.Context;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.landenix.pinmapcmb.R;
import com.landenix.pinmapcmb.model.Group;
import com.landenix.pinmapcmb.utilities.ActivityChain;
import com.landenix.pinmapcmb.view.GroupMapActivity;
import com.landenix.pinmapcmb.view.ManageGroupActivity;

import java.util.ArrayList;

/**
 * GroupListRecyclerAdaptor Class which handles the group list recyclerview
 */
public class GroupListRecyclerAdaptor extends RecyclerView.Adapter<GroupListRecyclerAdaptor.GroupListRecyclerViewHolder> {

    /**
     * Positions from binding and from taps index directly into this list.
     */
    private ArrayList<Group> groupList = null;
    private Context context = null;

    public GroupListRecyclerAdaptor(ArrayList<Group> groupList, Context context) {
        this.groupList = groupList;
        this.context = context;
    }

    @Override
    public GroupListRecyclerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.group_row_layout, parent, false);
        return new GroupListRecyclerViewHolder(view);
    }

    @Override
    public void onBindViewHolder(GroupListRecyclerViewHolder holder, int position) {
        Group group = groupList.get(position);
        holder.name_txt.setText(group.getName());
        int drawableID;

        // The name is lower-cased, so "Family" and "FAMILY" both match. Any name other than
        // family, including friends, gets the friends icon.
        switch (group.getName().toLowerCase()){
            case "family":
                drawableID = R.drawable.place_icon_home;
                break;
            case "friends":
                drawableID = R.drawable.friends_grp_icon;
                break;
            default:
                drawableID = R.drawable.friends_grp_icon;
        }

        // The chosen drawable's resource id becomes the path of a URI with the res scheme, and
        // that URI is handed to the icon view.
        Uri icon = new Uri.Builder().scheme("res")
                .path(String.valueOf(drawableID))
                .build();

        holder.group_icon.setImageURI(icon);
    }

    @Override
    public int getItemCount() {
        return groupList.size();
    }

    public class GroupListRecyclerViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView name_txt;
        ImageView group_icon;
        RelativeLayout btnViewMap, btnViewManageGrp;

        public GroupListRecyclerViewHolder(View itemView) {
            super(itemView);
            name_txt = (TextView) itemView.findViewById(R.id.name_txt);
            group_icon = (ImageView) itemView.findViewById(R.id.group_icon);

            btnViewMap = (RelativeLayout) itemView.findViewById(R.id.btn_view_map);
            btnViewManageGrp = (RelativeLayout) itemView.findViewById(R.id.btn_view_manage_grp);

            // Both areas share one listener, and onClick tells them apart by view id.
            btnViewMap.setOnClickListener(this);
            btnViewManageGrp.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // With no position, the tap opens nothing, because groupList.get would throw on index
            // -1.
            if (getAdapterPosition() == RecyclerView.NO_POSITION) {
                return;
            }
            switch (v.getId()){
                case R.id.btn_view_manage_grp:
                    // The Group object at the current position goes with the class, so the manage
                    // screen gets the group that was tapped.
                    ActivityChain.startNextActivity(context, ManageGroupActivity.class, groupList.get(getAdapterPosition()));
                    break;
                case R.id.btn_view_map:
                    // This uses the same lookup as the manage button, but starts GroupMapActivity
                    // with that group instead.
                    ActivityChain.startNextActivity(context, GroupMapActivity.class, groupList.get(getAdapterPosition()));
                    break;
            }
        }
    }


}
