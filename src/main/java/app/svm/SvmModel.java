/*
 * Wraps a libsvm svm_model together with the per-feature min/max range and the target interval
 * lower..upper needed to scale eight features the same way they were scaled for training. toNodes
 * turns a sample into libsvm nodes, scale maps them into the interval, and predict runs the model.
 * The range is saved and reloaded through a small text format (saveRange/loadRange2), and the
 * model through libsvm's model text format (saveModel/loadModel).
 */
package app.svm;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;

import libsvm.svm;
import libsvm.svm_model;
import libsvm.svm_node;
import libsvm.svm_parameter;

public class SvmModel {
	private svm_model model;
	private double lower;
	private double upper;
	private double[] maxs;
	private double[] mins;
	
	/**
	 * These arrays are indexed by the svm_type and kernel_type values in saveModel, so their order
	 * must match libsvm's constant numbering.
	 */
	public static final String[] svmTypeNames = { "c_svc", "nu_svc", "one_class",
		"epsilon_svr", "nu_svr" };

	public static final String[] kernelNames = { "linear", "polynomial", "rbf",
		"sigmoid", "precomputed" };

	/**
	 * libsvm feature indices start at 1, and a node array ends with an index -1 sentinel, so eight
	 * features need nine nodes.
	 */
	public static svm_node[] toNodes(Sample sample) {
		svm_node[] nodes = new svm_node[9];
		nodes[0] = new svm_node();
		nodes[0].index = 1;
		nodes[0].value = sample.feature1();
		nodes[1] = new svm_node();
		nodes[1].index = 2;
		nodes[1].value = sample.feature2();
		nodes[2] = new svm_node();
		nodes[2].index = 3;
		nodes[2].value = sample.feature3();
		nodes[3] = new svm_node();
		nodes[3].index = 4;
		nodes[3].value = sample.feature4();
		nodes[4] = new svm_node();
		nodes[4].index = 5;
		nodes[4].value = sample.feature5();
		nodes[5] = new svm_node();
		nodes[5].index = 6;
		nodes[5].value = sample.feature6();
		nodes[6] = new svm_node();
		nodes[6].index = 7;
		nodes[6].value = sample.feature7();
		nodes[7] = new svm_node();
		nodes[7].index = 8;
		nodes[7].value = sample.feature8();
		nodes[8] = new svm_node();
		nodes[8].index = -1;
		nodes[8].value = 0;
		return nodes;
	}
	
	public SvmModel() {
		model = null;

		lower = -1;
		upper = 1;

		maxs = new double[8];
		mins = new double[8];
		for (int i = 0; i < 8; ++i) {
			// MAX_VALUE for mins and -MAX_VALUE for maxs mark a range not yet set. isTrained tests
			// the last max against this marker.
			mins[i] = Double.MAX_VALUE;
			maxs[i] = -Double.MAX_VALUE;
		}
	}
	
	/**
	 * Shares the svm_model reference but copies the range values into this object's own arrays.
	 */
	public void copyFrom(SvmModel src) {
		this.model = src.model;
		this.lower = src.lower;
		this.upper = src.upper;
		for (int i = 0; i < 8; ++i) {
			this.mins[i] = src.mins[i];
			this.maxs[i] = src.maxs[i];
		}
	}

	public double getMax(int i) {
		return maxs[i];
	}

	public double getMin(int i) {
		return mins[i];
	}

	public double getLower() {
		return lower;
	}

	public svm_model getModel() {
		return model;
	}

	public double getUpper() {
		return upper;
	}
	
	public boolean isTrained() {
		// Trained means a model is set and the eighth feature's max has moved off its marker
		// value.
		if (this.model != null && maxs[8 - 1] != -Double.MAX_VALUE)
			return true;
		else return false;
	}
	
