/*
 * Shows a saved photo with its file details and may load an interstitial ad. initData takes the
 * path passed by the companion startActivity, loads it with Glide and fills the detail texts. On
 * Android Q and above the path is treated as a content URI and read through the content resolver
 * and MediaStore; below that it is read as a file path. The first back press can be turned into a
 * comment prompt, tracked by a preference flag.
 */
package com.brivaza.idphoto.ui.activities

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.provider.MediaStore
import android.text.TextUtils
import android.widget.ImageView
import android.widget.TextView
import androidx.activity.viewModels
import androidx.annotation.RequiresApi
import app.common.AppUtils2
import common.CommentPrompt
import app.common.FileSizeFormatter
import app.common.MetadataReader
import app.common.PrefKeys
import app.image.ImageSizeUtils
import app.image.IoUtils
import app.image.PrefsHelper
import com.brivaza.adbase.chaping.ChaPingVM
import com.brivaza.idphoto.R
import com.brivaza.idphoto.base.BaseActivty
import com.bumptech.glide.Glide
import java.io.File
import java.io.FileInputStream
import java.text.SimpleDateFormat
import java.util.Date
import config.AdConfig

class SpecificationActivity : BaseActivty() {
    override fun getLayoutId(): Int {
        return R.layout.activity_specification
    }

    override fun initData() {
        // May be null; Glide gets it as is, while the detail helpers return early on null.
        val path = intent.getStringExtra("path")
        Glide.with(this).load(path).into(findViewById<ImageView>(R.id.b0))
        showFileInfo(path)
        showImageDimensions(path)
        // On the huawei channel the ad is held back during the first hour
        val installTime = AppUtils2.getInstallTime(this)
        if (AppUtils2.getChannel(this) != "ja_huawei") {
            loadChaPingAd()
        } else {
            // The ad loads once more than 3,600,000 ms have passed since install, so 30 minutes
            // after install it is skipped.
            if (System.currentTimeMillis() - installTime > 60 * 60 * 1000L) {
                loadChaPingAd()
            }
        }
    }

    override fun initView() {
        findViewById<TextView>(R.id.y2).text = "规格参数"
    }

    companion object {
        fun startActivity(context: Context, path: String) {
            val intent = Intent(context, SpecificationActivity::class.java)
            intent.putExtra("path", path)
            context.startActivity(intent)
        }
    }

    private val chaPingVm by viewModels<ChaPingVM>()

    fun loadChaPingAd() {
        if (AdConfig.isAdEnabled()) {
            chaPingVm.loadInterstitial(this, "102130024")
        }
    }

    private fun showImageDimensions(path: String?) {
        if (path == null) return
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            val uri = Uri.parse(path)
            val inputStream = contentResolver.openInputStream(uri)
            // The stream is closed whether or not the metadata read succeeds.
            val imageSize = try { MetadataReader.read(inputStream) } finally { IoUtils.close(inputStream) }
            // Only the first value returned by MetadataReader is shown in this field.
            findViewById<TextView>(R.id.n2).text = imageSize[0].toString()
        } else {
            val inputStream = FileInputStream(path)
            val imageSize = try { MetadataReader.read(inputStream) } finally { IoUtils.close(inputStream) }
            findViewById<TextView>(R.id.n2).text = imageSize[0].toString()
        }
    }

    private fun showFileInfo(path: String?) {
        if (path == null) return
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            showFileInfoFromMediaStore(path)
        } else {
            showFileInfoLegacy(path)
        }
    }

    /**
     * Reads everything from the file system: modified time, length, name and decoded dimensions; a
     * missing file shows the zero values File reports for it, such as a length of 0.
     */
    private fun showFileInfoLegacy(path: String) {
        //  路径
        findViewById<TextView>(R.id.p2).text = path.toString()
        val file = File(path)
        //  日期
        val lastModified = file.lastModified()
        // The pattern gives year-month-day and 24-hour time with seconds.
        val s = SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(Date(lastModified))
        findViewById<TextView>(R.id.m2).text = s.toString()
        //  大小
        val fileLength = file.length()
        val formatSize = FileSizeFormatter.formatSize(fileLength.toInt())
        findViewById<TextView>(R.id.r2).text = formatSize.toString()
        //  名称
        val fileName = file.name
        findViewById<TextView>(R.id.o2).text = fileName.toString()
        //  宽高
        val imageSize = ImageSizeUtils.getImageSizeFromFile(this, path)
        if (imageSize != null) {
            findViewById<TextView>(R.id.q2).text =
                "${imageSize[0]} * ${imageSize[1]}"
        }
    }

    /**
     * Although annotated for O, it is called from showFileInfo only on Q and above.
     */
    @RequiresApi(Build.VERSION_CODES.O)
    private fun showFileInfoFromMediaStore(path: String) {
        val uri = Uri.parse(path)
        // A null projection returns every column, so the lookups below can find date, data, size
        // and name.
        val cursor = contentResolver.query(uri, null, null, null)
        // Without a cursor only the date and path fields get placeholders; size, name and
        // dimensions keep their layout text.
        if (cursor == null) {
            findViewById<TextView>(R.id.m2).text = "未知"
            findViewById<TextView>(R.id.p2).text = "暂无"
        } else {
            // With no row, nothing is filled in.
            if (cursor.moveToFirst()) { // 数据存在
                val dateIndex =
                    cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATE_MODIFIED)
                // MediaStore stores this time in seconds; multiplying by 1000 gives the
                // milliseconds Date expects.
                val dateModified = cursor.getLong(dateIndex) * 1000
                val dataIndex = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA)
                val data = cursor.getString(dataIndex)
                val sizeIndex = cursor.getColumnIndex(MediaStore.Images.ImageColumns.SIZE)
                val size = cursor.getString(sizeIndex)
                val nameIndex =
                    cursor.getColumnIndex(MediaStore.Images.ImageColumns.DISPLAY_NAME)
                val name = cursor.getString(nameIndex)
                val sdf = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")

                //  时间
                findViewById<TextView>(R.id.m2).text =
                    sdf.format(Date(dateModified)).toString()
                //  路径
                findViewById<TextView>(R.id.p2).text = data.toString()
                //  大小
                if (!TextUtils.isEmpty(size)) {
                    val s = FileSizeFormatter.formatSize(size.toInt())
                    findViewById<TextView>(R.id.r2).text = s.toString()
                } else {
                    findViewById<TextView>(R.id.r2).text = "0KB"
                }
                //  名称
                findViewById<TextView>(R.id.o2).text = name.toString()
                //  宽高
                val imageSize = ImageSizeUtils.getImageSizeFromUri(this, path)
                if (imageSize != null) {
                    findViewById<TextView>(R.id.q2).text =
                        "${imageSize[0]} * ${imageSize[1]}"
                }
            }
        }
        // Closed after both branches of the row check; the ?. skips it when the query returned
        // null.
        cursor?.close()
    }

    override fun onBackPressed() {
        // The first back press shows the comment prompt and sets the flag instead of leaving;
        // every later press finishes normally.
        if (!PrefsHelper.getBoolean(this, PrefKeys.showComment, false)) {
            CommentPrompt().show(this)
            PrefsHelper.putBoolean(this, PrefKeys.showComment, true)
        } else {
            super.onBackPressed()
        }
    }
}
