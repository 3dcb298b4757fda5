/*
 * Runs a background worker that applies queued tile saves and file deletions to the on-disk cache
 * and keeps a running byte total of that cache. Callers queue work with requestSave and
 * requestDelete, then call wakeUp. Each pass first recounts the cache from disk if a recount was
 * requested, then runs deletions, then saves, then trims the oldest files once the total nears the
 * CacheManager limit. The byte total is only changed through displaceCacheSize and setCacheSize.
 * release stops the loop after one final pass.
 */
package jp.co.weltalin.android.maps.file;

import java.io.File;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;

import jp.co.weltalin.android.maps.DebugLog;

public class CacheControlThread extends Thread{

	/**
	 * Monitor used only to park the worker between passes and to wake it up.
	 */
	private final Object mLock = new Object();

	//古い順に並べる
	private static final Comparator<File> SORT_BY_LASTMODIFIED_ASC = new Comparator<File>() {
		@Override
		public int compare(File file1, File file2) {
			return Long.compare(file1.lastModified(), file2.lastModified());
		}
	};

	private CacheManager mCacheManager;

	/**
	 * Scratch array reused by reduceTotalCacheSize for sorting, so getFileTypeCacheDir must return
	 * no more entries than its length or arraycopy throws.
	 */
	private File mSortedFileTypeDir[] = new File[27];
	/**
	 * Keyed by absolute path, so repeated delete requests for one file collapse into one entry.
	 */
	HashMap<String, File> mSpecialDeleteFiles = new HashMap<String, File>();
	/**
	 * DataInfo equality covers only filetype, x, y and z_or_scale, and HashSet.add keeps the
	 * existing element, so a second save for the same tile before a pass is dropped.
	 */
	HashSet<DataInfo> mSaveRequests = new HashSet<DataInfo>();

	private boolean mAlive = true;
	/**
	 * Running total in bytes, changed by deltas and reset by correctTotalCacheSize.
	 */
	private long mCacheSize = 0;

	public CacheControlThread(CacheManager manager) {
		super("CacheControlThread");
		mCacheManager = manager;
		mSortedFileTypeDir = new File[27];
		mSpecialDeleteFiles = new HashMap<String, File>();
		mSaveRequests = new HashSet<DataInfo>();
		mAlive = true;
		mCacheSize = 0;

		mRequestedCorrecting = false; //use 'true' for debugging
	}

	/**
	 * Notifies only while the worker is parked, so a wake-up during sleep or a pass is not queued.
	 * Pending requests stay in the collections until the next wake-up.
	 */
	public void wakeUp(){
		if(getState() == Thread.State.WAITING){
			synchronized(mLock){
				mLock.notify();
			}
		}
	}

