/*
 * Shows the static help screen by inflating its layout without attaching it to the container,
 * leaving the fragment manager to add it.
 */
package com.beldalor.screenfilternightmode.Fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.beldalor.screenfilternightmode.R;

public class HelpFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_help, container, false);
    }
}
