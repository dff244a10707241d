/*
 * Shows a title-less, non-cancelable progress dialog with a message and a spinning ring, which can
 * only be closed by its cancel text or by code. The constructor runs its setup in a fixed order:
 * window flags, then the inflated layout, then the cancel button, then the rotation animation,
 * because the later steps look up views inside the inflated layout. The rotation starts only when
 * show() is called.
 */
package com.pelnelio.alarm_2.View;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelnelio.alarm_2.R;

public class ProgressDialog extends Dialog {
    private View layoutView;
    private TextView messageView;
    private ImageView rotateView;
    private Animation animation;
    private TextView cancelView;


    /**
     * The order matters because requestWindowFeature has to run before any content is added to the
     * window.
     */
    public ProgressDialog(Context context) {
        super(context);
        init();
        inflaterLayout(context);
        initCancelView();
        setAnimation(context);
    }

    private void initCancelView() {
        cancelView = (TextView) layoutView.findViewById(R.id.cancel);
        cancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ProgressDialog.this.cancel();
            }
        });
    }

    private void init() {
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    private void inflaterLayout(Context context) {
        // The layout is kept in layoutView so later lookups search it directly instead of the
        // dialog's content view.
        layoutView = LayoutInflater.from(context).inflate(R.layout.config_device_progress_dialog, null, false);
        Window window = getWindow();
        // If there is no window the layout is never attached, but the view lookups still work
        // because they search layoutView.
        if (window != null) {
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            window.addContentView(layoutView, params);
        }
    }

    private void setAnimation(Context context) {
        rotateView = (ImageView) layoutView.findViewById(R.id.rotate_ring);
        animation = AnimationUtils.loadAnimation(context, R.anim.rotate);
        // A linear interpolator keeps the spin at a constant speed instead of easing in and out on
        // each loop.
        LinearInterpolator interpolator = new LinearInterpolator();
        animation.setInterpolator(interpolator);
    }

    /**
     * The message view is looked up on the first call and then reused on later calls.
     */
    public void setMessage(String message) {
        if (messageView == null) {
            messageView = (TextView) layoutView.findViewById(R.id.message);
        }
        messageView.setText(message);
    }

    @Override
    public void show() {
        // The animation starts after super.show() so the ring is already on screen when it begins
        // to spin.
        super.show();
        rotateView.startAnimation(animation);
    }
}
