/*
 * Drives online training. Every sample goes to the accuracy tracker, and to the trainer while not
 * stopped. When the trainer reports a full batch, a fresh SvmModel is trained and offered to an
 * eight-slot ModelBank. bestSlot follows the most accurate stored model and is what getBestModel
 * reads. addModel and the non-1 option of updateModel2 bypass the accuracy comparison and force
 * slot 0.
 */
package app.svm;

public class SvmManager {
	private LogListener listener = null;
	private AccuracyTracker accuracyTracker;
	private ModelBank models;
	private SvmTrainer trainer;
	private int bestSlot;
	private int trainCount;
	private int modelUpdates;
	private boolean stopped;
	
	public SvmManager() {
		accuracyTracker = new AccuracyTracker();
		models = new ModelBank();
		trainer = new SvmTrainer();
		bestSlot = -1;
		trainCount = 0;
		modelUpdates = 0;
		stopped = false;
	}
	
	private void log(String msg) {
		if (listener != null) {
			listener.writeLog(msg);
		}
	}
	
	// model_option: 1 - keep the more accurate models; otherwise overwrite the first slot
	private boolean updateModel2(int model_option, SvmModel atrained) {
		int i;
		SvmModel mswap;
		int empty_seat;
		boolean seat_is_full;
		double acc_swap;
		double min_acc;
		int min_acc_id;
		double max_acc;
		int max_acc_id;
		boolean more_accuracy;
		double new_accuracy;
		double old_accuracy;
		
		if (atrained == null) {
			return false;
		}
		
		if (model_option != 1) {
			models.putModel(0, atrained);
			bestSlot = 0;
			++modelUpdates;
			log("//SVMManager() - updateModel(): Latest model is selected!\t" + accuracyTracker.accuracyOf(atrained));
			return true;
		}
		
		// 1. find an empty seat
		empty_seat = models.findEmptySlot();
		more_accuracy = false;
		// old_accuracy holds the previous best slot index, not an accuracy. The int casts below
		// compare it with the new bestSlot, and a change makes the method return true.
		old_accuracy = bestSlot;
		seat_is_full = true;
		// 2. find min/max model
		new_accuracy = accuracyTracker.accuracyOf(atrained); // calc new model's accuracy
		log("//SVMManager() - updateModel(): new_accuracy\t" + new_accuracy);
		max_acc = Double.NEGATIVE_INFINITY;
		max_acc_id = -1;
		// min_acc starts at 1.0, so a slot becomes the eviction candidate only if its accuracy is
		// below 1.0.
		min_acc = 1.0;
		min_acc_id = -1;
		// Only slots below empty_seat are compared. findEmptySlot gives the first null slot, or 8
		// when every slot is filled.
		for (i = 0; i < empty_seat; ++i) {
			mswap = models.getModel(i);
			acc_swap = accuracyTracker.accuracyOf(mswap);
			log("//SVMManager() - updateModel(): accuracy\t" + i + "\t" + acc_swap);
			if (min_acc > acc_swap) {
				min_acc = acc_swap;
				min_acc_id = i;
			}
			if (max_acc < acc_swap) {
				max_acc = acc_swap;
				max_acc_id = i;
			}
		}
		
		// 3. apply to the seat
		if (empty_seat < 8) {
			seat_is_full = false;
			models.putModel(empty_seat, atrained);
			++modelUpdates;
			log("//SVMManager() - updateModel(): Seat is not full. add Model!\t" + empty_seat);
			if (max_acc < new_accuracy) {
				bestSlot = empty_seat;
				more_accuracy = true;
			}
			else {
				bestSlot = max_acc_id;
				if ((int) old_accuracy != bestSlot) {
					more_accuracy = true;
				}
			}
		}
		else if (seat_is_full && min_acc < new_accuracy) {
			models.putModel(min_acc_id, atrained);
			++modelUpdates;
			log("//SVMManager() - updateModel(): Seat is full. replace Model!\t" + min_acc_id);
			if (max_acc < new_accuracy) {
				bestSlot = min_acc_id;
				more_accuracy = true;
			}
			else {
				bestSlot = max_acc_id;
				if ((int) old_accuracy != bestSlot) {
					more_accuracy = true;
				}
			}
		}
		else {
			bestSlot = max_acc_id;
			if ((int) old_accuracy != bestSlot) {
				more_accuracy = true;
			}
		}
		log("//SVMManager() - updateModel(): mMaxAccuracyId is \t" + bestSlot);
		
		return more_accuracy;
	}

	public boolean addSample(Sample sample) {
		accuracyTracker.addSample(sample);
		
		boolean success = false;
		// Training happens only when the trainer reports a full batch. The result is true when the
		// best slot changed or the new model became best.
		if (!stopped && trainer.addSample(sample)) {
			SvmModel model = new SvmModel();
			trainer.train(model);
			success = updateModel2(1, model);
			++trainCount;
		}

		return success;
	}
	
	/**
	 * Returns null until a model is stored, because bestSlot starts at -1 and getModel rejects
	 * slots outside 0-7.
	 */
	public SvmModel getBestModel() {
		return models.getModel(bestSlot);
	}
	
	public int getTrainCount() {
		return trainCount;
	}
	
	public int getModelUpdates() {
		return modelUpdates;
	}
	
	/**
	 * Overwrites slot 0 and makes it best with no accuracy check, like the non-1 path of
	 * updateModel2.
	 */
	public void addModel(SvmModel model) {
		models.putModel(0, model);
		bestSlot = 0;
		++modelUpdates;
	}
	
	public void setListener(LogListener listener) {
		this.listener = listener;
	}
}
