package serializers

import com.google.android.gms.fido.common.Transport
import kotlinx.serialization.KSerializer
import kotlinx.serialization.builtins.ListSerializer
import kotlinx.serialization.builtins.serializer
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder

/**
 * The transports of a FIDO credential as the server writes them, a list of their names ("usb",
 * "nfc", "ble", "internal", ...); a name that the FIDO library does not know is left out.
 */
object TransportsSerializer : KSerializer<List<Transport>> {
    private val names = ListSerializer(String.serializer())

    override val descriptor: SerialDescriptor = names.descriptor

    override fun serialize(encoder: Encoder, value: List<Transport>) {
        encoder.encodeSerializableValue(names, value.map { it.toString() })
    }

    override fun deserialize(decoder: Decoder): List<Transport> =
        decoder.decodeSerializableValue(names).mapNotNull {
            try {
                Transport.fromString(it)
            } catch (e: Transport.UnsupportedTransportException) {
                null
            }
        }
}
