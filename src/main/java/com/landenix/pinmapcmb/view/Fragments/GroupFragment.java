/*
 * Shows the stored user's groups in a vertical list and opens the group-creation screen from a
 * button. onCreate reads the user from shared preferences and, if none is stored, clears the login
 * status, starts the registration prompt and finishes the host activity. Once the activity exists,
 * the views are looked up, a layout manager and an empty list are set, the group list is requested
 * through GroupController by the user's number, and the button listener is attached. The
 * asynchronous callback replaces groupList and builds a fresh adapter when groups arrive. onResume
 * repeats the request, so the list is fetched again each time the fragment resumes.
 */
package com.landenix.pinmapcmb.view.Fragments;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.landenix.pinmapcmb.R;
import com.landenix.pinmapcmb.adaptor.GroupListRecyclerAdaptor;
import com.landenix.pinmapcmb.controller.GroupController;
import com.landenix.pinmapcmb.handler.SharedPreferencesHandler;
import com.landenix.pinmapcmb.model.Group;
import com.landenix.pinmapcmb.model.User;
import com.landenix.pinmapcmb.model.network.GroupListResponse;
import com.landenix.pinmapcmb.utilities.ActivityChain;
import com.landenix.pinmapcmb.utilities.ToastBuilder;
import com.landenix.pinmapcmb.view.CreateNewGroupActivity;
import com.landenix.pinmapcmb.view.RegisterPromptActivity;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class GroupFragment extends Fragment {

    /**
     * Taken from getContext() in onCreate and reused later by the callback for toasts and string
     * resources.
     */
    private Context context ;
    /**
     * Replaced as a whole by each response rather than edited in place; the adapter is built over
     * whichever instance the last successful response set.
     */
    private ArrayList<Group> groupList;
    private OnFragmentInteractionListener mListener;
    private GroupListRecyclerAdaptor groupRecyclerAdaptor;
    private RecyclerView recycler_view;
    private RecyclerView.LayoutManager linearLayoutManager;
    private RelativeLayout createNewGroupButton;
    /**
     * Null when no user is stored; getGroupList checks this before sending any request.
     */
    private User user;
    private Fragment fragment;

    public GroupFragment() {
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater,
            @Nullable ViewGroup container,
            @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fragment_group, container, false);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = getContext();
        user = SharedPreferencesHandler.getUser(getContext());
        if(user==null){
            SharedPreferencesHandler.setLoginStatus(context,false);
            ActivityChain.startNextActivity(context,RegisterPromptActivity.class,null);
            // finish() does not stop this fragment's remaining lifecycle calls at once, which is
            // why getGroupList tests user again.
            getActivity().finish();
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Order matters: getElements needs the view from onCreateView, initElements needs
        // recycler_view, and setListener needs createNewGroupButton. On first display onResume
        // follows and requests the list a second time.
        getElements();
        initElements();
        getGroupList();
        setListener();
    }

    private void setListener() {
        createNewGroupButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ActivityChain.startNextActivity(context,CreateNewGroupActivity.class,null);
            }
        });
    }

    private void getElements() {
        recycler_view = (RecyclerView) getView().findViewById(R.id.recycler_view);
        createNewGroupButton = (RelativeLayout) getView().findViewById(R.id.create_group_btn);
    }

    private void initElements(){
        linearLayoutManager = new LinearLayoutManager(context,LinearLayoutManager.VERTICAL,false);
        recycler_view.setLayoutManager(linearLayoutManager);
        groupList = new ArrayList<>();
    }

    private void getGroupList(){
        // no stored user: the activity is already finishing towards registration
        if(user==null){
            return;
        }
        GroupController groupController = new GroupController();
        // The result arrives later through getGroupListCallBack; nothing here waits for it.
        groupController.getGroupList(user.getNumber(),getGroupListCallBack());
    }

    private Callback<GroupListResponse> getGroupListCallBack(){
        return new Callback<GroupListResponse>() {
            @Override
            public void onResponse(Call<GroupListResponse> call, Response<GroupListResponse> response) {
                // The body is null for an error status; a successful status with a null body
                // passes every branch below without a toast or any change to the list.
                GroupListResponse groupListResponse = response.body();
                if(response.isSuccessful()) {
                    if (groupListResponse != null) {
                        if (groupListResponse.isSuccess()) {
                            if(groupListResponse.getGroups()!=null) {
                                // The adapter is rebuilt only on this branch; the empty-list
                                // branches below reset groupList but leave the current adapter in
                                // place.
                                groupList = groupListResponse.getGroups();
                                updateRecyclerView();
                            }else{
                                groupList = new ArrayList<>();
                            }
                        }else{
                            // The server answered but reported failure, and this is shown with the
                            // same network error text as a transport failure.
                            groupList = new ArrayList<>();
                            ToastBuilder.showErrorActivityToast(context,context.getResources().getString(R.string.error_network));
                        }
                    }
                }else{
                    groupList = new ArrayList<>();
                    ToastBuilder.showErrorActivityToast(context,context.getResources().getString(R.string.error_network));
                }
            }

            @Override
            public void onFailure(Call<GroupListResponse> call, Throwable t) {
                // Retrofit calls this for transport or conversion errors, not for HTTP error
                // codes, which reach onResponse instead.
                groupList = new ArrayList<>();
                ToastBuilder.showErrorActivityToast(context,context.getResources().getString(R.string.error_network));
            }
        };
    }

    private void updateRecyclerView(){
        groupRecyclerAdaptor = new GroupListRecyclerAdaptor(groupList,context);
        recycler_view.setAdapter(groupRecyclerAdaptor);
        recycler_view.setNestedScrollingEnabled(true);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        fragment = this;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on first display as well, after onActivityCreated; later resumes, such as returning
        // from CreateNewGroupActivity, fetch the list once each.
        getGroupList();
    }

    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }
}
