/*
 * Converts the route-search reply tree rooted at Result to and from protobuf wire bytes using one
 * shared engine. Each concrete message class adds only a static schema and typed getters. The
 * schema is an unmodifiable map from field number to Field, and the getters call the base class's
 * readers. Message stores every value in a number-ordered map and does all the reading and
 * writing. A parse enters through Result.parseFrom, which hands a CodedInputStream to mergeFrom;
 * mergeFrom recurses into a child for each length-delimited message field. Writing walks the
 * stored values in number order and serializes each child to bytes before framing it.
 */
package jp.co.weltalin.android.navikit.proto;

import com.google.protobuf.CodedInputStream;
import com.google.protobuf.CodedOutputStream;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.WireFormat;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.function.Supplier;

/**
 * The route-search reply (summary and detail search) in the protobuf wire format: Result and its
 * nested messages.
 *
 * <p>The first commit holds this file's descriptor data empty, so the messages are plain classes
 * over protobuf-java's CodedInputStream and CodedOutputStream, with the fields that the route
 * search reads. Each message lists its fields by number (the XXX_FIELD_NUMBER constants, this
 * project's own numbering) and type; parseFrom/mergeFrom read them (fields of other numbers or wire
 * types are skipped), toByteArray/writeTo write the fields that are set, and set/add set them.
 * A getter of a field that is not set answers the type's default (0, false, "", an empty message
 * or list).
 */
public final class TotalNaviResponse {

    /**
     * Only static helpers and nested types live here, so the private constructor keeps the outer
     * class itself from being instantiated.
     */
    private TotalNaviResponse() {
    }

    /** Field types of the messages, with their wire types. */
    enum Type {
        /**
         * INT32, INT64 and BOOL share the varint wire type (0). Only the schema decides which
         * reader runs and which boxed type gets stored, because the bytes alone cannot tell the
         * three apart.
         */
        INT32(WireFormat.WIRETYPE_VARINT),
        INT64(WireFormat.WIRETYPE_VARINT),
        BOOL(WireFormat.WIRETYPE_VARINT),
        /**
         * FLOAT travels as four bytes under wire type 5 and DOUBLE as eight under wire type 1. A
         * sender that uses the other width for a field has that value skipped, not misread,
         * because mergeFrom compares wire types before reading.
         */
        FLOAT(WireFormat.WIRETYPE_FIXED32),
        DOUBLE(WireFormat.WIRETYPE_FIXED64),
        /**
         * STRING and MESSAGE both use the length-delimited wire type (2). The schema, not the
         * payload, decides whether the bytes become text or a nested message.
         */
        STRING(WireFormat.WIRETYPE_LENGTH_DELIMITED),
        MESSAGE(WireFormat.WIRETYPE_LENGTH_DELIMITED);

        /**
         * mergeFrom compares this against the low three bits of every incoming tag, and a known
         * field whose bits differ is skipped.
         */
        final int wireType;

        Type(int wireType) {
            this.wireType = wireType;
        }
    }

    /** One field of a message: number, type, whether it repeats, and for a message field its maker. */
    static final class Field {
        /**
         * This is the key under which the value sits in each message's values map, and the number
         * written into its tags.
         */
        final int number;
        final Type type;
        /**
         * The repeated helper fixes the type to MESSAGE, and scalar and single always pass false.
         * Every repeated field in the schemas is therefore a message field, written as one tagged
         * record per element.
         */
        final boolean repeated;
        /**
         * The factory makes an empty child. It is used to decode a nested message and to supply
         * the default that message() returns for an unset field. It is null for scalar fields, so
         * message() must only be asked for message fields.
         */
        final Supplier<? extends Message> factory;

        Field(int number, Type type, boolean repeated, Supplier<? extends Message> factory) {
            this.number = number;
            this.type = type;
            this.repeated = repeated;
            this.factory = factory;
        }
    }

    /**
     * Declares a single non-message field, with no factory because no child is ever made for it.
     */
    static Field scalar(int number, Type type) {
        return new Field(number, type, false, null);
    }

    /**
     * Declares a non-repeating message field. A second occurrence on the wire merges into the
     * child already stored rather than replacing it.
     */
    static Field single(int number, Supplier<? extends Message> factory) {
        return new Field(number, Type.MESSAGE, false, factory);
    }

    /**
     * Declares a repeated message field. Each occurrence on the wire appends a fresh child built
     * by the factory.
     */
    static Field repeated(int number, Supplier<? extends Message> factory) {
        return new Field(number, Type.MESSAGE, true, factory);
    }

    static Map<Integer, Field> schema(Field... fields) {
        // A hash map is enough because the schema is only looked up by number. Write order comes
        // from each message's TreeMap of values, not from this map.
        Map<Integer, Field> map = new HashMap<>();
        for (Field field : fields) {
            // If two Fields share a number, put keeps the last one and the earlier declaration
            // vanishes without error. Each schema below uses distinct numbers, so nothing is lost
            // today.
            map.put(field.number, field);
        }
        // The wrapper lets one static schema be shared by every instance of a class without any
        // caller changing it.
        return Collections.unmodifiableMap(map);
    }

    /**
     * Drives one top-level parse over the whole array, so mergeFrom reads until readTag reports
     * the end of input with tag 0.
     */
    static <T extends Message> T parse(T message, byte[] data) throws InvalidProtocolBufferException {
        try {
            CodedInputStream in = CodedInputStream.newInstance(data);
            message.mergeFrom(in);
            // mergeFrom can also return after skipField meets an end-group tag, which leaves the
            // last tag nonzero. This check turns that case into InvalidProtocolBufferException, so
            // a stray end-group marker rejects the input instead of silently ending the parse.
            in.checkLastTagWas(0);
            return message;
        } catch (InvalidProtocolBufferException e) {
            throw e;
        } catch (IOException e) {
            throw new InvalidProtocolBufferException(e.getMessage());
        }
    }

    /** A message: the values of its fields by number (a repeated field holds a list). */
    public abstract static class Message implements Serializable {
        /**
         * Every subclass uses the same id. The static schema is not part of the serialized form;
         * only the values map is.
         */
        private static final long serialVersionUID = 1L;

        /**
         * The map holds boxed scalars, child Messages and, for repeated fields, an ArrayList of
         * children, all keyed by field number. A missing key is how a field counts as unset. Being
         * a TreeMap, it keeps keys ascending, so writeTo emits fields in number order whatever
         * order set, add or the wire supplied them.
         */
        private final TreeMap<Integer, Object> values = new TreeMap<>();

        /**
         * Each subclass returns its own static schema. Every check, reader and writer in this
         * class consults it, so declaring a new field means adding it to that schema and writing a
         * getter for it.
         */
        abstract Map<Integer, Field> fields();

        /**
         * Validates a number against the schema and throws IllegalArgumentException naming the
         * class when it is unknown. set, add, message and writeTo all go through this check, while
         * has and the scalar readers do not.
         */
        private Field field(int number) {
            Field field = fields().get(number);
            if (field == null) {
                throw new IllegalArgumentException(getClass().getSimpleName() + " has no field " + number);
            }
            return field;
        }

        /** Sets a single field (Integer, Long, Boolean, Float, Double, String or a message). */
        public Message set(int number, Object value) {
            // The value is not checked against the schema's Type. It must be the matching boxed
            // type, such as an Integer for INT32 or a Long for INT64; otherwise the getter or
            // writeTo fails later with ClassCastException. Storing 0, false or an empty string
            // still marks the field as set.
            if (field(number).repeated) {
                throw new IllegalArgumentException("field " + number + " repeats: use add");
            }
            // Replaces any earlier value outright, including a child message that mergeFrom would
            // otherwise have merged into.
            values.put(number, value);
            return this;
        }

        /** Appends one element to a repeated field. */
        @SuppressWarnings("unchecked")
        public Message add(int number, Object value) {
            // Only fields declared repeated accept add, and elements keep their call order,
            // because writeTo writes each list front to back.
            if (!field(number).repeated) {
                throw new IllegalArgumentException("field " + number + " does not repeat: use set");
            }
            ((List<Object>) values.computeIfAbsent(number, k -> new ArrayList<>())).add(value);
            return this;
        }

        /**
         * Answers true once the field holds any value, even a zero read from the wire; the public
         * has methods rely on this to tell "absent" from "zero". It does not consult the schema,
         * so an unknown number simply answers false.
         */
        boolean has(int number) {
            return values.containsKey(number);
        }

        /**
         * Each reader from here down returns the type's default for an unset field and otherwise
         * casts the stored object. The cast throws ClassCastException if set stored a different
         * boxed type, for example an Integer under an INT64 field.
         */
        int int32(int number) {
            Object value = values.get(number);
            return value == null ? 0 : (Integer) value;
        }

        long int64(int number) {
            Object value = values.get(number);
            return value == null ? 0L : (Long) value;
        }

        boolean bool(int number) {
            Object value = values.get(number);
            // The check short-circuits on null, so an unset flag reads false without unboxing
            // anything.
            return value != null && (Boolean) value;
        }

        float float32(int number) {
            Object value = values.get(number);
            return value == null ? 0f : (Float) value;
        }

        double float64(int number) {
            Object value = values.get(number);
            return value == null ? 0d : (Double) value;
        }

        String string(int number) {
            Object value = values.get(number);
            return value == null ? "" : (String) value;
        }

        /**
         * For an unset field, message() builds a new empty child on every call and does not store
         * it. Changes to that child are lost, and two calls return different objects. On a field
         * without a factory, the get on null throws NullPointerException.
         */
        @SuppressWarnings("unchecked")
        <T extends Message> T message(int number) {
            Object value = values.get(number);
            return value == null ? (T) field(number).factory.get() : (T) value;
        }

        @SuppressWarnings("unchecked")
        <T> List<T> list(int number) {
            Object value = values.get(number);
            // The returned list is a read-only view, so it reflects elements added to the same
            // field later. The getX(int) accessors index into it and throw
            // IndexOutOfBoundsException for a bad index, including on the shared empty list. The
            // element type T is chosen by the caller, and each typed getter fixes it.
            return value == null ? Collections.<T>emptyList() : Collections.unmodifiableList((List<T>) value);
        }

