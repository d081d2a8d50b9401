/*
 * Lets the user refine a background cut-out of an image passed in by file path, then saves the
 * result and opens the template editor with it. onCreate decodes the image, parses the template
 * categories from JSON and starts a segmentation task whose result reaches ManualBgRemoveListener
 * on the UI thread. Editing happens in HoverView, whose static originalBitmap and maskBitmap and
 * whose history fields are read and written here as well. Undo and redo move historyIndex and copy
 * the stored mask back, mirroring the original again when the step was a flip. Saving keeps the
 * original's pixels where the mask is opaque, writes them as a PNG in the cache and forwards that
 * path with the template data this activity received.
 */
package com.aldavik.pixart.activities

import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.os.AsyncTask
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.SeekBar
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.widget.AppCompatImageView

import common.utils.AdManager
import app.listeners.ExceptionLogger
import app.listeners.ManualBgRemoveListener
import app.views.HoverView

import com.aldavik.pixart.models.GetCatTemplateResponse.Category
import com.huawei.hms.mlsdk.MLAnalyzerFactory
import com.huawei.hms.mlsdk.common.MLFrame
import com.huawei.hms.mlsdk.imgseg.MLImageSegmentation
import com.huawei.hms.mlsdk.imgseg.MLImageSegmentationSetting
import com.pixart.photoeditorpro.photocollage.gridmaker.R

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.huawei.hmf.tasks.Task
import com.huawei.hmf.tasks.TaskExecutors

import androidx.appcompat.app.AppCompatActivity

import java.io.File
import java.io.FileOutputStream
import java.io.IOException

class ManualBGRemoveActivity : AppCompatActivity(), View.OnClickListener {
    lateinit var rlImageSetLayout: RelativeLayout
    lateinit var llSeekBarLayout: LinearLayout
    lateinit var ivRedo: AppCompatImageView
    lateinit var ivUndo: AppCompatImageView
    /**
     * Decoded from the "cropImage" path in onCreate and stays null when that extra is missing; it
     * is the frame handed to the segmentation analyzer.
     */
    var sourceBitmap: Bitmap? = null
    lateinit var ivEraser: AppCompatImageView
    lateinit var ivUnEraser: AppCompatImageView
    lateinit var ivPhotoLock: AppCompatImageView
    lateinit var ivColorBg: AppCompatImageView
    lateinit var ivSave: AppCompatImageView
    lateinit var sbSize: SeekBar
    lateinit var mHoverView: HoverView
    var screenWidth = 0
    var drawHeight = 0
    var topBarHeight = 0
    var bottomBarHeight = 0
    var density = 0.0
    lateinit var pbLoader: ProgressBar
    lateinit var sbOffSet: SeekBar
    /**
     * Received in onCreate and passed on unchanged to TemplateEditorActivity on save.
     */
    var templatePosition = 0
    /**
     * Current background choice for the preview area, cycling 0, 1, 2.
     */
    var colorBgIndex = 0
    var downloadedTempPath: String? = null
    var categories: ArrayList<Category>? = null

    fun resetToolColors() {
        ivEraser.setColorFilter(resources.getColor(R.color.colorBlack))
        ivUnEraser.setColorFilter(resources.getColor(R.color.colorBlack))
        ivPhotoLock.setColorFilter(resources.getColor(R.color.colorBlack))
    }

    /**
     * Redo is possible only when a later step exists: with 3 saved masks and historyIndex 1, 1 < 2
     * enables it; at index 2 it is disabled and dimmed to 0.3 alpha.
     */
    fun updateRedoState() {
        if (mHoverView.maskHistory != null && mHoverView.maskHistory.size > 0 && mHoverView.historyIndex < mHoverView.maskHistory.size - 1) {
            ivRedo.isEnabled = true
            ivRedo.alpha = 1f
        } else {
            ivRedo.isEnabled = false
            ivRedo.alpha = 0.3f
        }
    }

    fun updateUndoState() {
        if (mHoverView.canUndo()) {
            ivUndo.isEnabled = true
            ivUndo.alpha = 1f
        } else {
            ivUndo.isEnabled = false
            ivUndo.alpha = 0.3f
        }
    }

