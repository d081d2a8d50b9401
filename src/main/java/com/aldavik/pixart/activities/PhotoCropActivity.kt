/*
 * Loads an image from the path in the "saveImagePath" extra, scales it to fit the crop view, and
 * lets the user crop it freely or at one of seven fixed aspect ratios. Tapping Crop starts an
 * asynchronous crop; its result arrives in the completion listener, which waits for an ad callback
 * before writing the bitmap to a cache JPEG. It then opens ManualBGRemoveActivity, forwarding the
 * template extras it received along with the file path, and finishes. The image must load after
 * layout, because the fit is computed from the crop view's measured size.
 */
package com.aldavik.pixart.activities

import android.annotation.SuppressLint
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.view.View
import android.widget.RelativeLayout
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import com.aldavik.pixart.models.GetCatTemplateResponse.Category
import com.google.android.material.button.MaterialButton
import com.pixart.photoeditorpro.photocollage.gridmaker.R
import com.theartofdev.edmodo.cropper.CropImageView
import com.app.common.callback.ActionCallback
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.CustomTarget
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import ads.sdk.AdConfig
import common.utils.AdManager
import java.io.File
import java.io.FileOutputStream
import java.util.ArrayList

class PhotoCropActivity: AppCompatActivity(), View.OnClickListener {

    lateinit var loaderLayout: RelativeLayout
    lateinit var backButton: AppCompatImageView
    lateinit var cropButton: MaterialButton
    lateinit var freeCropView: AppCompatTextView
    lateinit var crop1by1View: AppCompatTextView
    lateinit var crop9by16View: AppCompatTextView
    lateinit var crop16by9View: AppCompatTextView
    lateinit var crop3by4View: AppCompatTextView
    lateinit var crop4by3View: AppCompatTextView
    lateinit var crop2by3View: AppCompatTextView
    lateinit var crop3by2View: AppCompatTextView
    lateinit var cropImageView: CropImageView
    /**
     * Holds the fitted source bitmap shown for cropping, not the crop result; the crop result only
     * arrives in the completion listener.
     */
    var croppedBitmap: Bitmap? = null
    var saveImagePath: String? = null
    /**
     * Only deserialized from the incoming intent and serialized again for the next screen; nothing
     * here reads its contents.
     */
    var categories = arrayListOf<Category>()
    var templatePosition: Int? = null
    var downloadedTempPath: String? = null

    /**
     * The anonymous TypeToken subclass keeps the generic type ArrayList<Category> at runtime, so
     * Gson can build a typed list despite erasure.
     */
    class CategoryListType: TypeToken<ArrayList<Category>>()

    override fun onBackPressed() {
        finish()
    }

    override fun onClick(view: View?) {
        when(view?.id){

            R.id.ivBack->{
                finish()
            }

            R.id.btnCrop->{
                // Returns nothing here; the cropped bitmap is delivered to the listener set in
                // onCreate.
                cropImageView.getCroppedImageAsync()
            }

            R.id.tvFreeCrop -> {
                // Each ratio branch below resets every highlight before marking its own, so
                // exactly one option looks selected; reversing those two calls would unhighlight
                // the tapped option too.
                cropImageView.clearAspectRatio()
                clearCropSelection()
                freeCropView.setBackgroundResource(R.drawable.custom_text_selected)
            }

            R.id.tv1by1Crop -> {
                cropImageView.setAspectRatio(1, 1)
                clearCropSelection()
                crop1by1View.setBackgroundResource(R.drawable.custom_text_selected)
            }

            R.id.tv9by16Crop -> {
                cropImageView.setAspectRatio(9, 16)
                clearCropSelection()
                crop9by16View.setBackgroundResource(R.drawable.custom_text_selected)
            }

            R.id.tv16by9Crop -> {
                cropImageView.setAspectRatio(16, 9)
                clearCropSelection()
                crop16by9View.setBackgroundResource(R.drawable.custom_text_selected)
            }

            R.id.tv3by4Crop -> {
                cropImageView.setAspectRatio(3, 4)
                clearCropSelection()
                crop3by4View.setBackgroundResource(R.drawable.custom_text_selected)
            }

            R.id.tv4by3Crop -> {
                cropImageView.setAspectRatio(4, 3)
                clearCropSelection()
                crop4by3View.setBackgroundResource(R.drawable.custom_text_selected)
            }

            R.id.tv2by3Crop -> {
                cropImageView.setAspectRatio(2, 3)
                clearCropSelection()
                crop2by3View.setBackgroundResource(R.drawable.custom_text_selected)
            }

            R.id.tv3by2Crop -> {
                cropImageView.setAspectRatio(3, 2)
                clearCropSelection()
                crop3by2View.setBackgroundResource(R.drawable.custom_text_selected)
            }

        }
    }

    /**
     * Resets all eight ratio options to the unselected background; callers then highlight the
     * chosen one.
     */
    fun clearCropSelection(){
        freeCropView.setBackgroundResource(R.drawable.custom_text_unselected)
        crop1by1View.setBackgroundResource(R.drawable.custom_text_unselected)
        crop9by16View.setBackgroundResource(R.drawable.custom_text_unselected)
        crop16by9View.setBackgroundResource(R.drawable.custom_text_unselected)
        crop3by4View.setBackgroundResource(R.drawable.custom_text_unselected)
        crop4by3View.setBackgroundResource(R.drawable.custom_text_unselected)
        crop2by3View.setBackgroundResource(R.drawable.custom_text_unselected)
        crop3by2View.setBackgroundResource(R.drawable.custom_text_unselected)
    }