	public void loadModel(BufferedReader fp_model) {
		try {
			this.model = svm.svm_load_model(fp_model); // svm model 이 기록된 파일을 읽어들인다.
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Reads what saveRange writes: an x marker, a "lower upper" line, then "index min max" lines
	 * with a 1-based index. For example, "3 0.5 9.0" sets mins[2]=0.5 and maxs[2]=9.0. Returns 1
	 * at end of input. Returns -1 on a line with another field count or on a parse error, keeping
	 * whatever was read before it.
	 */
	public int loadRange2(BufferedReader br) {
		String line;
		String[] fields;
		int idx;

		try {
			for (line = br.readLine(); line != null; line = br.readLine()) {
				if (line.isEmpty()) continue;
				else if (line.equals("x")) continue;

				fields = line.split(" ");
				if (fields.length == 2) {
					this.lower = Double.parseDouble(fields[0]);
					this.upper = Double.parseDouble(fields[1]);
				}
				else if (fields.length == 3) {
					idx = Integer.parseInt(fields[0]) - 1;
					this.mins[idx] = Double.parseDouble(fields[1]);
					this.maxs[idx] = Double.parseDouble(fields[2]);
				}
				else {
					System.err.println("Error! at SVModel::loadRange() - strfields.size() != 3");
					return -1;
				}
			}
		}
		catch (NumberFormatException e) {
			e.printStackTrace();
			return -1;
		} catch (IOException e) {
			e.printStackTrace();
			return -1;
		}

		return 1;
	}
	
	/**
	 * Expects nodes already scaled, for example by scale. Returns 1 when no model is set.
	 */
	public double predict(svm_node[] scaledSampleAsNodes) {
		if (model != null) {
			return svm.svm_predict(model, scaledSampleAsNodes);
		}
		else
			return 1;
	}
	
	/**
	 * Writes libsvm's text model format and requires a model to be set. rho, probA and probB hold
	 * one value per class pair, nr_class*(nr_class-1)/2, which is 3 for three classes.
	 */
	public void saveModel(BufferedWriter fp)
			throws IOException {
		svm_parameter param = model.param;
		int nr_class = model.nr_class;
		int l = model.l;

		fp.write("svm_type " + svmTypeNames[param.svm_type] + "\n");
		fp.write("kernel_type " + kernelNames[param.kernel_type] + "\n");

		if (param.kernel_type == svm_parameter.POLY)
			fp.write("degree " + param.degree + "\n");

		if (param.kernel_type == svm_parameter.POLY
				|| param.kernel_type == svm_parameter.RBF
				|| param.kernel_type == svm_parameter.SIGMOID)
			fp.write("gamma " + param.gamma + "\n");

		if (param.kernel_type == svm_parameter.POLY
				|| param.kernel_type == svm_parameter.SIGMOID)
			fp.write("coef0 " + param.coef0 + "\n");

		int nr_class2 = nr_class;
		int l_tot = l;
		fp.write("nr_class " + nr_class2 + "\n");
		fp.write("total_sv " + l_tot + "\n");

		{
			fp.write("rho");
			for (int i = 0; i < nr_class * (nr_class - 1) / 2; i++)
				fp.write(" " + model.rho[i]);
			fp.write("\n");
		}

		if (model.label != null) {
			fp.write("label");
			for (int i = 0; i < nr_class; i++)
				fp.write(" " + model.label[i]);
			fp.write("\n");
		}

		if (model.probA != null)
		{
			fp.write("probA");
			for (int i = 0; i < nr_class * (nr_class - 1) / 2; i++)
				fp.write(" " + model.probA[i]);
			fp.write("\n");

		}
		if (model.probB != null) {
			fp.write("probB");
			for (int i = 0; i < nr_class * (nr_class - 1) / 2; i++)
				fp.write(" " + model.probB[i]);
			fp.write("\n");
		}

		if (model.nSV != null) {
			fp.write("nr_sv");
			for (int i = 0; i < nr_class; i++)
				fp.write(" " + model.nSV[i]);
			fp.write("\n");
		}

		fp.write("SV\n");
		double[][] sv_coef = model.sv_coef;
		svm_node[][] SV = model.SV;

		// Each support vector line gives its nr_class-1 coefficients, then its index:value nodes.
		// A precomputed kernel writes only the first node's value as an integer after 0:.
		for (int i = 0; i < l; i++) {
			for (int j = 0; j < nr_class - 1; j++)
				fp.write(sv_coef[j][i] + " ");

			svm_node[] p = SV[i];
			if (param.kernel_type == svm_parameter.PRECOMPUTED)
				fp.write("0:" + (int) (p[0].value));
			else
				for (int j = 0; j < p.length; j++)
					fp.write(p[j].index + ":" + p[j].value + " ");
			fp.write("\n");
		}
	}
	
	/**
	 * Feature indices are written 1-based through i + 1, which loadRange2 undoes by subtracting 1.
	 */
	public void saveRange(BufferedWriter bw) throws IOException {
		bw.write("x\n");
		bw.write(lower + " " + upper + "\n");
		for (int i = 0; i < 8; ++i)
			bw.write(i + 1 + " " + mins[i] + " " + maxs[i] + "\n");
	}
	
	/**
	 * Maps each of the first eight nodes in place from min..max to lower..upper. With min 0, max
	 * 10 and the default -1..1, value 7.5 becomes -1 + 2*0.75 = 0.5. A zero-width range gives 0.
	 */
	public void scale(svm_node[] sample) {
		for (int i = 0; i < 8; ++i) {
			final double sampleRange = maxs[i] - mins[i]; 
			if (sampleRange == 0) {
				sample[i].value = 0;
			}
			else {
				sample[i].value = lower
						+ (upper - lower)
						* (sample[i].value - mins[i]) / sampleRange;
			}
		}
	}
	
	/**
	 * minValues must hold at most eight entries, and maxValues at least as many as minValues.
	 */
	public void setRange(double[] minValues, double[] maxValues) {
		for (int i = 0; i < minValues.length; ++i) {
			mins[i] = minValues[i];
			maxs[i] = maxValues[i];
		}
	}
	
	public void setModel(svm_model model) {
		this.model = model;
	}
}
