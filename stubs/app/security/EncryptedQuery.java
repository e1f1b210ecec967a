// Stand-in for the ads SDK's encrypted query message: blocks (field 1), hash (field 2) and type
// (field 3), serialised in protobuf's wire format by protobuf-javalite.
package app.security;

import com.google.protobuf.ByteString;
import com.google.protobuf.CodedOutputStream;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public final class EncryptedQuery implements ProtoMessage {
    public final List<ByteString> blocks = new ArrayList<>();
    public ByteString hash;
    public int type;

    public static EncryptedQueryBuilder newBuilder() {
        return new EncryptedQueryBuilder();
    }

    public static void setHash(EncryptedQuery query, ByteString hash) {
        query.hash = hash;
    }

    public static void setType(EncryptedQuery query, int type) {
        query.type = type;
    }

    @Override
    public byte[] toByteArray() {
        return serialize(out -> {
            for (ByteString block : blocks) {
                out.writeBytes(1, block);
            }
            if (hash != null) {
                out.writeBytes(2, hash);
            }
            if (type != 0) {
                out.writeInt32(3, type);
            }
        });
    }

    interface Fields {
        void write(CodedOutputStream out) throws IOException;
    }

    static byte[] serialize(Fields fields) {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        CodedOutputStream out = CodedOutputStream.newInstance(bytes);
        try {
            fields.write(out);
            out.flush();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return bytes.toByteArray();
    }
}
