// Stand-in for the ads SDK's set of twelve block transforms, which together carry a 256-byte
// block into the destination.
package app.security;

public final class BlockTransformSet {
    public final BlockTransform[] transforms = new BlockTransform[12];

    public BlockTransformSet() {
        for (int n = 0; n < 12; n++) {
            transforms[n] = new BlockTransform(n * 256 / 12, (n + 1) * 256 / 12);
        }
    }
}