        int count(int number) {
            Object value = values.get(number);
            // Use this only on repeated fields: a single value stored under the number would fail
            // the List cast.
            return value == null ? 0 : ((List<?>) value).size();
        }

        /** Reads fields until the end of the input (or of the current limit). */
        @SuppressWarnings("unchecked")
        public void mergeFrom(CodedInputStream in) throws IOException {
            // Merges into whatever the message already holds. Scalars are overwritten, repeated
            // lists grow and single children absorb the new fields, so calling this twice on the
            // same bytes doubles every repeated list.
            while (true) {
                // readTag returns 0 both at the true end of input and at a limit pushed for an
                // enclosing message. That lets one loop serve the top level and every nested
                // level.
                int tag = in.readTag();
                if (tag == 0) {
                    return;
                }
                // Example: tag 26 splits into field number 26 >> 3 = 3 and wire type 26 & 7 = 2.
                // In Result that is the Error field, declared MESSAGE with wire type 2, so it is
                // decoded. Tag 8 would be field 1 with wire type 0, which does not match Route's
                // MESSAGE type, so it is skipped.
                Field field = fields().get(WireFormat.getTagFieldNumber(tag));
                if (field == null || WireFormat.getTagWireType(tag) != field.type.wireType) {
                    // skipField consumes the value and returns false only for an end-group tag,
                    // which ends this level so the caller's checkLastTagWas can reject it. Skipped
                    // bytes are discarded, so a later toByteArray leaves both unknown fields and
                    // mismatched known fields out.
                    if (!in.skipField(tag)) {
                        return;
                    }
                    continue;
                }
                Object value;
                // The reader chosen here fixes the boxed type stored in values, and that is the
                // type each getter later casts to.
                switch (field.type) {
                    case INT32: value = in.readInt32(); break;
                    case INT64: value = in.readInt64(); break;
                    case BOOL: value = in.readBool(); break;
                    case FLOAT: value = in.readFloat(); break;
                    case DOUBLE: value = in.readDouble(); break;
                    case STRING: value = in.readString(); break;
                    default: {
                        // A single message field that comes again merges into the first, as protobuf does.
                        Message message = !field.repeated && values.get(field.number) != null
                                ? (Message) values.get(field.number) : field.factory.get();
                        // The length prefix is read first, then pushLimit caps reading at that
                        // many bytes and returns the enclosing limit. Example: a Coordinate with
                        // both values set has prefix 18 (a one-byte tag plus eight bytes, twice),
                        // so the child's readTag returns 0 after exactly 18 bytes.
                        int limit = in.pushLimit(in.readRawVarint32());
                        // The child reads with its own schema, so unknown fields inside it are
                        // skipped at that level and do not reach the parent.
                        message.mergeFrom(in);
                        // A child that stopped on an end-group tag rather than at its limit is
                        // rejected here, before its value is stored.
                        in.checkLastTagWas(0);
                        // Restores the enclosing limit. It must follow the child's read; otherwise
                        // the parent would keep stopping where the child ended.
                        in.popLimit(limit);
                        value = message;
                    }
                }
                // Each element of a repeated field is appended to the list created on first sight,
                // so elements stay in wire order. A single scalar seen twice keeps the later
                // value.
                if (field.repeated) {
                    ((List<Object>) values.computeIfAbsent(field.number, k -> new ArrayList<>())).add(value);
                } else {
                    values.put(field.number, value);
                }
            }
        }

        /** Writes the fields that are set, in field-number order. */
        public void writeTo(CodedOutputStream out) throws IOException {
            // Unset fields have no entry and produce no bytes. Set fields are written even when
            // they hold 0, false or an empty string, so parsing and then writing keeps which
            // fields were present.
            for (Map.Entry<Integer, Object> entry : values.entrySet()) {
                // This lookup cannot fail for stored keys, because set, add and mergeFrom only
                // store numbers that are in the schema.
                Field field = field(entry.getKey());
                if (field.repeated) {
                    // Repeated elements are written with one tag each, in list order.
                    for (Object value : (List<?>) entry.getValue()) {
                        write(out, field, value);
                    }
                } else {
                    write(out, field, entry.getValue());
                }
            }
        }

        /**
         * Each write emits the tag (number << 3 | wire type) and then the value. For example,
         * writeInt32(3, 5) produces tag 24 followed by byte 5. A negative int32 is sign-extended
         * and takes ten bytes as a varint.
         */
        private static void write(CodedOutputStream out, Field field, Object value) throws IOException {
            int number = field.number;
            switch (field.type) {
                case INT32: out.writeInt32(number, (Integer) value); break;
                case INT64: out.writeInt64(number, (Long) value); break;
                case BOOL: out.writeBool(number, (Boolean) value); break;
                case FLOAT: out.writeFloat(number, (Float) value); break;
                case DOUBLE: out.writeDouble(number, (Double) value); break;
                case STRING: out.writeString(number, (String) value); break;
                // Only MESSAGE reaches this branch, since every other Type has its own case. The
                // child is first serialized to its own array, then written as a length prefix plus
                // those bytes, so each nesting level copies the child's bytes once more.
                default: out.writeByteArray(number, ((Message) value).toByteArray());
            }
        }

        /**
         * Produces this message's encoding with no outer length prefix. That is the form parseFrom
         * accepts and the form write nests inside a parent.
         */
        public byte[] toByteArray() {
            try {
                ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                CodedOutputStream out = CodedOutputStream.newInstance(bytes);
                writeTo(out);
                // CodedOutputStream buffers internally. Without this flush, the array taken next
                // could lack its tail or be empty.
                out.flush();
                return bytes.toByteArray();
            } catch (IOException e) {
                // Writing into a ByteArrayOutputStream does not throw IOException, so wrapping the
                // checked exception keeps toByteArray free of a throws clause. A
                // ClassCastException from a mistyped value passes through uncaught.
                throw new IllegalStateException(e);
            }
        }
    }

    /**
     * Root of the reply tree: any number of routes and landmarks plus one error message. Callers
     * fill it with parseFrom and read it through the typed getters; every other class nested here
     * is reached only through its fields.
     */
    public static final class Result extends Message {
        private static final long serialVersionUID = 1L;
        public static final int ROUTE_FIELD_NUMBER = 1;
        public static final int LANDMARK_FIELD_NUMBER = 2;
        public static final int ERROR_FIELD_NUMBER = 3;
        /**
         * The method references are stored, not called. Building this schema during class
         * initialization therefore creates no Route, Landmark or Error; each is made only when its
         * field is decoded or a default is requested.
         */
        private static final Map<Integer, Field> FIELDS = schema(
                repeated(ROUTE_FIELD_NUMBER, Result.Route::new),
                repeated(LANDMARK_FIELD_NUMBER, Result.Landmark::new),
                single(ERROR_FIELD_NUMBER, Result.Error::new));

        @Override
        Map<Integer, Field> fields() {
            return FIELDS;
        }

        public List<Result.Route> getRouteList() { return list(ROUTE_FIELD_NUMBER); }
        public int getRouteCount() { return count(ROUTE_FIELD_NUMBER); }
        /**
         * Indexes the same read-only list that getRouteList returns. Any index of getRouteCount()
         * or more throws IndexOutOfBoundsException.
         */
        public Result.Route getRoute(int index) { return this.<Result.Route>list(ROUTE_FIELD_NUMBER).get(index); }

        public List<Result.Landmark> getLandmarkList() { return list(LANDMARK_FIELD_NUMBER); }
        public int getLandmarkCount() { return count(LANDMARK_FIELD_NUMBER); }
        public Result.Landmark getLandmark(int index) { return this.<Result.Landmark>list(LANDMARK_FIELD_NUMBER).get(index); }

        /**
         * Never returns null. With no error on the wire, it returns a new empty Error whose code
         * reads 0 and whose message reads an empty string, so an absent error and code 0 look
         * alike here. has(ERROR_FIELD_NUMBER) within the package tells them apart.
         */
        public Result.Error getError() { return message(ERROR_FIELD_NUMBER); }

        /** Parses a reply body; a malformed body throws InvalidProtocolBufferException. */
        public static Result parseFrom(byte[] data) throws InvalidProtocolBufferException {
            // A fresh Result is filled, so nothing carries over between calls. The body must be
            // the bare message bytes without a length prefix, matching what toByteArray produces.
            return parse(new Result(), data);
        }

        /**
         * The code is an int32 varint and the message is text decoded by readString. A missing
         * code and a code of 0 both read as 0.
         */
        public static final class Error extends Message {
            private static final long serialVersionUID = 1L;
            public static final int CODE_FIELD_NUMBER = 1;
            public static final int MESSAGE_FIELD_NUMBER = 2;
            private static final Map<Integer, Field> FIELDS = schema(
                    scalar(CODE_FIELD_NUMBER, Type.INT32),
                    scalar(MESSAGE_FIELD_NUMBER, Type.STRING));

            @Override
            Map<Integer, Field> fields() {
                return FIELDS;
            }

            public int getCode() { return int32(CODE_FIELD_NUMBER); }

            public String getMessage() { return string(MESSAGE_FIELD_NUMBER); }
        }

        /**
         * Both values are fixed64 doubles, so each set value takes exactly eight bytes plus a
         * one-byte tag on the wire, and an unset one reads 0.0.
         */
        public static final class Coordinate extends Message {
            private static final long serialVersionUID = 1L;
            public static final int LAT_FIELD_NUMBER = 1;
            public static final int LON_FIELD_NUMBER = 2;
            private static final Map<Integer, Field> FIELDS = schema(
                    scalar(LAT_FIELD_NUMBER, Type.DOUBLE),
                    scalar(LON_FIELD_NUMBER, Type.DOUBLE));

            @Override
            Map<Integer, Field> fields() {
                return FIELDS;
            }

            public double getLat() { return float64(LAT_FIELD_NUMBER); }

            public double getLon() { return float64(LON_FIELD_NUMBER); }
        }

        /**
         * Holds two string ids and nothing else. It is the type of the landmark field in both
         * Section and SectionGroup, which carry these ids rather than a Landmark message.
         */
        public static final class LandmarkRef extends Message {
            private static final long serialVersionUID = 1L;
            public static final int FROM_ID_FIELD_NUMBER = 1;
            public static final int TO_ID_FIELD_NUMBER = 2;
            private static final Map<Integer, Field> FIELDS = schema(
                    scalar(FROM_ID_FIELD_NUMBER, Type.STRING),
                    scalar(TO_ID_FIELD_NUMBER, Type.STRING));

