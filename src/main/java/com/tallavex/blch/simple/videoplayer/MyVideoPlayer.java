package com.tallavex.blch.simple.videoplayer;

import android.content.Context;
import android.media.MediaPlayer;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.FrameLayout;

import java.io.IOException;

/**
 * Plays one network video with Android's MediaPlayer on a SurfaceView. Only one player plays at a
 * time: starting one releases the other, and releaseAllVideos() releases it.
 */
public abstract class MyVideoPlayer extends FrameLayout implements SurfaceHolder.Callback {
	protected static final int STATE_NORMAL = 0;
	protected static final int STATE_PREPARING = 1;
	protected static final int STATE_PLAYING = 2;

	private static MyVideoPlayer current;

	protected String url;
	private MediaPlayer mediaPlayer;
	private SurfaceHolder surfaceHolder;

	public MyVideoPlayer(Context context, AttributeSet attrs) {
		super(context, attrs);
		SurfaceView surfaceView = new SurfaceView(context);
		surfaceView.getHolder().addCallback(this);
		addView(surfaceView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	public static void releaseAllVideos() {
		if (current != null) {
			current.release();
		}
	}

	/** Shows the given state; STATE_NORMAL also follows a completion (then onCompletion runs). */
	protected abstract void onStateChanged(int state);

	/** Called after the video played to its end, once the player is back at STATE_NORMAL. */
	protected abstract void onCompletion();

	/** Prepares the URL and starts playing once prepared. */
	protected void startPlay() {
		releaseAllVideos();
		current = this;
		mediaPlayer = new MediaPlayer();
		mediaPlayer.setDisplay(surfaceHolder);
		mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
			@Override
			public void onPrepared(MediaPlayer mp) {
				mp.start();
				onStateChanged(STATE_PLAYING);
			}
		});
		mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer mp) {
				release();
				MyVideoPlayer.this.onCompletion();
			}
		});
		mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
			@Override
			public boolean onError(MediaPlayer mp, int what, int extra) {
				release();
				return true;
			}
		});
		try {
			mediaPlayer.setDataSource(url);
			mediaPlayer.prepareAsync();
			onStateChanged(STATE_PREPARING);
		} catch (IOException | RuntimeException e) {
			release();
		}
	}

	protected boolean isPlayingUrl(String url) {
		return mediaPlayer != null && url != null && url.equals(this.url);
	}

	protected boolean hasPlayer() {
		return mediaPlayer != null;
	}

	protected void release() {
		if (mediaPlayer != null) {
			mediaPlayer.release();
			mediaPlayer = null;
		}
		if (current == this) {
			current = null;
		}
		onStateChanged(STATE_NORMAL);
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		surfaceHolder = holder;
		if (mediaPlayer != null) {
			mediaPlayer.setDisplay(holder);
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
		surfaceHolder = holder;
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		surfaceHolder = null;
		if (mediaPlayer != null) {
			mediaPlayer.setDisplay(null);
		}
	}
}
