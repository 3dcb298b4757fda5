package app.svm;

import libsvm.svm_node;

/**
 * Keeps the latest samples with a usable label (the classes of SvmTrainer.labelOf) and tells how many
 * of them a model puts in the right class.
 */
public class AccuracyTracker {
	private static final int CAPACITY = 180;
	private final Sample[] samples = new Sample[CAPACITY];
	private int next;
	private int size;

	public void addSample(Sample sample) {
		if (SvmTrainer.labelOf(sample.label()) == 2) {
			return;
		}
		Sample copy = new Sample();
		copy.copyFrom(sample);
		samples[next] = copy;
		next = (next + 1) % CAPACITY;
		if (size < CAPACITY) {
			++size;
		}
	}

	/** The share (0..1) of the kept samples that the model classifies right; 0 without samples or model. */
	public double accuracyOf(SvmModel model) {
		if (model == null || model.getModel() == null || size == 0) {
			return 0;
		}
		int right = 0;
		for (int i = 0; i < size; ++i) {
			svm_node[] nodes = SvmModel.toNodes(samples[i]);
			model.scale(nodes);
			double predicted = model.predict(nodes);
			if ((predicted > 0 ? 1 : -1) == SvmTrainer.labelOf(samples[i].label())) {
				++right;
			}
		}
		return (double) right / size;
	}
}