            @Override
            Map<Integer, Field> fields() {
                return FIELDS;
            }

            public String getFromId() { return string(FROM_ID_FIELD_NUMBER); }

            public String getToId() { return string(TO_ID_FIELD_NUMBER); }
        }

        /**
         * Every field here is single. The only nested message is the Coordinate at 12, and the
         * only int64 is at 14. The remaining numbers are strings or int32 varints read with the
         * matching getters.
         */
        public static final class Landmark extends Message {
            private static final long serialVersionUID = 1L;
            public static final int ID_FIELD_NUMBER = 1;
            public static final int NAME_FIELD_NUMBER = 2;
            public static final int SHORT_NAME_FIELD_NUMBER = 3;
            public static final int ENTRANCE_NAME_FIELD_NUMBER = 4;
            public static final int CODE_FIELD_NUMBER = 5;
            public static final int INDOOR_ID_FIELD_NUMBER = 6;
            public static final int INDOOR_ATTR_FIELD_NUMBER = 7;
            public static final int TYPE_FIELD_NUMBER = 8;
            public static final int PART_TYPE_FIELD_NUMBER = 9;
            public static final int PASSTIME_FIELD_NUMBER = 10;
            public static final int PASSDISTANCE_FIELD_NUMBER = 11;
            public static final int COORDINATE_FIELD_NUMBER = 12;
            public static final int INDOOR_ID_FLOOR_LEVEL_FIELD_NUMBER = 13;
            public static final int REPRESENT_AREAPOINT_ID_FIELD_NUMBER = 14;
            public static final int REPRESENT_AREAPOINT_NAME_FIELD_NUMBER = 15;
            public static final int REPRESENT_AREAPOINT_SUBNAME1_FIELD_NUMBER = 16;
            public static final int REPRESENT_AREAPOINT_SUBNAME2_FIELD_NUMBER = 17;
            public static final int REPRESENT_AREAPOINT_ATTRIBUTE_FIELD_NUMBER = 18;
            /**
             * Numbers 1 to 18 each appear once, and message numbers need factories, so only 12
             * uses single while the others use scalar.
             */
            private static final Map<Integer, Field> FIELDS = schema(
                    scalar(ID_FIELD_NUMBER, Type.STRING),
                    scalar(NAME_FIELD_NUMBER, Type.STRING),
                    scalar(SHORT_NAME_FIELD_NUMBER, Type.STRING),
                    scalar(ENTRANCE_NAME_FIELD_NUMBER, Type.STRING),
                    scalar(CODE_FIELD_NUMBER, Type.INT32),
                    scalar(INDOOR_ID_FIELD_NUMBER, Type.INT32),
                    scalar(INDOOR_ATTR_FIELD_NUMBER, Type.INT32),
                    scalar(TYPE_FIELD_NUMBER, Type.INT32),
                    scalar(PART_TYPE_FIELD_NUMBER, Type.INT32),
                    scalar(PASSTIME_FIELD_NUMBER, Type.INT32),
                    scalar(PASSDISTANCE_FIELD_NUMBER, Type.INT32),
                    single(COORDINATE_FIELD_NUMBER, Result.Coordinate::new),
                    scalar(INDOOR_ID_FLOOR_LEVEL_FIELD_NUMBER, Type.INT32),
                    scalar(REPRESENT_AREAPOINT_ID_FIELD_NUMBER, Type.INT64),
                    scalar(REPRESENT_AREAPOINT_NAME_FIELD_NUMBER, Type.STRING),
                    scalar(REPRESENT_AREAPOINT_SUBNAME1_FIELD_NUMBER, Type.STRING),
                    scalar(REPRESENT_AREAPOINT_SUBNAME2_FIELD_NUMBER, Type.STRING),
                    scalar(REPRESENT_AREAPOINT_ATTRIBUTE_FIELD_NUMBER, Type.INT32));

            @Override
            Map<Integer, Field> fields() {
                return FIELDS;
            }

            public String getId() { return string(ID_FIELD_NUMBER); }

            public String getName() { return string(NAME_FIELD_NUMBER); }

            public String getShortName() { return string(SHORT_NAME_FIELD_NUMBER); }

            public String getEntranceName() { return string(ENTRANCE_NAME_FIELD_NUMBER); }

            public int getCode() { return int32(CODE_FIELD_NUMBER); }

            public int getIndoorId() { return int32(INDOOR_ID_FIELD_NUMBER); }

            public int getIndoorAttr() { return int32(INDOOR_ATTR_FIELD_NUMBER); }

            public int getType() { return int32(TYPE_FIELD_NUMBER); }

            public int getPartType() { return int32(PART_TYPE_FIELD_NUMBER); }

            public int getPasstime() { return int32(PASSTIME_FIELD_NUMBER); }

            public int getPassdistance() { return int32(PASSDISTANCE_FIELD_NUMBER); }

            /**
             * When the landmark carries no coordinate, this returns a new empty Coordinate reading
             * 0.0 for both values, so a missing coordinate and one at 0.0, 0.0 look alike.
             * has(COORDINATE_FIELD_NUMBER) separates them inside the package.
             */
            public Result.Coordinate getCoordinate() { return message(COORDINATE_FIELD_NUMBER); }

            public int getIndoorIdFloorLevel() { return int32(INDOOR_ID_FLOOR_LEVEL_FIELD_NUMBER); }

            /**
             * Field 14 is INT64, so set must be given a Long. An Integer stored there would fail
             * the cast in int64.
             */
            public long getRepresentAreapointId() { return int64(REPRESENT_AREAPOINT_ID_FIELD_NUMBER); }

            public String getRepresentAreapointName() { return string(REPRESENT_AREAPOINT_NAME_FIELD_NUMBER); }

            public String getRepresentAreapointSubname1() { return string(REPRESENT_AREAPOINT_SUBNAME1_FIELD_NUMBER); }

            public String getRepresentAreapointSubname2() { return string(REPRESENT_AREAPOINT_SUBNAME2_FIELD_NUMBER); }

            public int getRepresentAreapointAttribute() { return int32(REPRESENT_AREAPOINT_ATTRIBUTE_FIELD_NUMBER); }
        }

        /**
         * One route entry: string and int32 scalars, two int64 datetimes, the CarPrice and
         * PriceList children, and three repeated lists (summaries, groups and sections), each kept
         * in wire order.
         */
        public static final class Route extends Message {
            private static final long serialVersionUID = 1L;
            public static final int ROUTING_QUERY_FIELD_NUMBER = 1;
            public static final int CATEGORY_FIELD_NUMBER = 2;
            public static final int SORT_FIELD_NUMBER = 3;
            public static final int SOURCE_CONDITION_FIELD_NUMBER = 4;
            public static final int DESCRIPTION_FIELD_NUMBER = 5;
            public static final int DEPARTURE_DATETIME_FIELD_NUMBER = 6;
            public static final int ARRIVAL_DATETIME_FIELD_NUMBER = 7;
            public static final int TIME_FIELD_NUMBER = 8;
            public static final int TIME_WALK_FIELD_NUMBER = 9;
            public static final int TIME_DRIVE_FIELD_NUMBER = 10;
            public static final int TIME_BOARDING_FIELD_NUMBER = 11;
            public static final int TIME_OTHER_FIELD_NUMBER = 12;
            public static final int DISTANCE_FIELD_NUMBER = 13;
            public static final int DISTANCE_WALK_FIELD_NUMBER = 14;
            public static final int TRAFFIC_FLAG_FIELD_NUMBER = 15;
            public static final int TOTAL_PRICE_FIELD_NUMBER = 16;
            public static final int TRANSFER_COUNT_FIELD_NUMBER = 17;
            public static final int SERIALIZE_DATA_FIELD_NUMBER = 18;
            public static final int ORG_PARAMS_FIELD_NUMBER = 19;
            public static final int NAVI_PARAMS_FIELD_NUMBER = 20;
            public static final int CAR_PRICE_FIELD_NUMBER = 21;
            public static final int PRICELIST_FIELD_NUMBER = 22;
            public static final int SECTIONS_SUMMARY_FIELD_NUMBER = 23;
            public static final int SECTION_GROUP_FIELD_NUMBER = 24;
            public static final int SECTION_FIELD_NUMBER = 25;
            /**
             * Numbers 21 and 22 hold single children and 23 to 25 hold repeated ones; the rest are
             * scalars. The list at 25 uses the top-level Result.Section class, not a class nested
             * in Route.
             */
            private static final Map<Integer, Field> FIELDS = schema(
                    scalar(ROUTING_QUERY_FIELD_NUMBER, Type.STRING),
                    scalar(CATEGORY_FIELD_NUMBER, Type.INT32),
                    scalar(SORT_FIELD_NUMBER, Type.INT32),
                    scalar(SOURCE_CONDITION_FIELD_NUMBER, Type.INT32),
                    scalar(DESCRIPTION_FIELD_NUMBER, Type.STRING),
                    scalar(DEPARTURE_DATETIME_FIELD_NUMBER, Type.INT64),
                    scalar(ARRIVAL_DATETIME_FIELD_NUMBER, Type.INT64),
                    scalar(TIME_FIELD_NUMBER, Type.INT32),
                    scalar(TIME_WALK_FIELD_NUMBER, Type.INT32),
                    scalar(TIME_DRIVE_FIELD_NUMBER, Type.INT32),
                    scalar(TIME_BOARDING_FIELD_NUMBER, Type.INT32),
                    scalar(TIME_OTHER_FIELD_NUMBER, Type.INT32),
                    scalar(DISTANCE_FIELD_NUMBER, Type.INT32),
                    scalar(DISTANCE_WALK_FIELD_NUMBER, Type.INT32),
                    scalar(TRAFFIC_FLAG_FIELD_NUMBER, Type.INT32),
                    scalar(TOTAL_PRICE_FIELD_NUMBER, Type.INT32),
                    scalar(TRANSFER_COUNT_FIELD_NUMBER, Type.INT32),
                    scalar(SERIALIZE_DATA_FIELD_NUMBER, Type.STRING),
                    scalar(ORG_PARAMS_FIELD_NUMBER, Type.STRING),
                    scalar(NAVI_PARAMS_FIELD_NUMBER, Type.STRING),
                    single(CAR_PRICE_FIELD_NUMBER, Result.Route.CarPrice::new),
                    single(PRICELIST_FIELD_NUMBER, Result.Route.PriceList::new),
                    repeated(SECTIONS_SUMMARY_FIELD_NUMBER, Result.Route.SectionSummary::new),
                    repeated(SECTION_GROUP_FIELD_NUMBER, Result.Route.SectionGroup::new),
                    repeated(SECTION_FIELD_NUMBER, Result.Section::new));

