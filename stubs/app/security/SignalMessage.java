// Stand-in for the ads SDK's signal message: one int, field 1, in protobuf's wire format.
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
        return EncryptedQuery.serialize(out -> out.writeInt32(1, value));
    }
}
