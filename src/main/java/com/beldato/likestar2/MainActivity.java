/*
 * At start it reads the config from assets, creates the server client, whose answers go out
 * through ServerEvents.post, registers itself for those answers and opens the wheel tab. Screens
 * then send their requests through sendRequest. Of all the answers, it acts only on user_response,
 * copying the reported coins into the user.
 */
package com.beldato.likestar2;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.widget.Toast;

import com.server.Server;
import com.server.ServerEvents;

import java.io.IOException;
import java.io.InputStream;
import java.util.Scanner;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The app's one activity: the screens above the tab bar, the config from assets/config.json, the
 * user and the connection to the server.
 */
public class MainActivity extends FragmentActivity implements ServerEvents.Listener {
    private final User user = new User();
    private JSONObject config;
    private Server server;
    private Tabs tabs;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main);

        // The \A delimiter makes the Scanner return the whole file as one token. An unreadable or
        // malformed file stops the app at start.
        try (InputStream in = getAssets().open("config.json")) {
            config = new JSONObject(new Scanner(in, "UTF-8").useDelimiter("\\A").next());
        } catch (IOException | JSONException e) {
            throw new IllegalStateException("assets/config.json can't be read", e);
        }

        server = new Server(config, ServerEvents::post);
        ServerEvents.addListener(this);

        tabs = new Tabs(this);
        tabs.select(1);
    }

    @Override
    protected void onDestroy() {
        // Unregisters because the static listener list would otherwise keep calling a destroyed
        // activity.
        ServerEvents.removeListener(this);

        super.onDestroy();
    }

    @Override
    public void onResponse(String event, JSONObject data) {
        if (event.equals("user_response")) {
            // A user_response without coins sets the balance to 0, since optInt falls back to 0.
            user.setCoins(data.optInt("coins"));
        }
    }

    public JSONObject getConfig() {
        return config;
    }

    public User getUser() {
        return user;
    }

    public Tabs getTabs() {
        return tabs;
    }

    public void showMessage(String message) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
    }

    public void sendRequest(String type, String data) {
        server.request(type, data);
    }
}
