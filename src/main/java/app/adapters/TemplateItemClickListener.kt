/*
 * Handles a tap on a template banner. It animates the tapped image, then waits for the AppManage.N
 * ad step to continue. It then opens TemplateSliderActivity with the whole banner list and the
 * fragment's categories as Gson JSON, plus the tapped banner's id.
 */
package app.adapters

import android.content.Intent
import android.view.View
import com.aldavik.pixart.activities.TemplateSliderActivity
import app.ads.manage.AppManage
import app.callbacks.ActionCallback
import app.utils.NetworkUtils
import com.google.gson.Gson

class TemplateItemClickListener(
    private val adapter: TemplateAdapter,
    private val holder: TemplateAdapter.TemplateViewHolder,
    private val position: Int
) : View.OnClickListener {
    override fun onClick(v: View?) {
        NetworkUtils.animateClick(holder.image)
        // The intent is built only inside onContinue, so navigation depends on the ad call calling it.
        common.utils.AdManager.showInterstitialAd(AppManage.N, adapter.fragment.activity, object : ActionCallback {
            override fun onContinue() {
                val intent = Intent(adapter.fragment.context, TemplateSliderActivity::class.java)
                intent.putExtra("bannerData", Gson().toJson(adapter.banners))
                intent.putExtra("templateData", Gson().toJson(adapter.fragment.categories))
                intent.putExtra("bannerId", adapter.banners?.get(position)?.id)
                // templatePosition holds the tapped banner's categoryId, not its list position.
                intent.putExtra("templatePosition", adapter.banners?.get(position)?.categoryId)
                // Finds the first category whose id equals the banner's categoryId and uses its
                // name as templateName. If no category matches, templateName is left out of the
                // intent.
                for (i in 0 until adapter.fragment.categories.size) {
                    if (adapter.banners?.get(position)?.categoryId == adapter.fragment.categories[i].id
                    ) {
                        intent.putExtra("templateName", adapter.fragment.categories[i].name)
                        break
                    }
                }
                adapter.fragment.context?.startActivity(intent)
            }
        })
    }
}
