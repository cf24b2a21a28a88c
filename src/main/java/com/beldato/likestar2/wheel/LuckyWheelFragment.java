/*
 * Shows a prize wheel built from the config's "luckyWheel" items, with a list of spin buttons from
 * its "buttons" array. A button click sends start_spin_request with the button's position if the
 * user has enough coins, and otherwise switches to tab 2. The server's start_spin_response gives a
 * target index that spins the wheel; when the wheel stops, end_spin_request is sent, and
 * end_spin_response updates the spinning flag. Button clicks and server responses share that flag.
 * The fragment listens for server events only between onResume and onPause.
 */
package com.beldato.likestar2.wheel;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.beldato.likestar2.BaseFragment;
import com.beldato.likestar2.R;
import com.beldato.likestar2.SpacingDecoration;
import com.server.ServerEvents;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

import rubikstudio.library.LuckyWheelView;
import rubikstudio.library.model.LuckyItem;

public class LuckyWheelFragment extends BaseFragment implements ServerEvents.Listener {
    LuckyWheelView wheelView;

    // While set, the spin buttons do nothing.
    boolean spinning = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.lucky_wheel, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        wheelView = view.findViewById(R.id.luckyWheel);

        // Each item needs an integer "reward" for its label and a color string that
        // Color.parseColor can read; parseColor throws IllegalArgumentException otherwise.
        JSONObject wheelData = getConfig().optJSONObject("luckyWheel");
        JSONArray items = wheelData.optJSONArray("items");

        List<LuckyItem> wheelItems = new ArrayList<>();

        for (int i = 0; i < items.length(); i++) {
            JSONObject obj = items.optJSONObject(i);
            LuckyItem item = new LuckyItem();

            int reward = obj.optInt("reward", 0);

            item.topText = String.format(Locale.getDefault(), "%d", reward);
            item.icon = R.drawable.ic_coin;
            item.color = Color.parseColor(obj.optString("color", ""));

            wheelItems.add(item);
        }

        wheelView.setData(wheelItems);
        // The config's "numOfRotate" sets the rounds the wheel turns before stopping.
        wheelView.setRound(wheelData.optInt("numOfRotate"));
        // Fires when the wheel comes to rest; the landed index is ignored and only the end of the
        // spin is reported.
        wheelView.setLuckyRoundItemSelectedListener(new LuckyWheelView.LuckyRoundItemSelectedListener() {
            @Override
            public void LuckyRoundItemSelected(int index) {
                sendRequest("end_spin_request");
            }
        });

        RecyclerView recyclerView = view.findViewById(R.id.lucky_wheel_recycler);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));

        JSONArray buttonArray = wheelData.optJSONArray("buttons");

        recyclerView.setAdapter(new ButtonAdapter(buttonArray));

        int topOffset = getResources().getDimensionPixelSize(R.dimen.lucky_wheel_button_vertical_spacing);
        int bottomOffset = getResources().getDimensionPixelSize(R.dimen.lucky_wheel_button_vertical_spacing);
        recyclerView.addItemDecoration(new SpacingDecoration(topOffset, bottomOffset));
    }

    @Override
    public void onResponse(String event, JSONObject data) {
        switch (event) {
            case "end_spin_response": {
                String message = data.optString("message", "");

                if (!message.isEmpty()) {
                    getMainActivity().showMessage(message);
                }

                // After a spin ends, the flag follows the server's hasSpin value, and the buttons
                // stay inert while it is true.
                setSpinning(data.optBoolean("hasSpin"));

                break;
            }
            case "start_spin_response": {
                String message = data.optString("message", "");

                if (!message.isEmpty()) {
                    getMainActivity().showMessage(message);
                }

                if (data.optString("status").equals("ok")) {
                    int index = data.optInt("index");

                    // The server's index is passed plus one, e.g. 0 becomes target 1.
                    wheelView.startLuckyWheelWithTargetIndex(index + 1);

                    setSpinning(true);
                } else {
                    // A refused spin clears the flag set on click, so the buttons work again.
                    setSpinning(false);
                }

                break;
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        setMenuVisibility(true);
        setHasOptionsMenu(false);

        ServerEvents.addListener(this);

        // Asks the server about spins on every resume, after registering so that replies can be
        // received.
        sendRequest("has_spin_request");
    }

    @Override
    public void onPause() {
        super.onPause();

        // Halts any spin in progress when the fragment is paused.
        wheelView.stopRotation();

        // Removed here to match the registration in onResume().
        ServerEvents.removeListener(this);
    }

    private boolean isSpinning() {
        return spinning;
    }

    private void setSpinning(boolean spinning) {
        this.spinning = spinning;
    }

    /**
     * Binds one row per entry in the config's "buttons" array, showing its attempt count and
     * price.
     */
    public class ButtonAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private final JSONArray items;

        ButtonAdapter(JSONArray items) {
            this.items = items;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            Context context = parent.getContext();
            LayoutInflater inflater = LayoutInflater.from(context);

            View itemView = inflater.inflate(R.layout.lucky_wheel_button, parent, false);

            return new ButtonHolder(itemView);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder rawHolder, int position) {
            final ButtonHolder holder = ((ButtonHolder) rawHolder);

            JSONObject item = items.optJSONObject(position);

            int attempt = item.optInt("attempt");
            String attemptLabel = String.format(Locale.getDefault(), "%d", attempt);

            holder.attemptText.setText(attemptLabel);

            int price = item.optInt("price");
            String priceLabel = String.format(Locale.getDefault(), "%d", price);

            holder.priceText.setText(priceLabel);

            holder.button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (!isSpinning()) {
                        // The position is re-read at click time, so it matches the row as
                        // currently laid out rather than as first bound.
                        int position = holder.getAdapterPosition();

                        JSONObject object = items.optJSONObject(position);
                        int price = object.optInt("price");

                        // To initiate a spin, you have to have at least the number of coins
                        // corresponding to the price.
                        if (getMainActivity().getUser().getCoins() >= price) {
                            // For example, position 1 sends {"position": 1}; the server identifies
                            // the chosen button by this index.
                            String data = String.format("{\"position\": %s}", position);

                            sendRequest("start_spin_request", data);

                            // Set before the reply arrives, so repeated clicks are ignored until
                            // start_spin_response clears or keeps it.
                            setSpinning(true);
                        } else {
                            // With too few coins, tab index 2 is selected instead of spinning.
                            getMainActivity().getTabs().select(2);
                        }
                    }
                }
            });
        }

        @Override
        public int getItemCount() {
            return items.length();
        }
    }

    private class ButtonHolder extends RecyclerView.ViewHolder {
        public View button;
        public TextView attemptText;
        public TextView priceText;

        private ButtonHolder(View itemView) {
            super(itemView);

            button = itemView.findViewById(R.id.lucky_wheel_button);
            attemptText = itemView.findViewById(R.id.lucky_wheel_attempt);
            priceText = itemView.findViewById(R.id.lucky_wheel_price);
        }
    }
}
