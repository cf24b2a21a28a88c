/*
 * Passes a screen's config reads and server requests through to the hosting MainActivity. A
 * request given no body sends the empty JSON object {}.
 */
package com.beldato.likestar2;

import android.support.v4.app.Fragment;

import org.json.JSONObject;

/**
 * A screen shown in MainActivity. Its server requests go out through the activity.
 */
public class BaseFragment extends Fragment {
    public MainActivity getMainActivity() {
        // Fails with a cast error if the fragment is hosted by any other activity.
        return (MainActivity) getActivity();
    }

    public JSONObject getConfig() {
        return getMainActivity().getConfig();
    }

    public void sendRequest(String type) {
        sendRequest(type, "{}");
    }

    public void sendRequest(String type, String data) {
        getMainActivity().sendRequest(type, data);
    }
}