            @Override
            Map<Integer, Field> fields() {
                return FIELDS;
            }

            public String getRoutingQuery() { return string(ROUTING_QUERY_FIELD_NUMBER); }

            public int getCategory() { return int32(CATEGORY_FIELD_NUMBER); }

            public int getSort() { return int32(SORT_FIELD_NUMBER); }

            public int getSourceCondition() { return int32(SOURCE_CONDITION_FIELD_NUMBER); }

            public String getDescription() { return string(DESCRIPTION_FIELD_NUMBER); }

            /**
             * Read as a raw int64 varint; no unit or time-zone conversion happens here. The
             * arrival value at 7 works the same way.
             */
            public long getDepartureDatetime() { return int64(DEPARTURE_DATETIME_FIELD_NUMBER); }

            public long getArrivalDatetime() { return int64(ARRIVAL_DATETIME_FIELD_NUMBER); }

            public int getTime() { return int32(TIME_FIELD_NUMBER); }

            public int getTimeWalk() { return int32(TIME_WALK_FIELD_NUMBER); }

            public int getTimeDrive() { return int32(TIME_DRIVE_FIELD_NUMBER); }

            public int getTimeBoarding() { return int32(TIME_BOARDING_FIELD_NUMBER); }

            public int getTimeOther() { return int32(TIME_OTHER_FIELD_NUMBER); }

            public int getDistance() { return int32(DISTANCE_FIELD_NUMBER); }

            public int getDistanceWalk() { return int32(DISTANCE_WALK_FIELD_NUMBER); }

            public int getTrafficFlag() { return int32(TRAFFIC_FLAG_FIELD_NUMBER); }

            public int getTotalPrice() { return int32(TOTAL_PRICE_FIELD_NUMBER); }

            public int getTransferCount() { return int32(TRANSFER_COUNT_FIELD_NUMBER); }

            public String getSerializeData() { return string(SERIALIZE_DATA_FIELD_NUMBER); }

            public String getOrgParams() { return string(ORG_PARAMS_FIELD_NUMBER); }

            public String getNaviParams() { return string(NAVI_PARAMS_FIELD_NUMBER); }

            /**
             * CarPrice declares no fields, so this returns a message with nothing in it whether or
             * not one arrived. Only the presence of field 21 is stored, and writeTo writes it back
             * as a zero-length message.
             */
            public Result.Route.CarPrice getCarPrice() { return message(CAR_PRICE_FIELD_NUMBER); }

            /**
             * Returns a new empty PriceList, whose lists are empty, when field 22 never arrived.
             */
            public Result.Route.PriceList getPricelist() { return message(PRICELIST_FIELD_NUMBER); }

            public List<Result.Route.SectionSummary> getSectionsSummaryList() { return list(SECTIONS_SUMMARY_FIELD_NUMBER); }
            public int getSectionsSummaryCount() { return count(SECTIONS_SUMMARY_FIELD_NUMBER); }
            /**
             * Indexes the read-only summary list; valid indexes run from 0 to
             * getSectionsSummaryCount() minus 1.
             */
            public Result.Route.SectionSummary getSectionsSummary(int index) { return this.<Result.Route.SectionSummary>list(SECTIONS_SUMMARY_FIELD_NUMBER).get(index); }

            public List<Result.Route.SectionGroup> getSectionGroupList() { return list(SECTION_GROUP_FIELD_NUMBER); }
            public int getSectionGroupCount() { return count(SECTION_GROUP_FIELD_NUMBER); }
            public Result.Route.SectionGroup getSectionGroup(int index) { return this.<Result.Route.SectionGroup>list(SECTION_GROUP_FIELD_NUMBER).get(index); }

            public List<Result.Section> getSectionList() { return list(SECTION_FIELD_NUMBER); }
            public int getSectionCount() { return count(SECTION_FIELD_NUMBER); }
            /**
             * Sections come back in wire order, the only order this class keeps.
             */
            public Result.Section getSection(int index) { return this.<Result.Section>list(SECTION_FIELD_NUMBER).get(index); }

            /**
             * The schema is empty, so mergeFrom skips every field inside this message, and set or
             * add throw IllegalArgumentException for any number.
             */
            public static final class CarPrice extends Message {
                private static final long serialVersionUID = 1L;
                private static final Map<Integer, Field> FIELDS = schema();

                @Override
                Map<Integer, Field> fields() {
                    return FIELDS;
                }
            }

            /**
             * Two string section references, an int32 distance and time, and a single LandmarkRef
             * child. Nothing here checks that the strings match any Section id.
             */
            public static final class SectionGroup extends Message {
                private static final long serialVersionUID = 1L;
                public static final int FROM_SECTION_FIELD_NUMBER = 1;
                public static final int TO_SECTION_FIELD_NUMBER = 2;
                public static final int DISTANCE_FIELD_NUMBER = 3;
                public static final int TIME_FIELD_NUMBER = 4;
                public static final int LANDMARK_FIELD_NUMBER = 5;
                private static final Map<Integer, Field> FIELDS = schema(
                        scalar(FROM_SECTION_FIELD_NUMBER, Type.STRING),
                        scalar(TO_SECTION_FIELD_NUMBER, Type.STRING),
                        scalar(DISTANCE_FIELD_NUMBER, Type.INT32),
                        scalar(TIME_FIELD_NUMBER, Type.INT32),
                        single(LANDMARK_FIELD_NUMBER, Result.LandmarkRef::new));

                @Override
                Map<Integer, Field> fields() {
                    return FIELDS;
                }

                /**
                 * Returned as sent; an unset value reads as an empty string rather than null.
                 */
                public String getFromSection() { return string(FROM_SECTION_FIELD_NUMBER); }

                public String getToSection() { return string(TO_SECTION_FIELD_NUMBER); }

                public int getDistance() { return int32(DISTANCE_FIELD_NUMBER); }

                public int getTime() { return int32(TIME_FIELD_NUMBER); }

                /**
                 * Returns a new empty LandmarkRef with both ids empty when field 5 is absent.
                 */
                public Result.LandmarkRef getLandmark() { return message(LANDMARK_FIELD_NUMBER); }
            }

            /**
             * Per-part summary of a route: scalar text and int32 values plus a repeated list of
             * small status messages at 10.
             */
            public static final class SectionSummary extends Message {
                private static final long serialVersionUID = 1L;
                public static final int TRAFFIC_FLAG_FIELD_NUMBER = 1;
                public static final int COLOR_FIELD_NUMBER = 2;
                public static final int TIME_FIELD_NUMBER = 3;
                public static final int NAME_FIELD_NUMBER = 4;
                public static final int RAIL_NAME_FIELD_NUMBER = 5;
                public static final int TRANSFER_ON_ID_FIELD_NUMBER = 6;
                public static final int TRANSFER_OFF_ID_FIELD_NUMBER = 7;
                public static final int MAX_CONGESTION_LEVEL_FIELD_NUMBER = 8;
                public static final int RAIL_CONGESTION_LEVEL_FIELD_NUMBER = 9;
                public static final int LS_STATUS_FIELD_NUMBER = 10;
                private static final Map<Integer, Field> FIELDS = schema(
                        scalar(TRAFFIC_FLAG_FIELD_NUMBER, Type.INT32),
                        scalar(COLOR_FIELD_NUMBER, Type.STRING),
                        scalar(TIME_FIELD_NUMBER, Type.INT32),
                        scalar(NAME_FIELD_NUMBER, Type.STRING),
                        scalar(RAIL_NAME_FIELD_NUMBER, Type.STRING),
                        scalar(TRANSFER_ON_ID_FIELD_NUMBER, Type.STRING),
                        scalar(TRANSFER_OFF_ID_FIELD_NUMBER, Type.STRING),
                        scalar(MAX_CONGESTION_LEVEL_FIELD_NUMBER, Type.INT32),
                        scalar(RAIL_CONGESTION_LEVEL_FIELD_NUMBER, Type.INT32),
                        repeated(LS_STATUS_FIELD_NUMBER, Result.Route.SectionSummary.LsStatus::new));

                @Override
                Map<Integer, Field> fields() {
                    return FIELDS;
                }

                public int getTrafficFlag() { return int32(TRAFFIC_FLAG_FIELD_NUMBER); }

                public String getColor() { return string(COLOR_FIELD_NUMBER); }

                public int getTime() { return int32(TIME_FIELD_NUMBER); }

                public String getName() { return string(NAME_FIELD_NUMBER); }

                public String getRailName() { return string(RAIL_NAME_FIELD_NUMBER); }

                public String getTransferOnId() { return string(TRANSFER_ON_ID_FIELD_NUMBER); }

                public String getTransferOffId() { return string(TRANSFER_OFF_ID_FIELD_NUMBER); }

                public int getMaxCongestionLevel() { return int32(MAX_CONGESTION_LEVEL_FIELD_NUMBER); }
                /**
                 * True when field 8 arrived, even with value 0, so callers can tell a level of 0
                 * from no level; getMaxCongestionLevel returns 0 in both cases.
                 */
                public boolean hasMaxCongestionLevel() { return has(MAX_CONGESTION_LEVEL_FIELD_NUMBER); }

                public int getRailCongestionLevel() { return int32(RAIL_CONGESTION_LEVEL_FIELD_NUMBER); }
                /**
                 * Same presence check for field 9, which getRailCongestionLevel alone cannot show.
                 */
                public boolean hasRailCongestionLevel() { return has(RAIL_CONGESTION_LEVEL_FIELD_NUMBER); }

                public List<Result.Route.SectionSummary.LsStatus> getLsStatusList() { return list(LS_STATUS_FIELD_NUMBER); }
                public int getLsStatusCount() { return count(LS_STATUS_FIELD_NUMBER); }
                public Result.Route.SectionSummary.LsStatus getLsStatus(int index) { return this.<Result.Route.SectionSummary.LsStatus>list(LS_STATUS_FIELD_NUMBER).get(index); }

