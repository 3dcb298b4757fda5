/*
 * Wraps a native illustration downloader and its file cache in a Java object tied to an Android
 * context. The constructor creates an HTTP client, runs native init and points the native cache at
 * a private app directory. Callers then queue image names, start the native worker, request
 * downloads and read cached bytes by name. finishDownloadWithName records a name and notifies the
 * listener on the main thread. close() stops the worker, cancels the client and tears down the
 * native state in that order.
 */
package jp.co.garmeno.pagidctrl;

import android.content.Context;
import android.os.Handler;

import java.io.Closeable;
import java.io.File;
import java.io.IOException;

import jp.co.garmeno.pagidHttpsClient.PAHttpConnectionClient;

public class PAIllustrationConnection implements Closeable
{
	public interface PAIllustrationConnectionListener
	{
		public void didReceiveIllustrationData();
	}

	public PAIllustrationConnectionListener listener_;

	private PAHttpConnectionClient illClient = null;
	private Handler mHandler;
	private String recentIllustration;

	public PAIllustrationConnection(Context c)
	{
		// With a null context nothing is set up: mHandler and illClient stay null, so
		// finishDownloadWithName notifies no one later.
		if(c == null) return;

		mHandler = new Handler(c.getMainLooper());

		try
		{
			illClient = new PAHttpConnectionClient();

			File file = c.getDir("illustrations", Context.MODE_PRIVATE);
			String illustrationsPath = file.getAbsolutePath();

			pagidIllInit();
            // Native init runs first, then the cache root is given as the absolute directory path
            // with a "/" appended.
            pagidCacheInit(illustrationsPath+"/");
		}
		catch(Throwable th)
		{
			th.printStackTrace();
		}
	}

    private int connectionIll( byte[] ip, byte[] url, int port, byte[] usedata, byte[] path, int timeout, byte[][] header, byte[][] responseHeader )
    {
    	// Stays -1 when the delegated GET throws, so the caller gets a failure code instead of an
    	// exception.
    	int ret = -1;

    	try
    	{
            ret = PAGidHttpUtil.connectionGet( ip, url, port, usedata, path, timeout, header, responseHeader, illClient);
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
			// Stopping the worker comes before cancelling the client and terminating native state.
			// Every Throwable is printed, not rethrown, despite the IOException signature.
			stop();

			if(illClient != null)
			{
				illClient.cancel();
				illClient = null;
			}

			pagidIllTerminate();
			clearJNICallbacks();

			recentIllustration = null;
		}
		catch(Throwable th)
		{
			th.printStackTrace();
		}
	}

	public String getRecentIllustrationName()
	{
		return recentIllustration;
	}

	public boolean hasIllustrationData(String imageName)
	{
		// A null name returns false without reaching native code.
		if(imageName == null) return false;

		return pagidCacheHas(imageName);
	}

	public byte[] getIllustrationData(String imageName)
	{
		if(imageName == null) return null;

		return pagidCacheGet(imageName);
	}

	public void requestDownload()
	{
		pagidIllRequestdownload();
	}

	public void setIllustrationQueue(String imageName)
	{
		if(imageName == null) return;
		// Null and empty names are ignored, so they never reach the native queue.
		if(imageName.length() <= 0) return;

		pagidIllSetrequest(imageName);
	}

	public void start()
	{
		pagidIllStart();
	}

	public void stop()
	{
		pagidIllStop();
	}

	public void finishDownloadWithName(String imageName)
	{
		// A null or empty name clears the recent name instead of storing an empty string.
		if((imageName != null) && (imageName.length() > 0))
		{
			recentIllustration = imageName;
		}
		else
		{
			recentIllustration = null;
		}

        if(mHandler != null)
		{
			try
			{
				Runnable runnable = new Runnable()
				{
					public void run()
					{
						// listener_ is read when the runnable runs on the main thread, not when it
						// is posted, so setting or clearing it in between takes effect.
						if(listener_ != null)
						{
							listener_.didReceiveIllustrationData();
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

	private native void pagidIllInit();
	private native void pagidIllRequestdownload();
	private native void pagidIllSetrequest(String imageName);
	private native void pagidIllStart();
	private native void pagidIllStop();
	private native void pagidIllTerminate();
    private native void pagidCacheInit(String cacheDir);
    private native boolean pagidCacheHas(String imageName);
    private native byte[] pagidCacheGet(String imageName);
	private native void clearJNICallbacks();
}
