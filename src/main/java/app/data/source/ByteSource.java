/*
 * Supplies raw bytes with a separate fallback read; both reads may throw FetchException.
 */
package app.data.source;

import fetch.FetchException;

public interface ByteSource {

	byte[] readBytes() throws FetchException;

	byte[] readFallbackBytes() throws FetchException;
}
