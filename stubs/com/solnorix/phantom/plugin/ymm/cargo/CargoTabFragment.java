// Stand-in for the cargo plug-in's tab pages: a Fragment that shows its name. Events sent to it and
// the tab state it is given are only logged.
package com.solnorix.phantom.plugin.ymm.cargo;

import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.lorvonix.biz.maintab.IMainTabFragment;
import com.lorvonix.pulgin.cargo.common.pay.lib.MessageSubscribe;

import java.util.Map;

public class CargoTabFragment extends Fragment implements IMainTabFragment, MessageSubscribe {

    private static final String TAG = "CargoTabFragment";
    private static final String KEY_NAME = "cargo_tab_name";

    public static CargoTabFragment newInstance(String name) {
        CargoTabFragment fragment = new CargoTabFragment();
        Bundle args = new Bundle();
        args.putString(KEY_NAME, name);
        fragment.setArguments(args);
        return fragment;
    }

    /** Callers set their own arguments; the name is carried over into them. */
    @Override
    public void setArguments(Bundle args) {
        Bundle old = getArguments();
        if (args != null && old != null && !args.containsKey(KEY_NAME)) {
            args.putString(KEY_NAME, old.getString(KEY_NAME));
        }
        super.setArguments(args);
    }

    private String name() {
        return getArguments() == null ? null : getArguments().getString(KEY_NAME);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        TextView view = new TextView(inflater.getContext());
        view.setText(name());
        return view;
    }

    @Override
    public void setTabParam(String param) {
        Log.i(TAG, name() + " setTabParam " + param);
    }

    @Override
    public void onTabVisible(boolean visible) {
        Log.i(TAG, name() + " onTabVisible " + visible);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return false;
    }

    @Override
    public void onReceiveMessage(String event, Map<String, Object> params) {
        Log.i(TAG, name() + " onReceiveMessage " + event + " " + params);
    }
}
