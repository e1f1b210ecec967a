// Stand-in for the ads SDK's protocol-buffer message base, which no served package holds.
package app.security;

/** A message that serialises to protobuf's wire format. */
public interface ProtoMessage {
    byte[] toByteArray();
}
