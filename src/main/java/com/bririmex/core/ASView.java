/*
 * Renders through GLSurfaceView and turns key presses and touches into engine calls. These are
 * queued onto the GL thread with queueEvent, so the engine handles input on its render thread.
 * Until enableEvents is called, queueEventAfterInit drops every event, and dropped events are not
 * replayed. The view also sets immersive system UI flags whenever the activity is fullscreen and
 * the window regains focus; this only starts once setActivity has supplied the activity.
 */
package com.bririmex.core;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.opengl.GLSurfaceView;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

public class ASView extends GLSurfaceView 
{
	
	final static String TAG = "View";

	/**
	 * True from construction, so input that arrives before the engine is ready is thrown away
	 * rather than queued.
	 */
	boolean 		    m_ignoreEvents = true;
	ASActivity 			m_activity;

	public ASView(Context context) 
	{
		super(context);
	}

	public ASView(Context context, AttributeSet attrs) 
	{
	    super(context, attrs);
	}

	
    //============< Standard Event Handler >===============================================
        
    @Override
    public boolean onKeyDown(final int keyCode, KeyEvent event) 
    {
    	try
    	{
	    	int sysKeyCode = intKeyCode(keyCode); 

	    	// A mapped key is reported as handled even while events are ignored, so the system
	    	// never sees it; unmapped keys fall through to the default handling.
	    	if (sysKeyCode != -1) 
	    	{
				queueEventAfterInit(()-> 
	    		{
	    			try
					{
	    				ASCore.core.onKeyDown(sysKeyCode);
	    			}
					catch(Exception e)
	    			{
	    				ASCore.log(TAG, "key down error");
	    			}
	    		});

		        return true;
	    	}
    	}
    	catch (Exception e) 
    	{
    		ASCore.sendBug(e);
    	}
        return super.onKeyDown(keyCode, event);
    }
    
    @Override
    public boolean onKeyUp(final int keyCode, KeyEvent event) 
    {
    	try
    	{
	    	int sysKeyCode = intKeyCode(keyCode);

            if (sysKeyCode != -1) 
            {
				queueEventAfterInit(()-> 
				{
					try
					{
						// Only back asks handleBackKey; when it returns false the app exits.
						if (sysKeyCode != ASCore.KEY_BACK || ASNativeCore.handleBackKey())
							ASCore.core.onKeyUp(sysKeyCode);
						else	// exit app
							ASCore.exit();
					}
					catch(Exception e)
					{
						ASCore.log(TAG, "key up error");
					}
				});

                return true;
            }
    	}
    	catch (Exception e) 
    	{
    		ASCore.sendBug(e);
    	}
        return super.onKeyUp(keyCode, event);    
    }
    
    /**
     * Maps both the D-pad and the W, A, S, D letters onto the same engine direction keys, and
     * center or enter onto OK. Any other code gives -1, which the key handlers pass on to the
     * superclass.
     */
    public int intKeyCode(final int keyCode) 
    {
        int sysKeyCode;
        switch (keyCode) 
        {
        	case KeyEvent.KEYCODE_DPAD_LEFT:
        	case KeyEvent.KEYCODE_A: 			sysKeyCode = ASCore.KEY_LEFT;  	break;	// left
        	case KeyEvent.KEYCODE_DPAD_RIGHT:
        	case KeyEvent.KEYCODE_D: 			sysKeyCode = ASCore.KEY_RIGHT; 	break;	// right
        	case KeyEvent.KEYCODE_DPAD_UP:
        	case KeyEvent.KEYCODE_W: 			sysKeyCode = ASCore.KEY_UP; 	break;	// up
        	case KeyEvent.KEYCODE_DPAD_DOWN:
        	case KeyEvent.KEYCODE_S: 			sysKeyCode = ASCore.KEY_DOWN; 	break;	// down
        	case KeyEvent.KEYCODE_DPAD_CENTER:
        	case KeyEvent.KEYCODE_ENTER: 		sysKeyCode = ASCore.KEY_OK; 	break;	// select
        	case KeyEvent.KEYCODE_BACK:			sysKeyCode = ASCore.KEY_BACK; 	break;	// back
        	default:    						sysKeyCode = -1; 	break;
        }
        return sysKeyCode;
    }

