/*
 * Lists the places belonging to the stored user and opens the add-place screen from a floating
 * action button. onCreate loads the user from shared preferences and, when none exists, marks the
 * user logged out, launches the registration prompt and finishes the host activity. After the
 * activity is created, the views are found, a vertical layout manager and an empty list are set
 * up, and places are requested through PlaceController by user number. The callback copies the
 * returned places into a new list and rebuilds the adapter. onResume requests them again so the
 * list refreshes whenever the fragment comes back.
 */
package com.landenix.pinmapcmb.view.Fragments;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.landenix.pinmapcmb.R;
import com.landenix.pinmapcmb.adaptor.PlacesRecyclerAdaptor;
import com.landenix.pinmapcmb.controller.PlaceController;
import com.landenix.pinmapcmb.handler.SharedPreferencesHandler;
import com.landenix.pinmapcmb.model.Place;
import com.landenix.pinmapcmb.model.User;
import com.landenix.pinmapcmb.model.network.PlacesDataResponse;
import com.landenix.pinmapcmb.utilities.ActivityChain;
import com.landenix.pinmapcmb.utilities.StringHandler;
import com.landenix.pinmapcmb.utilities.ToastBuilder;
import com.landenix.pinmapcmb.view.AddNewPlaceActivity;
import com.landenix.pinmapcmb.view.RegisterPromptActivity;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class PlacesFragment extends Fragment {


    private OnFragmentInteractionListener mListener;
    private RecyclerView recycler_view;
    private RecyclerView.LayoutManager linearLayoutManager;
    private PlacesRecyclerAdaptor placesRecyclerAdaptor;
    /**
     * Recreated on each successful response, so an adapter built earlier keeps the list instance
     * it was given.
     */
    private ArrayList<Place> placesList;
    private User user;
    private Context context;
    private FloatingActionButton fab;
    /**
     * Set to this in onAttach and passed to StringHandler to resolve error text from inside the
     * anonymous callback.
     */
    private Fragment fragment;

    public PlacesFragment() {
        // Required empty public constructor
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater,
            @Nullable ViewGroup container,
            @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager attaches the returned view to the
        // container.
        return inflater.inflate(R.layout.fragment_places, container, false);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = getContext();
        user = SharedPreferencesHandler.getUser(getContext());
        if(user==null){
            SharedPreferencesHandler.setLoginStatus(context,false);
            ActivityChain.startNextActivity(context,RegisterPromptActivity.class,null);
            // The fragment's lifecycle continues after finish(), so getPlacesList still runs and
            // must test the user itself.
            getActivity().finish();
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // getElements needs the view created by onCreateView, and initElements needs
        // recycler_view, so the order of these calls is fixed.
        getElements();
        initElements();
        getPlacesList();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        fragment = this;
    }

    private void initElements(){
        linearLayoutManager = new LinearLayoutManager(context,LinearLayoutManager.VERTICAL,false);
        recycler_view.setLayoutManager(linearLayoutManager);
        placesList = new ArrayList<>();
    }

    /**
     * Relies on getView(), so it may only be called after onCreateView has returned a view; the
     * FAB listener is attached here as well.
     */
    public void getElements() {
        recycler_view = (RecyclerView) getView().findViewById(R.id.recycler_view);
        fab = (FloatingActionButton) getView().findViewById(R.id.btn_fab);
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The add-place screen starts without extras; a place added there appears through
                // the onResume refetch when this fragment resumes.
                ActivityChain.startNextActivity(context,AddNewPlaceActivity.class,null);
            }
        });

    }

    private void updateRecyclerView(){
        placesRecyclerAdaptor = new PlacesRecyclerAdaptor(placesList,context);
        recycler_view.setAdapter(placesRecyclerAdaptor);
        recycler_view.setNestedScrollingEnabled(true);
    }

    public void getPlacesList(){
        // The user is read again on every call, so a user stored after onCreate is picked up on
        // the next resume.
        user = SharedPreferencesHandler.getUser(getContext());
        // no stored user: the activity is already finishing towards registration
        if(user==null){
            return;
        }
        PlaceController placeController = new PlaceController();
        // Asynchronous: the list updates later in getPlaceDataResponseCallBack.
        placeController.getAllPlacesForUser(user.getNumber(),
                getPlaceDataResponseCallBack());
    }

    private Callback<PlacesDataResponse> getPlaceDataResponseCallBack(){
        return new Callback<PlacesDataResponse>() {
            @Override
            public void onResponse(Call<PlacesDataResponse> call, Response<PlacesDataResponse> response) {
                PlacesDataResponse placesDataResponse = response.body();
                if(response.isSuccessful()){
                    if(placesDataResponse!=null){
                        // When isSuccess is false nothing changes and no toast is shown; the
                        // previous list stays on screen.
                        if(placesDataResponse.isSuccess()) {
                            placesList = new ArrayList<>();
                            // Copying into a fresh list keeps placesList a separate list instance
                            // from the one held by the response object.
                            placesList.addAll(placesDataResponse.getPlaces());
                            updateRecyclerView();
                        }
                    }else{
                        // A successful HTTP status with no body is reported with the same network
                        // error text as a failed request.
                        ToastBuilder.showErrorActivityToast(context,StringHandler.getStringResource(fragment,R.string.error_network));
                    }
                }else{
                    ToastBuilder.showErrorActivityToast(context,StringHandler.getStringResource(fragment,R.string.error_network));
                }
            }
            @Override
            public void onFailure(Call<PlacesDataResponse> call, Throwable t) {
                // Retrofit calls this for transport or conversion errors; HTTP error codes go to
                // onResponse instead.
                ToastBuilder.showErrorActivityToast(context,StringHandler.getStringResource(fragment,R.string.error_network));
            }
        };
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Together with onActivityCreated this sends two requests on first display; each later
        // resume sends one.
        getPlacesList();
    }

    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }
}