                /**
                 * Unlike Result.Error, its code at 1 is a STRING field, so a varint sent under
                 * number 1 here would be skipped rather than read.
                 */
                public static final class LsStatus extends Message {
                    private static final long serialVersionUID = 1L;
                    public static final int CODE_FIELD_NUMBER = 1;
                    public static final int MESSAGE_FIELD_NUMBER = 2;
                    private static final Map<Integer, Field> FIELDS = schema(
                            scalar(CODE_FIELD_NUMBER, Type.STRING),
                            scalar(MESSAGE_FIELD_NUMBER, Type.STRING));

                    @Override
                    Map<Integer, Field> fields() {
                        return FIELDS;
                    }

                    public String getCode() { return string(CODE_FIELD_NUMBER); }

                    public String getMessage() { return string(MESSAGE_FIELD_NUMBER); }
                }
            }

            /**
             * Holds two repeated lists. The items of the second use PriceItem, the class declared
             * beside them in PriceList.
             */
            public static final class PriceList extends Message {
                private static final long serialVersionUID = 1L;
                public static final int PRICE_FIELD_NUMBER = 1;
                public static final int EXPRESS_PRICE_FIELD_NUMBER = 2;
                private static final Map<Integer, Field> FIELDS = schema(
                        repeated(PRICE_FIELD_NUMBER, Result.Route.PriceList.Price::new),
                        repeated(EXPRESS_PRICE_FIELD_NUMBER, Result.Route.PriceList.ExpressPrice::new));

                @Override
                Map<Integer, Field> fields() {
                    return FIELDS;
                }

                public List<Result.Route.PriceList.Price> getPriceList() { return list(PRICE_FIELD_NUMBER); }
                public int getPriceCount() { return count(PRICE_FIELD_NUMBER); }
                public Result.Route.PriceList.Price getPrice(int index) { return this.<Result.Route.PriceList.Price>list(PRICE_FIELD_NUMBER).get(index); }

                public List<Result.Route.PriceList.ExpressPrice> getExpressPriceList() { return list(EXPRESS_PRICE_FIELD_NUMBER); }
                public int getExpressPriceCount() { return count(EXPRESS_PRICE_FIELD_NUMBER); }
                public Result.Route.PriceList.ExpressPrice getExpressPrice(int index) { return this.<Result.Route.PriceList.ExpressPrice>list(EXPRESS_PRICE_FIELD_NUMBER).get(index); }

                /**
                 * One price element: two string section references and an int32 value that reads 0
                 * when absent.
                 */
                public static final class Price extends Message {
                    private static final long serialVersionUID = 1L;
                    public static final int FROM_SECTION_FIELD_NUMBER = 1;
                    public static final int TO_SECTION_FIELD_NUMBER = 2;
                    public static final int VALUE_FIELD_NUMBER = 3;
                    private static final Map<Integer, Field> FIELDS = schema(
                            scalar(FROM_SECTION_FIELD_NUMBER, Type.STRING),
                            scalar(TO_SECTION_FIELD_NUMBER, Type.STRING),
                            scalar(VALUE_FIELD_NUMBER, Type.INT32));

                    @Override
                    Map<Integer, Field> fields() {
                        return FIELDS;
                    }

                    public String getFromSection() { return string(FROM_SECTION_FIELD_NUMBER); }

                    public String getToSection() { return string(TO_SECTION_FIELD_NUMBER); }

                    public int getValue() { return int32(VALUE_FIELD_NUMBER); }
                }

                /**
                 * The items at 3 are built from PriceList.PriceItem, the sibling class, not a
                 * class nested in ExpressPrice.
                 */
                public static final class ExpressPrice extends Message {
                    private static final long serialVersionUID = 1L;
                    public static final int FROM_SECTION_FIELD_NUMBER = 1;
                    public static final int TO_SECTION_FIELD_NUMBER = 2;
                    public static final int PRICE_ITEM_FIELD_NUMBER = 3;
                    private static final Map<Integer, Field> FIELDS = schema(
                            scalar(FROM_SECTION_FIELD_NUMBER, Type.STRING),
                            scalar(TO_SECTION_FIELD_NUMBER, Type.STRING),
                            repeated(PRICE_ITEM_FIELD_NUMBER, Result.Route.PriceList.PriceItem::new));

                    @Override
                    Map<Integer, Field> fields() {
                        return FIELDS;
                    }

                    public String getFromSection() { return string(FROM_SECTION_FIELD_NUMBER); }

                    public String getToSection() { return string(TO_SECTION_FIELD_NUMBER); }

                    public List<Result.Route.PriceList.PriceItem> getPriceItemList() { return list(PRICE_ITEM_FIELD_NUMBER); }
                    public int getPriceItemCount() { return count(PRICE_ITEM_FIELD_NUMBER); }
                    public Result.Route.PriceList.PriceItem getPriceItem(int index) { return this.<Result.Route.PriceList.PriceItem>list(PRICE_ITEM_FIELD_NUMBER).get(index); }
                }

                /**
                 * Type and selected are STRING fields and value is INT32, so selected comes back
                 * as text and is not turned into a boolean here.
                 */
                public static final class PriceItem extends Message {
                    private static final long serialVersionUID = 1L;
                    public static final int NAME_FIELD_NUMBER = 1;
                    public static final int TYPE_FIELD_NUMBER = 2;
                    public static final int VALUE_FIELD_NUMBER = 3;
                    public static final int SELECTED_FIELD_NUMBER = 4;
                    private static final Map<Integer, Field> FIELDS = schema(
                            scalar(NAME_FIELD_NUMBER, Type.STRING),
                            scalar(TYPE_FIELD_NUMBER, Type.STRING),
                            scalar(VALUE_FIELD_NUMBER, Type.INT32),
                            scalar(SELECTED_FIELD_NUMBER, Type.STRING));

                    @Override
                    Map<Integer, Field> fields() {
                        return FIELDS;
                    }

                    public String getName() { return string(NAME_FIELD_NUMBER); }

                    public String getType() { return string(TYPE_FIELD_NUMBER); }

                    public int getValue() { return int32(VALUE_FIELD_NUMBER); }

                    public String getSelected() { return string(SELECTED_FIELD_NUMBER); }
                }
            }
        }

        /**
         * Largest schema here, with numbers 1 to 35. Besides scalars it has single children at 3,
         * 21 and 34 and repeated lists at 4, 30, 31, 32, 33 and 35, all decoded by the shared
         * mergeFrom.
         */
        public static final class Section extends Message {
            private static final long serialVersionUID = 1L;
            public static final int ID_FIELD_NUMBER = 1;
            public static final int NAME_FIELD_NUMBER = 2;
            public static final int LANDMARK_FIELD_NUMBER = 3;
            public static final int COORDINATE_FIELD_NUMBER = 4;
            public static final int COORDINATE_STATUS_FIELD_NUMBER = 5;
            public static final int DISTANCE_FIELD_NUMBER = 6;
            public static final int TIME_FIELD_NUMBER = 7;
            public static final int TIME_ESTIMATION_FIELD_NUMBER = 8;
            public static final int TRAFFIC_FLAG_FIELD_NUMBER = 9;
            public static final int TRAFFIC_FIELD_NUMBER = 10;
            public static final int TRANSPORTATION_TYPE_FIELD_NUMBER = 11;
            public static final int GUIDENODE_ATTR_FIELD_NUMBER = 12;
            public static final int ROAD_DIRECTION_FIELD_NUMBER = 13;
            public static final int ROAD_DIRECTION_OPT_FIELD_NUMBER = 14;
            public static final int ROAD_TYPE_FIELD_NUMBER = 15;
            public static final int FLOOR_LEVEL_FIELD_NUMBER = 16;
            public static final int FLOOR_LEVEL_NEXT_FIELD_NUMBER = 17;
            public static final int UPDOWN_TYPE_FIELD_NUMBER = 18;
            public static final int ARRIVAL_DIRECTION_FIELD_NUMBER = 19;
            public static final int PRICE_FLG_FIELD_NUMBER = 20;
            public static final int TOLLWAY_FIELD_NUMBER = 21;
            public static final int DEPARTURE_DATETIME_FIELD_NUMBER = 22;
            public static final int DEPARTURE_TRACK_FIELD_NUMBER = 23;
            public static final int ARRIVAL_DATETIME_FIELD_NUMBER = 24;
            public static final int ARRIVAL_TRACK_FIELD_NUMBER = 25;
            public static final int TRAIN_NO_FIELD_NUMBER = 26;
            public static final int RAIL_NAME_FIELD_NUMBER = 27;
            public static final int DESTINATION_FIELD_NUMBER = 28;
            public static final int TRANSIT_EDGE_ID_FIELD_NUMBER = 29;
            public static final int TRACK_FIELD_NUMBER = 30;
            public static final int STOP_FIELD_NUMBER = 31;
            public static final int RIDING_POSITION_FIELD_NUMBER = 32;
            public static final int CROSSSYMBOL_FIELD_NUMBER = 33;
            public static final int LINE_SERVICE_FIELD_NUMBER = 34;
            public static final int RAIL_CONGESTION_FIELD_NUMBER = 35;
            /**
             * Distance at 6 is FLOAT, so it must arrive as fixed32 (wire type 5); a varint under
             * number 6 is skipped and reads 0.0.
             */
            private static final Map<Integer, Field> FIELDS = schema(
                    scalar(ID_FIELD_NUMBER, Type.STRING),
                    scalar(NAME_FIELD_NUMBER, Type.STRING),
                    single(LANDMARK_FIELD_NUMBER, Result.LandmarkRef::new),
                    repeated(COORDINATE_FIELD_NUMBER, Result.Coordinate::new),
                    scalar(COORDINATE_STATUS_FIELD_NUMBER, Type.INT32),
                    scalar(DISTANCE_FIELD_NUMBER, Type.FLOAT),
                    scalar(TIME_FIELD_NUMBER, Type.INT32),
                    scalar(TIME_ESTIMATION_FIELD_NUMBER, Type.INT32),
                    scalar(TRAFFIC_FLAG_FIELD_NUMBER, Type.INT32),
                    scalar(TRAFFIC_FIELD_NUMBER, Type.INT32),
                    scalar(TRANSPORTATION_TYPE_FIELD_NUMBER, Type.INT32),
                    scalar(GUIDENODE_ATTR_FIELD_NUMBER, Type.INT32),
                    scalar(ROAD_DIRECTION_FIELD_NUMBER, Type.INT32),
                    scalar(ROAD_DIRECTION_OPT_FIELD_NUMBER, Type.INT32),
                    scalar(ROAD_TYPE_FIELD_NUMBER, Type.INT32),
                    scalar(FLOOR_LEVEL_FIELD_NUMBER, Type.INT32),
                    scalar(FLOOR_LEVEL_NEXT_FIELD_NUMBER, Type.INT32),
                    scalar(UPDOWN_TYPE_FIELD_NUMBER, Type.INT32),
                    scalar(ARRIVAL_DIRECTION_FIELD_NUMBER, Type.STRING),
                    scalar(PRICE_FLG_FIELD_NUMBER, Type.BOOL),
                    single(TOLLWAY_FIELD_NUMBER, Result.Section.Tollway::new),
                    scalar(DEPARTURE_DATETIME_FIELD_NUMBER, Type.INT64),
                    scalar(DEPARTURE_TRACK_FIELD_NUMBER, Type.STRING),
                    scalar(ARRIVAL_DATETIME_FIELD_NUMBER, Type.INT64),
                    scalar(ARRIVAL_TRACK_FIELD_NUMBER, Type.STRING),
                    scalar(TRAIN_NO_FIELD_NUMBER, Type.INT32),
                    scalar(RAIL_NAME_FIELD_NUMBER, Type.STRING),
                    scalar(DESTINATION_FIELD_NUMBER, Type.STRING),
                    scalar(TRANSIT_EDGE_ID_FIELD_NUMBER, Type.INT32),
                    repeated(TRACK_FIELD_NUMBER, Result.Section.Track::new),
                    repeated(STOP_FIELD_NUMBER, Result.Section.Stop::new),
                    repeated(RIDING_POSITION_FIELD_NUMBER, Result.Section.RidingPosition::new),
                    repeated(CROSSSYMBOL_FIELD_NUMBER, Result.Section.CrossSymbol::new),
                    single(LINE_SERVICE_FIELD_NUMBER, Result.Section.LineService::new),
                    repeated(RAIL_CONGESTION_FIELD_NUMBER, Result.Section.RailCongestion::new));

