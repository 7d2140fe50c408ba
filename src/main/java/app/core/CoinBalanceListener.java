/*
 * Passes each CoinBalanceEvent from the message bus to its activity's updateCoinAmount, so the
 * action-bar balance follows changes.
 */
package app.core;

import com.squareup.otto.Subscribe;

final class CoinBalanceListener {
    private CoinBalanceActivity activity;

    CoinBalanceListener(CoinBalanceActivity activity) {
        this.activity = activity;
    }

    @Subscribe
    public final void coinBalanceUpdated(TagsRepository.CoinBalanceEvent event) {
        this.activity.updateCoinAmount(event.balance);
    }
}
