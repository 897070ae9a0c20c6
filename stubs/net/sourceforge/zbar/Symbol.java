// Stand-in for ZBar's Java API (net.sourceforge.zbar), whose native library can't load here, with
// the members this app calls: one decoded code.
package net.sourceforge.zbar;

public class Symbol {
    // "No symbology": a setting given for NONE applies to all symbologies.
    public static final int NONE = 0;

    private final String data;

    Symbol(String data) {
        this.data = data;
    }

    public String getData() {
        return data;
    }
}
