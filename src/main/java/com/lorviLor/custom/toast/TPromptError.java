/*
 * Custom toast that shows an error message in a centered, inflated layout. Its root view animates
 * in when shown and is hidden with an out animation two seconds later. The constructor loads both
 * animation sets and inflates the view once, so showToast can be called repeatedly on one
 * instance. Each call posts its own delayed hide to the handler.
 */
package com.lorviLor.custom.toast;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AnimationSet;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lorviLor.custom.dialog.OptAnimationLoader;
import com.lorviLor.sdkmain.R;

public class TPromptError extends Toast {

    private TextView messageView;
    private RelativeLayout rl_root;
    /* 上下文对象 */
    private Context mContext;
    private AnimationSet mModalInAnim;
    private AnimationSet mModalOutAnim;
    /**
     * Created during construction with that thread's looper, so the delayed hide runs on that
     * thread; the constructing thread must have a looper.
     */
    private Handler handler = new Handler();

    @SuppressLint("ShowToast")
    public TPromptError(Context context) {
        super(context);
        mContext = context;
        // The casts require both animation resources to load as AnimationSet.
        mModalInAnim = (AnimationSet) OptAnimationLoader.loadAnimation(mContext, R.anim.modal_in);
        mModalOutAnim = (AnimationSet) OptAnimationLoader.loadAnimation(mContext, R.anim.modal_out);
        initView();
    }


    protected void initView() {
        View view = LayoutInflater.from(mContext).inflate(R.layout.book_reading_toast_error, null);
        rl_root = view.findViewById(R.id.rl_root);
        messageView = view.findViewById(R.id.chapterName);
        this.setGravity(Gravity.CENTER, 0, 0);
        setDuration(Toast.LENGTH_LONG);
        setView(view);
    }


    public void showToast(String msg) {
        // If the message view was not found in the layout, nothing is shown.
        if (messageView != null) {
            messageView.setText(msg);
            mModalInAnim.setDuration(250);
            rl_root.setVisibility(View.VISIBLE);
            rl_root.startAnimation(mModalInAnim);
            TPromptError.this.show();
            // The hide runs 2000 ms after the call, independent of the toast's long display
            // duration.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    rl_root.setVisibility(View.INVISIBLE);
                    rl_root.startAnimation(mModalOutAnim);
                }
            }, 2000);
        }

    }
}
