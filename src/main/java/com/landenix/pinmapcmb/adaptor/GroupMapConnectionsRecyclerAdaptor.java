/*
 * Shows each User in connectionList as a row with name, last-updated text, a battery level, a
 * profile picture and a location line filled from the user's coordinates. onCreateViewHolder
 * inflates connection_row_layout, and the holder looks up its views and sets fonts once.
 * onBindViewHolder then rewrites every view of a reused holder for the row at that position.
 * Tapping a row passes that position's User to groupMapActivity.changeSelectedUser.
 */
package com.landenix.pinmapcmb.adaptor;

import android.content.Context;
import android.graphics.Color;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.landenix.pinmapcmb.PinMapApplication;
import com.landenix.pinmapcmb.R;
import com.landenix.pinmapcmb.model.User;
import com.landenix.pinmapcmb.utilities.FontCache;
import com.landenix.pinmapcmb.utilities.LanguageChanger;
import com.landenix.pinmapcmb.utilities.LocationNameGenerator;
import com.landenix.pinmapcmb.view.GroupMapActivity;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.view.SimpleDraweeView;
import com.google.android.gms.maps.model.LatLng;
import com.rilixtech.materialfancybutton.MaterialFancyButton;

import java.util.ArrayList;

public class GroupMapConnectionsRecyclerAdaptor extends RecyclerView.Adapter<GroupMapConnectionsRecyclerAdaptor.FriendRecyclerViewHolder> implements View.OnClickListener {


    private ArrayList<User> connectionList = null;
    private User owner;
    private Context context = null;
    private GroupMapActivity groupMapActivity;

    public GroupMapConnectionsRecyclerAdaptor(ArrayList<User> connectionList, Context context,User owner,GroupMapActivity groupMapActivity){
        this.groupMapActivity = groupMapActivity;
        this.context = context;
        this.connectionList = connectionList;
        this.owner=owner;
    }

