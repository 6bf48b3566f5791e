/*
 * Runs one image-pick flow inside a fragment. show attaches it with a PickRequest, and initView
 * launches the gallery or the camera. The picked image then goes to optional uCrop cropping and
 * optional Luban compression, and ends in deliver or fail. Both end points invoke the request's
 * callback and pop the fragment. Camera shots are written to one fixed cache file, exposed through
 * a FileProvider uri, which is deleted before each capture and on every failure.
 */
package com.brivaza.image_picker

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.provider.MediaStore
import android.text.TextUtils
import android.view.View

import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.content.FileProvider
import androidx.fragment.app.FragmentManager

import app.base.AppContext
import com.brivaza.base.ui.base.BaseViewFragment
import com.brivaza.idphoto.R
import com.brivaza.image_picker.ImagePicker.logger
import com.brivaza.image_picker.ImagePicker.From
import com.brivaza.image_picker.ImagePicker.PickRequest
import com.yalantis.ucrop.UCrop

import storage.AppDirs

import top.zibin.luban.Luban
import top.zibin.luban.OnCompressListener

import app.util.FileUtils
import util.RandomUtils

import java.io.File
import java.util.Locale

class ImagePickFragment : BaseViewFragment(R.layout.fragment_image_pick) {

    /**
     * Result of ACTION_PICK. A returned uri goes on to cropping. A missing uri or any non-OK
     * result code ends in a failure callback.
     */
    private val galleryLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
        logger.debug("galleryLauncher=$it")
        if (it.resultCode == Activity.RESULT_OK) {
            if (it.data?.data != null) {
                startCrop(it.data!!.data!!)
            } else {
                fail("选择图片不可用")
            }
        } else {
            fail("已取消")
        }
    }

    /**
     * The camera writes into the file passed as EXTRA_OUTPUT, so success is judged by that file's
     * length, not by the returned intent. The uri is fetched with force false so the fresh shot is
     * kept.
     */
    private val cameraLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
        logger.debug("cameraLauncher=$it")
        if (it.resultCode == Activity.RESULT_OK) {
            val takePicFile = getCameraFile()
            if (takePicFile.length() > 0) {
                startCrop(getCameraUri(false))
            } else {
                fail("拍照失败, 请重新拍摄或使用相册选择照片")
            }
        } else {
            fail("拍照已取消")
        }
    }

    /**
     * UCrop.getOutput reads the cropped file's uri from the result intent, and that uri then goes
     * to compression.
     */
    private val cropLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
        logger.debug("cropLauncher=$it")
        if (it.resultCode == Activity.RESULT_OK) {
            val uri = if (it.data != null) UCrop.getOutput(it.data!!) else null
            if (uri != null) {
                compress(uri)
            } else {
                fail("裁剪失败")
            }
        } else {
            fail("裁剪已取消")
        }
    }

    /**
     * Set by show before the fragment is added, and read by every callback and option lookup. It
     * is a plain field, so a fragment recreated by the system has it null and pops itself on
     * initView.
     */
    var pickRequest: PickRequest? = null

    override fun initView() {
        // Without a request there is no callback to answer, so the fragment just removes itself.
        if (pickRequest == null) {
            popFragment()
            return
        }
        if (pickRequest!!.option.from == From.Gallery) {
            galleryLauncher.launch(Intent(Intent.ACTION_PICK).apply { type = "image/*" })
        } else {
            // getCameraUri(true) deletes any older shot first, so a stale file can't pass the
            // length check in cameraLauncher.
            cameraLauncher.launch(Intent(MediaStore.ACTION_IMAGE_CAPTURE).apply {
                putExtra(MediaStore.EXTRA_OUTPUT, getCameraUri(true))
            })
        }
    }

    /**
     * Used as Luban's filter: null or empty paths and names ending in .gif, in any letter case,
     * are not compressed.
     */
    private fun isNotGif(path: String?): Boolean {
        return !TextUtils.isEmpty(path) && !path!!.lowercase(Locale.getDefault()).endsWith(".gif")
    }

    private fun compress(source: Uri) {
        // Compression runs only when compressEnabled is exactly true. A null request or option
        // counts as off.
        if (pickRequest?.option?.compressEnabled != true) {
            deliver(source)
            return
        }

        // With keepSourceOnCompressFail true a compression failure still delivers the uncompressed
        // source; otherwise the caller gets null and a file-scheme source is deleted.
        val compressFail: (Throwable?) -> Unit = {
            if (pickRequest?.option?.keepSourceOnCompressFail == true) {
                deliver(source)
            } else {
                fail("图片压缩失败", it)
                deleteUri(source)
            }
        }
        val ctx = AppContext.context
        // Compressed output goes to a luban subfolder of the picker's cache dir, which is created
        // on first use.
        val luban = File(AppDirs.cacheDir(ctx, "base_image_picker"), "luban").apply {
            if (!exists()) {
                mkdirs()
            }
        }
        // ignoreBy(100) sets Luban's size threshold, below which a file is not compressed.
        Luban.with(ctx).load(source).ignoreBy(100).setTargetDir(luban.absolutePath)
            .filter { path -> isNotGif(path) }.setCompressListener(object : OnCompressListener {
                override fun onStart() {
                }

                override fun onSuccess(index: Int, file: File) {
                    if (file.exists()) {
                        logger.debug("压缩成功, file=$file")
                        deliver(Uri.fromFile(file))
                        // The source is removed only when compression produced a different file.
                        // deleteUri acts only on file uris, so gallery and camera content uris are
                        // left alone, while a uCrop output file is removed.
                        if (source.path != file.absolutePath) {
                            deleteUri(source)
                        }
                    } else {
                        logger.debug("compress success, file not exit=$file")
                        compressFail.invoke(null)
                    }
                }

                override fun onError(index: Int, e: Throwable) {
                    e.printStackTrace()
                    compressFail.invoke(e)
                }
            }).launch()
    }

    private fun deliver(uri: Uri) {
        // The callback gets the final uri with a success message, then the fragment pops.
        pickRequest?.callback?.invoke(uri, "成功")
        popFragment()
    }

    /**
     * Clears the camera file through getCameraUri(true), then reports a null uri with the reason
     * and pops.
     */
    private fun fail(msg: String, e: Throwable? = null) {
        getCameraUri(true)
        e?.printStackTrace()
        pickRequest?.callback?.invoke(null, msg)
        popFragment()
    }

    private fun startCrop(source: Uri) {
        val cropOptions = pickRequest?.option?.cropOptions
        // Without cropOptions the source goes straight to compression. The crop output gets a
        // random 15-character name in the picker cache dir, so repeated crops don't overwrite each
        // other.
        if (cropOptions != null) {
            val ctx = AppContext.context
            val cropIntent = UCrop.of(
                source,
                Uri.fromFile(File(AppDirs.cacheDir(ctx, "base_image_picker"), "${RandomUtils.randomString(15)}_crop.jpg"))
            ).withOptions(cropOptions).getIntent(ctx)
            cropLauncher.launch(cropIntent)
        } else {
            compress(source)
        }
    }

    companion object PickerHelper {
        /**
         * Every camera pick reuses the same camera_select.jpg in the picker cache dir.
         */
        private fun getCameraFile(): File {
            val dir = AppDirs.cacheDir(AppContext.context, "base_image_picker")
            return File(dir, "camera_select.jpg")
        }

        /**
         * force 为 true 时先删除已有的拍照文件
         */
        private fun getCameraUri(force: Boolean): Uri {
            val cameraFile = getCameraFile()
            if (cameraFile.isFile && force) {
                cameraFile.delete()
            }
            val ctx = AppContext.context
            // The authority is the package name plus ".fileprovider". getUriForFile throws if no
            // provider with that authority covers this file.
            return FileProvider.getUriForFile(ctx, "${ctx.packageName}.fileprovider", cameraFile)
        }

        private fun deleteUri(uri: Uri) {
            val path = uri.path
            val scheme = uri.scheme
            // Only file-scheme uris that have a path are deleted; content uris are ignored.
            if (scheme == "file" && path != null) {
                FileUtils.delete(File(path), null)
            }
        }

        fun show(fm: FragmentManager, request: PickRequest) {
            val fragment = ImagePickFragment().apply {
                pickRequest = request
            }
            // commitAllowingStateLoss lets show run even after state is saved, at the cost that
            // the transaction can be lost on restore.
            fm.beginTransaction().add(fragment, null).commitAllowingStateLoss()
        }
    }
}
