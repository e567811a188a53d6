/*
 * Plays a video from the "url" intent extra in a VideoView, with a play/pause button, a seek bar
 * that tracks playback and buffering, and top and bottom bars that auto-hide. onCreate binds views
 * and picks a screen name from the "title" extra. It then either finishes after two seconds or
 * runs setupControls and setupPlayer. After the asynchronous prepare, startPlayback starts the
 * player and updateSeekBar begins a 100 ms progress loop on mProgressHandler; completion, resume
 * and onDestroy remove that loop. Touches, seeks and shows all go through scheduleHide, which
 * keeps a single pending hide on mHandler.
 */
package me.zang.android.view.activity;

import android.annotation.TargetApi;
import android.content.res.Configuration;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.VideoView;

import butterknife.ButterKnife;

import com.alohi.android.R;

import de.keyboardsurfer.android.widget.crouton.Crouton;

import me.zang.android.view.util.SystemUiHider;
import me.zang.android.view.widget.LoadingView;
import me.zang.android.view.widget.PlayPauseButton;

public class VideoPlayActivity extends BaseActivity {

	private String mVideoUrl;
	private Handler mHandler = new Handler();
	/**
	 * Set once onPrepared fires; onPlayClicked uses it to choose between running setupPlayer again
	 * and simply resuming the VideoView.
	 */
	private boolean mIsPrepared;
	private Runnable mProgressRunnable;
	RelativeLayout topContainer;
	RelativeLayout contentView;
	VideoView mVideoView;
	LinearLayout controllerContainer;
	PlayPauseButton playPauseButton;
	SeekBar seekBar;
	/**
	 * Video length in milliseconds, used as the seek bar maximum and to scale the buffer
	 * percentage.
	 */
	int duration;
	View.OnTouchListener mOnTouchListener;
	Runnable mHideRunnable;
	LoadingView mPlayerProgressView;
	/**
	 * Created in setupPlayer, so it stays null when that never runs; onDestroy checks for this.
	 */
	Handler mProgressHandler;
	SystemUiHider mSystemUiHider;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_video_play);
		ButterKnife.inject(this);
		playPauseButton.setPlayLayout(R.drawable.button_circle_play_pause_white_bg);
		mVideoUrl = getIntent().getStringExtra("url");
		// The launching intent must carry a "title" extra, because equals is called on it
		// directly; a title matching neither string leaves the screen name unset.
		if (getIntent().getStringExtra("title").equals(getString(R.string.help))) {
			setScreenName(getString(R.string.google_analytics_screen_name_profile_help));
		} else if (getIntent().getStringExtra("title").equals(getString(R.string.tour_main_overview_title))) {
			setScreenName(getString(R.string.google_analytics_screen_name_login_tour_app_overview));
		}

		// If reaching the activity but no internet connection, just dismiss the activity.
		if (checkConnection()) {
			// finish runs two seconds later on a new Handler, not at once; in this branch neither
			// the controls nor the player are set up.
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					finish();
				}
			}, 2000);
		} else {
			setupControls();
			setupPlayer();
		}
	}

	@Override
	protected void onDestroy() {
		// Cancel any pending Croutons.
		Crouton.clearCroutonsForActivity(this);
		if (mProgressHandler != null) {
			mProgressHandler.removeCallbacks(mProgressRunnable);
		}
		super.onDestroy();
	}

	private void setupPlayer() {
		// Resets the button before the asynchronous prepare; onPlayClicked can call this again
		// while the player is still unprepared.
		playPauseButton.setPlaying(false);
		playPauseButton.setRecording(false);
		playPauseButton.setPlayLayout(R.drawable.button_circle_play_pause_white_bg);
		mVideoView.setVideoPath(mVideoUrl);
		// Playback starts only from this callback, once the VideoView has prepared the path.
		mVideoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
			@Override
			public void onPrepared(MediaPlayer mediaPlayer) {
				startPlayback(mediaPlayer);
			}
		});

		mProgressHandler = new Handler();
		mProgressRunnable = new Runnable() {
			@Override
			public void run() {
				int position = mVideoView.getCurrentPosition();
				int percent = mVideoView.getBufferPercentage();
				seekBar.setProgress(position);
				// Converts the buffered percentage to milliseconds, e.g. 40 on a 120000 ms video
				// gives 0.4 × 120000 = 48000; dividing by 100f keeps 40/100 from truncating to 0.
				seekBar.setSecondaryProgress((int) ((percent / 100f * duration)));
				// Reposts itself every 100 ms until onCompletion or onDestroy removes it.
				mProgressHandler.postDelayed(this, 100);
			}
		};

		seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				// The progress loop's own setProgress calls also land here with fromUser false, so
				// only user drags seek the player and delay the hide.
				if (fromUser) {
					mVideoView.seekTo(progress);
					scheduleHide(3000);
				}
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {

			}

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {

			}
		});

		// Stopping the loop leaves the bar at its final position, and mIsPrepared stays true, so
		// the next tap resumes through start.
		mVideoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer mediaPlayer) {
				stopProgressUpdates(mediaPlayer);
				playPauseButton.setPlaying(false);
			}
		});
	}

	private void startPlayback(MediaPlayer mp) {
		mPlayerProgressView.setVisibility(View.GONE);
		mp.start();
		playPauseButton.setPlaying(true);
		mIsPrepared = true;
		duration = mVideoView.getDuration();
		updateSeekBar();
	}

	/**
	 * Removes any pending progress runnable; the player argument plays no part, which is why
	 * onPlayClicked passes null.
	 */
	private void stopProgressUpdates(MediaPlayer mediaPlayer) {
		mProgressHandler.removeCallbacks(mProgressRunnable);
	}

	private void setupControls() {
		mOnTouchListener = new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return onVideoTouch(v, event);
			}
		};
		// Posted by scheduleHide; it reads mSystemUiHider only when it runs, after the hider below
		// is created.
		mHideRunnable = new Runnable() {
			@Override
			public void run() {
				mSystemUiHider.hide();
			}
		};
		mSystemUiHider = SystemUiHider.create(this, contentView, 6);
		mSystemUiHider.initialize();
		mSystemUiHider.setOnVisibilityChangeListener(new SystemUiHider.OnVisibilityChangeListener() {

			// These fields live on the listener across callbacks, so mAnimTime is loaded from
			// resources once and then reused.
			int mAnimTime;
			int mTopHeight;
			int mBottomHeight;

			@Override
			@TargetApi(Build.VERSION_CODES.HONEYCOMB_MR2)
			public void onVisibilityChange(boolean visible) {
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2) {
					// If the ViewPropertyAnimator API is available (Honeycomb MR2 and later), use it to animate the
					// in- and out-of-view of the top and bottom
					if (mTopHeight == 0) {
					}
					// Heights are re-read on each change, so hiding slides the top bar up by its
					// full height and the controller bar down by its own.
					mTopHeight = topContainer.getHeight();
					if (mBottomHeight == 0) {
					}
					mBottomHeight = controllerContainer.getHeight();
					if (mAnimTime == 0) {
						mAnimTime = getResources().getInteger(android.R.integer.config_shortAnimTime);
					}
					topContainer.animate().translationY(visible ? 0 : -mTopHeight).setDuration(mAnimTime);
					controllerContainer.animate().translationY(visible ? 0 : mBottomHeight).setDuration(mAnimTime);
				} else {
					// If the ViewPropertyAnimator APIs aren't available, simply show or hide the in-layout UI controls.
					topContainer.setVisibility(visible ? View.VISIBLE : View.GONE);
				}

				// Each show queues a hide 3 s later, so the controls vanish unless touched again.
				if (visible) {
					// Schedule a hide().
					scheduleHide(3000);
				}
			}
		});

		contentView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				mSystemUiHider.toggle();
			}
		});
	}

	/**
	 * Pushes the auto-hide back 3 s and returns false, so the touch is not consumed and other
	 * handlers still get it.
	 */
	private boolean onVideoTouch(View view, MotionEvent motionEvent) {
		scheduleHide(3000);
		return false;
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		contentView.invalidate();
		// Rebuilds the hider and its listeners for the new configuration, then restarts the hide
		// timer.
		setupControls();
		scheduleHide(3000);
	}

	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
		// Queues the first hide, so controls visible at launch disappear after 3 s.
		scheduleHide(3000);
	}

	public void onDoneClicked() {
		finish();
	}

	/**
	 * Three cases: playing pauses; stopped before preparing runs setupPlayer again; prepared
	 * resumes and restarts the progress loop.
	 */
	public void onPlayClicked() {
		boolean playing = playPauseButton.isPlaying();
		if (playing) {
			playPauseButton.setPlaying(false);
			mVideoView.pause();
		} else {
			if (!mIsPrepared) {
				setupPlayer();
			} else {
				mVideoView.start();
				playPauseButton.setPlaying(true);
				// Pausing does not stop the progress loop, so it is removed before updateSeekBar
				// reposts it; otherwise each resume would add another 100 ms chain.
				stopProgressUpdates(null);
				updateSeekBar();
			}
		}
	}

	private void scheduleHide(int delay) {
		// Only the latest delay counts: a touch 2 s into a 3 s timer moves the hide to 5 s after
		// the first schedule.
		mHandler.removeCallbacks(mHideRunnable);
		mHandler.postDelayed(mHideRunnable, delay);
	}

	private void updateSeekBar() {
		// The maximum is in milliseconds to match getCurrentPosition; the first tick runs 100 ms
		// later and then reposts itself.
		seekBar.setMax(duration);
		mProgressHandler.postDelayed(mProgressRunnable, 100);
	}

}
