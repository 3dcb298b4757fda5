/*
 * Collects labelled samples into two circular stores of 180, one for negatives and one for
 * positives, and tracks each feature's running min and max. When addSample reports readiness,
 * train builds a libsvm problem from the first round*60 samples of each class, scales it, trains a
 * linear C-SVC and hands model and range to an SvmModel. round runs from 1 to 3, growing the batch
 * from 60 to 180 per class. After round 3, reset clears the counts and ranges so collection
 * restarts.
 */
package app.svm;

import libsvm.svm;
import libsvm.svm_node;
import libsvm.svm_parameter;
import libsvm.svm_problem;

public class SvmTrainer {
	private svm_parameter param;
	private svm_problem problem;
	private int negCount;
	private int posCount;
	private int negIndex;
	private int posIndex;
	private Sample[] negSamples;
	private Sample[] posSamples;
	/**Max value for each feature. Used for scaling input samples.*/
	private double[] featureMax;
	/**Min value for each feature. Used for scaling input samples.*/
	private double[] featureMin;
	private final double scaleLower;
	private final double scaleUpper;
	/**Number of times train() has been called.*/
	private int trainRounds;
	/**Current training round, from 1 to 3.*/
	private int round;
	/**Number of times reset() has been called*/
	private int resetCount;
	private boolean ready;
	
	public SvmTrainer() {
		this.param = new svm_parameter();

		this.param.svm_type = svm_parameter.C_SVC;
		this.param.kernel_type = svm_parameter.LINEAR;
		this.param.degree = 3;
		this.param.gamma = 0.125;
		this.param.coef0 = 0;
		this.param.nu = 0.5;
		this.param.cache_size = 100;
		this.param.C = 1;
		// degree, gamma and coef0 have no effect with the linear kernel chosen above.
		this.param.eps = 1e-1;
		this.param.p = 1e-1;
		this.param.shrinking = 1;
		this.param.probability = 0;
		this.param.nr_weight = 0;
		this.param.weight_label = null;
		this.param.weight = null;

		this.problem = new svm_problem();

		negCount = 0;
		posCount = 0;
		negIndex = 0;
		posIndex = 0;
		negSamples = new Sample[180];
		posSamples = new Sample[180];

		// The stores are filled with objects up front so addSample copies into them instead of
		// keeping the caller's sample.
		for (int i = 0; i < 180; ++i) {
			negSamples[i] = new Sample();
		}
		for (int i = 0; i < 180; ++i) {
			posSamples[i] = new Sample();
		}
		
		this.scaleLower = -1;
		this.scaleUpper = 1;
		this.featureMax = new double[8];
		this.featureMin = new double[8];
		for (int i = 0; i < 8; ++i) {
			featureMin[i] = Double.MAX_VALUE;
			featureMax[i] = -Double.MAX_VALUE;
		}
		this.trainRounds = 0;
		this.round = 1;
		this.resetCount = 0;
		ready = false;
	}
	
	private void scaleSamples(int round) {
		// Round 2, for example, gives 240 rows: negatives at 0-119 and positives at 120-239.
		problem.l = round * 120;
		problem.y = new double[problem.l];
		problem.x = new svm_node[problem.l][];
		
		final int actualSampleCount = round * 60;
		for (int i = 0; i < actualSampleCount; ++i) {
			problem.y[i] = negSamples[i].target();
			problem.x[i] = SvmModel.toNodes(negSamples[i]);
		}
		for (int i = 0; i < actualSampleCount; ++i) {
			final int actualIndex = i + actualSampleCount;
			problem.y[actualIndex] = posSamples[i].target();
			problem.x[actualIndex] = SvmModel.toNodes(posSamples[i]);
		}

		// Scale all samples
		for (int actualSampleIndex = 0; actualSampleIndex < problem.l; ++actualSampleIndex) {
			for (int feature = 0; feature < 8; ++feature) {
				final double max = featureMax[feature]; 
				final double min = featureMin[feature];
				final double total = max - min;
				if (total == 0) {
					problem.x[actualSampleIndex][feature].value = 0;
				}
				else {
					problem.x[actualSampleIndex][feature].value = scaleLower
							+ (scaleUpper - scaleLower)
							* (problem.x[actualSampleIndex][feature].value - min) / total;
				}
			}
		}
	}
	