    @SuppressLint("CheckResult")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_photocrop)

        //Get Categories
        categories = Gson().fromJson(intent.getStringExtra("templateData"), CategoryListType().type)
        //Get Template Position and Downloaded Template Path
        templatePosition = intent?.getIntExtra("templatePosition", 0)
        downloadedTempPath = intent?.getStringExtra("downloadedTempPath")

        loaderLayout = findViewById(R.id.rlLoader)
        backButton = findViewById(R.id.ivBack)
        cropButton = findViewById(R.id.btnCrop)
        freeCropView = findViewById(R.id.tvFreeCrop)
        crop1by1View = findViewById(R.id.tv1by1Crop)
        crop9by16View = findViewById(R.id.tv9by16Crop)
        crop16by9View = findViewById(R.id.tv16by9Crop)
        crop3by4View = findViewById(R.id.tv3by4Crop)
        crop4by3View = findViewById(R.id.tv4by3Crop)
        crop2by3View = findViewById(R.id.tv2by3Crop)
        crop3by2View = findViewById(R.id.tv3by2Crop)

        backButton.setOnClickListener(this)
        cropButton.setOnClickListener(this)
        freeCropView.setOnClickListener(this)
        crop1by1View.setOnClickListener(this)
        crop9by16View.setOnClickListener(this)
        crop16by9View.setOnClickListener(this)
        crop3by4View.setOnClickListener(this)
        crop4by3View.setOnClickListener(this)
        crop2by3View.setOnClickListener(this)
        crop3by2View.setOnClickListener(this)

        saveImagePath = intent.getStringExtra("saveImagePath")

        cropImageView = findViewById(R.id.cropImageView)

        // Deferred until after layout so cropImageView.width and height are real measured sizes
        // rather than 0.
        cropImageView.post {

            // The loader stays up until Glide reports success or failure, and both paths hide it.
            loaderLayout.visibility = View.VISIBLE

            Glide.with(applicationContext)
                .asBitmap()
                .load(saveImagePath)
                .into(object : CustomTarget<Bitmap>(){
                    override fun onResourceReady(
                        resource: Bitmap,
                        transition: com.bumptech.glide.request.transition.Transition<in Bitmap>?
                    ) {

                        var width = cropImageView.width
                        var height = cropImageView.height

                        // Fit the bitmap inside the crop view, keeping its aspect ratio
                        if (resource.width >= resource.height){
                            val scaledHeight = resource.height * width / resource.width
                            if (scaledHeight > height){
                                width = width * height / scaledHeight
                            }else{
                                height = scaledHeight
                            }
                        }else{
                            // Portrait case, view 1000x800: a 3000x4000 image gives scaledWidth
                            // 3000*800/4000 = 600, which fits, so the result is 600x800. Integer
                            // division truncates, so a side can come out a pixel short.
                            val scaledWidth = resource.width * height / resource.height
                            if (scaledWidth > width){
                                height = height * width / scaledWidth
                            }else{
                                width = scaledWidth
                            }
                        }

                        // The true flag asks for filtered scaling. The crop is taken from this
                        // scaled copy, so the output resolution is limited by the view size, not
                        // by the original file.
                        croppedBitmap = Bitmap.createScaledBitmap(resource, width, height, true)
                        cropImageView.setImageBitmap(croppedBitmap)

                        loaderLayout.visibility = View.GONE

                    }

                    override fun onLoadCleared(placeholder: Drawable?) {
                    }

                    override fun onLoadFailed(errorDrawable: Drawable?) {
                        loaderLayout.visibility = View.GONE
                    }
                })

        }

        // Fires once per getCroppedImageAsync call, after the crop finishes in the background.
        cropImageView.setOnCropImageCompleteListener { _, result ->

            AdManager.showAd(AdConfig.adSettings, this@PhotoCropActivity, object : ActionCallback(){
                override fun onComplete() {
                    val croppedImage = result.bitmap
                    // The picture goes on through a cache file: in the extras, beside the category
                    // list, a large one could pass the size limit of the hand-over.
                    val file = File(cacheDir, "crop_image.jpg")
                    // use closes the stream even if compress throws; 80 is the JPEG quality.
                    FileOutputStream(file).use { stream ->
                        croppedImage.compress(Bitmap.CompressFormat.JPEG, 80, stream)
                    }
                    // The template extras are passed on unchanged under the same keys this screen
                    // read them from, so the next screen sees the same values.
                    val intent = Intent(applicationContext, ManualBGRemoveActivity::class.java)
                    intent.putExtra("templateData", Gson().toJson(categories))
                    intent.putExtra("templatePosition", templatePosition)
                    intent.putExtra("downloadedTempPath", downloadedTempPath)
                    intent.putExtra("cropImage", file.absolutePath)
                    startActivity(intent)
                    // Removes this screen so Back from the next one does not return to the
                    // cropper.
                    finish()
                }

            })

        }

    }
}
