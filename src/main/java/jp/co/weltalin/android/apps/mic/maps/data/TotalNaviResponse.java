/*
 * Holds static protocol buffer metadata for the total navigation response: one file-level field
 * exposed through getFileDescriptor, and 21 pairs of descriptor and accessor-table fields. A
 * static initializer runs once, on first use of the class. It passes the serialized descriptor
 * strings and a TotalNaviDescriptorAssigner to com.google.protobuf.bk.a. All fields are
 * package-private and not final, so code in the same package can assign them after initialization.
 */
package jp.co.weltalin.android.apps.mic.maps.data;

/**
 * Final, with only static members; no instance is created in this file.
 */
public final class TotalNaviResponse {
	/**
	 * Returns the shared static field as it stands; calling this static method first triggers
	 * class initialization, so the static block has already run.
	 */
	public static com.google.protobuf.bk getFileDescriptor() {
		return totalNaviFileDescriptor;
	}

	static com.google.protobuf.bk totalNaviFileDescriptor;
	/**
	 * Each numbered descriptor field pairs with the accessor-table field of the same number, from
	 * 1 to 21; keep both in step when adding or removing an entry.
	 */
	static com.google.protobuf.be totalNaviDescriptor1;
	static com.google.protobuf.ci totalNaviAccessorTable1;
	static com.google.protobuf.be totalNaviDescriptor2;
	static com.google.protobuf.ci totalNaviAccessorTable2;
	static com.google.protobuf.be totalNaviDescriptor3;
	static com.google.protobuf.ci totalNaviAccessorTable3;
	static com.google.protobuf.be totalNaviDescriptor4;
	static com.google.protobuf.ci totalNaviAccessorTable4;
	static com.google.protobuf.be totalNaviDescriptor5;
	static com.google.protobuf.ci totalNaviAccessorTable5;
	static com.google.protobuf.be totalNaviDescriptor6;
	static com.google.protobuf.ci totalNaviAccessorTable6;
	static com.google.protobuf.be totalNaviDescriptor7;
	static com.google.protobuf.ci totalNaviAccessorTable7;
	static com.google.protobuf.be totalNaviDescriptor8;
	static com.google.protobuf.ci totalNaviAccessorTable8;
	static com.google.protobuf.be totalNaviDescriptor9;
	static com.google.protobuf.ci totalNaviAccessorTable9;
	static com.google.protobuf.be totalNaviDescriptor10;
	static com.google.protobuf.ci totalNaviAccessorTable10;
	static com.google.protobuf.be totalNaviDescriptor11;
	static com.google.protobuf.ci totalNaviAccessorTable11;
	static com.google.protobuf.be totalNaviDescriptor12;
	static com.google.protobuf.ci totalNaviAccessorTable12;
	static com.google.protobuf.be totalNaviDescriptor13;
	static com.google.protobuf.ci totalNaviAccessorTable13;
	static com.google.protobuf.be totalNaviDescriptor14;
	static com.google.protobuf.ci totalNaviAccessorTable14;
	static com.google.protobuf.be totalNaviDescriptor15;
	static com.google.protobuf.ci totalNaviAccessorTable15;
	static com.google.protobuf.be totalNaviDescriptor16;
	static com.google.protobuf.ci totalNaviAccessorTable16;
	static com.google.protobuf.be totalNaviDescriptor17;
	static com.google.protobuf.ci totalNaviAccessorTable17;
	static com.google.protobuf.be totalNaviDescriptor18;
	static com.google.protobuf.ci totalNaviAccessorTable18;
	static com.google.protobuf.be totalNaviDescriptor19;
	static com.google.protobuf.ci totalNaviAccessorTable19;
	static com.google.protobuf.be totalNaviDescriptor20;
	static com.google.protobuf.ci totalNaviAccessorTable20;
	static com.google.protobuf.be totalNaviDescriptor21;
	static com.google.protobuf.ci totalNaviAccessorTable21;
	static {
		// Builds the file descriptor from the serialized descriptor data
		final String[] descriptorData = {
			"",
			"",
			"",
			"",
			"",
			"",
			"",
			"",
			"",
			""};
		// An exception thrown in this static block surfaces as ExceptionInInitializerError on
		// first use of the class, and later uses then fail with NoClassDefFoundError.
		final TotalNaviDescriptorAssigner assigner = new TotalNaviDescriptorAssigner();
		// The second argument is an empty array, so no other objects of the file-level type are
		// passed along with the strings and the assigner.
		com.google.protobuf.bk.a(descriptorData,
		new com.google.protobuf.bk[] {
		}, assigner);
	}
}
