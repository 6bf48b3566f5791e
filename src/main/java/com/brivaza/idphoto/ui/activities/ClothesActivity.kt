/*
 * Lets the user dress a chosen photo in a cloth sticker and save the combined image. The photo
 * arrives as a LocalMedia extra and shows in the preview, while a horizontal style list swaps the
 * cloth sticker on the sticker view. Three pager pages, kept in step with three tabs, each get
 * that same sticker view so they can move, rotate or scale it. Saving maps the sticker layer onto
 * the full-size photo on the IO dispatcher, writes a PNG and opens the result screen with its
 * path.
 */
package com.brivaza.idphoto.ui.activities

import android.animation.Animator
import android.animation.ObjectAnimator
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Matrix
import android.os.Build
import android.os.Environment
import android.os.Parcelable
import android.text.TextUtils
import android.view.View
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentPagerAdapter
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.viewpager.widget.ViewPager
import app.image.BitmapUtils
import com.google.android.material.tabs.TabLayout
import com.brivaza.idphoto.R
import com.brivaza.idphoto.base.BaseActivty
import com.brivaza.idphoto.ui.adapters.ClothStyleAdapter
import com.brivaza.idphoto.ui.adapters.ClothesAdapter
import com.brivaza.idphoto.ui.fragments.clothes.BaseClothFragment
import com.brivaza.idphoto.ui.fragments.clothes.ClothLocationFragment
import com.brivaza.idphoto.ui.fragments.clothes.ClothRotateFragment
import com.brivaza.idphoto.ui.fragments.clothes.ClothScaleFragment
import com.brivaza.idphoto.utils.LinearDecoration
import com.luck.picture.lib.entity.LocalMedia
import com.bumptech.glide.Glide
import density.DensityUtils
import kotlinx.android.synthetic.main.activity_clothes.*
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.launch
import app.common.ToastHelper as ToastUtil
import app.dialog.LoadingDialog
import model.ImageStickerData

class ClothesActivity : BaseActivty(), View.OnClickListener {


    companion object {
        /**
         * The media travels under the "data" key, which initData reads back.
         */
        fun startActivity(context: Context, localMedia: LocalMedia) {
            val intent = Intent(context, ClothesActivity::class.java)
            intent.putExtra("data", localMedia)
            context.startActivity(intent)
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_clothes
    }

    override fun initView() {
        tvTitle.text="换装"
        tvSave.setOnClickListener(this)
        // The asset cloth_0 is shown as the default sticker before any style is clicked.
        loadCloth("clothes_man/cloth_0.png")
        initTabs()
        initViewPager()
    }

    override fun initData() {
        initStyleList()
        // A missing or wrong-typed extra makes this cast throw, so the screen needs the extra that
        // startActivity sets.
        media = intent.getParcelableExtra<Parcelable>("data") as LocalMedia
        val path = media?.path
        Glide.with(activity).load(path).into(ivPhoto)


    }

    private fun loadCloth(path: String) {
        // Posting defers the swap until the sticker view has been laid out, so the new sticker
        // goes onto a view that already has a size.
        sticker_activity_clothes.post {
            sticker_activity_clothes.apply {
                // Drop the stickers of the previous cloth before loading the new one
                if (bank.size != 0) {
                    for (stickerItem in  bank) {
                        stickerItem.destroy()
                    }
                    bank.clear()
                }
            }

            // The asset path from the style list is decoded into a bitmap and wrapped as the new
            // sticker.
            sticker_activity_clothes.addSticker(ImageStickerData(BitmapUtils.loadAssetBitmap(activity, path)))


        }
    }

    private fun initStyleList() {
        val styleAdapter = ClothStyleAdapter(this, true, supportFragmentManager)
        rvList.layoutManager = LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)
        rvList.adapter = styleAdapter
        rvList.addItemDecoration(LinearDecoration(this, 5))
        styleAdapter.setOnStyleClickListener(object : ClothStyleAdapter.OnStyleClickListener {
            override fun onStyleClick(address: String) {
                loadCloth(address)

            }

        })

        // Start collapsed, leaving only the toggle button visible
        expansion.post {
            // Shifts the panel left so only the toggle and the right padding stay on screen: a
            // 400px panel with a 60px toggle and 20px padding sits at -320, leaving 80px visible.
            expansion.x =
                -(expansion.width - ivExpansion.width - expansion.paddingRight).toFloat()
        }
        ivExpansion.setOnClickListener(this)
    }

