/*
 * Wraps a native voice downloader and its file cache in a Java object tied to an Android context.
 * The constructor creates an HTTP client, runs native voice init and then points the cache at a
 * private "voice" directory. Callers queue voice names, start the worker, request downloads and
 * test the cache by name. finishDownloadWithName records the name and notifies the listener on the
 * main thread. close() stops, cancels the client, terminates and clears native callbacks in that
 * order.
 */
package jp.co.garmeno.pagidctrl;

import android.content.Context;
import android.os.Handler;

import java.io.Closeable;
import java.io.File;
import java.io.IOException;

import jp.co.garmeno.pagidHttpsClient.PAHttpConnectionClient;

public class PAVoiceConnection implements Closeable
{
	public interface PAVoiceConnectionListener
	{
		public void didReceiveVoiceData();
	}

	public PAVoiceConnectionListener listener_;

	private PAHttpConnectionClient voiceClient = null;
	private Handler mHandler;
	private String recentVoice;

	public PAVoiceConnection(Context c)
	{
		// A null context leaves mHandler and voiceClient null and skips all native setup.
		if(c == null) return;

		mHandler = new Handler(c.getMainLooper());

		try
		{
			voiceClient = new PAHttpConnectionClient();

			pagidVoiceInit();

			File file = c.getDir("voice", Context.MODE_PRIVATE);
			String voicePath = file.getAbsolutePath();
			pagidVoiceCacheInit(voicePath+"/");
		}
		catch(Throwable th)
		{
			th.printStackTrace();
		}
	}

    private int connectionVoice( byte[] ip, byte[] url, int port, byte[] usedata, byte[] path, int timeout, byte[][] header, byte[][] responseHeader)
    {
    	// Returns -1 when PAGidHttpUtil throws, rather than letting the exception escape.
    	int ret = -1;

    	try
    	{
            ret = PAGidHttpUtil.connectionGet( ip, url, port, usedata, path, timeout, header, responseHeader, voiceClient);
    	}
    	catch(Throwable th)
    	{
    		th.printStackTrace();
    	}

    	return ret;
    }

	@Override
	public void close() throws IOException
	{
		try
		{
			// Stop precedes cancel and terminate, and any Throwable is printed instead of
			// surfacing as IOException.
			stop();

			if(voiceClient != null)
			{
				voiceClient.cancel();
				voiceClient = null;
			}

			pagidVoiceTerminate();
			clearJNICallbacks();

			recentVoice = null;
		}
		catch(Throwable th)
		{
			th.printStackTrace();
		}
	}

	public String getRecentVoice()
	{
		return recentVoice;
	}

	public boolean hasVoiceData(String voiceName)
	{
		if(voiceName == null) return false;
		return pagidCacheHas(voiceName);
	}

	public void requestDownload()
	{
		pagidVoiceRequestdownload();
	}

	public void setVoiceQueue(String voiceName)
	{
		if(voiceName == null) return;
		// Null or empty names are dropped before reaching the native request queue.
		if(voiceName.length() <= 0) return;

		pagidVoiceRequest(voiceName);
	}

	public void start()
	{
		pagidVoiceStart();
	}

	public void stop()
	{
		pagidVoiceStop();
	}

	public void finishDownloadWithName(String voiceName)
	{
		// Empty names clear recentVoice to null rather than storing "".
		if((voiceName != null) && (voiceName.length() > 0))
		{
			recentVoice = voiceName;
		}
		else
		{
			recentVoice = null;
		}

        if(mHandler != null)
		{
			try
			{
				Runnable runnable = new Runnable()
				{
					public void run()
					{
						// The listener is looked up when the posted runnable executes, so a later
						// change of listener_ still applies.
						if(listener_ != null)
						{
							listener_.didReceiveVoiceData();
						}
					}
				};

				mHandler.post(runnable);
			}
			catch(Exception e)
			{
				e.printStackTrace();
			}
			catch(OutOfMemoryError e)
			{
				e.printStackTrace();
			}
		}
	}

	private native void pagidVoiceInit();
	private native void pagidVoiceRequest(String voiceName);
	private native void pagidVoiceTerminate();
	private native void pagidVoiceCacheInit(String cacheDir);
	private native boolean pagidCacheHas(String voiceName);
	private native void pagidVoiceStart();
	private native void pagidVoiceStop();
	private native void pagidVoiceRequestdownload();
	private native void clearJNICallbacks();
}