    override fun onClick(view: View) {
        when (view.id) {
            R.id.ivRedo -> {
                Log.d(mHoverView.logTag, "Redo")
                // Called before the index checks so HoverView can settle its history state before
                // it is read.
                mHoverView.prepareHistoryStep()
                if (mHoverView.maskHistory != null && mHoverView.maskHistory.size > 0 && mHoverView.historyIndex < mHoverView.maskHistory.size - 1) {
                    run {
                        mHoverView.historyIndex++
                        if (mHoverView.flipHistory.get(mHoverView.historyIndex)) {
                            val m = Matrix()
                            m.preScale(-1f, 1f)
                            HoverView.originalBitmap = Bitmap.createBitmap(
                                HoverView.originalBitmap!!,
                                0,
                                0,
                                HoverView.originalBitmap!!.width,
                                HoverView.originalBitmap!!.height,
                                m,
                                true
                            )!!
                            // Refreshes HoverView's originalPixels from the mirrored bitmap so the
                            // pixel array and the bitmap match.
                            HoverView.originalBitmap!!.getPixels(
                                mHoverView.originalPixels,
                                0,
                                HoverView.originalBitmap!!.width,
                                0,
                                0,
                                HoverView.originalBitmap!!.width,
                                HoverView.originalBitmap!!.height
                            )
                        }
                        // Restores the saved mask for the new index, with maskWidth as the row
                        // stride.
                        HoverView.maskBitmap!!.setPixels(
                            mHoverView.maskHistory.get(mHoverView.historyIndex),
                            0,
                            mHoverView.maskWidth,
                            0,
                            0,
                            mHoverView.maskWidth,
                            mHoverView.maskHeight
                        )
                        mHoverView.invalidate()
                    }
                }
                // Both buttons are re-evaluated because one move can enable one and disable the
                // other.
                updateUndoState()
                updateRedoState()
            }
            R.id.ivUndo -> {
                Log.d(mHoverView.logTag, "Undo")
                mHoverView.prepareHistoryStep()
                // Undo needs a step before the current one, so index 0 leaves everything
                // unchanged.
                if (mHoverView.maskHistory != null && mHoverView.maskHistory.size > 0 && mHoverView.historyIndex > 0) {
                    run {
                        mHoverView.historyIndex--
                        if (mHoverView.flipHistory.get(mHoverView.historyIndex + 1)) {
                            val m = Matrix()
                            m.preScale(-1f, 1f)
                            HoverView.originalBitmap = Bitmap.createBitmap(
                                HoverView.originalBitmap!!,
                                0,
                                0,
                                HoverView.originalBitmap!!.width,
                                HoverView.originalBitmap!!.height,
                                m,
                                true
                            )!!
                            HoverView.originalBitmap!!.getPixels(
                                mHoverView.originalPixels,
                                0,
                                HoverView.originalBitmap!!.width,
                                0,
                                0,
                                HoverView.originalBitmap!!.width,
                                HoverView.originalBitmap!!.height
                            )
                        }
                        HoverView.maskBitmap!!.setPixels(
                            mHoverView.maskHistory.get(mHoverView.historyIndex),
                            0,
                            mHoverView.maskWidth,
                            0,
                            0,
                            mHoverView.maskWidth,
                            mHoverView.maskHeight
                        )
                        mHoverView.invalidate()
                    }
                }
                // Same rule as updateUndoState, applied inline.
                if (mHoverView.canUndo()) {
                    ivUndo.isEnabled = true
                    ivUndo.alpha = 1f
                } else {
                    ivUndo.isEnabled = false
                    ivUndo.alpha = 0.3f
                }
                updateRedoState()
            }
            R.id.ivEraser -> {
                // The size and offset seek bars are shown only for the eraser and un-eraser modes
                // and hidden for photo lock.
                llSeekBarLayout.visibility = View.VISIBLE
                mHoverView.switchMode(0)
                resetToolColors()
                ivEraser.setColorFilter(resources.getColor(R.color.colorPrimary))
            }
            R.id.ivUnEraser -> {
                llSeekBarLayout.visibility = View.VISIBLE
                mHoverView.switchMode(1)
                resetToolColors()
                ivUnEraser.setColorFilter(resources.getColor(R.color.colorPrimary))
            }
            R.id.ivPhotoLock -> {
                llSeekBarLayout.visibility = View.GONE
                mHoverView.switchMode(4)
                resetToolColors()
                ivPhotoLock.setColorFilter(resources.getColor(R.color.colorPrimary))
            }
            R.id.ivColorBg -> {
                // Cycles 0 → 1 → 2 → 0, e.g. from 2 the index wraps to (2 + 1) % 3 = 0. The
                // button's own background always previews the choice the next tap will show.
                val index = (colorBgIndex + 1) % 3
                when (index) {
                    0 -> {
                        rlImageSetLayout.setBackgroundResource(R.drawable.bg_transparent)
                        ivColorBg.setBackgroundResource(R.drawable.white_drawable)
                    }
                    1 -> {
                        rlImageSetLayout.setBackgroundColor(Color.WHITE)
                        ivColorBg.setBackgroundResource(R.drawable.black_drawable)
                    }
                    2 -> {
                        rlImageSetLayout.setBackgroundColor(Color.BLACK)
                        ivColorBg.setBackgroundResource(R.drawable.transparent_drawable)
                    }
                }
                colorBgIndex = index
            }
            R.id.ivSave -> {
                // ARGB_8888 is used so the result can hold the transparency the mask produces.
                val result = Bitmap.createBitmap(
                    HoverView.originalBitmap!!.width,
                    HoverView.originalBitmap!!.height,
                    Bitmap.Config.ARGB_8888
                )
                val paint = Paint()
                val canvas = Canvas(result)
                canvas.save()
                canvas.drawBitmap(HoverView.originalBitmap!!, 0f, 0f, paint)
                // With DST_IN the original already drawn is kept only as far as the mask is
                // opaque, so transparent mask areas become transparent in the result. The mask is
                // drawn at the origin without scaling, so it lines up with the original pixel for
                // pixel only where their sizes match.
                paint.xfermode = PorterDuffXfermode(PorterDuff.Mode.DST_IN)
                canvas.drawBitmap(HoverView.maskBitmap!!, 0f, 0f, paint)

                // Cut-outs go in a subfolder of the app cache, created on first save.
                val file = File(
                    cacheDir.absolutePath, getString(R.string.temp_remove_path)
                )
                if (!file.exists()) {
                    file.mkdirs()
                }
                // The current time in milliseconds makes the name differ between saves made at
                // different moments.
                val cutoutFile = File(
                    file,
                    System.currentTimeMillis().toString() + getString(R.string.for_save_png)
                )
                try {
                    FileOutputStream(cutoutFile).use { outputStream ->
                        // PNG is lossless, so the quality value of 90 does not change the output.
                        // A failed write makes compress return false.
                        if (!result.compress(Bitmap.CompressFormat.PNG, 90, outputStream)) throw IOException()
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                    // The editor opens only on a cut-out that was written whole.
                    Toast.makeText(this, getString(R.string.something_wrong), Toast.LENGTH_SHORT).show()
                    // Returning here keeps this screen open so the user can retry the save.
                    return
                }

                // The editor receives the same template data, position and downloaded path this
                // activity was started with, plus the path of the new cut-out.
                val intent = Intent(applicationContext, TemplateEditorActivity::class.java)
                intent.putExtra("templateData", Gson().toJson(categories))
                intent.putExtra("templatePosition", templatePosition)
                intent.putExtra("downloadedTempPath", downloadedTempPath)
                intent.putExtra("saveManualErase", cutoutFile.absolutePath)
                startActivity(intent)
                // Finishing removes this screen, so back from the editor does not return here.
                finish()
            }
            R.id.ivBack -> {
                finish()
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_manualbgremove)
        findViewById<View>(R.id.ivBack).setOnClickListener(this)
        // decodeFile returns null for an unreadable or non-image file, which leaves sourceBitmap
        // null.
        intent.getStringExtra("cropImage")?.let {
            sourceBitmap = BitmapFactory.decodeFile(it)
        }
        // The TypeToken subclass supplies the generic type, so Gson builds a list of Category
        // objects rather than untyped maps; a missing extra yields null.
        categories =
            Gson().fromJson<ArrayList<Category>>(intent.getStringExtra("templateData"), CategoryListType().type)
        templatePosition = intent.getIntExtra("templatePosition", 0)
        downloadedTempPath = intent.getStringExtra("downloadedTempPath").toString()
        density = resources.displayMetrics.density.toDouble()
        // Bar heights are fixed in dp and converted to pixels: at density 2.0 they are 220 px and
        // 120 px, so a 1920 px tall screen leaves a drawHeight of 1580 px.
        topBarHeight = (110 * density).toInt()
        bottomBarHeight = (60 * density).toInt()
        screenWidth = resources.displayMetrics.widthPixels
        drawHeight = resources.displayMetrics.heightPixels - topBarHeight - bottomBarHeight
        pbLoader = findViewById(R.id.pbLoader)
        // pbLoader must already be assigned here, because execute runs onPreExecute on this thread
        // before returning.
        SegmentationTask().execute()
        rlImageSetLayout = findViewById(R.id.rlImageSetLayout)
        llSeekBarLayout = findViewById(R.id.llSeekBarLayout)
        ivRedo = findViewById(R.id.ivRedo)
        ivUndo = findViewById(R.id.ivUndo)
        ivRedo.setOnClickListener(this)
        ivUndo.setOnClickListener(this)
        ivEraser = findViewById(R.id.ivEraser)
        ivUnEraser = findViewById(R.id.ivUnEraser)
        ivPhotoLock = findViewById(R.id.ivPhotoLock)
        ivSave = findViewById(R.id.ivSave)
        ivEraser.setOnClickListener(this)
        ivUnEraser.setOnClickListener(this)
        ivPhotoLock.setOnClickListener(this)
        ivSave.setOnClickListener(this)
        ivColorBg = findViewById(R.id.ivColorBg)
        ivColorBg.setOnClickListener(this)
        // The eraser starts highlighted and both history buttons start dimmed, because there is
        // nothing to undo or redo yet.
        resetToolColors()
        ivEraser.setColorFilter(resources.getColor(R.color.colorPrimary))
        ivUndo.alpha = 0.3f
        ivRedo.alpha = 0.3f
        sbSize = findViewById(R.id.sbSize)
        sbSize.max = 100
        // The progress is set before the listener is attached, so this initial 60 is not passed to
        // setBrushSize; only later changes reach the brush.
        sbSize.progress = 60
        sbSize.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
                mHoverView.setBrushSize(progress)
            }

            override fun onStartTrackingTouch(seekBar: SeekBar) {}
            override fun onStopTrackingTouch(seekBar: SeekBar) {}
        })
        sbOffSet = findViewById(R.id.sbOffSet)
        sbOffSet.max = 100
        // As with the brush size, the initial 40 is set before the listener exists and does not
        // reach updateOffset.
        sbOffSet.progress = 40
        sbOffSet.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
                mHoverView.updateOffset(progress)
            }

            override fun onStartTrackingTouch(seekBar: SeekBar) {}
            override fun onStopTrackingTouch(seekBar: SeekBar) {}
        })
    }

    override fun onResume() {
        super.onResume()
        // The banner is requested again on every resume.
        AdManager.loadBannerAd(this, findViewById<LinearLayout>(R.id.banner_container), findViewById<TextView>(R.id.txtNoSpace))
    }

    /**
     * Runs the background-segmentation request off the UI thread and shows pbLoader while it runs.
     */
    inner class SegmentationTask : AsyncTask<Void?, Void?, Void?>() {
        override fun doInBackground(vararg voids: Void?): Void? {
            // The exactness, analyzer type and scene values are passed to the ML Kit settings
            // unchanged.
            val setting = MLImageSegmentationSetting.Factory()
                .setExact(false)
                .setAnalyzerType(0)
                .setScene(0)
                .create()
            // asyncAnalyseFrame returns a Task at once, so doInBackground finishes as soon as its
            // listeners are attached; the mask reaches the activity later through
            // ManualBgRemoveListener.
            val segmentation: Task<MLImageSegmentation> =
                MLAnalyzerFactory.getInstance().getImageSegmentationAnalyzer(setting)
                    .asyncAnalyseFrame(MLFrame.Creator().setBitmap(sourceBitmap).create())
            // Success and failure listeners both run on the tasks' UI-thread executor
            val executors = TaskExecutors.uiThread()
            segmentation.addOnSuccessListener(
                executors,
                ManualBgRemoveListener(
                    this@ManualBGRemoveActivity
                )
            )
            // A failed analysis is handed to ExceptionLogger only, so nothing in this activity
            // reacts to it.
            segmentation.addOnFailureListener(
                executors,
                ExceptionLogger
            )
            return null
        }

        override fun onPostExecute(aVoid: Void?) {
            super.onPostExecute(aVoid)
            // Runs on the UI thread after doInBackground returns, which is when the listeners have
            // been registered.
            pbLoader.visibility = View.GONE
        }

        override fun onPreExecute() {
            super.onPreExecute()
            pbLoader.visibility = View.VISIBLE
        }
    }

    companion object {
        const val defaultIndex = 0
    }

    /**
     * An empty subclass so that the generic type argument is kept at runtime for Gson.
     */
    class CategoryListType : TypeToken<ArrayList<Category>>()
}
