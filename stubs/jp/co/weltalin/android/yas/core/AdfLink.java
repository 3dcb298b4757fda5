package jp.co.weltalin.android.yas.core;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the core logger of the log collecting SDK (it ships log records to an outside log
 * store). It keeps each record it is given, in memory, and ships nothing.
 */
public final class AdfLink {
    private static final AdfLink INSTANCE = new AdfLink();

    /** One log record as sendLog got it. */
    public static final class Record {
        public final String token;
        public final String project;
        public final String dataset;
        public final String json;

        Record(String token, String project, String dataset, String json) {
            this.token = token;
            this.project = project;
            this.dataset = dataset;
            this.json = json;
        }
    }

    private final List<Record> records = new ArrayList<>();

    private AdfLink() {
    }

    public static AdfLink getInstance() {
        return INSTANCE;
    }

    public synchronized void sendLog(String token, String project, String dataset, String json) {
        records.add(new Record(token, project, dataset, json));
    }

    public synchronized List<Record> getRecords() {
        return new ArrayList<>(records);
    }
}
