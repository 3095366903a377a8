/*
 * Lists the PlaceConnection entries for one place as rows showing each user's name and picture. An
 * add or a remove button is shown depending on whether the user is already attached to the place.
 * Buttons and the row itself share one click listener in the holder. Each action passes the user's
 * number to a PlaceActivity dialog: add, remove, or editing the user's place message. The adapter
 * reads connectionList but never modifies it.
 */
package com.landenix.pinmapcmb.adaptor;

import android.content.Context;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.landenix.pinmapcmb.R;
import com.landenix.pinmapcmb.model.PlaceConnection;
import com.landenix.pinmapcmb.model.User;
import com.landenix.pinmapcmb.view.PlaceActivity;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.view.SimpleDraweeView;
import com.rilixtech.materialfancybutton.MaterialFancyButton;

import java.util.ArrayList;

public class PlaceConnectionRecyclerAdaptor extends RecyclerView.Adapter<PlaceConnectionRecyclerAdaptor.PlacesRecyclerViewHolder> {

    private PlaceActivity placeActivity;
    private ArrayList<PlaceConnection> connectionList = null;
    private Context context = null;

    public PlaceConnectionRecyclerAdaptor(PlaceActivity placeActivity , ArrayList<PlaceConnection> connectionList, Context context){
        this.placeActivity = placeActivity;
        this.connectionList = connectionList;
        this.context = context;
    }

    @Override
    public PlacesRecyclerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.place_friend_row_layout, parent, false);

        return new PlacesRecyclerViewHolder(view);
    }

    @Override
    public void onBindViewHolder(PlacesRecyclerViewHolder holder, int position) {


        PlaceConnection connection = connectionList.get(position);

        User user=connection.getUser();
        holder.name_txt.setText(user.getName());


        // Placeholder first so a reused row shows no stale picture when the URL is null. When a
        // URL exists, the old controller is passed to Fresco's builder for reuse.
        holder.profile_image.setImageResource(R.drawable.icon_dummy_user);

        if(user.getImgUrl()!=null){
            Uri uri=Uri.parse(user.getImgUrl());
            holder.profile_image.setController(Fresco.newDraweeControllerBuilder().
                    setOldController(holder.profile_image.getController()).
                    setUri(uri).
                    build());
        }

        // Remove is shown for users already added and add for the rest; INVISIBLE keeps both
        // buttons' space, so the row layout stays fixed.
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


    public class PlacesRecyclerViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{

        private RelativeLayout place_row_layout;
        private SimpleDraweeView profile_image;
        private TextView name_txt;
        private MaterialFancyButton remove_btn , add_btn;

        public PlacesRecyclerViewHolder(View itemView) {
            super(itemView);

            place_row_layout=(RelativeLayout)itemView.findViewById(R.id.place_row_layout);
            profile_image=(SimpleDraweeView)itemView.findViewById(R.id.profile_image);
            name_txt = (TextView)itemView.findViewById(R.id.name_txt);
            remove_btn = (MaterialFancyButton)itemView.findViewById(R.id.remove_btn);
            add_btn = (MaterialFancyButton)itemView.findViewById(R.id.add_btn);

            add_btn.setOnClickListener(this);
            remove_btn.setOnClickListener(this);
            // The whole row is also clickable. onClick uses the view ID to tell a row tap from
            // either button.
            place_row_layout.setOnClickListener(this);

        }

        @Override
        public void onClick(View view){
            // A holder with no adapter position drops the tap, so connectionList is never read at
            // -1.
            if (getAdapterPosition() == RecyclerView.NO_POSITION) {
                return;
            }

            PlaceConnection connection=connectionList.get(getAdapterPosition());

            if (view.getId() == R.id.add_btn) {

                placeActivity.showConfirmationDialogForAddUserToPlace(connection.getUser().getNumber());

            } else if (view.getId() == R.id.remove_btn) {

                placeActivity.showConfirmationDialogForRemoveUserFromPlace(connection.getUser().getNumber());

            }else if(view.getId()==R.id.place_row_layout){

                // A row tap opens the message dialog only for users already added to the place;
                // for others it does nothing. The current message is passed in along with the
                // number.
                if(connection.isAdded()){
                        placeActivity.showUpdateUserPlaceMsgDialog(connection.getUser().getNumber(),connection.getMsg());
                }
            }

        }
    }
}
