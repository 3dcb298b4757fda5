package textutil

/**
 * Prefecture at the start of a Japanese address ("東京都…", "北海道…", "大阪府…", "神奈川県…").
 */
private val ADDRESS_PREFIX = Regex("^(東京都|北海道|京都府|大阪府|\\S{2,3}県)")

/**
 * True when the text is address information: an address-kind place type ("address",
 * "address_…") or an address string that begins with a prefecture. Null or empty text is not.
 */
fun String?.isAddressInfo(): Boolean {
    if (this.isNullOrEmpty()) {
        return false
    }
    return startsWith("address") || ADDRESS_PREFIX.containsMatchIn(this)
}
