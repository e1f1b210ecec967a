// Stand-in for one of the ads SDK's block transforms: carries its slice of the source block into
// the same place in the destination.
package app.security;

public final class BlockTransform {
    public final int from;
    public final int to;

    public BlockTransform(int from, int to) {
        this.from = from;
        this.to = to;
    }

    public void apply(byte[] src, byte[] dest) {
        System.arraycopy(src, from, dest, from, to - from);
    }
}
