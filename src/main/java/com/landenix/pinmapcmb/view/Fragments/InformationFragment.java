package com.landenix.pinmapcmb.view.Fragments;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.design.widget.BottomSheetDialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.landenix.pinmapcmb.R;

/**
 * Bottom sheet showing one string resource with two buttons. The caller supplies the click
 * handling for both buttons.
 */
public class InformationFragment extends BottomSheetDialogFragment {

    private TextView txt_message;
    private Button btn_got_it,btn_remind_me_later;
    private View.OnClickListener gotItListener,remindMeLaterListener;
    private int messageRes;

    public InformationFragment() {

    }

    /**
     * Only this constructor sets messageRes. A fragment recreated by the system goes through the
     * no-argument constructor, leaving messageRes and both listeners unset, so it closes in onCreate.
     */
    @SuppressLint("ValidFragment")
    public InformationFragment(int messageRes) {
        this.messageRes = messageRes;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Rebuilt by the system: closed, and shown again when its tab next opens.
        if (savedInstanceState != null) {
            dismiss();
        }
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v =  inflater.inflate(R.layout.fragment_information, container, false);
        getElements(v);
        return v;
    }

    private void getElements(View v) {
        txt_message = (TextView)v.findViewById(R.id.txt_message);
        btn_got_it = (Button) v.findViewById(R.id.btn_got_it);
        btn_remind_me_later = (Button) v.findViewById(R.id.btn_remind_me_later);

        txt_message.setText(messageRes);

        btn_got_it.setOnClickListener(gotItListener);
        btn_remind_me_later.setOnClickListener(remindMeLaterListener);
    }


    /**
     * Both listeners are read only in onCreateView, so these setters must be called before the
     * sheet is shown.
     */
    public void setOnGotItBtnClickListener(View.OnClickListener listener){
        gotItListener = listener;
    }

    public void setOnRemindMeLaterBtnClickListener(View.OnClickListener listener){
        remindMeLaterListener = listener;
    }



}
