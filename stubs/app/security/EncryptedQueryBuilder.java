// Stand-in for the ads SDK's encrypted query builder: build() hands out the instance, and a
// caller that changes it afterwards copies it first (copyInstance).
package app.security;

import com.google.protobuf.ByteString;

public final class EncryptedQueryBuilder {
    public EncryptedQuery instance = new EncryptedQuery();
    public boolean built;

    public EncryptedQueryBuilder addBlock(ByteString block) {
        if (built) {
            copyInstance();
            built = false;
        }
        instance.blocks.add(block);
        return this;
    }

    public void copyInstance() {
        EncryptedQuery copy = new EncryptedQuery();
        copy.blocks.addAll(instance.blocks);
        copy.hash = instance.hash;
        copy.type = instance.type;
        instance = copy;
    }

    public ProtoMessage build() {
        built = true;
        return instance;
    }
}
