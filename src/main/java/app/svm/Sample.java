package app.svm;

/**
 * One labelled observation of the eight features that the SVM classes learn from.
 */
public class Sample {
	private final double[] features = new double[8];
	private double label;

	public Sample() {
	}

	public Sample(double label, double... values) {
		this.label = label;
		System.arraycopy(values, 0, features, 0, Math.min(values.length, features.length));
	}

	public double label() {
		return label;
	}

	public void setLabel(double label) {
		this.label = label;
	}

	/** The training target: the label as addSample has set it (-1 or 1). */
	public double target() {
		return label;
	}

	public double feature1() { return features[0]; }
	public double feature2() { return features[1]; }
	public double feature3() { return features[2]; }
	public double feature4() { return features[3]; }
	public double feature5() { return features[4]; }
	public double feature6() { return features[5]; }
	public double feature7() { return features[6]; }
	public double feature8() { return features[7]; }

	public void copyFrom(Sample src) {
		this.label = src.label;
		System.arraycopy(src.features, 0, features, 0, features.length);
	}
}
