/*
 * Measures the time between numbered checkpoints for each key, and each key gets its own logging
 * thread from getInstance. A caller calls setPointCount once, then setPoint(0) at the start of
 * each round and setPoint(1..n-1) in order. Each interval's max, min and sum are recorded, and
 * reaching the last index also records the whole round. The thread wakes every log_interval ms,
 * logs the averages, resets the figures and sets isClear. Points after 0 are then ignored until
 * the next setPoint(0). Locking on the instance protects the figures shared by the caller and the
 * thread.
 */
package jp.co.weltalin.android.maps.test;

import java.util.HashMap;

import jp.co.weltalin.android.maps.DebugLog;

/**
 * 処理時間計測用クラス.<BR>
 * テストロジック以外では使わないでください
 */
public class TimeChecker extends Thread{

	/**
	 * Holds one checker per key; only the static synchronized getInstance reads or writes it.
	 */
	private static HashMap<String, TimeChecker> _instances =
		new HashMap<String,TimeChecker>();
	
	private String key = null;

	private int log_interval = 5000;
	private long start_time = 0;
	
	private long[] point_time_ary = new long[]{};
	private long[] max_time_ary = new long[]{};
	private long[] min_time_ary = new long[]{};
	private long[] total_time_ary = new long[]{};
	
	private long total_time = 0;
	private long max_time = 0;
	private long min_time = 0;
	
	private boolean isClear = false;
	private int count = 0;

	private boolean has_pointcount = false;
	
	private TimeChecker(String key){
		
		super("TimeChecker");
		this.key = key;
	}
	
	public synchronized static TimeChecker getInstance(String key){
    	
        TimeChecker checker = _instances.get(key);
        if(checker == null){

            checker = new TimeChecker(key);
            // The thread starts at creation and loops with no exit.
            checker.start();
            _instances.put(key, checker);
        }
        return checker;
    }
	
	//処理を区切って計測するポイントの数を指定
	public void setPointCount(int count){
		// Only the first call takes effect, and later counts are ignored. Until it runs, the
		// arrays are empty, so setPoint throws ArrayIndexOutOfBoundsException.
		if(!this.has_pointcount){
			this.has_pointcount = true;
			point_time_ary = new long[count];
			max_time_ary = new long[count];
			min_time_ary = new long[count];
			total_time_ary = new long[count];
			
			for(int i=0; i<count ; i++){
				point_time_ary[i] = 0;
				max_time_ary[i] = 0;
				// The minimum starts at Long.MAX_VALUE, so the first sample always replaces it.
				min_time_ary[i] = Long.MAX_VALUE;
				total_time_ary[i] = 0;
			}
	
			this.count = 0;
			this.total_time = 0;
			this.max_time = 0;
			this.min_time = Long.MAX_VALUE;
		}
	}
	
	//ログ出力間隔設定
	public void setLogInterval(int interval){
		this.log_interval = interval;
	}
	
	//ポイントの時間を計測
	public synchronized void setPoint(int point){
		long current = System.currentTimeMillis();
		
		if(point==0){
			this.isClear = false;
			this.start_time = current;
			this.point_time_ary[point] = current;
			
		}else if(point>0 && !this.isClear){
			this.point_time_ary[point] = current;
			// The interval is measured from the previous point in this round. For example, point 0
			// at 1000 ms and point 1 at 1040 ms record 40 ms for interval 0to1.
			long time = current - this.point_time_ary[point-1];
			
			//最大
			if(this.max_time_ary[point] < time ){
				this.max_time_ary[point] = time;
			}
			
			//最小
			if(this.min_time_ary[point] > time ){
				this.min_time_ary[point] = time;
			}
			
			//平均用
			this.total_time_ary[point] += time;
			
			// Reaching the last index ends a round, and the full round time from point 0 is
			// recorded.
			if(point == this.point_time_ary.length-1){
				time = current - this.start_time;
				
				//最大
				if(this.max_time < time ){
					this.max_time = time;
				}
				
				//最小
				if(this.min_time > time ){
					this.min_time = time;
				}
				
				//平均用
				this.total_time += time;
				
				this.count++;
			}
		}
	}
	
    public void run() {
    	
    	while(true){
	        try {
				// log_interval is read again on each loop, so setLogInterval changes the next
				// wait.
				Thread.sleep(this.log_interval);
			} catch (InterruptedException e) {
				DebugLog.printStackTrace(e);
			}
	        
	        synchronized(this){
	        // A zero count skips logging, which avoids dividing by zero. Averages use integer
	        // division, so a total of 250 over 3 rounds logs 83.
	        if(this.count != 0){
	        	String msg = 
	        		"TimeChecker " + this.key + " " + this.count +  "回処理\n";
	        	
	        	int i;
	        	int count = point_time_ary.length;
	        	
	        	// The loop starts at 1 because index 0 marks the start and holds no interval.
	        	for(i=1; i<count ; i++){
	        		msg += 	"TimeChecker　　" + (i-1) + "to" + i + "[平均：" + this.total_time_ary[i]/this.count
	        				+ " 最大：" + this.max_time_ary[i]
	        				+ " 最小：" + this.min_time_ary[i] + "]\n";
	        	}
	        	msg += "TimeChecker　　トータル[平均：" + this.total_time/this.count
	    				+ " 最大：" + this.max_time
	    				+ " 最小：" + this.min_time + "]\n";
	        	DebugLog.d("TimeChecker", msg);
	        	
				count = point_time_ary.length;
	        	for(i=0; i<count ; i++){
	        		point_time_ary[i] = 0;
	        		max_time_ary[i] = 0;
	        		min_time_ary[i] = Long.MAX_VALUE;
	        		total_time_ary[i] = 0;
	        	}
	
	        	this.count = 0;
	        	this.total_time = 0;
	        	this.max_time = 0;
	        	this.min_time = Long.MAX_VALUE;
	        	
	        	// Rounds in progress during the reset are dropped, because their earlier points
	        	// were zeroed and would give wrong intervals.
	        	this.isClear = true;
	        }
	        }
    	}
    }
}
