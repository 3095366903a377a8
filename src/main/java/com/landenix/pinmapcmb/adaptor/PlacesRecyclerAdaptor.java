/*
 * Lists Place objects as rows with the place name and an icon chosen from that name. A tap on a
 * row starts PlaceActivity through ActivityChain, passing the tapped Place. The icon is loaded
 * from a resource-ID URI rather than set directly as a resource.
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
import com.landenix.pinmapcmb.model.Place;
import com.landenix.pinmapcmb.utilities.ActivityChain;
import com.landenix.pinmapcmb.view.PlaceActivity;

import java.util.ArrayList;

public class PlacesRecyclerAdaptor extends RecyclerView.Adapter<PlacesRecyclerAdaptor.PlacesRecyclerViewHolder> {

    private ArrayList<Place> placesList;
    private Context context;

    public PlacesRecyclerAdaptor(ArrayList<Place> placesList, Context context){

        this.placesList = placesList;
        this.context=context;
    }

    @Override
    public PlacesRecyclerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.place_row_layout, parent, false);

        return new PlacesRecyclerViewHolder(view);
    }

    @Override
    public void onBindViewHolder(PlacesRecyclerViewHolder holder, int position) {

        Place place=placesList.get(position);

        holder.name_txt.setText(place.getPlaceName());

        // Default icon, kept for any name other than the two exact matches below.
        int imageId=R.drawable.place_icon_default;

        // The switch is case-sensitive and exact, so "home" or "Home " get the default icon. A
        // null place name would throw a NullPointerException here, because switching on a String
        // calls hashCode.
        switch (place.getPlaceName()){
            case "Home":
                imageId=R.drawable.place_icon_home;
                break;

            case "Work":
                imageId=R.drawable.place_icon_office;
                break;
        }

        // Builds a URI with scheme "res" and the decimal drawable ID as its path, then loads the
        // icon through setImageURI instead of setImageResource.
        Uri uri = new Uri.Builder()
                .scheme("res")
                .path(String.valueOf(imageId))
                .build();

        holder.place_image.setImageURI(uri);
    }

    @Override
    public int getItemCount() {
        return placesList.size();
    }


    public class PlacesRecyclerViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{

        TextView name_txt;
        ImageView place_image;
        ImageView go_to_place_btn;
        RelativeLayout relativeLayout;

        public PlacesRecyclerViewHolder(View itemView) {
            super(itemView);

            name_txt = (TextView)itemView.findViewById(R.id.name_txt);
            place_image=(ImageView)itemView.findViewById(R.id.place_icon);
            go_to_place_btn=(ImageView)itemView.findViewById(R.id.btnGotoPlace);
            relativeLayout=(RelativeLayout)itemView.findViewById(R.id.place_row_layout);

            // Only the row layout is given a listener; go_to_place_btn is looked up but gets no
            // click handler here.
            relativeLayout.setOnClickListener(this);

        }

        @Override
        public void onClick(View view){
            // No position while the list is being updated: the tap is dropped.
            if (getAdapterPosition() == RecyclerView.NO_POSITION) {
                return;
            }

            if(view.getId()==R.id.place_row_layout){

                // The Place at the current adapter position is passed to ActivityChain along with
                // the target class and the adapter's context.
                ActivityChain.startNextActivity(context,PlaceActivity.class,placesList.get(getAdapterPosition()));
            }


        }
    }
}
