// Stand-in for ZBar's Java API (net.sourceforge.zbar), whose native library can't load here, with
// the members this app calls: scanner setting names.
package net.sourceforge.zbar;

public class Config {
    public static final int X_DENSITY = 256;
    public static final int Y_DENSITY = 257;
}
