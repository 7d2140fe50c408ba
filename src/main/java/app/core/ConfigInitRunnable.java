/*
 * When run, calls AdManager.configure with the activity of the AdInitializer's outer fragment and
 * three fixed strings.
 */
package app.core;

final class ConfigInitRunnable implements Runnable {
    private MediaFragment.AdInitializer owner;

    ConfigInitRunnable(MediaFragment.AdInitializer owner) {
        this.owner = owner;
    }

    @Override
    public final void run() {
        // getActivity is read when run() executes, not when the runnable is built.
        AdManager.configure(owner.outer.getActivity(),
                            "version:2.5,store:google",
                            "YOUR_APP_ID",
                            "YOUR_ZONE_ID");
    }
}
