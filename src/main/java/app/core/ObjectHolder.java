package app.core;

/**
 * The ad listener the earn-coins page registers with BusHelper: the video button follows the ad's
 * availability. onPause unregisters it.
 */
public final class ObjectHolder implements AdAvailabilityListener {
    public MediaFragment fragment;

    public ObjectHolder(MediaFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onAdAvailabilityChange(boolean available) {
        MediaFragment.setLoading(fragment, available);
    }
}
