package pl.braroria.konserwator.ui.detail

/**
 * Maps a list index to the content type of the item at that index — same
 * shape as [ItemKeyLookup].
 */
class ItemContentTypeLookup(
    private val contentType: (Any?) -> Any?,
    private val items: List<Any?>,
) : (Int) -> Any? {
    /**
     * This has the same bounds rule: an index outside items throws before contentType runs.
     */
    override fun invoke(index: Int): Any? = contentType(items[index])
}
