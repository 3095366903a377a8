/*
 * Lists GroupConnection entries as rows with the member's name and picture, plus either an add or
 * a remove button depending on whether the user is already in the group. The adapter only reflects
 * connectionList and never changes it. Button taps pass the user's number to ManageGroupActivity,
 * which shows the confirmation for that action.
 */
package com.landenix.pinmapcmb.adaptor;

import android.content.Context;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.landenix.pinmapcmb.R;
import com.landenix.pinmapcmb.model.GroupConnection;
import com.landenix.pinmapcmb.model.User;
import com.landenix.pinmapcmb.view.ManageGroupActivity;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.view.SimpleDraweeView;
import com.rilixtech.materialfancybutton.MaterialFancyButton;

import java.util.ArrayList;

public class ManageGroupRecyclerAdaptor extends RecyclerView.Adapter<ManageGroupRecyclerAdaptor.GroupRecyclerViewHolder> {

    private ManageGroupActivity manageGroupActivity;
    private ArrayList<GroupConnection> connectionList = null;
    private Context context = null;

    public ManageGroupRecyclerAdaptor(ManageGroupActivity manageGroupActivity , ArrayList<GroupConnection> connectionList, Context context){
        this.manageGroupActivity =manageGroupActivity;
        this.connectionList = connectionList;
        this.context = context;
    }

    @Override
    public GroupRecyclerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.manage_grp_connection_row_layout, parent, false);

        return new GroupRecyclerViewHolder(view);
    }

    @Override
    public void onBindViewHolder(GroupRecyclerViewHolder holder, int position) {


        GroupConnection connection = connectionList.get(position);

        User user=connection.getUser();
        holder.name_txt.setText(user.getName());


        // Placeholder first, so a recycled row never keeps another user's picture when this user
        // has no URL. When a URL exists, the old controller is handed to the builder for reuse.
        holder.profile_image.setImageResource(R.drawable.icon_dummy_user);

        if(user.getImgUrl()!=null){
            Uri uri=Uri.parse(user.getImgUrl());
            holder.profile_image.setController(Fresco.newDraweeControllerBuilder().
                    setOldController(holder.profile_image.getController()).
                    setUri(uri).
                    build());
        }

        // Exactly one of the two buttons is visible per row: remove for members already added, add
        // otherwise. INVISIBLE rather than GONE keeps the hidden button's space, so the row layout
        // does not shift.
        if(connection.isAdded()){

            holder.add_btn.setVisibility(View.INVISIBLE);
            holder.remove_btn.setVisibility(View.VISIBLE);
        }else{

            holder.add_btn.setVisibility(View.VISIBLE);
            holder.remove_btn.setVisibility(View.INVISIBLE);
        }

    }
    @Override
    public int getItemCount() {
        return connectionList.size();
    }


    public class GroupRecyclerViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{

        private SimpleDraweeView profile_image;
        private TextView name_txt;
        private MaterialFancyButton remove_btn , add_btn;

        public GroupRecyclerViewHolder(View itemView) {
            super(itemView);

            profile_image=(SimpleDraweeView)itemView.findViewById(R.id.profile_image);
            name_txt = (TextView)itemView.findViewById(R.id.name_txt);
            remove_btn = (MaterialFancyButton)itemView.findViewById(R.id.remove_btn);
            add_btn = (MaterialFancyButton)itemView.findViewById(R.id.add_btn);

            // Both buttons share this listener, and onClick tells them apart by view ID.
            add_btn.setOnClickListener(this);
            remove_btn.setOnClickListener(this);

        }

        @Override
        public void onClick(View view){
            // A holder without an adapter position (removed, or data pending layout) ignores the
            // tap instead of indexing with -1.
            if (getAdapterPosition() == RecyclerView.NO_POSITION) {
                return;
            }

            // The connection is read at tap time, so it is the item currently at this position and
            // not the one first bound.
            GroupConnection groupConnection=connectionList.get(getAdapterPosition());

            if (view.getId() == R.id.add_btn) {

                // Only the user's number goes to the activity. Whether the member is actually
                // added is left to the confirmation step there.
                manageGroupActivity.showConfirmMessageToAddMemberToGroup(groupConnection.getUser().getNumber());

            } else if (view.getId() == R.id.remove_btn) {

                manageGroupActivity.showConfirmMessageToRemoveMemberFromGroup(groupConnection.getUser().getNumber());

            }

        }
    }
}
