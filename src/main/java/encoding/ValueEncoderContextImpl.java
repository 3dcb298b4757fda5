/*
 * Lets an encoder write exactly one value for the field chosen by the last reset, passing it to
 * RouteResult with that field's descriptor and inline flag. reset must be called before each
 * field, and a second add without a reset throws EncodingException.
 */
package encoding;

import java.io.IOException;

import encoders.EncodingException;
import encoders.FieldDescriptor;
import encoders.ValueEncoderContext;

final class ValueEncoderContextImpl implements ValueEncoderContext {
    private final RouteResult valueWriter;
    private FieldDescriptor fieldDescriptor;
    private boolean inline = false;
    private boolean valueEncoded = false;

    ValueEncoderContextImpl(RouteResult valueWriter) {
        super();
        this.valueWriter = valueWriter;
    }

    /**
     * The flag is set before the write, so even a write that throws counts as the one value.
     */
    private void checkNotEncoded() {
        if(this.valueEncoded) {
            throw new EncodingException("Cannot encode a second value in the ValueEncoderContext");
        }

        this.valueEncoded = true;
    }

    @Override
    public ValueEncoderContext addString(String value) throws IOException {
        this.checkNotEncoded();
        this.valueWriter.encodeString(this.fieldDescriptor, value, this.inline);
        return this;
    }

    @Override
    public ValueEncoderContext addBoolean(boolean value) throws IOException {
        this.checkNotEncoded();
        // Booleans are written as ints: true as 1 and false as 0.
        this.valueWriter.encodeInt(this.fieldDescriptor, (value ? 1 : 0), this.inline);
        return this;
    }

    /**
     * Clears the used flag and points the context at the next field.
     */
    void reset(FieldDescriptor fieldDescriptor, boolean inline) {
        this.valueEncoded = false;
        this.fieldDescriptor = fieldDescriptor;
        this.inline = inline;
    }
}
