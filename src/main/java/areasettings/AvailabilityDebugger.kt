package areasettings

/**
 * A debug setting: an area code [value] that replaces the one of every answer (null: none).
 */
class AvailabilityDebugger(val value: String?)
