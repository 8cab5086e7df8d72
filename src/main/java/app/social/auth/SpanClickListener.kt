package app.social.auth

fun interface SpanClickListener {
    /**
     * index is the position of the clicked span among the text's spans, counted from 0.
     */
    fun onSpanClick(index: Int)
}
