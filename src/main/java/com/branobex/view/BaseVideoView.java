/*
 * Compound video player that stacks, in add order, a VideoView, a centered spinner, a full-size
 * poster image and a centered play icon, with later children drawing over earlier ones. A caller
 * sets the path and poster. A tap on the icon, or playVideo, hides poster and icon, shows the
 * spinner and loads the video. onPrepared starts playback and hides the spinner, and onCompletion
 * or closeVideo bring the poster and icon back. The view registers itself as the inner VideoView's
 * prepared and completion listener and forwards those events to listeners set through its own
 * setters.
 */
package com.branobex.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.MediaPlayer;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.MediaController;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.VideoView;

import com.android.volley.toolbox.NetworkImageView;
import com.branobex.doctor.R;
import com.branobex.utils.ToastUtil;
import com.branobex.utils.VolleyHepler;

public class BaseVideoView extends RelativeLayout implements MediaPlayer.OnPreparedListener,
        View.OnClickListener, MediaPlayer.OnCompletionListener {
    private Context mContext;
    private VideoView mVideoView;
    private NetworkImageView mFrameImg;
    private ImageView mPlay;
    private ProgressBar mPro;

    /**
     * Null until a setVideoPathAndFrame overload runs, and playVideo refuses to load while it is
     * null.
     */
    private String mVideoPath;
    private MediaController mediaController;

    public interface OnPlayButtonClickListener {
        void onButtonClick(BaseVideoView baseVideoView);
    }

    /**
     * Notified on each play icon tap, before playVideo runs, even when no path is set.
     */
    private OnPlayButtonClickListener mListener;
    /**
     * Outer listeners are kept apart because this view is the listener registered on mVideoView;
     * they run after this view's own handling.
     */
    private MediaPlayer.OnPreparedListener mPreparedListener;
    private MediaPlayer.OnCompletionListener mCompletionListener;

    public BaseVideoView(Context context) {
        super(context);
        mContext = context;
        init();
    }

    public BaseVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        init();
    }

    public BaseVideoView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mContext = context;
        init();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Only delegates, so sizing follows RelativeLayout rules.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    private void init() {
        mVideoView = new VideoView(mContext);
        RelativeLayout.LayoutParams rl_video = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        rl_video.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
        mVideoView.setLayoutParams(rl_video);
        mVideoView.setOnPreparedListener(this);
        // Keeps the video surface below the window, so the poster and play icon added later show.
        mVideoView.setZOrderOnTop(false);
        // This background fills the area while the video loads, until onPrepared replaces it with
        // the transparency color.
        mVideoView.setBackgroundResource(R.drawable.img_bg_video);

        mediaController = new MediaController(mContext);
        mediaController.setForegroundGravity(Gravity.FILL);

        mVideoView.setMediaController(mediaController);
        mVideoView.setOnCompletionListener(this);
        addView(mVideoView);

        mPro = new ProgressBar(mContext);
        RelativeLayout.LayoutParams rl_pro = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        rl_pro.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
        mPro.setLayoutParams(rl_pro);
        // Hidden until playVideo shows it during loading.
        mPro.setVisibility(View.GONE);
        addView(mPro);

        mFrameImg = new NetworkImageView(mContext);
        RelativeLayout.LayoutParams rl_frame = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        mFrameImg.setLayoutParams(rl_frame);
        // The poster starts visible and covers the whole video area until play is pressed.
        mFrameImg.setVisibility(View.VISIBLE);
        mFrameImg.setScaleType(ImageView.ScaleType.FIT_XY);
        addView(mFrameImg);

        mPlay = new ImageView(mContext);
        RelativeLayout.LayoutParams rl_play = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        rl_play.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
        mPlay.setLayoutParams(rl_play);
        mPlay.setImageResource(R.drawable.ic_video_ic);
        mPlay.setOnClickListener(this);
        addView(mPlay);
    }

    public void setZOrderOnTop(boolean onTop) {
        // Forwards to the inner VideoView and overrides the false set in init.
        mVideoView.setZOrderOnTop(onTop);
    }

    public void setVideoPathAndFrame(String videoPath, String framePath) {
        mVideoPath = videoPath;
        // A null poster URL keeps the poster already shown; otherwise the image is fetched through
        // VolleyHepler's image loader.
        if (framePath != null) {
            mFrameImg.setImageUrl(framePath, VolleyHepler.getInstance(mContext).getImageLoader());
        }
    }

    public void setVideoPathAndFrame(String videoPath, Bitmap frameBm) {
        mVideoPath = videoPath;
        // A null bitmap likewise leaves the current poster in place.
        if (frameBm != null) {
            mFrameImg.setImageBitmap(frameBm);
        }
    }

    public void setOnPlayButtonClickListener(OnPlayButtonClickListener l) {
        mListener = l;
    }

    public void playVideo() {
        if (mVideoPath == null) {
            // Without a path only a toast appears, and the poster and icon stay visible.
            ToastUtil.showSortToast(mContext, "无效的视频地址");
        } else {
            mPlay.setVisibility(View.GONE);
            mFrameImg.setVisibility(View.GONE);
            mPro.setVisibility(View.VISIBLE);
            mVideoView.setVisibility(View.VISIBLE);
            // Loading is asynchronous; playback starts in onPrepared, not here.
            mVideoView.setVideoPath(mVideoPath);
        }
    }

    public boolean closeVideo() {
        boolean closed = false;
        // A visible but not yet playing video, still loading, also counts as open, so closing
        // during loading resets the views too; returns false when nothing was open.
        if(mVideoView.isPlaying() || mVideoView.getVisibility() == View.VISIBLE) {
            mVideoView.stopPlayback();
            mVideoView.setVisibility(View.GONE);
            mPlay.setVisibility(View.VISIBLE);
            mPro.setVisibility(View.GONE);
            mFrameImg.setVisibility(View.VISIBLE);
            closed = true;
        }
        return closed;
    }

    public boolean isPlaying() {
        // Same test as closeVideo, so this is also true while the video is still loading.
        return mVideoView.isPlaying() || mVideoView.getVisibility() == View.VISIBLE;
    }

    public MediaController getMediaController() {
        return mediaController;
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        // Clears the loading background so the video frames show.
        mVideoView.setBackgroundColor(getResources().getColor(R.color.transparency));
        mVideoView.start();
        mPro.setVisibility(View.GONE);
        if (mPreparedListener != null)
            mPreparedListener.onPrepared(mp);
    }

    @Override
    public void onClick(View v) {
        if (mListener != null)
            mListener.onButtonClick(this);
        playVideo();
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        // Restores the poster and play icon so the view returns to its idle look; the spinner was
        // already hidden in onPrepared.
        if (mVideoView.getVisibility() == View.VISIBLE) {
            mVideoView.setVisibility(View.GONE);
            mPlay.setVisibility(View.VISIBLE);
            mFrameImg.setVisibility(View.VISIBLE);
        }

        if (mCompletionListener != null)
            mCompletionListener.onCompletion(mp);
    }

    @Override
    public void setOnTouchListener(OnTouchListener l) {
        // Touch listeners are attached to the inner VideoView rather than to this layout.
        mVideoView.setOnTouchListener(l);
    }

    public void setOnPreparedListener(MediaPlayer.OnPreparedListener l) {
        mPreparedListener = l;
    }

    public void setOnCompletionListener(MediaPlayer.OnCompletionListener l) {
        mCompletionListener = l;
    }
}
