// Stand-in for RongCloud IMKit's UriFragment: a support Fragment started with the activity's data Uri.
package io.rong.imkit.fragment;

import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.View;

public abstract class UriFragment extends Fragment {
    private final Handler handler = new Handler();

    protected abstract void initFragment(Uri uri);

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initFragment(getActivity().getIntent().getData());
    }

    public boolean onBackPressed() {
        return false;
    }

    @SuppressWarnings("unchecked")
    protected <T extends View> T findViewById(View parent, int id) {
        return (T) parent.findViewById(id);
    }

    public Handler getHandler() {
        return handler;
    }
}
