/*
 * Shows the alerts stored for the signed-in user in a vertical list. onCreate sets up the toolbar
 * and views, then requests the alerts once through PlaceController. The callback hides the
 * progress bar in every outcome and then binds an adapter, shows the empty-state text or shows a
 * network error toast.
 */
package com.landenix.pinmapcmb.view;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.landenix.pinmapcmb.AbstractActivity;
import com.landenix.pinmapcmb.R;
import com.landenix.pinmapcmb.adaptor.NotificationRecyclerAdaptor;
import com.landenix.pinmapcmb.controller.PlaceController;
import com.landenix.pinmapcmb.handler.SharedPreferencesHandler;
import com.landenix.pinmapcmb.model.Alert;
import com.landenix.pinmapcmb.model.network.AlertDataResponse;
import com.landenix.pinmapcmb.utilities.ToastBuilder;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class NotificationActivity extends AbstractActivity {

    private Context context;
    private RecyclerView notification_recycle_view;
    private Toolbar toolbar;
    private RecyclerView.LayoutManager layoutManager;
    private ArrayList<Alert> alerts;
    private NotificationRecyclerAdaptor notificationRecyclerAdaptor;
    private ProgressBar progress_bar;
    private TextView no_notifications_txt;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notification);
        context =this;
        //adding toolbar for the screen
        initToolBar();
        //getting all attributes of the screen
        getElements();
        loadAlerts();
    }

    private void getElements(){
        // The layout manager is attached now but the adapter only once alerts arrive, so the list
        // stays blank until then.
        layoutManager = new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false);
        notification_recycle_view = findViewById(R.id.notification_recycler_view);
        notification_recycle_view.setLayoutManager(layoutManager);
        progress_bar = findViewById(R.id.progress_bar);
        no_notifications_txt = findViewById(R.id.no_notifications_txt);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Home is the up arrow enabled in initToolBar and acts as back.
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    private void loadAlerts(){
        PlaceController pc = new PlaceController();
        // The stored user's number, read at call time, is the only request parameter.
        final String number = SharedPreferencesHandler.getUser(context).getNumber();
        pc.getAlertForUser(number, new Callback<AlertDataResponse>() {
            @Override
            public void onResponse(Call<AlertDataResponse> call, Response<AlertDataResponse> response) {
                // Hidden first, so the spinner stops whether the list, the empty text or only a
                // toast follows.
                progress_bar.setVisibility(View.GONE);
                if(response.isSuccessful()) {
                    AlertDataResponse alertDataResponse = response.body();
                    alerts = alertDataResponse.getAlerts();
                    // A null list and an empty list both count as no notifications: zero alerts
                    // shows the empty-state text instead of a blank list.
                    if(alerts != null && alerts.size() > 0) {
                        notificationRecyclerAdaptor = new NotificationRecyclerAdaptor(context, alerts);
                        notification_recycle_view.setAdapter(notificationRecyclerAdaptor);
                    }else{
                        no_notifications_txt.setVisibility(View.VISIBLE);
                    }
                }else{
                    // An HTTP error shows a toast but leaves the empty-state text hidden.
                    ToastBuilder.showErrorActivityToast(context, getResources().getString(R.string.error_network));
                }
            }

            @Override
            public void onFailure(Call<AlertDataResponse> call, Throwable t) {
                progress_bar.setVisibility(View.GONE);
                ToastBuilder.showErrorActivityToast(context, getResources().getString(R.string.error_network));
            }
        });
    }

    /**
     * Uses the layout's toolbar as the action bar and shows the up arrow handled in
     * onOptionsItemSelected.
     */
    private void initToolBar(){
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
    }

}
