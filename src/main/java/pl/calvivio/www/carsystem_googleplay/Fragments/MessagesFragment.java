/*
 * Shows a text field for a dispatch message and, when the send button is clicked, starts a
 * SendDispatchMessageTask with the typed text and registers it as the activity's current task.
 * ButterKnife.bind in onCreateView wires messageContainer and the click through
 * MessagesFragment_ViewBinding, so the field stays null until the view exists.
 */
package pl.calvivio.www.carsystem_googleplay.Fragments;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import pl.calvivio.www.carsystem_googleplay.Activities.BaseActivity;
import pl.calvivio.www.carsystem_googleplay.R;

import app.driver.task.SendDispatchMessageTask;

public class MessagesFragment extends Fragment {



    @BindView(R.id.messageContainer)
    public EditText messageContainer;



    public MessagesFragment() {
        // Required empty public constructor
    }

    @OnClick
    public void ButtonOK() {


        // The text is read at click time, so an empty field is passed on as an empty string;
        // whatever execute() returns is handed to SetCurrentTask.
        BaseActivity.SetCurrentTask(new SendDispatchMessageTask(getActivity(),"Wysyłanie wiadomości!",messageContainer.getText().toString()).execute());
    }

    @Override
    @SuppressLint("NewApi")
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_messages, container, false);
        ButterKnife.bind(this,view);
        return view;
    }


    @Override
    public void onDetach() {
        super.onDetach();
    }


}
