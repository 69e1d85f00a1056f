/*
 * Plays a list of media URIs taken from the "CMP_List" extra that other screens pass along. Slots
 * from 1 upward are played in order, and slot 0 is never played. One click listener handles every
 * control by reading the button's integer tag, and the play and mute buttons swap tags to act as
 * toggles: 1/7 for play/stop and 4/8 for mute/unmute. One MediaPlayer is reused: each track reset,
 * set, prepared and started; it is released in onDestroy.
 */
package gigabyte.app.g_cloud;

import android.app.Activity;
import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;

public class NetPlayer extends Activity {

	private AudioManager audioManager;	
	
	// Connect Info
	public String Remote_PC_Name = "";
	public String Remote_IP = "";
	public int Remote_Port = 6000;
	public int Remote_WEB_Port = 8000;
	public String[] Cml_list = new String[255];

	private ImageButton btnPlay, btnForward, btnBackward, btnRepeat,
			btnRandom, btnFullscr, btnVolDn, btnVolUp, btnMute;

	private MediaPlayer Mp = new MediaPlayer();

	/**
	 * Index into Cml_list of the current track; it stays between 1 and 249.
	 */
	private int Music_Index = 1;

	/**
	 * Tags are set in SetUI and changed here: 7 replaces 1 once playback starts, and 8 replaces 4
	 * while the stream is muted.
	 */
	private View.OnClickListener OnbtnPlay_Click = new View.OnClickListener() {
		public void onClick(View v) {
			// dispatch by the button's tag
			int x = (Integer) v.getTag();
			switch (x) {
			case 1:
				Start_Play();
				break;
			case 2:
				if (Music_Index - 1 >= 1)
					Music_Index--;
				else
					Music_Index = 1;
				Start_Play();
				break;
			case 3:
				// Forward wraps to slot 1 when the next slot is empty or would reach 250. Example:
				// at index 3 with Cml_list[4] null, the index becomes 1.
				if ((Music_Index + 1 < 250) && (Cml_list[Music_Index + 1]!=null))
					Music_Index++;
				else
					Music_Index = 1;
				Start_Play();
				break;
			case 4:
				btnMute.setBackgroundResource(R.drawable.mute_dwn);				
				btnMute.setTag(8);
				audioManager.setStreamMute(AudioManager.STREAM_MUSIC, true);						
				break;
			case 5:
				audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC,
						 AudioManager.ADJUST_LOWER, 0);
				break;
			case 6:
				audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC,
						 AudioManager.ADJUST_RAISE, 0);
				break;
			case 7:
				Stop_Play();
				break;
			case 8:
				btnMute.setBackgroundResource(R.drawable.sound);				
				btnMute.setTag(4);
				audioManager.setStreamMute(AudioManager.STREAM_MUSIC, false);						
				break;
			}

		}

	};
	
	 /**
	  * Without extras, Cml_list stays an array of 255 nulls, so no track has a source.
	  */
	 @Override
	    protected void onCreate(Bundle savedInstanceState) {
	     Bundle bund = this.getIntent().getExtras();
	     if(bund!=null){
	     //get info from last intent
	     Remote_IP=bund.getString("IP");
	     Remote_Port=bund.getInt("RPORT");
	     Remote_WEB_Port=bund.getInt("RWPORT");
	     Remote_PC_Name=bund.getString("PCNAME");
	     Cml_list=bund.getStringArray("CMP_List");	     
	     }
	     SetUI();
	     super.onCreate(savedInstanceState);
	    }
	
	

	/**
	 * Fullscreen is hidden and repeat and random are removed from the layout; only the six wired
	 * buttons get tags.
	 */
	private void SetUI()	

	{
		audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
		setContentView(R.layout.media_land);
		btnFullscr = findViewById(R.id.btnFullScr);
		btnFullscr.setVisibility(ImageButton.INVISIBLE);

		btnPlay = findViewById(R.id.btnPlay);
		btnPlay.setOnClickListener(OnbtnPlay_Click);
		btnPlay.setTag(1);
		btnBackward = findViewById(R.id.btnBackward);
		btnBackward.setOnClickListener(OnbtnPlay_Click);
		btnBackward.setTag(2);
		btnForward = findViewById(R.id.btnForward);
		btnForward.setOnClickListener(OnbtnPlay_Click);
		btnForward.setTag(3);

		btnRepeat = findViewById(R.id.btnRepeat);
		btnRepeat.setVisibility(ImageButton.GONE);
		
		btnRandom = findViewById(R.id.btnRandom);
		btnRandom.setVisibility(ImageButton.GONE);
		
		btnMute = findViewById(R.id.btnMute);
		btnMute.setOnClickListener(OnbtnPlay_Click);
		btnMute.setTag(4);
		btnVolDn = findViewById(R.id.btnVolDn);
		btnVolDn.setOnClickListener(OnbtnPlay_Click);
		btnVolDn.setTag(5);
		btnVolUp = findViewById(R.id.btnVolUp);
		btnVolUp.setOnClickListener(OnbtnPlay_Click);
		btnVolUp.setTag(6);

	}

	// Start Play
	private void Start_Play() {
		// prepare() runs synchronously, so a network source blocks the calling thread. If any step
		// throws, the error is only printed, and the play button keeps tag 1 so the next tap tries
		// again.
		try {
			if (Mp.isPlaying()) {
				Mp.stop();
			}
			// Reset returns a stopped, completed or failed player to idle, where a source may be set.
			Mp.reset();
			Mp.setDataSource(this, Uri.parse(Cml_list[Music_Index]));
			Mp.prepare();
			Mp.start();
			btnPlay.setBackgroundResource(R.drawable.pause1);
			btnPlay.setTag(7);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	@Override
	protected void onDestroy() {
		Mp.release();
		super.onDestroy();
	}

	// Stop Play
	private void Stop_Play() {

		// Does nothing unless audio is playing; the reset leaves the player idle, ready for the
		// next Start_Play.
		if (Mp.isPlaying()) {
			Mp.stop();
			btnPlay.setBackgroundResource(R.drawable.play1);
			btnPlay.setTag(1);			
			Mp.reset();
		}
	}

	
	
}
