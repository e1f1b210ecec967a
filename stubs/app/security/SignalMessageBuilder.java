// Stand-in for the ads SDK's signal message builder.
package app.security;

public final class SignalMessageBuilder {
    public int value;

    public SignalMessageBuilder setValue(int value) {
        this.value = value;
        return this;
    }

    public SignalMessage build() {
        return new SignalMessage(value);
    }
}
