package selection

import app.model2.Item

/**
 * A tap on the favourite pin of this registered place.
 */
data class FavoriteSelectEvent(val poi: Item)
