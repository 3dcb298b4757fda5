package app.svm;

/**
 * Fixed 8 slots. findEmptySlot returns 8 when none is free.
 */
public class ModelBank {
	private SvmModel[] models;
	private int count;
	
	public ModelBank() {
		models = new SvmModel[8];
		for (int i = 0; i < 8; ++i) {
			models[i] = null;
		}
		count = 0;
	}
	
	/**Returns null if i is not a valid slot.*/
	public SvmModel getModel(int i) {
		return (i >= 0 && i < 8) ? models[i] : null;
	}
	
	public int findEmptySlot() {
		// Once 8 is cached, later calls return 8 without searching again.
		if (count == 8) return count; // '8' is full

		for (int i = 0; i < 8; ++i) {
			if (models[i] == null) {
				count = i;
				return i;
			}
		}
		count = 8;
		return 8; // no empty slot
	}
	
	public boolean putModel(int i, SvmModel model) {
		if (i >= 0 && i < 8) {
			models[i] = model;
			return true;
		}
		return false;
	}
}