            @Override
            Map<Integer, Field> fields() {
                return FIELDS;
            }

            public String getId() { return string(ID_FIELD_NUMBER); }

            public String getName() { return string(NAME_FIELD_NUMBER); }

            /**
             * Returns a new empty LandmarkRef when field 3 is absent, so both ids read as empty
             * strings.
             */
            public Result.LandmarkRef getLandmark() { return message(LANDMARK_FIELD_NUMBER); }

            public List<Result.Coordinate> getCoordinateList() { return list(COORDINATE_FIELD_NUMBER); }
            public int getCoordinateCount() { return count(COORDINATE_FIELD_NUMBER); }
            /**
             * Coordinates keep their wire order; any index at or past getCoordinateCount() throws
             * IndexOutOfBoundsException.
             */
            public Result.Coordinate getCoordinate(int index) { return this.<Result.Coordinate>list(COORDINATE_FIELD_NUMBER).get(index); }

            public int getCoordinateStatus() { return int32(COORDINATE_STATUS_FIELD_NUMBER); }

            /**
             * Read through float32, so set must be given a Float rather than a Double for this
             * field.
             */
            public float getDistance() { return float32(DISTANCE_FIELD_NUMBER); }

            public int getTime() { return int32(TIME_FIELD_NUMBER); }

            public int getTimeEstimation() { return int32(TIME_ESTIMATION_FIELD_NUMBER); }

            public int getTrafficFlag() { return int32(TRAFFIC_FLAG_FIELD_NUMBER); }

            public int getTraffic() { return int32(TRAFFIC_FIELD_NUMBER); }

            public int getTransportationType() { return int32(TRANSPORTATION_TYPE_FIELD_NUMBER); }

            public int getGuidenodeAttr() { return int32(GUIDENODE_ATTR_FIELD_NUMBER); }

            public int getRoadDirection() { return int32(ROAD_DIRECTION_FIELD_NUMBER); }

            public int getRoadDirectionOpt() { return int32(ROAD_DIRECTION_OPT_FIELD_NUMBER); }

            public int getRoadType() { return int32(ROAD_TYPE_FIELD_NUMBER); }

            public int getFloorLevel() { return int32(FLOOR_LEVEL_FIELD_NUMBER); }

            public int getFloorLevelNext() { return int32(FLOOR_LEVEL_NEXT_FIELD_NUMBER); }

            public int getUpdownType() { return int32(UPDOWN_TYPE_FIELD_NUMBER); }

            public String getArrivalDirection() { return string(ARRIVAL_DIRECTION_FIELD_NUMBER); }

            /**
             * BOOL is read from a varint, and readBool treats any nonzero varint as true. An unset
             * flag reads false.
             */
            public boolean getPriceFlg() { return bool(PRICE_FLG_FIELD_NUMBER); }

            /**
             * Returns a new empty Tollway, whose name reads empty and whose numbers read 0, when
             * field 21 is absent.
             */
            public Result.Section.Tollway getTollway() { return message(TOLLWAY_FIELD_NUMBER); }

            /**
             * Raw int64 values, like the departure and arrival values on Route; no conversion is
             * done here.
             */
            public long getDepartureDatetime() { return int64(DEPARTURE_DATETIME_FIELD_NUMBER); }

            public String getDepartureTrack() { return string(DEPARTURE_TRACK_FIELD_NUMBER); }

            public long getArrivalDatetime() { return int64(ARRIVAL_DATETIME_FIELD_NUMBER); }

            public String getArrivalTrack() { return string(ARRIVAL_TRACK_FIELD_NUMBER); }

            public int getTrainNo() { return int32(TRAIN_NO_FIELD_NUMBER); }

            public String getRailName() { return string(RAIL_NAME_FIELD_NUMBER); }

            public String getDestination() { return string(DESTINATION_FIELD_NUMBER); }

            public int getTransitEdgeId() { return int32(TRANSIT_EDGE_ID_FIELD_NUMBER); }

            public List<Result.Section.Track> getTrackList() { return list(TRACK_FIELD_NUMBER); }
            public int getTrackCount() { return count(TRACK_FIELD_NUMBER); }
            public Result.Section.Track getTrack(int index) { return this.<Result.Section.Track>list(TRACK_FIELD_NUMBER).get(index); }

            public List<Result.Section.Stop> getStopList() { return list(STOP_FIELD_NUMBER); }
            public int getStopCount() { return count(STOP_FIELD_NUMBER); }
            public Result.Section.Stop getStop(int index) { return this.<Result.Section.Stop>list(STOP_FIELD_NUMBER).get(index); }

            public List<Result.Section.RidingPosition> getRidingPositionList() { return list(RIDING_POSITION_FIELD_NUMBER); }
            public int getRidingPositionCount() { return count(RIDING_POSITION_FIELD_NUMBER); }
            public Result.Section.RidingPosition getRidingPosition(int index) { return this.<Result.Section.RidingPosition>list(RIDING_POSITION_FIELD_NUMBER).get(index); }

            public List<Result.Section.CrossSymbol> getCrosssymbolList() { return list(CROSSSYMBOL_FIELD_NUMBER); }
            public int getCrosssymbolCount() { return count(CROSSSYMBOL_FIELD_NUMBER); }
            public Result.Section.CrossSymbol getCrosssymbol(int index) { return this.<Result.Section.CrossSymbol>list(CROSSSYMBOL_FIELD_NUMBER).get(index); }

            public Result.Section.LineService getLineService() { return message(LINE_SERVICE_FIELD_NUMBER); }
            /**
             * Pairs with getLineService, which returns an empty LineService whenever this answers
             * false.
             */
            public boolean hasLineService() { return has(LINE_SERVICE_FIELD_NUMBER); }

            public List<Result.Section.RailCongestion> getRailCongestionList() { return list(RAIL_CONGESTION_FIELD_NUMBER); }
            public int getRailCongestionCount() { return count(RAIL_CONGESTION_FIELD_NUMBER); }
            public Result.Section.RailCongestion getRailCongestion(int index) { return this.<Result.Section.RailCongestion>list(RAIL_CONGESTION_FIELD_NUMBER).get(index); }

            /**
             * A name string and two int32 values, all read with their defaults when absent.
             */
            public static final class Tollway extends Message {
                private static final long serialVersionUID = 1L;
                public static final int NAME_FIELD_NUMBER = 1;
                public static final int TYPE_FIELD_NUMBER = 2;
                public static final int FIGURE_FIELD_NUMBER = 3;
                private static final Map<Integer, Field> FIELDS = schema(
                        scalar(NAME_FIELD_NUMBER, Type.STRING),
                        scalar(TYPE_FIELD_NUMBER, Type.INT32),
                        scalar(FIGURE_FIELD_NUMBER, Type.INT32));

                @Override
                Map<Integer, Field> fields() {
                    return FIELDS;
                }

                public String getName() { return string(NAME_FIELD_NUMBER); }

                public int getType() { return int32(TYPE_FIELD_NUMBER); }

                public int getFigure() { return int32(FIGURE_FIELD_NUMBER); }
            }

            /**
             * The index at 1 is a STRING and is not parsed into a number; the coordinate at 2 is a
             * single Coordinate child.
             */
            public static final class Track extends Message {
                private static final long serialVersionUID = 1L;
                public static final int INDEX_FIELD_NUMBER = 1;
                public static final int COORDINATE_FIELD_NUMBER = 2;
                private static final Map<Integer, Field> FIELDS = schema(
                        scalar(INDEX_FIELD_NUMBER, Type.STRING),
                        single(COORDINATE_FIELD_NUMBER, Result.Coordinate::new));

                @Override
                Map<Integer, Field> fields() {
                    return FIELDS;
                }

                public String getIndex() { return string(INDEX_FIELD_NUMBER); }

                public Result.Coordinate getCoordinate() { return message(COORDINATE_FIELD_NUMBER); }
            }