	public void updateSystemUiVisibility() 
	{
		ASCore.log(TAG, "updateSystemUiVisibility");
		// Expects m_activity from setActivity; acts only in fullscreen with a running core.
		if (m_activity.isFullscreen() && ASCore.core != null) 
		{
			// With a positive top safe area, the content is laid out under a transparent status
			// bar and only the navigation bar is hidden. Otherwise the status bar is hidden too,
			// in sticky immersive mode.
			if(ASCore.core.safeAreaTop() > 0) {
				ASCore.core.context().getWindow().setFlags(
						WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS,
						WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS
				);
				setSystemUiVisibility(
						View.SYSTEM_UI_FLAG_LAYOUT_STABLE |
								View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY |
								View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN |
								View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION |
								View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
				);

				ASCore.core.context().getWindow().setStatusBarColor(Color.TRANSPARENT);

				ASCore.core.context().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
				ASCore.core.context().getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);

				ASCore.core.context().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);

				// The decor view gets the same layout flags, but without sticky immersive mode.
				ASCore.core.context().getWindow().getDecorView().setSystemUiVisibility(
						View.SYSTEM_UI_FLAG_LAYOUT_STABLE |
								View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN |
								View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION |
								View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
				);
			}
			else{
				setSystemUiVisibility(
						View.SYSTEM_UI_FLAG_LAYOUT_STABLE        |
								View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION  |
								View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN       |
								View.SYSTEM_UI_FLAG_HIDE_NAVIGATION         |
								View.SYSTEM_UI_FLAG_FULLSCREEN              |
								View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
				);
			}


		}
	}

    @Override
    public void onWindowFocusChanged (boolean hasFocus) 
    {
        super.onWindowFocusChanged(hasFocus);
        // Flags are set again on each focus gain, since the system may clear them while the window
        // lacks focus.
        if (m_activity != null && hasFocus) 
        {
	        if (m_activity.isFullscreen())
	        	updateSystemUiVisibility();
        }
    }

        
    //============< Touch Screen Handler >=================================================
            
    @SuppressLint("ClickableViewAccessibility")
	@Override
    public boolean onTouchEvent(MotionEvent ev) 
    {
    	if (ASCore.core != null) {  
			try 
    		{
    			// The action index picks the pointer that changed for down and up events; move
    			// events carry every pointer, so all of them are sent.
    			final int index = ev.getActionIndex();
				int eventKind;
    			switch (ev.getActionMasked()) 
    			{
    			case MotionEvent.ACTION_DOWN:
    			case MotionEvent.ACTION_POINTER_DOWN:
    				// kind 0: down
    				sendInput((int) ev.getX(index), (int) ev.getY(index), 0, ev.getPointerId(index));
    				break;
    			case MotionEvent.ACTION_MOVE:
    				// kind 2: move
    				for (int i = 0; i < ev.getPointerCount(); ++i) 
    					sendInput((int) ev.getX(i), (int) ev.getY(i), 2, ev.getPointerId(i));
    				break;
    			case MotionEvent.ACTION_UP:
    			case MotionEvent.ACTION_POINTER_UP:
					// kind 1: up
					eventKind = 1;
					sendInput((int)ev.getX(index), (int)ev.getY(index), eventKind, ev.getPointerId(index));
					break;
    			// A cancel is sent as an up for every pointer held at the time.
    			case MotionEvent.ACTION_CANCEL:
					eventKind = 1;
					for (int i = 0; i < ev.getPointerCount(); ++i)
						sendInput((int)ev.getX(i), (int)ev.getY(i), eventKind, ev.getPointerId(i));
    				break;
    			default:
    				break;
    			}
    		} 
    		catch (Exception e) 
    		{
        		ASCore.sendBug(e);
    		}
    	}
        // Touches are always consumed, even with no core or while events are ignored.
        return true;
    }
    
    /**
     * Coordinates arrive truncated to whole pixels. The pointer id, not the index, is passed so
     * the engine can follow one finger across events in which indices shift.
     */
    private void sendInput(final int _x, final int _y, final int _kind, final int _pointerIndex) 
    {
    	try
    	{
			queueEventAfterInit(()->ASCore.core.setInput(_x, _y, _kind, _pointerIndex));
        } 
    	catch (Exception e) 
    	{
        	ASCore.sendBug(e);
        }
    }

    public void enableEvents() 
    {
    	m_ignoreEvents = false;
    }

    public void queueEventAfterInit(Runnable runnable) 
    {
    	try
    	{
    		if (m_ignoreEvents)
    			return;

    		// queueEvent runs the task on the GL render thread, where the engine is driven.
    		queueEvent(runnable);
    	}
    	catch (Exception e) 
    	{
        	ASCore.sendBug(e);
    	}
    }
    
    void setActivity(ASActivity _activity) 
    {
    	m_activity = _activity;
    	try
    	{
			// Accessibility services such as screen readers read this description.
			setContentDescription("A nice game created by BririMex.");
    	}
    	catch (Exception e) 
    	{
    		ASCore.sendBug(e);
    	}
    	ASCore.log(TAG, "GLSurfaceView created");
    }
    
}
