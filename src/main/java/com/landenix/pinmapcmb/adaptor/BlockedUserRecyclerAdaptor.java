/*
 * Lists the blocked users of an owner, with each row showing a name, a number and an optional
 * picture. A tap on a row's remove button reads the row's user and sends a block-status change
 * through ConnectionController, built from the owner's number, that user's number and true. The
 * retrofit callback then either removes that same User object from the shared list and refreshes
 * the view, or shows an error toast. The row text gets the English regular font only when the app
 * language is English.
 */
package com.landenix.pinmapcmb.adaptor;

import android.content.Context;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.landenix.pinmapcmb.PinMapApplication;
import com.landenix.pinmapcmb.R;
import com.landenix.pinmapcmb.controller.ConnectionController;
import com.landenix.pinmapcmb.model.User;
import com.landenix.pinmapcmb.model.network.ConnectionResultRequest;
import com.landenix.pinmapcmb.model.network.StandardResponse;
import com.landenix.pinmapcmb.utilities.FontCache;
import com.landenix.pinmapcmb.utilities.LanguageChanger;
import com.landenix.pinmapcmb.utilities.ToastBuilder;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.rilixtech.materialfancybutton.MaterialFancyButton;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * BlockedUserRecyclerAdaptor Class which handles the blocked users recyclerview
 */
public class BlockedUserRecyclerAdaptor extends RecyclerView.Adapter<BlockedUserRecyclerAdaptor.BlockedUserRecyclerViewHolder>
        implements View.OnClickListener {

    /**
     * Assigned by reference, so the removal done in the unblock callback also changes the caller's
     * list.
     */
    private ArrayList<User> connectionList = null;
    private Context context = null;
    /**
     * Its number is the first value of every unblock request built in unblockUser.
     */
    private User owner;

    /**
     * The context is used for toasts, string lookups and font loading, not for inflating rows;
     * inflation uses the parent's context.
     */
    public BlockedUserRecyclerAdaptor(ArrayList<User> connectionList, Context context, User owner) {
        this.context = context;
        this.connectionList = connectionList;
        this.owner = owner;
    }

    @Override
    public BlockedUserRecyclerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because the RecyclerView attaches the row itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.blocked_user_row_layout, parent, false);
        return new BlockedUserRecyclerViewHolder(view);
    }

    @Override
    public void onBindViewHolder(BlockedUserRecyclerViewHolder holder, int position) {
        final User user = connectionList.get(position);
        holder.name_txt.setText(user.getName());
        holder.mobile_txt.setText(user.getNumber());

        // Rows without an image URL show no picture, not the one of the user the row showed before.
        if (user.getImgUrl() != null) {
            Uri uri = Uri.parse(user.getImgUrl());
            // Handing Fresco the recycled view's old controller lets it reuse that controller
            // instead of building a fresh one.
            DraweeController controller = Fresco.newDraweeControllerBuilder()
                    .setOldController(holder.profile_image.getController())
                    .setUri(uri).build();
            holder.profile_image.setController(controller);
        } else {
            holder.profile_image.setImageURI((Uri) null);
        }
    }

    @Override
    public int getItemCount() {
        // The count follows the list, so every removal from connectionList must be followed by a
        // notify call before the next layout.
        return connectionList.size();
    }

    /**
     * unblockUser method will be used to change block status of the given user
     *
     * @param position position of the user in the list
     */
    private void unblockUser(int position) {
        // The index is turned into a User here, so the callback removes by object. A row that
        // shifts while the request is pending is therefore still the one removed.
        User user = connectionList.get(position);
        new ConnectionController().changeBlockStatus(getUnblockRequestCallback(user), new ConnectionResultRequest(owner.getNumber(), user.getNumber(), true));
    }

    /**
     * getUnblockRequestCallback method will perform retrofit callback and
     * process the response 'Unblocked' user and changes the UI
     * of the application.
     * @param user the user whose row goes once the server confirms, wherever it stands by then
     * @return the unblock request callback
     */
    private Callback<StandardResponse> getUnblockRequestCallback(final User user) {
        return new Callback<StandardResponse>() {

            @Override
            public void onResponse(Call<StandardResponse> call, Response<StandardResponse> response) {
                // The body is read before the status check but is used only in the successful
                // branch.
                StandardResponse result = response.body();
                if (response.isSuccessful()) {
                    if (result.isSuccess()) {
                        // ArrayList.remove(Object) drops the first element equal to user. If none
                        // is found, the list stays unchanged, but the refresh and the success
                        // toast still run.
                        connectionList.remove(user);
                        // A full refresh is used because every row after the removed one shifts up
                        // by one.
                        notifyDataSetChanged();
                        ToastBuilder.showSuccessActivityToast(context, context.getResources().getString(R.string.unblock_successful));
                    } else {
                        // The server answered but reported failure, and the user sees the same
                        // network error text as for a transport failure.
                        ToastBuilder.showErrorActivityToast(context, context.getResources().getString(R.string.error_network));
                    }
                } else {
                    ToastBuilder.showErrorActivityToast(context, context.getResources().getString(R.string.error_network));
                }
            }

            @Override
            public void onFailure(Call<StandardResponse> call, Throwable t) {
                // Reached when no response arrived at all, for example when there is no
                // connection. The list is left untouched.
                ToastBuilder.showErrorActivityToast(context, context.getResources().getString(R.string.error_network));
            }
        };
    }


    /**
     * Left empty; taps are handled by each row holder instead.
     */
    @Override
    public void onClick(View view) {

    }

    /**
     * Looks up the row's views once per holder and registers itself as the remove button's
     * listener, so every tap goes through onClick below.
     */
    public class BlockedUserRecyclerViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView name_txt, mobile_txt;
        SimpleDraweeView profile_image;
        MaterialFancyButton remove_btn;

        public BlockedUserRecyclerViewHolder(View itemView) {
            super(itemView);
            name_txt = (TextView) itemView.findViewById(R.id.name_txt);
            mobile_txt = (TextView) itemView.findViewById(R.id.mobile_txt);
            profile_image = (SimpleDraweeView) itemView.findViewById(R.id.profile_image);
            remove_btn = (MaterialFancyButton) itemView.findViewById(R.id.remove_btn);
            remove_btn.setOnClickListener(this);
            // Called only after the text views are found, because it sets fonts on them.
            setTypefaces();
        }

        @Override
        public void onClick(View view) {
            // The switch has only remove_btn as a case, the only view this holder listens to.
            switch (view.getId()) {
                case R.id.remove_btn:
                    // No position while the list is being updated: the tap is dropped.
                    if (getAdapterPosition() == RecyclerView.NO_POSITION) {
                        break;
                    }
                    unblockUser(getAdapterPosition());
                    break;
            }
        }

        private void setTypefaces() {
            // In any other language the text views keep the typeface from the layout. The font is
            // loaded with the adaptor's context field.
            if (PinMapApplication.language.equals(LanguageChanger.english_key)) {
                name_txt.setTypeface(FontCache.get(FontCache.font_path_english_regular, context));
                mobile_txt.setTypeface(FontCache.get(FontCache.font_path_english_regular, context));
            }
        }
    }
}
