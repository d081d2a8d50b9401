/*
 * Singleton Huawei task failure listener that only prints the exception's stack trace.
 */
package app.listeners

object ExceptionLogger : com.huawei.hmf.tasks.OnFailureListener {
    override fun onFailure(e: java.lang.Exception) {
        e.printStackTrace()
    }
}
