/*
 * A worker thread that builds notation bitmaps away from the caller's thread. requestMakeBitmap
 * queues a notation and wakes the worker, and run takes the notations one at a time in arrival
 * order. The renderer is asked to redraw in batches; clearAllRequest drops pending work and
 * stopThread ends the loop.
 */
package jp.co.weltalin.android.maps.layer.notationlayer;

import java.util.ArrayList;
import java.util.List;

import jp.co.weltalin.android.maps.GL20VectorRenderer;
import jp.co.weltalin.android.maps.data.Notation;

public class NotationBitmapMaker extends Thread {
	private GL20VectorRenderer		_renderer					= null;
	private List<Notation>			notationsQueue			= new ArrayList<Notation>();
	private Object		_lock			= new Object();
	private boolean		_isRunning		= true;
	public NotationBitmapMaker(GL20VectorRenderer renderer) {
		super();
		_renderer = renderer;
	}

	public void requestMakeBitmap(Notation notation){
		synchronized (_lock){
			notationsQueue.add(notation);
			_lock.notify();
		}
	}
	public void clearAllRequest(){
		synchronized(_lock){
			notationsQueue.clear();
		}
	}
	
	public void stopThread(){
		try {
			synchronized(_lock){
				_isRunning = false;
				_lock.notify();
			}
			// Waits at most one second for run to exit; the notify above wakes it if it is blocked
			// in wait.
			join(1000);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
	}
	
	@Override
	public void run() {
		int count = 0;
		while(_isRunning){
			try{
				Notation nextNotation;
				synchronized(_lock){
					if(notationsQueue.size() == 0 && _isRunning){
						_lock.wait();
					}
					if(!_isRunning){
						break;
					}
					nextNotation = notationsQueue.remove(0);
				}
				if(!_isRunning){
					break;
				}
				// status 1 becomes 2 once the bitmap has been created
				if(nextNotation._notationStatus == 1){
					nextNotation.createBitmap(_renderer);
					nextNotation._notationStatus = 2;
					count++;
				}
				// Redraws after every eleventh bitmap or once the queue drains; for 25 queued
				// notations that all need bitmaps, doRender runs after the 11th, 22nd and 25th.
				if(count > 10 || notationsQueue.size() == 0){
					_renderer.doRender();
					count = 0;
				}
			}catch(Exception e){
				e.printStackTrace();
			}
		}
	}
}
