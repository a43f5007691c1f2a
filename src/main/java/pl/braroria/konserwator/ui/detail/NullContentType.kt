package pl.braroria.konserwator.ui.detail

/**
 * Default content type for LazyListScope items: always `null`.
 */
object NullContentType : (Any?) -> Any? {
    /**
     * Every item yields null, so this value never tells items apart.
     */
    override fun invoke(item: Any?): Any? = null
}
