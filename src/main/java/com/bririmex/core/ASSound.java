package com.bririmex.core;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.media.MediaPlayer;

import java.io.IOException;

 /**
  * Wraps one streamed asset in a MediaPlayer that loads on a background task and keeps its own
  * volume, looping and resume state across pause and resume.
  */
 public class ASSound 
 {
	 
	static final String TAG = "Sound";

	String        		m_file;
	boolean             m_autoStart;
	PerfectLoopMediaPlayer m_player = new PerfectLoopMediaPlayer();
	
	boolean             m_looping               = true;
	int                 m_volume                = 100;
	boolean             m_resumeWithPlaying     = false;
	/**
	 * Playback position in milliseconds saved by onPause; -1 means none, and only values above 0
	 * are sought to once prepared.
	 */
	int                 m_position         		= -1;
	

	private class PerfectLoopMediaPlayer {
		private final String TAG = "PerfectLoopMediaPlayer";

		private MediaPlayer mCurrentPlayer = null;
		private String m_file = "";
		private boolean m_autostart = false;

		/**
		 * Preparation is asynchronous, so start() may run before the player is ready; m_autostart
		 * carries that request into the prepared callback.
		 */
		private void load(final Context context, String _file, boolean _autostart) {
			m_file = _file;
			m_autostart = m_autostart || _autostart;
			try {
				ASCore.log(TAG, " Sound '" + m_file + "' start loading");
				// An absolute name is a downloaded file in the data dir, as getAssetsName gives it.
				AssetFileDescriptor afd = m_file.startsWith("/") ? null : context.getAssets().openFd(m_file);

				mCurrentPlayer = new MediaPlayer();
				// Looping is on before preparing, as m_looping starts true; the prepared callback
				// sets the mode that start(boolean) asked for.
				mCurrentPlayer.setLooping(true);
				mCurrentPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
				if (afd == null) {
					mCurrentPlayer.setDataSource(m_file);
				} else {
					mCurrentPlayer.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
					afd.close();
				}
				mCurrentPlayer.setOnPreparedListener(mediaPlayer -> {
					try {
						// m_volume belongs to the outer ASSound, so a volume set while loading is
						// applied once the player is ready.
						setVolume(m_volume);
						ASCore.log(TAG, " Sound '" + m_file + "'  ready for playing");
						// autostart may have been requested by start() while still preparing
						if (m_autostart) {
							if(m_position > 0){
								mCurrentPlayer.seekTo(m_position);
							}
							// Starts in the looping mode that the outer start(boolean) asked for.
							start(m_looping);
						}
					}catch (Exception ee) {
						ASCore.logE(TAG, " Sound '" + m_file + "'  could not be started");
					}
				});
				mCurrentPlayer.prepareAsync();
			} catch (IOException e) {
				if (mCurrentPlayer != null) {
					mCurrentPlayer.release();
					mCurrentPlayer = null;
				}
				ASCore.sendBug(e);
			}
		}

			/**
			 * Checks whether the MediaPlayer is looping or non-looping.
			 *
			 * @return True if the MediaPlayer is looping, false otherwise.
			 */
			public boolean isLooping() {
				if (mCurrentPlayer != null){
					return mCurrentPlayer.isLooping();
				}
				return false;
			}

			/**
			 * Checks whether the MediaPlayer is playing.
			 *
			 * @return True if currently playing, false otherwise.
			 * @throws IllegalStateException if the internal player engine has not been
			 * initialized or has been released.
			 */
			public boolean isPlaying() throws IllegalStateException {
				if (mCurrentPlayer != null){
					return mCurrentPlayer.isPlaying();
				}
				return false;
			}

			/**
			 * Pauses playback if playing.
			 *
			 * @throws IllegalStateException if the internal player engine has not been
			 * initialized or has been released.
			 */
			public void pause() throws IllegalStateException {
				if (mCurrentPlayer != null && mCurrentPlayer.isPlaying()){
					ASCore.logD(TAG, "pause()");
					mCurrentPlayer.pause();
				} else {
					ASCore.logD(TAG, "pause() | mCurrentPlayer is NULL or not playing");
				}
			}

			/**
			 * Gets the current playback position.
			 *
			 * @return The current position, in milliseconds, or -1 without a player.
			 */
			public int position(){
				if (mCurrentPlayer != null){
					return mCurrentPlayer.getCurrentPosition();
				}
				return -1;
			}

			/**
			 * Releases resources associated with this MediaPlayer object.
			 */
			public void release() {
				ASCore.logD(TAG, "release()");
				if (mCurrentPlayer != null){
					mCurrentPlayer.release();
				}
			}

			/**
			 * Resets the MediaPlayer to its uninitialized state.
			 */
			public void reset() {
				if (mCurrentPlayer != null){
					ASCore.logD(TAG, "reset()");
					mCurrentPlayer.reset();
				} else { 
					ASCore.logD(TAG, "reset() | mCurrentPlayer is NULL");
				}
			}

			/**
			 * Sets the audio stream type for this MediaPlayer. See
			 * {@link android.media.AudioManager} for a list of stream types.
			 *
			 * @param streamtype The audio stream type
			 * @see android.media.AudioManager
			 */
			public void setAudioStreamType(int streamtype) {
				if (mCurrentPlayer != null){
					mCurrentPlayer.setAudioStreamType(streamtype);
				} else { 
					ASCore.logD(TAG, "setAudioStreamType() | mCurrentPlayer is NULL");
				}
			}

			/**
			 * Sets the volume for both the left and right channel, given in percent
			 * (100 is full volume).
			 *
			 * @param volume The volume level in percent
			 * @see MediaPlayer#setVolume(float, float)
			 */
			public void setVolume(float volume) {
				if (mCurrentPlayer != null){
					// Percent is scaled to the 0..1 range MediaPlayer expects, e.g. 50 becomes 0.5
					// on both channels.
					float volFinal = volume / 100f;
					mCurrentPlayer.setVolume(volFinal, volFinal);
				} else { 
					ASCore.logD(TAG, "setVolume()");
				}
			}

			/**
			 * Sets the wake mode for this MediaPlayer.
			 *
			 * @param context The Context to use
			 * @param mode The CPU wake mode, see {@link android.os.PowerManager}
			 */
			public void setWakeMode(Context context, int mode) {
				if (mCurrentPlayer != null){
					mCurrentPlayer.setWakeMode(context, mode);
					ASCore.logD(TAG, "setWakeMode() | ");
				} else {
					ASCore.logD(TAG, "setWakeMode() | mCurrentPlayer is NULL");
				}

			}

			/**
			 * Starts or resumes playback and marks the player for autostart once it
			 * is prepared.
			 *
			 * @param loop Whether playback should loop.
			 * @throws IllegalStateException if the internal player engine has not been
			 * initialized or has been released.
			 */
			public void start(boolean loop) throws IllegalStateException {
				// Set even without a player so that a load started later can pick up the request.
				m_autostart = true;
				if (mCurrentPlayer != null){
					ASCore.logD(TAG, "start()");
					try {
						mCurrentPlayer.setLooping(loop);
						mCurrentPlayer.start();
					}catch (Exception e) {
						ASCore.logE(TAG, " Sound '" + m_file + "'  could not be started");
					}
				} else {
					ASCore.logD(TAG, "start() | mCurrentPlayer is NULL");
				}
			}

			/**
			 * Stops playback if playing.
			 *
			 * @throws IllegalStateException if the internal player engine has not been
			 * initialized or has been released.
			 */
			public void stop() throws IllegalStateException {
				if (mCurrentPlayer != null && mCurrentPlayer.isPlaying()){
					ASCore.logD(TAG, "stop()");
					mCurrentPlayer.stop();
				} else {
					ASCore.logD(TAG, "stop() | mCurrentPlayer is NULL or not playing");
				}
			}
		}

    //============< Constructor and Destructor >==========================================    
    public ASSound(String _file) 
	{
    	m_file = _file;
    	m_autoStart = false;
		// Loading runs on the task pool, so m_player may not be prepared yet when the constructor
		// returns.
		ASTask.post(()-> initSound());
    }
    
    void initSound()
	{
		ASCore.logV(TAG, "initSound()");
		// onDestroy clears m_player, so a resume after destroy builds a fresh player here.
		if (m_player == null)
			m_player = new PerfectLoopMediaPlayer();
    	try {
			String asset_file = ASCore.getAssetsName(m_file);
			if(!ASCore.assetsExists(asset_file))
			{
				ASCore.logAssert(TAG, " Sound '" + m_file + "'  not found");
				return;
			}

			// m_autoStart is never set true, so playback after load relies on
			// start() having set the inner flag.
			m_player.load(ASCore.core.m_context.getApplicationContext(), asset_file, m_autoStart);
    	} 
    	catch (Exception e) 
		{
    		ASCore.logE(TAG, " Sound '" + m_file + "'  could not be loaded");
        }
    }
    
    public void onDestroy() 
	{
    	if (m_player != null) 
		{
    		if (m_player.isPlaying())
    			m_player.stop();
    		m_player.release();
    		// Cleared so that resume() takes the initSound path instead of using a released
    		// player.
    		m_player = null;
    	}
    }
        
    public void onPause() 
	{
	    ASCore.logV(TAG, "onPause()");
    	// Starts from the state saved by an earlier onPause, so a second onPause without a resume
    	// keeps the first position and play flag.
    	boolean was_playing = m_resumeWithPlaying;
		int play_pos     = m_position;

   		if (m_player != null) 
		{
   			try 
			{
   				if (m_player.isPlaying()) 
				{
   					play_pos 	= m_player.position();
   					was_playing	= true;
    			}
   			}
			catch (Exception e) 
			{
   				ASCore.log(TAG, e.getMessage());
   			}
   		}
    	
    	// pause() clears m_resumeWithPlaying and m_position, so the saved values are written back
    	// only after it returns.
    	this.pause();        // will reset variables
    	
    	m_resumeWithPlaying = was_playing;
    	m_position = play_pos;

		ASCore.logV(TAG, "onPause state : " + m_resumeWithPlaying + " pos: " +play_pos);
    }
    
    public void onStop() 
	{
    	if (m_player != null && m_player.isPlaying())
    		m_player.stop();
    }
    	
    //============< public Methods >======================================================    
    public void pause() 
	{
		ASCore.logV(TAG, "pause()");
    	m_resumeWithPlaying 	= false;
		m_position 				= -1;
    	
   		if (m_player != null) 
		{
   			try 
			{
	   			if (m_player.isPlaying()) 
				{
	   				m_player.pause();
	    		}
   			}
			catch (Exception e) 
			{
   				ASCore.log(TAG, e.getMessage());
   			}
    	}
    }
    
    public void release() 
	{
   		if (m_player != null) 
		{
   			m_player.release();
    	}
    }
    
    public void reset() 
	{
   		if (m_player != null) 
   			m_player.reset();
    }
    
    public void resume() 
	{
	    ASCore.logV(TAG, "resume()");
    	
    	if (m_player == null)
    		initSound();

    	// m_position is not sought to here; it only takes effect through the prepared callback of
    	// a fresh load. The play flag is used up, so a track that ends later is not started again
    	// by the next resume.
    	if (m_resumeWithPlaying)
    	{
    		m_resumeWithPlaying = false;
    		start(m_looping);
    	}
    }
    
    public void setVolume(int volume) 
	{
		m_volume = volume;
    	// The value is kept even without a player, so it is applied after the next load or start.
    	if (m_player != null) 
		{
    		try 
			{
    			m_player.setVolume(volume);
    		}
			catch (IllegalStateException ise) 
			{
    		}
    	}
    }
    
    public void start(boolean loop) 
	{
	    ASCore.logV(TAG, "start()");
		m_looping     = loop;
   		try 
		{
			if (m_player != null) 
			{
	            ASCore.logV(TAG, "set volume " + m_volume);
	            m_player.setVolume(m_volume);
	            ASCore.logV(TAG, "start player");
	            m_player.start(m_looping);
			}
		}
		catch (Exception e) 
		{
		    ASCore.logE(TAG, " Sound '" + m_file + "'  could not be started");
       }

    }
    
    public void stop() 
	{
		ASCore.logV(TAG, "stop()");
    	m_resumeWithPlaying 	= false;
		m_position = -1;

   		if (m_player != null) 
		{
   		   	try 
			{
   	   			if (m_player.isPlaying()) 
				{
   	   				// Paused and rewound before stopping, so the player stays prepared and the
   	   				// next start plays from the beginning.
   	   				m_player.pause();
   	   				m_player.mCurrentPlayer.seekTo(0);
   	   				m_player.stop();
		    	}
   			}
			catch (Exception e) 
			{
   				ASCore.log(TAG, e.getMessage());
   			}
    	}
    }
    
}
