/*
 * Holds a MediaFragment reference; MediaFragment registers an instance with BusHelper while it is
 * resumed.
 */
package app.core;

public final class FragmentHolder {
    public MediaFragment fragment;

    public FragmentHolder(MediaFragment fragment) {
        this.fragment = fragment;
    }
}
