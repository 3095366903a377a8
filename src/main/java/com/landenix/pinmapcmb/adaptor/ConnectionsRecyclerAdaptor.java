/*
 * Shows the owner's connections as rows with a name, a last-updated text, a battery icon and
 * percentage, a picture and a resolved place name. onBindViewHolder first resets each recycled row
 * to placeholders, then fills it from the User at that position, and passes the row's location
 * view and coordinates to LocationNameGenerator. Tapping a row hands that User to the MapFragment
 * through changeSelectedUser. updateBatteryView is static and needs no adaptor instance; it maps a
 * 0–1 battery level onto one of five icon and colour bands.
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
import com.landenix.pinmapcmb.view.Fragments.MapFragment;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.google.android.gms.maps.model.LatLng;
import com.rilixtech.materialfancybutton.MaterialFancyButton;

import java.util.ArrayList;

/**
 * ConnectionsRecyclerAdaptor class is Used for connections recycler view grid.
 */
public class ConnectionsRecyclerAdaptor extends RecyclerView.Adapter<ConnectionsRecyclerAdaptor.FriendRecyclerViewHolder>
        implements View.OnClickListener {

    /**
     * Positions from the RecyclerView index straight into this list, both when binding and when a
     * row is tapped.
     */
    private ArrayList<User> connectionList = null;
    private Context context = null;
    private User owner;
    /**
     * Receives the User of whichever row is tapped.
     */
    private MapFragment fragment;

    /**
     * ConnectionsRecyclerAdaptor constructor creates the adaptor
     * for the given connections of the owner.
     */
    public ConnectionsRecyclerAdaptor(ArrayList<User> connectionList, Context context, User owner, MapFragment fragment) {
        this.fragment = fragment;
        this.context = context;
        this.connectionList = connectionList;
        this.owner = owner;
    }

    @Override
    public FriendRecyclerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.connection_row_layout, parent, false);
        return new FriendRecyclerViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final FriendRecyclerViewHolder holder, int position) {
        final User user = connectionList.get(position);

        holder.name_txt.setText(user.getName());
        holder.text_last_updated.setText(user.getUpdatedAt());
        // The placeholder text is set first, so a recycled row never keeps the previous user's
        // place name. The same view is later passed to LocationNameGenerator.
        holder.location_txt.setText(context.getResources().getString(R.string.waiting_for_location));
        updateBatteryView(user.getBatteryPercentage(), holder.battery_btn, holder.battery_percentage);
        // The placeholder drawable is set on every bind. A user without an image URL keeps it
        // instead of the picture of the row's previous user.
        holder.profile_image.setImageResource(R.drawable.icon_dummy_user);

        if (user.getImgUrl() != null) {
            //Image Download File
            Uri uri = Uri.parse(user.getImgUrl());
            DraweeController controller = Fresco.newDraweeControllerBuilder()
                    .setOldController(holder.profile_image.getController())
                    .setUri(uri).build();
            holder.profile_image.setController(controller);
        }

        // The coordinates come straight from the User. A user whose latitude and longitude were
        // never set still gets a LatLng built from whatever values the getters return.
        LocationNameGenerator.updateLastLocationName(context, holder.location_txt, new LatLng(user.getLatitude(), user.getLongitude()));
    }

    @Override
    public int getItemCount() {
        // Rows come only from connectionList; the adaptor adds no header or footer.
        return connectionList.size();
    }

    /**
     * Left empty; row taps are handled by FriendRecyclerViewHolder.
     */
    @Override
    public void onClick(View view) {
    }

    /**
     * updateBatteryView method will apply battery view change as per
     * the following condition:
     * <p>
     * # if(batteryPercentage < 0.15) = Red
     * # if(batteryPercentage < 0.40) = Orange
     * # if(batteryPercentage < 0.60) = Orange
     * # if(batteryPercentage < 0.85) = Green
     * # else = Green
     *
     * @param batteryPercentage battery level between 0 and 1
     * @param btnView battery icon button
     * @param batteryPercentageView text view showing the percentage
     */
    public static void updateBatteryView(double batteryPercentage, MaterialFancyButton btnView, TextView batteryPercentageView) {

        //Get the Battery Percentage
        int batteryPercentageInt = (int) Math.round(batteryPercentage * 100);

        // The bands are tested in ascending order and each one includes its lower edge. For
        // example, 0.15 falls in the second band and 0.85 in the last. The percentage text
        // is rounded: 0.157 shows 16%, 0.58 shows 58%, and 1.2 shows 120%. A negative value lands in
        // the first band. The colours repeat in pairs: 0.40–0.60 shares the colour of 0.15–0.40,
        // and 0.60–0.85 shares the colour of the top band, so only the icon tells those bands
        // apart.
        if (batteryPercentage < 0.15) {
            // Each band sets its own icon glyph, so the pairs of bands that share a colour are
            // still told apart.
            btnView.setIconResource("\uf244");
            // Within a band, the icon and the percentage text always take the same colour.
            btnView.setIconColor(Color.parseColor("#EF5350"));
            batteryPercentageView.setTextColor(Color.parseColor("#EF5350"));
            // The text comes from the rounded value computed before the bands, so it can differ
            // from the band edge. For example, 0.149 shows 15% yet stays red.
            batteryPercentageView.setText(batteryPercentageInt + "%");
        } else if (batteryPercentage < 0.40) {
            btnView.setIconResource("\uf243");
            btnView.setIconColor(Color.parseColor("#f78c2e"));
            batteryPercentageView.setTextColor(Color.parseColor("#f78c2e"));
            batteryPercentageView.setText(batteryPercentageInt + "%");
        } else if (batteryPercentage < 0.60) {
            btnView.setIconResource("\uf242");
            btnView.setIconColor(Color.parseColor("#f78c2e"));
            batteryPercentageView.setTextColor(Color.parseColor("#f78c2e"));
            batteryPercentageView.setText(batteryPercentageInt + "%");
        } else if (batteryPercentage < 0.85) {
            btnView.setIconResource("\uf241");
            btnView.setIconColor(Color.parseColor("#4CAF50"));
            batteryPercentageView.setTextColor(Color.parseColor("#4CAF50"));
            batteryPercentageView.setText(batteryPercentageInt + "%");
        } else {
            btnView.setIconResource("\uf240");
            btnView.setIconColor(Color.parseColor("#4CAF50"));
            batteryPercentageView.setTextColor(Color.parseColor("#4CAF50"));
            batteryPercentageView.setText(batteryPercentageInt + "%");
        }
    }


    /**
     * Finds the row's views, applies fonts, and listens on the whole row layout rather than on
     * single buttons.
     */
    public class FriendRecyclerViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView name_txt, text_last_updated, location_txt, battery_percentage;
        MaterialFancyButton battery_btn;
        SimpleDraweeView profile_image;
        RelativeLayout connections_row_relative_layout;

        public FriendRecyclerViewHolder(View itemView) {
            super(itemView);
            name_txt = (TextView) itemView.findViewById(R.id.name_txt);
            text_last_updated = (TextView) itemView.findViewById(R.id.text_last_updated);
            location_txt = (TextView) itemView.findViewById(R.id.location_txt);
            battery_btn = (MaterialFancyButton) itemView.findViewById(R.id.battery_btn);
            profile_image = (SimpleDraweeView) itemView.findViewById(R.id.profile_image);
            connections_row_relative_layout = (RelativeLayout) itemView.findViewById(R.id.connections_row_relative_layout);
            battery_percentage = (TextView) itemView.findViewById(R.id.battery_percentage_view);
            setTypefaces();
            // The listener is registered after setTypefaces; a tap anywhere on
            // connections_row_relative_layout counts as selecting the row.
            connections_row_relative_layout.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            // While the list is being laid out there is no position. Without this guard, get(-1)
            // on the ArrayList would throw.
            if (getAdapterPosition() == RecyclerView.NO_POSITION) {
                return;
            }
            switch (view.getId()) {
                case R.id.connections_row_relative_layout:
                    // The User object is passed, not its index, so the fragment does not depend on
                    // the adaptor's later ordering.
                    fragment.changeSelectedUser(connectionList.get(getAdapterPosition()));
                    break;
            }
        }

        private void setTypefaces() {
            // battery_percentage is not included here and keeps the layout typeface. Its colour is
            // set separately by updateBatteryView.
            if (PinMapApplication.language.equals(LanguageChanger.english_key)) {
                name_txt.setTypeface(FontCache.get(FontCache.font_path_english_regular, context));
                text_last_updated.setTypeface(FontCache.get(FontCache.font_path_english_regular, context));
                location_txt.setTypeface(FontCache.get(FontCache.font_path_english_regular, context));
            }

        }
    }
}