	@Override
	public void run(){
		try{
			//启动后等待3秒钟
			Thread.sleep(3000);
			// Every pass runs the recount before the deltas so the deltas apply to a fresh base.
			// Trimming runs last so it sees the bytes just saved.
			while(mAlive){
				synchronized(mLock){
					mLock.wait();
				}
				//被唤醒后再等待2秒钟
				Thread.sleep(2000);
				if(acceptCorrectingTotalCacheSize()){
					correctTotalCacheSize();
				}
				deleteSpecialFiles();
				saveFiles();
				reduceTotalCacheSize();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private long getCacheSize() {
		return mCacheSize;
	}

	private void setCacheSize(long size) {
		mCacheSize = size;
	}

	private void displaceCacheSize(long size) {
		mCacheSize += size;
	}

	//请求在后台删除文件
	public void requestDelete(File file) {
		synchronized(mSpecialDeleteFiles) {
			mSpecialDeleteFiles.put(file.getAbsolutePath(), file);
		}
	}
	/**
	 * DataInfo copies the first size bytes, so the caller may reuse data after this returns.
	 */
	public void requestSave(byte[] data, int size, int x, int y, int z_or_scale, byte filetype) {
		synchronized(mSaveRequests) {
			DataInfo dataInfo = new DataInfo(data, size, x, y, z_or_scale, filetype);
			mSaveRequests.add(dataInfo);
		}
	}

	/**
	 * Swaps the queue out under its lock, so new requests can arrive while files are written.
	 */
	private void saveFiles() {
		Object[] saveRequestArray;
		try{
			synchronized(mSaveRequests) {
				saveRequestArray = mSaveRequests.toArray();
				mSaveRequests.clear();
			}

			long saveTotalSize = 0;
			int requestsNum = saveRequestArray.length;
			for(int i = 0; i < requestsNum; ++i) {
				DataInfo saveRequest = (DataInfo) saveRequestArray[i];
				File file = mCacheManager.getCacheFile(saveRequest.z_or_scale, saveRequest.x, saveRequest.y, saveRequest.filetype);
				long prevLength = 0;
				long oldLength = 0;

				// Opening in "rw" mode creates a missing file, so a fresh file is recognised by
				// its zero length below.
				RandomAccessFile inout = new RandomAccessFile(file, "rw");
				try {
				file.setLastModified(System.currentTimeMillis());
				if(!file.exists() || file.length() == 0) {
					//skip header
					inout.write(new byte[800]);
					oldLength = 800;
				} else {
					prevLength = file.length();
					oldLength = prevLength;
				}
				// The header slot for this x,y gets the record's start offset and then its length,
				// and the bytes are appended at that offset.
				inout.seek(CacheManager.getInHeaderPos(saveRequest.x, saveRequest.y));
				inout.writeInt((int)oldLength);
				inout.writeInt(saveRequest.size);
				inout.seek(oldLength);
				inout.write(saveRequest.buf, 0, saveRequest.size);
				inout.getFD().sync();
				} finally {
					inout.close();
				}
				long newLength = file.length();
				// For a new file, 800 + size is added. For a file already 2000 bytes long,
				// newLength is 2000 + size, so size is added.
				saveTotalSize += (newLength - prevLength);

				saveRequest.buf = null;
			}
			displaceCacheSize(saveTotalSize);
		} catch(Exception e) {
			DebugLog.printStackTrace(e);
			requestCorrectingTotalCacheSize();
		}
	}

	private void deleteSpecialFiles() {
		Collection<File> deleteFiles;
		synchronized(mSpecialDeleteFiles) {
			deleteFiles = new ArrayList<File>(mSpecialDeleteFiles.values());
			mSpecialDeleteFiles.clear();
		}

		long deleteTotalSize = 0;
		for(File deleteFile : deleteFiles) {
			// Length is read before delete, because a deleted file reports zero. The bytes are
			// subtracted even if delete fails.
			deleteTotalSize -= deleteFile.length();
			deleteFile.delete();
		}
		displaceCacheSize(deleteTotalSize);
	}

	//古いファイルから削除し、キャッシュサイズが majorityByte を下回ったら true を返す
	private boolean reduceCacheSizeRecursively(File parentFile, long majorityByte) {
		if(parentFile.isFile()) {
			long fileLength = parentFile.length();
			if(parentFile.delete()) {
				displaceCacheSize(-fileLength);

				if(getCacheSize() < majorityByte) {
					return true;
				}
			}
		} else {
			File[] files = parentFile.listFiles();
			if(files == null) {
				return false;
			} else if(files.length == 0) {
				// Empty directories are removed, but they free no counted bytes, so the search
				// goes on.
				parentFile.delete();
				return false;
			} else {
				Arrays.sort(files, SORT_BY_LASTMODIFIED_ASC);
				for (File f : files) {
					if (reduceCacheSizeRecursively(f, majorityByte)) {
						return true;
					}
				}
			}
		}
		return false;
	}
	
	private void reduceTotalCacheSize() {
		long max = mCacheManager.getMaxCacheSize();
		long cur = getCacheSize();
		// With a limit of 1000 bytes, trimming starts at 990 and stops as soon as the total drops
		// below 900, leaving headroom before the next trim.
		long majority09 = (long) (max * 0.9);
		long majority099 = (long) (max * 0.99);

		if(cur >= majority099) {
			ArrayList<File> recentlyUsed = new ArrayList<File>();
			
			//ディレクトリの古い順にアクセス
			File[] fileTypeDirs = mCacheManager.getFileTypeCacheDir();
			System.arraycopy(fileTypeDirs, 0, mSortedFileTypeDir, 0, fileTypeDirs.length);
			Arrays.sort(mSortedFileTypeDir, SORT_BY_LASTMODIFIED_ASC);
			for(File fileTypeDir : mSortedFileTypeDir) {
				File[] dirs = fileTypeDir.listFiles();
				if(dirs == null || dirs.length == 0) {
					continue;
				}
				for(File dir : dirs) {
					if(reduceCacheSizeRecursively(dir, majority09)) {
						return;
					}
				}
			}
		}
	}

	/**
	 * Clearing mAlive before waking makes the loop exit right after the pass that the wake-up
	 * starts.
	 */
	protected void release() {
		mAlive = false;
		wakeUp();
	}

	private boolean mRequestedCorrecting;
	/**
	 * Reads and clears the flag under one lock, so a request made during a recount is kept for the
	 * next pass.
	 */
	private boolean acceptCorrectingTotalCacheSize() {
		synchronized(this) {
			boolean bRet = mRequestedCorrecting;
			mRequestedCorrecting = false;
			return bRet;
		}
	}
	public void requestCorrectingTotalCacheSize(){
		synchronized(this) {
			mRequestedCorrecting = true;
		}
	}
	/**
	 * Sums only regular-file lengths, and an unreadable directory counts as zero.
	 */
	public long calcTotalCacheSizeRecursively(File parentFile) {
		long totalSize = 0;
		if(parentFile.isFile()) {
			totalSize += parentFile.length();
		} else {
			File[] files = parentFile.listFiles();
			if(files != null && files.length != 0) {
				for (File f : files) {
					totalSize += calcTotalCacheSizeRecursively(f);
				}
			}
		}
		return totalSize;
	}

	/**
	 * Replaces the running total with a fresh disk count across every file-type cache directory.
	 */
	public void correctTotalCacheSize() {
		long totalSize = 0;
		File dirs[] = mCacheManager.getFileTypeCacheDir();
		for(File dir : dirs) {
			totalSize += calcTotalCacheSizeRecursively(dir);
		}

		setCacheSize(totalSize);
	}
}
