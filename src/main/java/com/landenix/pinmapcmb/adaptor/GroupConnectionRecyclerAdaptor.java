/*
 * Lets the user pick connections for a new group, with an add and a remove button on each row. The
 * picks are kept inside the adaptor as a list of the users' getNumber values, which the caller
 * reads through getSelectedConnectionList. A tap updates the buttons in place and edits that list;
 * binding derives the buttons from the list, so a recycled row shows its own user's state rather
 * than the previous one's.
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
import com.landenix.pinmapcmb.model.User;
import com.landenix.pinmapcmb.view.CreateNewGroupActivity;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.rilixtech.materialfancybutton.MaterialFancyButton;

import java.util.ArrayList;

/**
 * GroupConnectionRecyclerAdaptor Class which handles the connection selection recyclerview of a new group
 */
public class GroupConnectionRecyclerAdaptor extends RecyclerView.Adapter<GroupConnectionRecyclerAdaptor.GroupRecyclerViewHolder> {

    private ArrayList<User> connectionList = null;
    private Context context = null;
    private CreateNewGroupActivity createNewGroupActivity;

    /**
     * Starts empty for each adaptor and keeps the order of the taps. The add button is hidden once
     * tapped, so a number is normally added once; remove(Object) drops only its first match.
     */
    private ArrayList<String> selectedConnectionList = null;

    public GroupConnectionRecyclerAdaptor(CreateNewGroupActivity createNewGroupActivity, ArrayList<User> connectionList, Context context) {
        this.createNewGroupActivity = createNewGroupActivity;
        this.connectionList = connectionList;
        this.context = context;
        this.selectedConnectionList = new ArrayList<>();
    }

    @Override
    public GroupRecyclerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.group_connection_row_layout, parent, false);
        return new GroupRecyclerViewHolder(view);
    }

    @Override
    public void onBindViewHolder(GroupRecyclerViewHolder holder, int position) {
        final User user = connectionList.get(position);

        holder.name_txt.setText(user.getName());
        // This reset keeps a user without an image URL from showing the recycled row's old
        // picture.
        holder.profile_image.setImageResource(R.drawable.icon_dummy_user);

        if (user.getImgUrl() != null) {
            //Image Download File
            Uri uri = Uri.parse(user.getImgUrl());
            DraweeController controller = Fresco.newDraweeControllerBuilder()
                    .setOldController(holder.profile_image.getController())
                    .setUri(uri).build();
            holder.profile_image.setController(controller);
        }

        // A recycled row shows the choice that selectedConnectionList holds for this user.
        boolean selected = selectedConnectionList.contains(user.getNumber());
        // Exactly one of the two buttons is visible. INVISIBLE keeps the hidden button's space, so
        // the row does not jump when the buttons swap.
        holder.add_btn.setVisibility(selected ? View.INVISIBLE : View.VISIBLE);
        holder.remove_btn.setVisibility(selected ? View.VISIBLE : View.INVISIBLE);

    }

    @Override
    public int getItemCount() {
        return connectionList.size();
    }

    public class GroupRecyclerViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private SimpleDraweeView profile_image;
        private TextView name_txt;
        private MaterialFancyButton remove_btn, add_btn;

        public GroupRecyclerViewHolder(View itemView) {
            super(itemView);
            profile_image = (SimpleDraweeView) itemView.findViewById(R.id.profile_image);
            name_txt = (TextView) itemView.findViewById(R.id.name_txt);
            remove_btn = (MaterialFancyButton) itemView.findViewById(R.id.remove_btn);
            add_btn = (MaterialFancyButton) itemView.findViewById(R.id.add_btn);

            add_btn.setOnClickListener(this);
            remove_btn.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // Without a position, the tap is dropped before the list lookup, which would otherwise
            // throw on index -1.
            if (getAdapterPosition() == RecyclerView.NO_POSITION) {
                return;
            }
            User user = connectionList.get(getAdapterPosition());
            int clickedId = v.getId();

            if (clickedId == R.id.add_btn) {
                // The buttons are changed directly with no notify call, so this code and
                // onBindViewHolder must keep choosing the same button for the same selection
                // state.
                add_btn.setVisibility(View.INVISIBLE);
                remove_btn.setVisibility(View.VISIBLE);
                selectedConnectionList.add(user.getNumber());
            } else if(clickedId == R.id.remove_btn){
                add_btn.setVisibility(View.VISIBLE);
                remove_btn.setVisibility(View.INVISIBLE);
                selectedConnectionList.remove(user.getNumber());
            }

        }
    }

    /**
     * Returns the adaptor's own list, so later taps keep changing what the caller holds.
     */
    public ArrayList<String> getSelectedConnectionList(){
        return selectedConnectionList;
    }
}
