/*
 * Both tab buttons call select, which puts a new screen instance into the content container in
 * place of the current one. Selecting the tab already shown still builds a fresh screen, which is
 * how the tests reopen the shop.
 */
package com.beldato.likestar2;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

import com.beldato.likestar2.shop.ShopFragment;
import com.beldato.likestar2.wheel.LuckyWheelFragment;

/**
 * The tab bar under the screens. Position 1 is the lucky wheel and 2 the shop; position 0 is a
 * screen that this app doesn't hold.
 */
public class Tabs {
    private final FragmentActivity activity;

    Tabs(FragmentActivity activity) {
        this.activity = activity;

        activity.findViewById(R.id.tab_wheel).setOnClickListener(view -> select(1));
        activity.findViewById(R.id.tab_shop).setOnClickListener(view -> select(2));
    }

    public void select(int position) {
        Fragment screen = position == 1 ? new LuckyWheelFragment()
                : position == 2 ? new ShopFragment() : null;

        // Any other position, 0 included, changes nothing.
        if (screen != null) {
            activity.getSupportFragmentManager().beginTransaction()
                    .replace(R.id.content, screen).commit();
        }
    }
}
