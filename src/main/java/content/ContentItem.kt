package content

/**
 * An item of a list that the config or a theme config carries in its extras (top card functions,
 * theme maps, pickup themes ...); Gson reads the concrete type that the caller names.
 */
interface ContentItem
