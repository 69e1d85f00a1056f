/*
 * Full-screen activity that plays a list of media URIs, passed in the launching intent's extras,
 * onto a SurfaceView, with a control bar that taps fade in and out. Every control button shares
 * one click listener, and each button's integer tag picks the action. The play button cycles
 * through tags 1, 7 and 9 to mean start, pause and resume. Playback begins when the surface is
 * created, because the player needs the surface holder as its display. The player is released in
 * onDestroy.
 */
package gigabyte.app.g_cloud;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.PixelFormat;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

public class NetPlayer_video extends Activity implements
		SurfaceHolder.Callback {
	private ImageButton btnPlay;
	private ImageButton btnMute;
	private ImageButton btnFullscr;
	private ImageButton btnBackward;
	private ImageButton btnForward;
	private ImageButton btnRepeat;
	private ImageButton btnRandom;
	private ImageButton btnVolDn;
	private ImageButton btnVolUp;
	private SurfaceView SWF;
	private RelativeLayout R_lay;
	private SurfaceHolder hSWF;
	public String Remote_PC_Name = "";
	public String Remote_IP = "";
	public int Remote_Port = 6000;
	public int Remote_WEB_Port = 8000;
	/**
	 * Replaced by the intent's "CMP_List" array when extras exist; slot 0 is never played, because
	 * Music_Index starts at 1 and both the previous and next steps clamp or wrap to 1.
	 */
	public String[] Cml_list = new String[255];
	private MediaPlayer Mp = new MediaPlayer();
	private boolean in_touch_flag = false;
	private AudioManager audioManager;
	/**
	 * Index into Cml_list of the item that Start_Play plays.
	 */
	private int Music_Index = 1;
	/**
	 * Alpha1 fades the bar in and Alpha2 fades it out; the listeners set in SetUI switch the bar's
	 * visibility at the right end of each fade.
	 */
	private AlphaAnimation myAnimation_Alpha1 = new AlphaAnimation(0.0f, 1.0f);
	private AlphaAnimation myAnimation_Alpha2 = new AlphaAnimation(1.0f, 0.0f);

	private void Hidden_Bar() {
		R_lay.startAnimation(myAnimation_Alpha2);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Without extras the defaults stay: empty IP and name, ports 6000 and 8000, and 255 null
		// slots.
		Bundle bund = getIntent().getExtras();
		if (bund != null) {
			Remote_IP = bund.getString("IP");
			Remote_Port = bund.getInt("RPORT");
			Remote_WEB_Port = bund.getInt("RWPORT");
			Remote_PC_Name = bund.getString("PCNAME");
			Cml_list = bund.getStringArray("CMP_List");

		}
		// SetUI calls requestWindowFeature, which has to come before its setContentView call.
		SetUI();
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	/**
	 * Does nothing unless playing; tag 9 makes the next click on the play button resume.
	 */
	private void Pause_Play() {
		if (Mp.isPlaying() == true) {
			Mp.pause();
			btnPlay.setImageResource(R.drawable.play1);
			btnPlay.setTag(9);
		}
	}

	/**
	 * Tag 7 makes the next click on the play button pause.
	 */
	private void Re_Play() {
		Mp.start();
		btnPlay.setImageResource(R.drawable.pause1);
		btnPlay.setTag(7);
	}

	@SuppressLint("NewApi")
	private void SetUI() {
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.getWindow()
				.setFlags(
						WindowManager.LayoutParams.FLAG_FULLSCREEN,
						WindowManager.LayoutParams.FLAG_FULLSCREEN);

		myAnimation_Alpha1.setDuration(500); // in ms
		myAnimation_Alpha2.setDuration(500); // in ms
		myAnimation_Alpha1.setAnimationListener(new AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
				// The bar is made visible as the fade-in starts, so the fade can be seen.
				R_lay.setVisibility(View.VISIBLE);
			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {

			}
		});
		myAnimation_Alpha2.setAnimationListener(new AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {

			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				// Without fillAfter the view returns to full opacity when the animation ends, so
				// it is hidden here to stay gone.
				R_lay.setVisibility(View.INVISIBLE);
			}
		});
		audioManager = (AudioManager) getSystemService(this.AUDIO_SERVICE);

		setContentView(R.layout.activity_netplay);
		btnFullscr = findViewById(R.id.btnFullScr);
		// The full-screen button is hidden and gets no listener.
		btnFullscr.setVisibility(View.INVISIBLE);

		// Button tags select the action taken in OnbtnPlay_Click
		btnPlay = findViewById(R.id.btnPlay);
		btnPlay.setOnClickListener(OnbtnPlay_Click);
		// Tag 1 means start, which runs Start_Play.
		btnPlay.setTag(1);

		btnBackward = findViewById(R.id.btnBackward);
		btnBackward.setOnClickListener(OnbtnPlay_Click);
		btnBackward.setTag(2);

		btnForward = findViewById(R.id.btnForward);
		btnForward.setOnClickListener(OnbtnPlay_Click);
		btnForward.setTag(3);

		btnMute = findViewById(R.id.btnMute);
		btnMute.setOnClickListener(OnbtnPlay_Click);
		btnMute.setTag(4);

		btnVolDn = findViewById(R.id.btnVolDn);
		btnVolDn.setOnClickListener(OnbtnPlay_Click);
		btnVolDn.setTag(5);

		btnVolUp = findViewById(R.id.btnVolUp);
		btnVolUp.setOnClickListener(OnbtnPlay_Click);
		btnVolUp.setTag(6);
		SWF = findViewById(R.id.surfaceView1);
		getWindow().setFormat(PixelFormat.TRANSPARENT);
		hSWF = SWF.getHolder();
		// Registering the callback makes surfaceCreated start playback once the surface exists.
		hSWF.addCallback(this);
		R_lay = findViewById(R.id.relay_func_l1);
		// A tap on the video toggles the bar by its current visibility.
		SWF.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (R_lay.getVisibility() == View.INVISIBLE)
					Show_Bar();
				else
					Hidden_Bar();
			}
		});
	}

	private void Show_Bar() {
		R_lay.startAnimation(myAnimation_Alpha1);
	}

	/**
	 * reset returns a playing, paused or completed player to the idle state, where setDataSource
	 * is allowed. The order setDataSource, setDisplay, prepare, start follows the MediaPlayer
	 * states. On any failure the trace is printed and the tag stays as it was.
	 */
	private void Start_Play() {
		try {
			if (Mp.isPlaying() == true) {
				Mp.stop();
			}
			Mp.reset();
			Mp.setDataSource(this, Uri.parse(Cml_list[Music_Index]));
			Mp.setDisplay(hSWF);
			Mp.prepare();
			Mp.start();
			btnPlay.setImageResource(R.drawable.pause1);
			btnPlay.setTag(7);
			// Fades the control bar out once playback has begun.
			Hidden_Bar();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onDestroy() {
		// After release this player cannot be used again.
		Mp.release();
		super.onDestroy();
	}

	/**
	 * Acts only while playing; tag 1 makes the next click go through Start_Play, which sets the
	 * source again after the reset here.
	 */
	private void Stop_Play() {
		if (Mp.isPlaying() == true) {
			Mp.stop();
			btnPlay.setBackgroundResource(R.drawable.play1);
			btnPlay.setTag(1);
			Mp.reset();
		}
	}

	private OnClickListener OnbtnPlay_Click = new OnClickListener() {
		@Override
		public void onClick(View v) {
			// While the bar's alpha is 0, a click only reveals the bar and runs no button action.
			if (R_lay.getAlpha() == 0) {
				Show_Bar();
			} else {
				// Every button wired to this listener was given an Integer tag in SetUI.
				int x = (Integer) v.getTag();
				switch (x) {
				case 1: // start
					Start_Play();
					break;
				case 7: // pause
					Pause_Play();
					break;
				case 9: // resume
					Re_Play();
					break;
				case 2: // previous
					// Steps back but never below 1: from 3 to 2, and from 2 or 1 to 1.
					if (Music_Index - 1 > 1)
						Music_Index--;
					else
						Music_Index = 1;
					Start_Play();
					break;
				case 3: // next
					// Advances while the next index is under 250 and its slot is non-null,
					// otherwise wraps to 1; with items in slots 1 to 4, next from 4 sees slot 5
					// null and goes back to 1.
					if ((Music_Index + 1 < 250)
							&& (Cml_list[Music_Index + 1] != null))
						Music_Index++;
					else
						Music_Index = 1;
					Start_Play();
					break;
				// Mute and unmute swap the button between tags 4 and 8, so one button toggles the
				// music stream.
				case 8: // unmute
					btnMute.setImageResource(R.drawable.sound);
					btnMute.setTag(4);
					audioManager.setStreamMute(AudioManager.STREAM_MUSIC, false);
					break;
				case 4: // mute
					btnMute.setImageResource(R.drawable.mute_dwn);
					btnMute.setTag(8);
					audioManager.setStreamMute(AudioManager.STREAM_MUSIC, true);
					break;
				case 6: // volume up
					// A flags value of 0 changes the volume without showing the system volume UI.
					audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC,
							AudioManager.ADJUST_RAISE, 0);
					break;
				case 5: // volume down
					audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC,
							AudioManager.ADJUST_LOWER, 0);
					break;
				}
			}
		}
	};

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		// Restarts playback from Music_Index each time the surface is created.
		Start_Play();
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {

	}

	/**
	 * The thread has no run override, so it ends as soon as it starts; Sel is not read.
	 */
	private void Wait_to_Hidden(final int Sel) {
		Thread t = new Thread() {
		};
		t.start();
	}
}
