/*
 * Robolectric base for the screen tests: each test gets a fully set-up MainActivity with the main
 * looper drained, and the activity is torn down afterwards. Each helper action ends with idle, so
 * queued server answers and animations have run before a test checks anything.
 */
package com.beldato.likestar2;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public abstract class ScreenTest {
    ActivityController<MainActivity> controller;
    MainActivity activity;

    @Before
    public void startApp() {
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        idle();
    }

    @After
    public void stopApp() {
        controller.pause().stop().destroy();
    }

    /** Lets answers arrive and animations play out. */
    static void idle() {
        // Advancing the looper clock by 30 seconds runs every task due in that span, such as
        // queued server answers and animation frames.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
    }

    Fragment screen() {
        return activity.getSupportFragmentManager().findFragmentById(R.id.content);
    }

    View row(int listId, int position) {
        RecyclerView list = activity.findViewById(listId);
        // The row must be laid out on screen; otherwise there is no view holder and this throws.
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    String text(int listId, int position, int viewId) {
        return ((TextView) row(listId, position).findViewById(viewId)).getText().toString();
    }

    void tap(int listId, int position, int buttonId) {
        row(listId, position).findViewById(buttonId).performClick();
        idle();
    }

    void showTab(int position) {
        activity.getTabs().select(position);
        idle();
    }

    void watchVideo() {
        tap(R.id.shopRecyclerView, 2, R.id.shop_video_button);
    }
}