            /**
             * Mixes text, an int32, two int64 values, three BOOL flags and a single Congestion
             * child at 8.
             */
            public static final class Stop extends Message {
                private static final long serialVersionUID = 1L;
                public static final int NAME_FIELD_NUMBER = 1;
                public static final int CODE_FIELD_NUMBER = 2;
                public static final int ARRIVAL_TIME_FIELD_NUMBER = 3;
                public static final int DEPARTURE_TIME_FIELD_NUMBER = 4;
                public static final int ENABLE_GETON_FIELD_NUMBER = 5;
                public static final int ENABLE_GETOFF_FIELD_NUMBER = 6;
                public static final int IN_IMPACT_RANGE_FIELD_NUMBER = 7;
                public static final int CONGESTION_FIELD_NUMBER = 8;
                private static final Map<Integer, Field> FIELDS = schema(
                        scalar(NAME_FIELD_NUMBER, Type.STRING),
                        scalar(CODE_FIELD_NUMBER, Type.INT32),
                        scalar(ARRIVAL_TIME_FIELD_NUMBER, Type.INT64),
                        scalar(DEPARTURE_TIME_FIELD_NUMBER, Type.INT64),
                        scalar(ENABLE_GETON_FIELD_NUMBER, Type.BOOL),
                        scalar(ENABLE_GETOFF_FIELD_NUMBER, Type.BOOL),
                        scalar(IN_IMPACT_RANGE_FIELD_NUMBER, Type.BOOL),
                        single(CONGESTION_FIELD_NUMBER, Result.Section.Stop.Congestion::new));

                @Override
                Map<Integer, Field> fields() {
                    return FIELDS;
                }

                public String getName() { return string(NAME_FIELD_NUMBER); }

                public int getCode() { return int32(CODE_FIELD_NUMBER); }

                /**
                 * int64 values read as long; an absent one reads 0L.
                 */
                public long getArrivalTime() { return int64(ARRIVAL_TIME_FIELD_NUMBER); }

                public long getDepartureTime() { return int64(DEPARTURE_TIME_FIELD_NUMBER); }

                public boolean getEnableGeton() { return bool(ENABLE_GETON_FIELD_NUMBER); }

                public boolean getEnableGetoff() { return bool(ENABLE_GETOFF_FIELD_NUMBER); }

                /**
                 * All three flags read false when unset, the same as an explicit false on the
                 * wire, because bool offers no presence check.
                 */
                public boolean getInImpactRange() { return bool(IN_IMPACT_RANGE_FIELD_NUMBER); }

                public Result.Section.Stop.Congestion getCongestion() { return message(CONGESTION_FIELD_NUMBER); }
                /**
                 * True only when field 8 arrived. getCongestion otherwise returns a new empty
                 * Congestion whose level reads 0.
                 */
                public boolean hasCongestion() { return has(CONGESTION_FIELD_NUMBER); }

                public static final class Congestion extends Message {
                    private static final long serialVersionUID = 1L;
                    public static final int LEVEL_FIELD_NUMBER = 1;
                    private static final Map<Integer, Field> FIELDS = schema(
                            scalar(LEVEL_FIELD_NUMBER, Type.INT32));

                    @Override
                    Map<Integer, Field> fields() {
                        return FIELDS;
                    }

                    public int getLevel() { return int32(LEVEL_FIELD_NUMBER); }
                }
            }

            /**
             * Only a repeated list of Car children; an empty position reads as a count of 0.
             */
            public static final class RidingPosition extends Message {
                private static final long serialVersionUID = 1L;
                public static final int CAR_FIELD_NUMBER = 1;
                private static final Map<Integer, Field> FIELDS = schema(
                        repeated(CAR_FIELD_NUMBER, Result.Section.RidingPosition.Car::new));

                @Override
                Map<Integer, Field> fields() {
                    return FIELDS;
                }

                public List<Result.Section.RidingPosition.Car> getCarList() { return list(CAR_FIELD_NUMBER); }
                public int getCarCount() { return count(CAR_FIELD_NUMBER); }
                public Result.Section.RidingPosition.Car getCar(int index) { return this.<Result.Section.RidingPosition.Car>list(CAR_FIELD_NUMBER).get(index); }

                /**
                 * A single text field; its getter returns an empty string when the field is
                 * absent.
                 */
                public static final class Car extends Message {
                    private static final long serialVersionUID = 1L;
                    public static final int ALL_OUTFLOWS_TEXT_FIELD_NUMBER = 1;
                    private static final Map<Integer, Field> FIELDS = schema(
                            scalar(ALL_OUTFLOWS_TEXT_FIELD_NUMBER, Type.STRING));

                    @Override
                    Map<Integer, Field> fields() {
                        return FIELDS;
                    }

                    public String getAllOutflowsText() { return string(ALL_OUTFLOWS_TEXT_FIELD_NUMBER); }
                }
            }

            /**
             * Int32, text and FLOAT fields plus two separate Coordinate children at 11 and 12.
             * Priority at 5 is a STRING, and 9 and 10 are fixed32 floats.
             */
            public static final class CrossSymbol extends Message {
                private static final long serialVersionUID = 1L;
                public static final int ID_FIELD_NUMBER = 1;
                public static final int CODE_FIELD_NUMBER = 2;
                public static final int NAME_FIELD_NUMBER = 3;
                public static final int REALNAME_FIELD_NUMBER = 4;
                public static final int PRIORITY_FIELD_NUMBER = 5;
                public static final int CORNER_FIELD_NUMBER = 6;
                public static final int CORNERFLAG_FIELD_NUMBER = 7;
                public static final int POSFLAG_FIELD_NUMBER = 8;
                public static final int SDIST_FIELD_NUMBER = 9;
                public static final int RDIST_FIELD_NUMBER = 10;
                public static final int LINKPOS_FIELD_NUMBER = 11;
                public static final int REALPOS_FIELD_NUMBER = 12;
                private static final Map<Integer, Field> FIELDS = schema(
                        scalar(ID_FIELD_NUMBER, Type.INT32),
                        scalar(CODE_FIELD_NUMBER, Type.INT32),
                        scalar(NAME_FIELD_NUMBER, Type.STRING),
                        scalar(REALNAME_FIELD_NUMBER, Type.STRING),
                        scalar(PRIORITY_FIELD_NUMBER, Type.STRING),
                        scalar(CORNER_FIELD_NUMBER, Type.INT32),
                        scalar(CORNERFLAG_FIELD_NUMBER, Type.INT32),
                        scalar(POSFLAG_FIELD_NUMBER, Type.INT32),
                        scalar(SDIST_FIELD_NUMBER, Type.FLOAT),
                        scalar(RDIST_FIELD_NUMBER, Type.FLOAT),
                        single(LINKPOS_FIELD_NUMBER, Result.Coordinate::new),
                        single(REALPOS_FIELD_NUMBER, Result.Coordinate::new));

                @Override
                Map<Integer, Field> fields() {
                    return FIELDS;
                }

                public int getId() { return int32(ID_FIELD_NUMBER); }

                public int getCode() { return int32(CODE_FIELD_NUMBER); }

                public String getName() { return string(NAME_FIELD_NUMBER); }

                public String getRealname() { return string(REALNAME_FIELD_NUMBER); }

                public String getPriority() { return string(PRIORITY_FIELD_NUMBER); }

                public int getCorner() { return int32(CORNER_FIELD_NUMBER); }

                public int getCornerflag() { return int32(CORNERFLAG_FIELD_NUMBER); }

                public int getPosflag() { return int32(POSFLAG_FIELD_NUMBER); }

                public float getSdist() { return float32(SDIST_FIELD_NUMBER); }

                public float getRdist() { return float32(RDIST_FIELD_NUMBER); }

                /**
                 * Each of the two coordinate getters returns its own new empty Coordinate when its
                 * field is absent.
                 */
                public Result.Coordinate getLinkpos() { return message(LINKPOS_FIELD_NUMBER); }

                public Result.Coordinate getRealpos() { return message(REALPOS_FIELD_NUMBER); }
            }

            /**
             * A vendor string plus a repeated list of Info children, each of which carries its own
             * repeated Status list.
             */
            public static final class LineService extends Message {
                private static final long serialVersionUID = 1L;
                public static final int VENDOR_FIELD_NUMBER = 1;
                public static final int INFO_FIELD_NUMBER = 2;
                private static final Map<Integer, Field> FIELDS = schema(
                        scalar(VENDOR_FIELD_NUMBER, Type.STRING),
                        repeated(INFO_FIELD_NUMBER, Result.Section.LineService.Info::new));

                @Override
                Map<Integer, Field> fields() {
                    return FIELDS;
                }

                public String getVendor() { return string(VENDOR_FIELD_NUMBER); }

                public List<Result.Section.LineService.Info> getInfoList() { return list(INFO_FIELD_NUMBER); }
                public int getInfoCount() { return count(INFO_FIELD_NUMBER); }
                public Result.Section.LineService.Info getInfo(int index) { return this.<Result.Section.LineService.Info>list(INFO_FIELD_NUMBER).get(index); }

                /**
                 * Text, five int32 ids and a repeated Status list at 7.
                 */
                public static final class Info extends Message {
                    private static final long serialVersionUID = 1L;
                    public static final int RAW_FIELD_NUMBER = 1;
                    public static final int COUNTRY_ID_FIELD_NUMBER = 2;
                    public static final int RAIL_AREA_ID_FIELD_NUMBER = 3;
                    public static final int COMPANY_ID_FIELD_NUMBER = 4;
                    public static final int RAIL_ID_FIELD_NUMBER = 5;
                    public static final int RANGE_ID_FIELD_NUMBER = 6;
                    public static final int STATUS_FIELD_NUMBER = 7;
                    private static final Map<Integer, Field> FIELDS = schema(
                            scalar(RAW_FIELD_NUMBER, Type.STRING),
                            scalar(COUNTRY_ID_FIELD_NUMBER, Type.INT32),
                            scalar(RAIL_AREA_ID_FIELD_NUMBER, Type.INT32),
                            scalar(COMPANY_ID_FIELD_NUMBER, Type.INT32),
                            scalar(RAIL_ID_FIELD_NUMBER, Type.INT32),
                            scalar(RANGE_ID_FIELD_NUMBER, Type.INT32),
                            repeated(STATUS_FIELD_NUMBER, Result.Section.LineService.Info.Status::new));

