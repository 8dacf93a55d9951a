/*
 * Plays the media at the URL passed in the URL extra in a VideoView. A progress dialog stays up
 * until the player is prepared, and then the MediaController shows. The controller swallows key
 * events; on back it stops playback, hides itself and finishes the hosting activity.
 */
package com.lanledor.sph.ui;

import android.app.Activity;
import android.app.Dialog;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.KeyEvent;
import android.widget.MediaController;
import android.widget.VideoView;

import com.lanledor.mobile.library.R;
import com.lanledor.sph.ui.dialogs.CustomDialogManager;
import com.lanledor.sph.ui.pagelayout.PageHeader;

public class Mp3Activity extends BaseActivity {

	/**
	 * Intent extra key whose value is the media path handed to setVideoPath.
	 */
	public static final String URL = "url_to_load";

	private VideoView videoView;
	
	/* (non-Javadoc)
	 * @see android.app.Activity#onCreate(android.os.Bundle)
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.mp3_activity);
		
		new PageHeader.Builder(this, null).build();
		
		String url = getIntent().getStringExtra(URL);
		videoView.setVideoPath(url);
		
		final Dialog pageLoadingDialog = CustomDialogManager.createProgressDialog(this, getString(R.string.loading));
		 
		// Show pageLoadingDialog on screen.
		pageLoadingDialog.show();

		// Because super.dispatchKeyEvent is never called, only the back key has any effect through
		// the controller.
		final MediaController md = new MediaController(this) {
			@Override
			public boolean dispatchKeyEvent(KeyEvent event) {
				if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
					
					if (videoView != null) {
						videoView.stopPlayback();
						// Clearing the field after stopping keeps a repeated back event from
						// stopping playback twice.
						videoView = null;
					}
					
					super.hide();
					// exit the player
					Activity activity = (Activity) getContext();
					activity.finish();
				}
				
				return true;
			}
		};
		
		videoView.setMediaController(md); 
		videoView.requestFocus();  
		md.setMediaPlayer(videoView);
		videoView.start();
		
		// The prepared listener is attached after start(). It dismisses the loading dialog and
		// shows the controls once media is ready.
		videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
	    @Override
	    public void onPrepared(MediaPlayer mp) {
	    	pageLoadingDialog.dismiss();
	    	md.show();
	    }
		});
	}
	

	/* (non-Javadoc)
	 * @see com.lanledor.sph.ui.BaseActivity#linkUI()
	 */
	@Override
	protected void linkUI() {
		videoView = (VideoView) findViewById(R.id.videoview);

	}
}
