package app.creation.fragments

import android.view.View

// يستهلك الضغط المطوّل على التبويبات دون أي إجراء.
object TabLongClickBlocker : View.OnLongClickListener {
    /**
     * Returning true marks the long press handled, so nothing else reacts.
     */
    override fun onLongClick(v: View): Boolean = true
}
