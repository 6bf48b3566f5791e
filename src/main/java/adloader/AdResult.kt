package adloader

/**
 * Marks what the ad loading hands out to the screens.
 */
interface AdResult
