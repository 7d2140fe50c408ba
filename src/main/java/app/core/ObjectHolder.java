package app.core;

/**
 * The ad listener the earn-coins page registers with BusHelper. onPause unregisters it.
 */
public final class ObjectHolder {
    public MediaFragment fragment;

    public ObjectHolder(MediaFragment fragment) {
        this.fragment = fragment;
    }
}