	/**
	 * The range only widens. It covers every sample added since the last reset, including ones
	 * already overwritten in the stores.
	 */
	private void updateRange(Sample s) {
		if (s.feature1() > featureMax[0]) {
			featureMax[0] = s.feature1();
		}
		if (s.feature1() < featureMin[0]) {
			featureMin[0] = s.feature1();
		}
		
		if (s.feature2() > featureMax[1]) {
			featureMax[1] = s.feature2();
		}
		if (s.feature2() < featureMin[1]) {
			featureMin[1] = s.feature2();
		}
		
		if (s.feature3() > featureMax[2]) {
			featureMax[2] = s.feature3();
		}
		if (s.feature3() < featureMin[2]) {
			featureMin[2] = s.feature3();
		}
		
		if (s.feature4() > featureMax[3]) {
			featureMax[3] = s.feature4();
		}
		if (s.feature4() < featureMin[3]) {
			featureMin[3] = s.feature4();
		}
		
		if (s.feature5() > featureMax[4]) {
			featureMax[4] = s.feature5();
		}
		if (s.feature5() < featureMin[4]) {
			featureMin[4] = s.feature5();
		}
		
		if (s.feature6() > featureMax[5]) {
			featureMax[5] = s.feature6();
		}
		if (s.feature6() < featureMin[5]) {
			featureMin[5] = s.feature6();
		}
		
		if (s.feature7() > featureMax[6]) {
			featureMax[6] = s.feature7();
		}
		if (s.feature7() < featureMin[6]) {
			featureMin[6] = s.feature7();
		}
		
		if (s.feature8() > featureMax[7]) {
			featureMax[7] = s.feature8();
		}
		if (s.feature8() < featureMin[7]) {
			featureMin[7] = s.feature8();
		}
	}
	
	public boolean addSample(Sample sample) {
		// A label of 1 or below is negative and above 3 is positive. Labels above 1 and up to 3
		// are not stored and clear readiness.
		int targetClass = labelOf(sample.label());
		
		if (targetClass == -1) {
			// Once 180 negatives are stored, the index wraps to 0 and the count stays at 180, so
			// later samples overwrite the oldest.
			if (negIndex >= 180) {
				negIndex = 0;
				negCount = 180;
			}

			// The caller's own sample object is relabelled before it is copied.
			sample.setLabel(-1);
			negSamples[negIndex].copyFrom(sample); // 학습용으로 쓰기위해서 Svm 학습용 class 로 복사한다.
			updateRange(sample); // minmax 용

			++negIndex;

			if (negCount < 180) {
				++negCount;
			}
		}
		else if (targetClass == 1) {
			if (posIndex >= 180) {
				posIndex = 0;
				posCount = 180;
			}

			sample.setLabel(1);
			posSamples[posIndex].copyFrom(sample); // 학습용으로 쓰기위해서 Svm 학습용 class 로 복사한다.
			updateRange(sample); // minmax 용
			
			++posIndex;

			if (posCount < 180) {
				++posCount;
			}
		}
		else {
			ready = false;
			return false;
		}

		// Readiness comes when one class's index hits exactly 60*round and the other has at least
		// as many. In round 1 with 70 positives stored, for example, the 60th negative makes it
		// ready. After a store wraps, only the other class's index is checked, and when both have
		// wrapped every sample is ready.
		if (negCount >= 180 || posCount >= 180) {
			if(negCount < 180 && posCount >= 180) {
				ready = negIndex == 60 * round; }
			else if(negCount >= 180 && posCount < 180) {
				ready = posIndex == 60 * round; }
			else ready = true; // both buffers are full
		}
		else if((negIndex == 60 * round && posIndex >= 60 * round)
				|| (negIndex >= 60 * round && posIndex == 60 * round)) {
			ready = true;
		}
		else ready = false;

		return ready;
	}
	
	/**Discards current samples and range information.*/
	public void reset() {
		negCount = 0;
		posCount = 0;
		negIndex = 0;
		posIndex = 0;
		round = 1;

		++resetCount;
		for (int i = 0; i < 8; ++i) {
			featureMin[i] = Double.MAX_VALUE;
			featureMax[i] = -Double.MAX_VALUE;
		}
	}
	
	/**Trains a new SVM with current samples and stores it with the feature range in the given model.
	 * Reset() is called after the third round.*/
	public void train(SvmModel model) {
		// Meant to follow a true from addSample. scaleSamples reads the first round*60 slots of
		// each store.
		scaleSamples(round);
		model.setModel(svm.svm_train(problem, param));
		model.setRange(featureMin, featureMax);
		
		++trainRounds;
		// After round 3, reset sets round back to 1 and clears counts and ranges, so the next
		// batch starts again at 60 per class. The stored Sample objects stay and get overwritten.
		++round;
		
		if (round > 3) {
			reset();
		}
	}
	
	/**Returns -1 for values up to 1, 1 for values above 3, and 2 otherwise.*/
	public static int labelOf(double value) {
		if (value <= 1) {
			return -1;
		}
		if (value > 3) {
			return 1;
		}
		return 2;
	}
}
