/*
 * A VideoView that takes all the space its parent offers when measuring. It forwards video size
 * changes to a listener given through its own setter.
 */
package com.rendario.galabasesdk.base.ui;

import android.content.Context;
import android.media.MediaPlayer;
import android.util.AttributeSet;
import android.widget.VideoView;

/**
 * 铺满父布局的 VideoView，可监听视频尺寸变化。
 */
public class FullscreenVideoView extends VideoView {
    private MediaPlayer.OnVideoSizeChangedListener onVideoSizeChangedListener;

    public FullscreenVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The MediaPlayer exists only once the video is prepared.
        super.setOnPreparedListener(mp -> {
            // The listener is read only when the video is prepared, so one set afterwards reaches
            // the player only at the next prepare. A later setOnPreparedListener call on this view
            // replaces this hook.
            if (onVideoSizeChangedListener != null) {
                mp.setOnVideoSizeChangedListener(onVideoSizeChangedListener);
            }
        });
    }

    public void setOnVideoSizeChangedListener(MediaPlayer.OnVideoSizeChangedListener listener) {
        onVideoSizeChangedListener = listener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // getDefaultSize with a minimum of 0 takes the size from an EXACTLY or AT_MOST spec, so
        // the view fills its space instead of keeping VideoView's aspect-ratio sizing.
        setMeasuredDimension(getDefaultSize(0, widthMeasureSpec), getDefaultSize(0, heightMeasureSpec));
    }
}
