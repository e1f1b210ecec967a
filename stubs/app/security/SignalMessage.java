// Stand-in for the ads SDK's signal message: one int, field 1, in protobuf's wire format (left
// out when 0, so an empty message has no bytes).
package app.security;

public final class SignalMessage implements ProtoMessage {
    public final int value;

    SignalMessage(int value) {
        this.value = value;
    }

    public static SignalMessageBuilder newBuilder() {
        return new SignalMessageBuilder();
    }

    @Override
    public byte[] toByteArray() {
        return EncryptedQuery.serialize(out -> {
            if (value != 0) {
                out.writeInt32(1, value);
            }
        });
    }
}
