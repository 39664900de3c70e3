/*
 * Shows a fragment whose only work is to inflate a loading layout and make its loading view
 * visible. Inflation uses the context given to the constructor, or the inflater's own context when
 * none was given.
 */
package com.lorvonix.lib.im.ui;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.tencent.matrix.trace.core.AppMethodBeat;
import com.lorvonix.lib.im.ui.easeui.R;

public class LoadingPluginFragment extends Fragment {
    private Context mContext;

    public LoadingPluginFragment() {
    }

    /**
     * The no-argument constructor leaves mContext null, so onCreateView falls back to the
     * inflater's context in that case.
     */
    public LoadingPluginFragment(Context context) {
        mContext = context;
    }

    @Override
    public View onCreateView(
            LayoutInflater inflater,
            ViewGroup container,
            Bundle savedInstanceState
    )
    {
        AppMethodBeat.i(259109);
        // Inflate the layout for this fragment
        if (mContext == null) {
            mContext = inflater.getContext();
        }
        // Cloning the inflater for mContext makes the layout resolve its resources and theme
        // through that context instead of the host's.
        inflater = LayoutInflater.from(mContext).cloneInContext(mContext);

        View rootView = inflater.inflate(R.layout.flutter_fragment_layout, container, false);
        AppMethodBeat.o(259109);
        return rootView;
    }

    @Override
    public void onViewCreated(
            View view,
            Bundle savedInstanceState
    )
    {
        AppMethodBeat.i(259110);
        super.onViewCreated(view, savedInstanceState);
        // The loading view is made visible in code, whatever visibility the layout sets for it.
        if (getView() != null) {
            getView().findViewById(R.id.loading_layout).setVisibility(View.VISIBLE);
        }
        AppMethodBeat.o(259110);
    }
}
