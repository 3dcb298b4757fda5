/*
 * Classifies one sample at a time through a reusable nine-node buffer. load copies the sample's
 * eight features and label into the buffer. predict then scales the buffer in place with the
 * model's stored range and runs libsvm on it.
 */
package app.svm;

import libsvm.svm;
import libsvm.svm_node;

public class SvmPredictor {
	private double spare; // 예비 0
	private double lastLabel;
	private svm_node[] nodes;
	
	public SvmPredictor() {
		spare = 0;
		lastLabel = 0;
		nodes = new svm_node[9]; // svm_predict() 시 필요하다.

		for (int i = 0; i < 9; ++i) {
			nodes[i] = new svm_node();
		}
	}
	
	/**
	 * Scaling overwrites the loaded raw values, so load must be called before each predict.
	 * Returns 0 when no model is available.
	 */
	public double predict(SvmModel model) {
		if (model == null || model.getModel() == null) {
			// model is not loaded yet
			return 0;
		}
		
		// scale
		for (int i = 0; i < 8; ++i) {
			final double total = model.getMax(i) - model.getMin(i);
			if (total == 0)
				nodes[i].value = 0;
			else
				nodes[i].value = model.getLower()
				+ (model.getUpper() - model.getLower())
				* (nodes[i].value - model.getMin(i))
				/ total;
		}
		return svm.svm_predict(model.getModel(), nodes);
	}
	
	public void load(Sample s) {
		lastLabel = s.label();

		nodes[0].index = 1;
		nodes[0].value = s.feature1();
		nodes[1].index = 2;
		nodes[1].value = s.feature2();
		nodes[2].index = 3;
		nodes[2].value = s.feature3();
		nodes[3].index = 4;
		nodes[3].value = s.feature4();
		nodes[4].index = 5;
		nodes[4].value = s.feature5();
		nodes[5].index = 6;
		nodes[5].value = s.feature6();
		nodes[6].index = 7;
		nodes[6].value = s.feature7();
		nodes[7].index = 8;
		nodes[7].value = s.feature8();
		nodes[8].index = -1;
		nodes[8].value = 0;
	}
}
