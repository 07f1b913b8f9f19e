/*
 * Stand-in for the support library's Fragment (android.support.v4, which the registry does not serve in a release
 * with getChildFragmentManager). It hands on to a framework android.app.Fragment (Host) that the framework manages;
 * only the members this app calls.
 */
package android.support.v4.app;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

public class Fragment {
    final Host host = new Host(this);

    /** The framework fragment that carries this one through its lifecycle. */
    public static class Host extends android.app.Fragment {
        Fragment fragment;

        public Host() {
        }

        Host(Fragment fragment) {
            this.fragment = fragment;
        }

        @Override
        public void onAttach(Activity activity) {
            super.onAttach(activity);
            fragment.onAttach(activity);
        }

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            fragment.onCreate(savedInstanceState);
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            return fragment.onCreateView(inflater, container, savedInstanceState);
        }

        @Override
        public void onDestroyView() {
            super.onDestroyView();
            fragment.onDestroyView();
        }

        @Override
        public void onStart() {
            super.onStart();
            fragment.onStart();
        }

        @Override
        public void onResume() {
            super.onResume();
            fragment.onResume();
        }

        @Override
        public void onPause() {
            super.onPause();
            fragment.onPause();
        }

        @Override
        public void onStop() {
            super.onStop();
            fragment.onStop();
        }

        @Override
        public void onDestroy() {
            super.onDestroy();
            fragment.onDestroy();
        }

        @Override
        public void onHiddenChanged(boolean hidden) {
            fragment.onHiddenChanged(hidden);
        }

        @Override
        public boolean onContextItemSelected(MenuItem item) {
            return fragment.onContextItemSelected(item);
        }
    }

    public void onAttach(Activity activity) {
    }

    public void onCreate(Bundle savedInstanceState) {
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return null;
    }

    public void onDestroyView() {
    }

    public void onStart() {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onStop() {
    }

    public void onDestroy() {
    }

    public void onHiddenChanged(boolean hidden) {
    }

    public boolean onContextItemSelected(MenuItem item) {
        return false;
    }

    public final Activity getActivity() {
        return host.getActivity();
    }

    public final Resources getResources() {
        return host.getResources();
    }

    public final Bundle getArguments() {
        return host.getArguments();
    }

    public void setArguments(Bundle args) {
        host.setArguments(args);
    }

    public void startActivity(Intent intent) {
        host.startActivity(intent);
    }

    public boolean getUserVisibleHint() {
        return host.getUserVisibleHint();
    }

    public final boolean isHidden() {
        return host.isHidden();
    }

    public final FragmentManager getFragmentManager() {
        return host.getFragmentManager() == null ? null : new FragmentManager(host.getFragmentManager());
    }

    public final FragmentManager getChildFragmentManager() {
        return new FragmentManager(host.getChildFragmentManager());
    }
}