    @Override
    public FriendRecyclerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // attachToRoot is false because RecyclerView attaches the row itself; parent still
        // supplies the layout params.
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.connection_row_layout, parent, false);

        return new FriendRecyclerViewHolder(view);
    }

    @Override
    public void onBindViewHolder(FriendRecyclerViewHolder holder, int position) {


        User connection = connectionList.get(position);
        holder.name_txt.setText(connection.getName());
        holder.text_last_updated.setText(connection.getUpdatedAt());
        // Reset on every bind so a recycled holder does not keep the previous user's location
        // text. location_txt is then handed to updateLastLocationName below.
        holder.location_txt.setText(context.getResources().getString(R.string.waiting_for_location));
        updateBatteryView(connection.getBatteryPercentage(), holder.battery_btn,holder.battery_percentage);


        //----------------profile  pic-----------------

            holder.profile_image.setImageResource(R.drawable.icon_dummy_user);

            // When the user has no image URL, the placeholder set just above stays.
            // setOldController gives Fresco's builder the holder's current controller so it can be
            // reused rather than replaced on every bind.
            if(connection.getImgUrl()!=null){
                Uri uri=Uri.parse(connection.getImgUrl());
                holder.profile_image.setController(Fresco.newDraweeControllerBuilder().
                        setOldController(holder.profile_image.getController()).
                        setUri(uri).
                        build());
            }

        //---------------------------------------------
        //----------------LOCATION --------------------------------------------
            LatLng location=new LatLng(connection.getLatitude(),connection.getLongitude());
        // The Context, the text view and the coordinates are passed on. What text finally lands in
        // location_txt is decided by LocationNameGenerator.
        LocationNameGenerator.updateLastLocationName(context,holder.location_txt,location);
        //---------------------------------------------------------------------



    }
    @Override
    public int getItemCount() {
        return connectionList.size();
    }


    /**
     * Non-static inner class, so clicks can read connectionList and call groupMapActivity, and
     * setTypefaces can use the adapter's context.
     */
    public class FriendRecyclerViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{

        TextView name_txt;
        TextView text_last_updated;
        TextView location_txt;
        TextView battery_percentage;
        MaterialFancyButton battery_btn;
        SimpleDraweeView profile_image;
        RelativeLayout connections_row_relative_layout;

        public FriendRecyclerViewHolder(View itemView) {
            super(itemView);

            name_txt = (TextView)itemView.findViewById(R.id.name_txt);
            text_last_updated=(TextView)itemView.findViewById(R.id.text_last_updated);
            location_txt=(TextView)itemView.findViewById(R.id.location_txt);
            battery_btn=(MaterialFancyButton)itemView.findViewById(R.id.battery_btn);
            profile_image=(SimpleDraweeView)itemView.findViewById(R.id.profile_image);
            connections_row_relative_layout=(RelativeLayout)itemView.findViewById(R.id.connections_row_relative_layout);
            battery_percentage=(TextView)itemView.findViewById(R.id.battery_percentage_view);

            setTypefaces();

            // Only the row layout has this holder as its listener, so onClick checks for that one
            // ID.
            connections_row_relative_layout.setOnClickListener(this);

        }

        @Override
        public void onClick(View view){
            // NO_POSITION (-1) is returned when the holder was removed or the data changed before
            // the next layout. Returning here avoids calling connectionList.get(-1).
            if (getAdapterPosition() == RecyclerView.NO_POSITION) {
                return;
            }

            if(view.getId()==R.id.connections_row_relative_layout){

                // Uses the holder's current adapter position, which can differ from the position
                // it was bound at if items moved since.
                groupMapActivity.changeSelectedUser(connectionList.get(getAdapterPosition()));

            }
        }

        private void setTypefaces(){

            // Cached fonts are applied only for the English language key; for any other language
            // the text views keep the layout's typeface. battery_percentage is left out in both
            // cases.
            if(PinMapApplication.language.equals(LanguageChanger.english_key)){

                name_txt.setTypeface(FontCache.get(FontCache.font_path_english_regular,context));
                text_last_updated.setTypeface(FontCache.get(FontCache.font_path_english_regular,context));
                location_txt.setTypeface(FontCache.get(FontCache.font_path_english_regular,context));

            }
        }

    }

    @Override
    public void onClick(View view) {

    }

    /**
     * Takes battery as a fraction of full charge and sets the icon, one colour shared by icon and
     * text, and a rounded percentage. The band is chosen from the raw fraction, not the rounded
     * number: below 0.15, below 0.4, below 0.6, below 0.85, else the top band. For example, 0.379
     * lands in the second band and reads 38%, while 0.399 reads 40% but still uses the second
     * band. Values below zero fall in the first band and values above one in the last. Being
     * static, it needs no adapter instance.
     */
    public static void updateBatteryView(double battery, MaterialFancyButton battery_btn, TextView battery_percentage) {

        // Rounded, so 0.379 shows as "38%" and 0.29 as "29%".
        int batteryPercentageInt=(int)Math.round(battery*100);

        if (battery < 0.15) {
            battery_btn.setIconResource("\uf244");
            battery_btn.setIconColor(Color.parseColor("#EF5350"));
            battery_percentage.setTextColor(Color.parseColor("#EF5350"));
            battery_percentage.setText(batteryPercentageInt+"%");

        } else if (battery < 0.4) {
            battery_btn.setIconResource("\uf243");
            battery_btn.setIconColor(Color.parseColor("#f78c2e"));
            battery_percentage.setTextColor(Color.parseColor("#f78c2e"));
            battery_percentage.setText(batteryPercentageInt+"%");

        } else if (battery < 0.6) {
            battery_btn.setIconResource("\uf242");
            battery_btn.setIconColor(Color.parseColor("#f78c2e"));
            battery_percentage.setTextColor(Color.parseColor("#f78c2e"));
            battery_percentage.setText(batteryPercentageInt+"%");

        } else if (battery < 0.85) {
            battery_btn.setIconResource("\uf241");
            battery_btn.setIconColor(Color.parseColor("#4CAF50"));
            battery_percentage.setTextColor(Color.parseColor("#4CAF50"));
            battery_percentage.setText(batteryPercentageInt+"%");

        } else {
            battery_btn.setIconResource("\uf240");
            battery_btn.setIconColor(Color.parseColor("#4CAF50"));
            battery_percentage.setTextColor(Color.parseColor("#4CAF50"));
            battery_percentage.setText(batteryPercentageInt+"%");

        }

    }

}
