/* Stand-in for the wheel view library: it draws the items as slices and spins to one. */
package rubikstudio.library;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.DecelerateInterpolator;

import java.util.ArrayList;
import java.util.List;

import rubikstudio.library.model.LuckyItem;

public class LuckyWheelView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private List<LuckyItem> items = new ArrayList<>();
    private int round;
    /** How far the wheel is turned, clockwise, in degrees. */
    private float angle;
    private ValueAnimator spin;
    private LuckyRoundItemSelectedListener listener;

    public LuckyWheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setData(List<LuckyItem> items) {
        this.items = items;
        invalidate();
    }

    /** How many full turns a spin makes before it stops. */
    public void setRound(int round) {
        this.round = round;
    }

    public void setLuckyRoundItemSelectedListener(LuckyRoundItemSelectedListener listener) {
        this.listener = listener;
    }

    /** Spins and stops with the target item, counted from 1, under the pointer; then tells the listener. */
    public void startLuckyWheelWithTargetIndex(final int target) {
        stopRotation();
        angle %= 360;
        float slice = 360f / items.size();
        float stop = 360 - (target - 0.5f) * slice;

        spin = ValueAnimator.ofFloat(angle, angle + round * 360 + ((stop - angle) % 360 + 360) % 360);
        spin.setDuration(1000L + round * 500L);
        spin.setInterpolator(new DecelerateInterpolator());
        spin.addUpdateListener(animation -> {
            angle = (float) animation.getAnimatedValue();
            invalidate();
        });
        spin.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                spin = null;

                if (listener != null) {
                    listener.LuckyRoundItemSelected(target);
                }
            }
        });
        spin.start();
    }

    /** Stops a running spin where it is, without telling the listener. */
    public void stopRotation() {
        if (spin != null) {
            spin.removeAllListeners();
            spin.cancel();
            spin = null;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float radius = Math.min(getWidth(), getHeight()) / 2f - 12;
        float slice = 360f / items.size();
        int iconSize = (int) radius / 6;

        canvas.translate(getWidth() / 2f, getHeight() / 2f);
        canvas.save();
        canvas.rotate(angle);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(radius / 7);

        // Each item turns the canvas by one slice: half to its middle, half to the next item.
        for (LuckyItem item : items) {
            paint.setColor(item.color);
            canvas.drawArc(new RectF(-radius, -radius, radius, radius), -90, slice, true, paint);
            canvas.rotate(slice / 2);
            paint.setColor(Color.WHITE);
            canvas.drawText(item.topText, 0, -radius * 0.75f, paint);
            Drawable icon = ContextCompat.getDrawable(getContext(), item.icon);
            icon.setBounds(-iconSize / 2, (int) (-radius * 0.6f), iconSize / 2, (int) (-radius * 0.6f) + iconSize);
            icon.draw(canvas);
            canvas.rotate(slice / 2);
        }
        canvas.restore();

        // The pointer, at the top.
        paint.setColor(Color.BLACK);
        canvas.drawCircle(0, -radius, 12, paint);
    }

    public interface LuckyRoundItemSelectedListener {
        void LuckyRoundItemSelected(int index);
    }
}
