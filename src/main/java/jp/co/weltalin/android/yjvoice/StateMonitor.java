/*
 * Runs a polling thread that reads l() from the host's data client wrapper and passes each value
 * other than -1, with n(), to host.stateChanged. The loop runs only while the worker field names
 * the current thread, so stop clears that field and the thread ends at its next check. The four
 * values listed in run end monitoring after being reported.
 */
package jp.co.weltalin.android.yjvoice;

import android.util.Log;

class StateMonitor implements Runnable {
	private DCMonitorHost host;
	private volatile Thread worker = null;
	private int eventCount=0;
	
	/*コンストラクタ*/
	public StateMonitor(DCMonitorHost host) {
		this.host = host;
	}
	
	/*キューの収納物を処理する*/
	public final void drain(){
		DCWrap dcw=host.getDataClientWrapper();
		// Calls l() and discards each result until it returns -1 or eventCount reaches m(), which
		// is read again on each pass; for example eventCount 2 and m() 5 allow at most three
		// calls.
		while(eventCount<dcw.m() && dcw.l() !=-1){
			eventCount++;
		}
	}
	
	/*監視スレッドを止める*/
	public final void stop(){
		markStopped();
	}
	
	/*監視が働いているかどうかを返す*/
	public final boolean isRunning(){
		if(worker!=null) return true;
		return false;
	}
	
	/*監視を開始する*/
	public final void start(){
		if(worker==null){
			worker = new Thread(this);
			worker.start();
		}else{
			Log.e("YJVOICE:Monitor:" , "cannot call Start during running!");
		}
	}
	
	/*監視スレッドの稼働フラグを折る*/
	public final void markStopped(){
		worker = null;
	}
	
	/*実行内容*/
	@Override
	public final void run() {
		int st, op;
		DCWrap dcw=host.getDataClientWrapper();
		
		eventCount=0;
		while(worker==Thread.currentThread()){
			st = dcw.l();
			op = dcw.n();
			if(st!=-1){
				// これらの状態では監視を止める
				if(st==3 || st==17 || st==13 || st==14){
					markStopped();
				}
				host.stateChanged(st, op);
				eventCount++;
			}else{
				try{
					// stop never interrupts the thread, so a stopped monitor exits after at most
					// this 10 ms sleep and its next loop check.
					Thread.sleep(10);
				}catch(InterruptedException e){
					Log.e("YJVOICE:Monitor:" , e.toString());
					continue;
				}
			}
		}
	}
}
