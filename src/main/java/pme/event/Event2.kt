package pme.event

/**
 * Common type of the PME events that the trackers queue, serialize and upload.
 */
interface Event2