                    @Override
                    Map<Integer, Field> fields() {
                        return FIELDS;
                    }

                    public String getRaw() { return string(RAW_FIELD_NUMBER); }

                    public int getCountryId() { return int32(COUNTRY_ID_FIELD_NUMBER); }

                    public int getRailAreaId() { return int32(RAIL_AREA_ID_FIELD_NUMBER); }

                    public int getCompanyId() { return int32(COMPANY_ID_FIELD_NUMBER); }

                    public int getRailId() { return int32(RAIL_ID_FIELD_NUMBER); }

                    public int getRangeId() { return int32(RANGE_ID_FIELD_NUMBER); }

                    public List<Result.Section.LineService.Info.Status> getStatusList() { return list(STATUS_FIELD_NUMBER); }
                    public int getStatusCount() { return count(STATUS_FIELD_NUMBER); }
                    public Result.Section.LineService.Info.Status getStatus(int index) { return this.<Result.Section.LineService.Info.Status>list(STATUS_FIELD_NUMBER).get(index); }

                    /**
                     * Status sits five message levels below Result (Route, Section, LineService,
                     * Info, then Status), and Impact adds one more. Each level is decoded with its
                     * own pushed limit.
                     */
                    public static final class Status extends Message {
                        private static final long serialVersionUID = 1L;
                        public static final int CODE_FIELD_NUMBER = 1;
                        public static final int UP_DOWN_CODE_FIELD_NUMBER = 2;
                        public static final int MESSAGE_FIELD_NUMBER = 3;
                        public static final int LONG_TEXT_FIELD_NUMBER = 4;
                        public static final int INFECTION_FLAG_FIELD_NUMBER = 5;
                        public static final int PUBLISH_TIME_FIELD_NUMBER = 6;
                        public static final int RAIL_NAME_FIELD_NUMBER = 7;
                        public static final int CAUSE_NAME_FIELD_NUMBER = 8;
                        public static final int STATUS_SUP1_FIELD_NUMBER = 9;
                        public static final int STATUS_SUP2_FIELD_NUMBER = 10;
                        public static final int SITUATION_FIELD_NUMBER = 11;
                        public static final int IMPACT_RANGE_FIELD_NUMBER = 12;
                        public static final int IMPACT_FIELD_NUMBER = 13;
                        private static final Map<Integer, Field> FIELDS = schema(
                                scalar(CODE_FIELD_NUMBER, Type.STRING),
                                scalar(UP_DOWN_CODE_FIELD_NUMBER, Type.STRING),
                                scalar(MESSAGE_FIELD_NUMBER, Type.STRING),
                                scalar(LONG_TEXT_FIELD_NUMBER, Type.STRING),
                                scalar(INFECTION_FLAG_FIELD_NUMBER, Type.BOOL),
                                scalar(PUBLISH_TIME_FIELD_NUMBER, Type.INT64),
                                scalar(RAIL_NAME_FIELD_NUMBER, Type.STRING),
                                scalar(CAUSE_NAME_FIELD_NUMBER, Type.STRING),
                                scalar(STATUS_SUP1_FIELD_NUMBER, Type.STRING),
                                scalar(STATUS_SUP2_FIELD_NUMBER, Type.STRING),
                                scalar(SITUATION_FIELD_NUMBER, Type.STRING),
                                scalar(IMPACT_RANGE_FIELD_NUMBER, Type.STRING),
                                repeated(IMPACT_FIELD_NUMBER, Result.Section.LineService.Info.Status.Impact::new));

                        @Override
                        Map<Integer, Field> fields() {
                            return FIELDS;
                        }

                        public String getCode() { return string(CODE_FIELD_NUMBER); }

                        public String getUpDownCode() { return string(UP_DOWN_CODE_FIELD_NUMBER); }

                        public String getMessage() { return string(MESSAGE_FIELD_NUMBER); }

                        public String getLongText() { return string(LONG_TEXT_FIELD_NUMBER); }

                        /**
                         * BOOL field; any nonzero varint on the wire reads true.
                         */
                        public boolean getInfectionFlag() { return bool(INFECTION_FLAG_FIELD_NUMBER); }

                        /**
                         * int64 value read as a raw long, with no conversion.
                         */
                        public long getPublishTime() { return int64(PUBLISH_TIME_FIELD_NUMBER); }

                        public String getRailName() { return string(RAIL_NAME_FIELD_NUMBER); }

                        public String getCauseName() { return string(CAUSE_NAME_FIELD_NUMBER); }

                        public String getStatusSup1() { return string(STATUS_SUP1_FIELD_NUMBER); }

                        public String getStatusSup2() { return string(STATUS_SUP2_FIELD_NUMBER); }

                        public String getSituation() { return string(SITUATION_FIELD_NUMBER); }

                        public String getImpactRange() { return string(IMPACT_RANGE_FIELD_NUMBER); }

                        /**
                         * Impacts come back in wire order as a read-only list.
                         */
                        public List<Result.Section.LineService.Info.Status.Impact> getImpactList() { return list(IMPACT_FIELD_NUMBER); }
                        public int getImpactCount() { return count(IMPACT_FIELD_NUMBER); }
                        public Result.Section.LineService.Info.Status.Impact getImpact(int index) { return this.<Result.Section.LineService.Info.Status.Impact>list(IMPACT_FIELD_NUMBER).get(index); }

                        /**
                         * Six STRING fields in three name and id pairs; an absent one reads as an
                         * empty string.
                         */
                        public static final class Impact extends Message {
                            private static final long serialVersionUID = 1L;
                            public static final int STATION_NAME1_FIELD_NUMBER = 1;
                            public static final int R_STATION_ID1_FIELD_NUMBER = 2;
                            public static final int STATION_NAME2_FIELD_NUMBER = 3;
                            public static final int R_STATION_ID2_FIELD_NUMBER = 4;
                            public static final int STATION_NAME3_FIELD_NUMBER = 5;
                            public static final int R_STATION_ID3_FIELD_NUMBER = 6;
                            private static final Map<Integer, Field> FIELDS = schema(
                                    scalar(STATION_NAME1_FIELD_NUMBER, Type.STRING),
                                    scalar(R_STATION_ID1_FIELD_NUMBER, Type.STRING),
                                    scalar(STATION_NAME2_FIELD_NUMBER, Type.STRING),
                                    scalar(R_STATION_ID2_FIELD_NUMBER, Type.STRING),
                                    scalar(STATION_NAME3_FIELD_NUMBER, Type.STRING),
                                    scalar(R_STATION_ID3_FIELD_NUMBER, Type.STRING));

                            @Override
                            Map<Integer, Field> fields() {
                                return FIELDS;
                            }

                            public String getStationName1() { return string(STATION_NAME1_FIELD_NUMBER); }

                            public String getRStationId1() { return string(R_STATION_ID1_FIELD_NUMBER); }

                            public String getStationName2() { return string(STATION_NAME2_FIELD_NUMBER); }

                            public String getRStationId2() { return string(R_STATION_ID2_FIELD_NUMBER); }

                            public String getStationName3() { return string(STATION_NAME3_FIELD_NUMBER); }

                            public String getRStationId3() { return string(R_STATION_ID3_FIELD_NUMBER); }
                        }
                    }
                }
            }

            /**
             * Text, int32, FLOAT and INT64 fields, all single, so a repeated number on the wire
             * keeps only its last value.
             */
            public static final class RailCongestion extends Message {
                private static final long serialVersionUID = 1L;
                public static final int RAIL_NAME_FIELD_NUMBER = 1;
                public static final int RECORD_ID_FIELD_NUMBER = 2;
                public static final int RESCUE_ID_FIELD_NUMBER = 3;
                public static final int STATION_ID_FIELD_NUMBER = 4;
                public static final int DIRECTION_FIELD_NUMBER = 5;
                public static final int LEVEL_FIELD_NUMBER = 6;
                public static final int PREDICT_SEARCH_NUM_FIELD_NUMBER = 7;
                public static final int CONGESTION_RATE_FIELD_NUMBER = 8;
                public static final int START_FIELD_NUMBER = 9;
                public static final int END_FIELD_NUMBER = 10;
                private static final Map<Integer, Field> FIELDS = schema(
                        scalar(RAIL_NAME_FIELD_NUMBER, Type.STRING),
                        scalar(RECORD_ID_FIELD_NUMBER, Type.STRING),
                        scalar(RESCUE_ID_FIELD_NUMBER, Type.STRING),
                        scalar(STATION_ID_FIELD_NUMBER, Type.INT32),
                        scalar(DIRECTION_FIELD_NUMBER, Type.STRING),
                        scalar(LEVEL_FIELD_NUMBER, Type.INT32),
                        scalar(PREDICT_SEARCH_NUM_FIELD_NUMBER, Type.FLOAT),
                        scalar(CONGESTION_RATE_FIELD_NUMBER, Type.FLOAT),
                        scalar(START_FIELD_NUMBER, Type.INT64),
                        scalar(END_FIELD_NUMBER, Type.INT64));

                @Override
                Map<Integer, Field> fields() {
                    return FIELDS;
                }

                public String getRailName() { return string(RAIL_NAME_FIELD_NUMBER); }

                public String getRecordId() { return string(RECORD_ID_FIELD_NUMBER); }

                public String getRescueId() { return string(RESCUE_ID_FIELD_NUMBER); }

                public int getStationId() { return int32(STATION_ID_FIELD_NUMBER); }

                public String getDirection() { return string(DIRECTION_FIELD_NUMBER); }

                public int getLevel() { return int32(LEVEL_FIELD_NUMBER); }

                /**
                 * The two FLOAT fields at 7 and 8 arrive as fixed32 and read 0.0f when absent.
                 */
                public float getPredictSearchNum() { return float32(PREDICT_SEARCH_NUM_FIELD_NUMBER); }

                public float getCongestionRate() { return float32(CONGESTION_RATE_FIELD_NUMBER); }

                /**
                 * Start and end are int64, so set must be given a Long; an absent value reads 0L.
                 */
                public long getStart() { return int64(START_FIELD_NUMBER); }

                public long getEnd() { return int64(END_FIELD_NUMBER); }
            }
        }
    }
}
