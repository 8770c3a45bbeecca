package com.tallavex.blch.simple.videoplayer;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.tallavex.blch.simple.R;

/**
 * Player with a thumbnail, a title, a play button and a loading spinner. The thumbnail shows until
 * the video plays; the play button starts it. The callback hears of preparing, of each start of
 * playback and of the end.
 */
public class VideoPlayerStandard extends MyVideoPlayer {
	public final ImageView thumbImageView;
	private final TextView titleView;
	private final ImageView startButton;
	private final ProgressBar loadingView;
	private VideoPlayCallback playCallback;

	public VideoPlayerStandard(Context context, AttributeSet attrs) {
		super(context, attrs);
		inflate(context, R.layout.video_player_standard, this);
		thumbImageView = (ImageView) findViewById(R.id.video_thumb);
		titleView = (TextView) findViewById(R.id.video_title);
		startButton = (ImageView) findViewById(R.id.video_start);
		loadingView = (ProgressBar) findViewById(R.id.video_loading);
		startButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startPlay();
			}
		});
	}

	/**
	 * Binds a video. A player already playing this URL goes on (rows are bound again on every list
	 * refresh); one playing another URL is released first.
	 */
	public void setUp(String url, String title) {
		titleView.setText(title);
		if (isPlayingUrl(url)) {
			return;
		}
		if (hasPlayer()) {
			release();
		}
		this.url = url;
		onStateChanged(STATE_NORMAL);
	}

	public void autoStartPlay() {
		startPlay();
	}

	public void setPlayCallback(VideoPlayCallback playCallback) {
		this.playCallback = playCallback;
	}

	@Override
	protected void onStateChanged(int state) {
		thumbImageView.setVisibility(state == STATE_PLAYING ? GONE : VISIBLE);
		startButton.setVisibility(state == STATE_NORMAL ? VISIBLE : GONE);
		loadingView.setVisibility(state == STATE_PREPARING ? VISIBLE : GONE);
		if (playCallback != null) {
			if (state == STATE_PREPARING) {
				playCallback.onPreparing();
			} else if (state == STATE_PLAYING) {
				playCallback.onPlaying();
			}
		}
	}

	@Override
	protected void onCompletion() {
		if (playCallback != null) {
			playCallback.onCompletion();
		}
	}

	public interface VideoPlayCallback {
		void onPreparing();

		void onPlaying();

		void onCompletion();
	}
}
