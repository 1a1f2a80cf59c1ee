/*
 * Runs work off the calling thread on one shared pool of ten scheduled threads, which service()
 * creates lazily and destroy() tears down. It also moves work onto the UI thread through the
 * activity given to init. A failed schedule runs the task at once on the caller, so the work is
 * not lost but may block that thread.
 */
package com.bririmex.core;

import com.google.common.util.concurrent.ThreadFactoryBuilder;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;

public class ASTask 
{

	//============< class variables >==============================================
	static final int NUMBER_THREADS	=  10;


	private static ScheduledExecutorService 	m_appExecutorService;
	static ASActivity							activity;

	//============< Init / Destroy Methods >=======================================
	static void init(ASActivity _activity)
	{
		activity = _activity;
		service();
	}

	static void destroy() 
	{
		if (m_appExecutorService != null) 
		{
			if (!m_appExecutorService.isShutdown())
				m_appExecutorService.shutdownNow();
			m_appExecutorService = null;
		}
	}

	static synchronized ScheduledExecutorService service() 
	{
		if (m_appExecutorService == null) 
		{
			ThreadFactory threadFactory = new ThreadFactoryBuilder().setNameFormat("ASCoreHelper-%d").build();
			m_appExecutorService = Executors.newScheduledThreadPool(NUMBER_THREADS, threadFactory);
		}

		return m_appExecutorService;
	}



    //============< Other Helper Methods >=================================================
    public static void post(Runnable r) 
    {
        post(r, 0);
    }

    /**
     * The delay passes on a pool thread, then the task moves to the UI thread.
     */
    public static void runUI(Runnable _r, int _delay) 
    {
    	post(()-> runUI(_r), _delay);
    }

    
    public static void post(Runnable r, int delay) 
    {
		try {
			service().schedule(r, delay, TimeUnit.MILLISECONDS);
		}
		catch (Exception e) 
        {
        	ASCore.sendBug(e);
			// fall back to running it directly
			try {
				r.run();
			}catch(Exception ignored)
			{
				ASCore.sendBug(ignored);
			}
    	}
    }
   
    /**
     * Without an activity, or if posting throws, the task runs on the calling thread instead.
     */
    public static void runUI(Runnable r) 
    {
    	try 
    	{
			if(activity != null){
				activity.runOnUiThread(r);
				return;
			}
       	}
    	catch (Exception e) 
    	{
        	ASCore.sendBug(e);
   		}
    	r.run();
    }

  
}
