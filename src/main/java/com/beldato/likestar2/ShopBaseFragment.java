/*
 * Dims a shop screen to half opacity while busy. Before its view exists, or after the view is
 * gone, nothing happens.
 */
package com.beldato.likestar2;

import android.view.View;

/**
 * A shop screen. While busy it is dimmed.
 */
public class ShopBaseFragment extends BaseFragment {
    public void setBusy(boolean busy) {
        View view = getView();

        if (view != null) {
            view.setAlpha(busy ? 0.5f : 1f);
        }
    }
}