    fun initTabs() {
        tablayout.addTab(tablayout.newTab().setText("位移"))
        tablayout.addTab(tablayout.newTab().setText("旋转"))
        tablayout.addTab(tablayout.newTab().setText("缩放"))
        tablayout.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab?) {
                tab?.let {
                    // Passing false skips the page animation. The pager's onPageSelected then
                    // selects the same tab, which TabLayout reports as a reselect rather than a
                    // new selection, so the two listeners don't loop.
                    vp.setCurrentItem(it.position, false)
                }


            }

            override fun onTabReselected(tab: TabLayout.Tab?) {

            }

            override fun onTabUnselected(tab: TabLayout.Tab?) {

            }

        })
    }

    fun initViewPager() {

        // Only the visible page is resumed, and offscreenPageLimit 3 keeps all three pages created
        // while swiping.
        val clothesAdapter = ClothesAdapter(supportFragmentManager, FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT)
        // Each position maps to a cached fragment, so the adapter gets the same instance every
        // time it asks.
        clothesAdapter.setFragmentCreator { position ->
            when(position){
                0->{getLocationFragment()}
                1->{getRotateFragment()}
                2->{getScaleFragment()}
                else->{
                    // Any other position falls back to the shared location fragment field.
                    if (locationFragment==null){
                        locationFragment=ClothLocationFragment()
                    }
                    locationFragment!!
                }
            }
        }
        vp.adapter=clothesAdapter
        vp.offscreenPageLimit=3
        vp.addOnPageChangeListener(object :ViewPager.OnPageChangeListener{
            override fun onPageScrollStateChanged(state: Int) {

            }

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {

            }

            override fun onPageSelected(position: Int) {
                tablayout.getTabAt(position)?.select()
            }

        })
    }

    /**
     * These are created lazily by the getters below and reused for the activity's life.
     */
    private var scaleFragment:BaseClothFragment?=null
    private var rotateFragment:BaseClothFragment?=null
    private var locationFragment:BaseClothFragment?=null
    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.ivExpansion -> {
                // isSelected records whether the panel is open and flips only when an animation
                // ends, so a tap during an animation still sees the old state.
                if (ivExpansion.isSelected) {
                    hidePanel()
                } else {
                    showPanel()
                }

            }
            R.id.tvSave->{
                save()
            }
        }
    }

    override fun onResume() {
        super.onResume()
    }

    private fun hidePanel() {
        // Slides from fully open (0) to the same collapsed offset that is used at start.
        val animator =
            ObjectAnimator.ofFloat(
                expansion, "translationX", 0f,
                (-(expansion.width - ivExpansion.width - expansion.paddingRight)).toFloat()
            )
        animator.addListener(object : Animator.AnimatorListener {
            override fun onAnimationStart(animation: Animator?) {

            }

            override fun onAnimationEnd(animation: Animator?) {
                ivExpansion.isSelected = false
            }

            override fun onAnimationCancel(animation: Animator?) {

            }

            override fun onAnimationRepeat(animation: Animator?) {

            }

        })
        animator.start()
    }

    private fun showPanel() {

        val animator = ObjectAnimator.ofFloat(
            expansion, "translationX",
            (-(expansion.width - ivExpansion.width - expansion.paddingRight)).toFloat(),
            0f
        )
        animator.repeatMode
        animator.addListener(object : Animator.AnimatorListener {
            override fun onAnimationStart(animation: Animator?) {

            }

            override fun onAnimationEnd(animation: Animator?) {
                ivExpansion.isSelected = true
            }

            override fun onAnimationCancel(animation: Animator?) {

            }

            override fun onAnimationRepeat(animation: Animator?) {

            }

        })
        animator.start()
    }

    /**
     * Creates the fragment once and hands it the sticker view, so its controls act on the cloth
     * sticker. Later calls return the cached instance.
     */
    fun  getScaleFragment():Fragment{
        if (scaleFragment==null){
            scaleFragment=ClothScaleFragment()
            scaleFragment?.setStickerView(sticker_activity_clothes)
        }
        return scaleFragment!!
    }

    /**
     * Follows the same lazy create-and-attach pattern, for rotation.
     */
    fun  getRotateFragment():Fragment{
        if (rotateFragment==null){
            rotateFragment=ClothRotateFragment()
            rotateFragment?.setStickerView(sticker_activity_clothes)
        }
        return rotateFragment!!
    }

    /**
     * Follows the same lazy create-and-attach pattern, for position.
     */
    fun  getLocationFragment():Fragment{
        if (locationFragment==null){
            locationFragment=ClothLocationFragment()
            locationFragment?.setStickerView(sticker_activity_clothes)
        }
        return locationFragment!!
    }
    private fun save(){
        launch {
            // The dialog stays up while the IO work runs and is dismissed after await resumes
            // here.
            var  loadingDialog= LoadingDialog(activity)
            loadingDialog.show()
            // The result is false when composing fails, otherwise saveBitmapToFile's path or null.
            val deferred = async(Dispatchers.IO) {
                // A photo that can't be loaded or decoded ends as a failed save
                val bitmap = runCatching { composeResultBitmap() }.getOrNull()
                if (bitmap == null) {
                    return@async false
                }
                saveBitmapToFile(bitmap)
            }

            var  path= deferred.await()
            loadingDialog.dismiss()

            // Only a non-empty String counts as success, so false and null both end in the failure
            // toast.
            if (path is String && !TextUtils.isEmpty(path)){
                ToastUtil.show(activity,"保存成功")
                ResultActivity.startActivity(activity,path.toString())

            }else{
                ToastUtil.show(activity,"保存失败")
            }

        }

    }


    private  fun  composeResultBitmap():Bitmap{
        val bitmap = BitmapUtils.loadBitmap(
            activity,
            media?.path
        )
        val stickerBitmap = sticker_activity_clothes.getMixStickerBitmap()

        // The preview area is the photo view minus an 80dp margin on every side.
        var viewWidth = ivPhoto.width - DensityUtils.dp2px(activity, 80) * 2
        var viewHeight = ivPhoto.height - DensityUtils.dp2px(activity, 80) * 2



        val originWidth = media!!.width
        val originHeight = media!!.height
        // Fit the photo into the preview area while keeping its aspect ratio
        val originScale = originWidth * 1f / originHeight
        val scale = viewWidth * 1f / viewHeight
        // Example: an 1080x1600 view with 240px margins gives a 600x1120 area. A 3000x4000 photo
        // has ratio 0.75, which is above 0.536, so the height becomes 600 / 0.75 = 800. Equal
        // ratios keep both sides.
        if (originScale > scale) {
            viewHeight = (viewWidth / originScale).toInt()
        } else if (originScale < scale) {
            viewWidth = (viewHeight * originScale).toInt()
        }

        // A single factor for both axes keeps the aspect ratio, for example 600 / 3000 = 0.2.
        val scaleW= viewWidth * 1f / originWidth
        val matrix = Matrix()
        matrix.postScale(scaleW, scaleW)
        // Centres the fitted photo: (1080 - 600) / 2 = 240 and (1600 - 800) / 2 = 400. Through the
        // inverse, a preview x maps back to (x - 240) / 0.2 in photo pixels.
        matrix.postTranslate(
            (ivPhoto.width - viewWidth) / 2f,
            (ivPhoto.height - viewHeight) / 2f
        )
        // Inverse maps the sticker layer from preview space onto the original photo
        val inverseMatrix = Matrix()
        matrix.invert(inverseMatrix)


        // The output takes the decoded photo's size, with the photo drawn at the origin and the
        // sticker layer on top.
        val bg=Bitmap.createBitmap(bitmap.width,bitmap.height,Bitmap.Config.ARGB_8888)
        val canvas=Canvas(bg)

        canvas.drawBitmap(bitmap,0f,0f,null)
        canvas.drawBitmap(stickerBitmap,inverseMatrix,null)
        canvas.save()
        return bg
    }

    private fun saveBitmapToFile(bitmap: Bitmap):String? {
        try {
            val  path: String?
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q){
                path= BitmapUtils.saveBitmapToGallery(activity,System.currentTimeMillis().toString()+".png","image/png",bitmap)
            }else{
                // Older versions write straight to DCIM/idcard/<millis>.png and return that built
                // path once saveBitmap returns without throwing.
                path= Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).absolutePath+"/idcard/"+System.currentTimeMillis()+".png"

                BitmapUtils.saveBitmap(
                    activity,
                    path,
                    bitmap,
                    Bitmap.CompressFormat.PNG,
                    100,
                    false,
                    true
                )
            }
            return path
        } catch (e: Exception) {
            // Any exception is logged and turned into a null result, which save treats as a
            // failure.
            e.printStackTrace()
        }
        return null
    }
    /**
     * Set in initData; composeResultBitmap reads its path, width and height.
     */
    private var  media:LocalMedia?=null
}
