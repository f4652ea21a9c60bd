package app.model

/**
 * An interstitial ad waiting for its turn; InterstitialAdStatus keeps and clears the queue.
 */
class PendingAd
