package app.svm;

/**
 * Receives the log lines of the SVM classes and the models that they hand out.
 */
public interface LogListener {
	void writeLog(String line);

	void storeModel(SvmModel model);
}
