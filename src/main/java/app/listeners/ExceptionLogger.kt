package app.listeners

object ExceptionLogger : d.i.b.a.c {
    /**
     * Only prints the stack trace. The exception is not rethrown.
     */
    override fun b(e: java.lang.Exception) {
        e.printStackTrace()
    }
}
