package com.brivaza.idphoto

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.view.WindowManagerGlobal
import android.widget.TextView
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowLooper
import java.io.File
import java.io.FileOutputStream

/**
 * Not a test (its name matches no surefire pattern): "starts" the app, as `mvn test -Prun` (README).
 * Starts the server from stubs/ on a free port, points the app at it, launches the manifest's launcher
 * activity, prints what the screen shows and saves target/screenshots/launch.png.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class LaunchApp {
    @Test
    fun launch() {
        // The server comes from TestApp.serve() and has to be up before the activity starts, so
        // the first requests reach it.
        val server = TestApp.serve()
        val app = RuntimeEnvironment.getApplication()
        val intent = app.packageManager.getLaunchIntentForPackage(app.packageName)
            ?: Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.packageName)
        val cls = Class.forName(intent.component!!.className).asSubclass(Activity::class.java)
        println("launching " + cls.name + " (application " + app.javaClass.name + ")")
        Robolectric.buildActivity(cls, intent).setup()
        // Runs the work that setup() posted to the main looper, so the dump and the picture show
        // the settled screen.
        ShadowLooper.idleMainLooper()
        val roots = screen()
        roots.forEach { dump(it, 0) }
        save(roots, File("target/screenshots/launch.png"))
        server.stop()
    }

    /**
     * These helpers have no test state, so other classes can call them.
     */
    companion object {
        /** The window roots on screen, the activity's first, dialogs after it. */
        fun screen(): List<View> = WindowManagerGlobal.getInstance().windowViews.filter { it.isShown }
            .sortedBy { (it.layoutParams as WindowManager.LayoutParams).type }

        fun dump(v: View, depth: Int) {
            // A hidden or gone view is skipped together with its whole subtree.
            if (v.visibility != View.VISIBLE) return
            // Ids of 0 or below (View.NO_ID is -1) have no entry name, and generated ids are not
            // in the resources and make the lookup throw. Both print without "#".
            val id = if (v.id > 0) try { v.resources.getResourceEntryName(v.id) } catch (e: Exception) { "" } else ""
            val text = (v as? TextView)?.text?.let { if (it.isNotEmpty()) " \"$it\"" else "" } ?: ""
            println("  ".repeat(depth) + v.javaClass.simpleName + (if (id.isNotEmpty()) " #$id" else "") + text)
            if (v is ViewGroup) for (i in 0 until v.childCount) dump(v.getChildAt(i), depth + 1)
        }

        /** Draws the roots onto one 480x800 picture: the activity full size, each dialog centred over it. */
        fun save(roots: List<View>, out: File) {
            // The first root gets exactly 480x800. Dialogs get 440 wide and up to 800 high, then
            // are centred: a 440x300 dialog is moved by (20, 250).
            val bmp = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888)
            val canvas = Canvas(bmp)
            roots.forEachIndexed { i, root ->
                val full = i == 0
                root.measure(View.MeasureSpec.makeMeasureSpec(if (full) 480 else 440, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(800, if (full) View.MeasureSpec.EXACTLY else View.MeasureSpec.AT_MOST))
                root.layout(0, 0, root.measuredWidth, root.measuredHeight)
                // The scrim goes on before each dialog, so it darkens everything drawn so far.
                if (!full) canvas.drawColor(0x66000000)
                canvas.save()
                canvas.translate(((480 - root.measuredWidth) / 2).toFloat(), if (full) 0f else ((800 - root.measuredHeight) / 2).toFloat())
                root.draw(canvas)
                canvas.restore()
            }
            // With no root on screen the picture would stay transparent.
            if (roots.isEmpty()) canvas.drawColor(Color.WHITE)
            // FileOutputStream does not create directories.
            out.parentFile.mkdirs()
            FileOutputStream(out).use { bmp.compress(Bitmap.CompressFormat.PNG, 100, it) }
            println("saved " + out.absolutePath + " (" + out.length() + " bytes)")
        }
    }
}
