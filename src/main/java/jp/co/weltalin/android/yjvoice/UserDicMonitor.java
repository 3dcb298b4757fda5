/*
 * Polls the host's user dictionary wrapper on its own thread until stopped, reporting g() with h()
 * to host.stateChanged for values 0 to 3; values 1 to 3 also end the thread.
 */
package jp.co.weltalin.android.yjvoice;

import android.util.Log;

class UserDicMonitor implements Runnable {
	private UDMonitorHost host;
	private volatile Thread worker = null;
	
	/*コンストラクタ*/
	public UserDicMonitor(UDMonitorHost host) {
		this.host = host;
	}
	
	/*監視を開始する*/
	public final void start(){
		if(worker==null){
			worker = new Thread(this);
			worker.start();
		}else{
			Log.e("YJVOICE:UDMonitor:" , "cannot call Start during running!");
		}
	}
	
	/*監視を停止する*/
	public final void stop(){
		worker = null;
	}

	/*実行内容*/
	@Override
	public void run() {
		int st, op;
		int count=0;
		UDWrap udw=host.getUserDicWrapper();
		
		while(worker==Thread.currentThread()){
			st = udw.g();
			op = udw.h();
			if(st!=-1){
				if(st==0){
					host.stateChanged(st, op);
					continue;
				}
				if (st==1 || st==2 || st==3) {
					// Cleared before the callback, so a start() made from inside stateChanged
					// launches a new thread instead of logging an error.
					stop();
					host.stateChanged(st, op);
					continue;
				}
				// 状態4はキューが空の場合と同様に待機する
				if (st!=4) {
					continue;
				}
			}
			count++;
			try{
				Thread.sleep(10);
			}catch(InterruptedException e){
				Log.e("YJVOICE:UDMonitor:" , e.toString());
				continue;
			}
		}
	}
}
